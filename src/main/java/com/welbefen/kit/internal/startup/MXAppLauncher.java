package com.welbefen.kit.internal.startup;

import android.content.Context;

import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.MXLaunchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the launch tasks the host added (MXKit.addLaunchTask) one after another before login. The
 * credentials of the login in progress are kept here for the tasks.
 */
public class MXAppLauncher {

    private static MXAppLauncher instance;

    private final List<MXLaunchTask> tasks = new ArrayList<MXLaunchTask>();

    private String loginName;
    private String nonce;
    private String password;

    public interface MXTaskExecuteListener {
        void onComplete();

        void onFail(MXError error);
    }

    public static synchronized MXAppLauncher getInstance() {
        if (instance == null) {
            instance = new MXAppLauncher();
        }
        return instance;
    }

    public synchronized void addTask(MXLaunchTask task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /** The password as encrypted with the nonce. */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Runs the tasks in order; the first failure ends the run and is reported. With no tasks the
     * listener completes at once.
     */
    public void execute(Context context, MXTaskExecuteListener listener) {
        List<MXLaunchTask> copy;
        synchronized (this) {
            copy = new ArrayList<MXLaunchTask>(tasks);
        }
        runFrom(context, copy, 0, listener);
    }

    private void runFrom(final Context context, final List<MXLaunchTask> list, final int index,
                         final MXTaskExecuteListener listener) {
        if (index >= list.size()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        list.get(index).execute(context, new MXTaskExecuteListener() {
            @Override
            public void onComplete() {
                runFrom(context, list, index + 1, listener);
            }

            @Override
            public void onFail(MXError error) {
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        });
    }
}
