package com.welbefen.kit.api.bean;

import android.content.Context;

import com.welbefen.kit.internal.startup.MXAppLauncher;

/** A task the launcher runs before login; it reports to the listener when done or failed. */
public interface MXLaunchTask {

    void execute(Context context, MXAppLauncher.MXTaskExecuteListener listener);
}
