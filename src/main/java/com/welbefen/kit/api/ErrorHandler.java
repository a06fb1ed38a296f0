package com.welbefen.kit.api;

import android.content.Context;

import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.MXError;

/** Turns a failed request (an HTTP status without a usable error body, or an exception) into an MXError. */
public class ErrorHandler {

    public static MXError handleException(Context context, int statusCode) {
        MXError error = new MXError();
        error.setErrorCode(statusCode);
        if (context != null) {
            error.setMessage(context.getString(R.string.mx_error_server, statusCode));
        }
        return error;
    }

    /** An exception of a request as an MXError: the given message, else the exception's. */
    public static MXError handleException(Context context, String message, Exception exception) {
        MXError error = new MXError();
        error.setErrorCode(-1);
        error.setMessage(message != null ? message : exception.getMessage());
        return error;
    }
}
