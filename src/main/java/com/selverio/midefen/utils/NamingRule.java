package com.selverio.midefen.utils;

/** com.midefen.utils.NamingRule under this package's name, for the callers that import it from here. */
public class NamingRule extends com.midefen.utils.NamingRule {
}
