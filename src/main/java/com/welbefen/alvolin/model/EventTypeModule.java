package com.welbefen.alvolin.model;

/**
 * One event type of the dictionary (type "eventtype"): the code sent with a report and its name.
 */
public class EventTypeModule {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
