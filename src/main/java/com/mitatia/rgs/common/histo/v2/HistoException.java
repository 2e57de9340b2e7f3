/*
 * Checked exception declared by every IGameHisto method; HistoThread catches it and reports it to
 * listeners as a thread error.
 */
package com.mitatia.rgs.common.histo.v2;

public class HistoException extends Exception {

    public HistoException() {
        super();
    }


    public HistoException(String message, Throwable cause) {
        super(message, cause);
    }


    public HistoException(String message) {
        super(message);
    }


    public HistoException(Throwable cause) {
        super(cause);
    }
}
