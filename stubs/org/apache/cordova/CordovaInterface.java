// Stand-in for Apache Cordova's plug-in host (the served framework 10.x is built on AndroidX, which
// this code does not use): what a plug-in asks of the screen that hosts its web page.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    /** The screen that hosts the web page. */
    Activity getActivity();
}
