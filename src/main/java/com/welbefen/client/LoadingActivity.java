package com.welbefen.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.welbefen.client.login.EmployeeNumberActivity;
import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.client.util.ResourceUtil;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.bean.MXError;

/**
 * The launcher. It prepares the kit's resources (databases, plug-ins), then logs in with the
 * stored token. On success the main view opens through the screen-lock listener AppInitService
 * registers (onStartMainView); without a token, or when that login fails, the login screen opens:
 * the password screen for the saved login name, else the employee number entry.
 */
public class LoadingActivity extends AppCompatActivity {

    private static final String KEY_LAUNCHED_VERSION = "launched_version_code";

    private TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        mTvMessage = findViewById(R.id.tv_loading_message);
        MXKit.getInstance().prepareResource(getApplicationContext(), isFirstLaunchOfVersion(), new MXKit.MXKitPrepareResourceListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginWithToken();
                    }
                });
            }

            @Override
            public void onProgress(final String progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvMessage.setText(progress);
                    }
                });
            }

            @Override
            public void onFail(MXError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startLogin();
                    }
                });
            }
        });
    }

    /**
     * True on the first start after an install or upgrade; the versionCode is then remembered.
     */
    private boolean isFirstLaunchOfVersion() {
        SharedPreferences preferences = getSharedPreferences("loading", Context.MODE_PRIVATE);
        int versionCode = ResourceUtil.getVerCode(this);
        boolean first = preferences.getInt(KEY_LAUNCHED_VERSION, -1) != versionCode;
        preferences.edit().putInt(KEY_LAUNCHED_VERSION, versionCode).apply();
        return first;
    }

    private void loginWithToken() {
        MXKit.getInstance().loginMXKitWithToken(this, new MXKit.MXKitLoginListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startMainView();
                    }
                });
            }

            @Override
            public void onFail(MXError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startLogin();
                    }
                });
            }

            @Override
            public void onSMSVerify() {
            }
        });
    }

    /**
     * AppInitService registers the listener on its worker thread; until it has, the main screen
     * is opened directly.
     */
    private void startMainView() {
        MXKit.MXScreenLockStatusChangeListener listener = MXKit.getInstance().getScreenLockSrarusChagneListener();
        if (listener != null) {
            listener.onStartMainView(this, false, false, -1, null);
        } else {
            startActivity(new Intent(this, ClientTabActivity.class));
            finish();
        }
    }

    private void startLogin() {
        String loginName = PreferenceUtils.getLoginName(this);
        if (TextUtils.isEmpty(loginName)) {
            EmployeeNumberActivity.startEmployeeNumberActivity(this);
        } else {
            PasswordAuthActivity.startLogin(this, loginName);
        }
        finish();
    }
}
