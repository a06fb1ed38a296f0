package com.welbefen.kit.api.callback;

/** Receives a result as JSON text, e.g. the conversation a web page shared to. */
public interface MXJsonCallBack {

    void onResult(String json);
}
