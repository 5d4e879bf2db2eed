package com.selverio.midefen.utils;

/** com.midefen.utils.Convert under this package's name, for the callers that import it from here. */
public class Convert extends com.midefen.utils.Convert {
}
