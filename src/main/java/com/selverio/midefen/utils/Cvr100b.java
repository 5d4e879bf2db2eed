package com.selverio.midefen.utils;

/** com.midefen.utils.Cvr100b under this package's name, for the callers that import it from here. */
public class Cvr100b extends com.midefen.utils.Cvr100b {
}
