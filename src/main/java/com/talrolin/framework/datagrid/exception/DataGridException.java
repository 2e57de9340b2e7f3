package com.talrolin.framework.datagrid.exception;

/**
 * The data grid could not be reached or could not give a map.
 */
public class DataGridException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataGridException(String message, Throwable cause) {
        super(message, cause);
    }
}
