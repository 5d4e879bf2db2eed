// Stand-in for Apache Cordova's plug-in answer (see CordovaInterface): a status and a message.
package org.apache.cordova;

public class PluginResult {

    public enum Status { OK, ERROR }

    private final Status status;
    private final Object message;

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    /** A String, an org.json.JSONObject, or null. */
    public Object getMessage() {
        return message;
    }
}
