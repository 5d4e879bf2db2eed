package com.selverio.midefen.model;

/** com.midefen.model.BluetoothData under this package's name, for the callers that import it from here. */
public class BluetoothData<T> extends com.midefen.model.BluetoothData<T> {
}
