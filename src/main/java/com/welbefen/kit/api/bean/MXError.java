package com.welbefen.kit.api.bean;

import java.io.Serializable;

/**
 * An error reported by the kit: the HTTP status (or -1 without network), the message for the user,
 * the server's status_code and whether it should stay silent or show in a dialog.
 */
public class MXError implements Serializable {

    private int     errorCode;
    private String  message;
    private boolean silent;
    private String  statusCode;
    private boolean show_in_dialog;

    public MXError() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isShow_in_dialog() {
        return show_in_dialog;
    }

    public void setShow_in_dialog(boolean show_in_dialog) {
        this.show_in_dialog = show_in_dialog;
    }

    @Override
    public String toString() {
        return "MXError{errorCode=" + errorCode + ", message=" + message + ", statusCode=" + statusCode + "}";
    }
}
