package com.midefen;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * State the device screens share: the one classic Bluetooth connector, the screens' handlers and
 * the log's display settings.
 */
public class PicAppData {

    private static BluetoothConnector connector;
    private static final List<Handler> handlers = new ArrayList<>();

    public int receivedMessageColor = 0xff000099;
    public int sentMessageColor = 0xff990000;
    public boolean showDateTimeLabels = true;

    public PicAppData(Context context) {
    }

    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public void addHandler(Handler handler) {
        synchronized (handlers) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public void removeHandler(Handler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
        if (connector != null) {
            connector.getHandlers().remove(handler);
        }
    }

    public BluetoothConnector getConnector() {
        return connector;
    }

    public void createConnector(String address) {
        connector = new BluetoothConnector(getAdapter(), address);
    }

    public void deleteConnector() {
        connector = null;
    }

    /** The connector's state (0 none, 1 connecting, 2 connected); 0 without a connector. */
    public int getConnectorState() {
        return connector == null ? BluetoothConnector.STATE_NONE : connector.getState();
    }
}
