package com.selverio.midefen.preference;

import android.content.Context;

/** com.midefen.preference.Preference under this package's name, for the callers that import it from here. */
public class Preference extends com.midefen.preference.Preference {
    public Preference(Context context) {
        super(context);
    }
}
