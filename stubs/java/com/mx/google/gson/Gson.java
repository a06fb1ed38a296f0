// Stand-in for com.mx.google.gson, a repackaged Gson that no registry serves: it hands on to the served com.google.gson.
package com.mx.google.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
