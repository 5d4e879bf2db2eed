package com.dalroro.android.common.dao;

/**
 * A database operation of a DAO failed.
 */
public class DaoException extends Exception {

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
