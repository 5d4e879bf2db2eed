package com.midefen.model;

/**
 * What a device driver reports to its screen as JSON: code 0 and the reading, or a negative code
 * and a message for a connection state or failure.
 */
public class BluetoothData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
