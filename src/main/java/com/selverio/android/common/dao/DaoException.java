package com.selverio.android.common.dao;

/** com.dalroro.android.common.dao.DaoException under this package's name, for the callers that import it from here. */
public class DaoException extends com.dalroro.android.common.dao.DaoException {
    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
