package com.selverio.android.common.utils;

/** com.dalroro.android.common.utils.TypeValidation under this package's name, for the callers that import it from here. */
public class TypeValidation extends com.dalroro.android.common.utils.TypeValidation {
}
