// Stand-in for Apache Cordova's web view (see CordovaInterface): the page that a plug-in's answers go to.
package org.apache.cordova;

public interface CordovaWebView {

    /** Hands a plug-in's answer to the page's call {@code callbackId}. */
    void sendPluginResult(PluginResult result, String callbackId);
}
