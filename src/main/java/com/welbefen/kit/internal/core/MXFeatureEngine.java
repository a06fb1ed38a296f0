package com.welbefen.kit.internal.core;

import android.content.Context;

import com.welbefen.kit.utils.ResourceUtil;

/**
 * Which optional features of the kit are switched on, read from the configuration.
 */
public class MXFeatureEngine {

    private static MXFeatureEngine instance;

    private final Context context;

    private MXFeatureEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MXFeatureEngine getInstance(Context context) {
        if (instance == null) {
            instance = new MXFeatureEngine(context);
        }
        return instance;
    }

    /** The to-do list (schedules) feature: conf mx_todo_list_enable. */
    public boolean isTodoListEnable() {
        return ResourceUtil.getConfBoolean(context, "mx_todo_list_enable");
    }
}
