package com.welbefen.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.welbefen.client.login.EmployeeNumberActivity;
import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.kit.MXKit;

/**
 * The main screen (single task). While it exists the kit knows the main screen is up
 * (MXKit.setClientTabIsExist). Action "finish" (session lost, logout, force exit) and
 * "master_clear" (data wiped) close it: "force_quit_app" quits, otherwise the login screen
 * opens with this intent's extras (e.g. "error_message", which it shows).
 */
public class ClientTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_tab);
        MXKit.getInstance().setClientTabIsExist(true);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MXKit.getInstance().setClientTabIsExist(false);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("finish".equals(action)) {
            if (!intent.getBooleanExtra("force_quit_app", false)) {
                startLogin(intent);
            }
            finish();
        } else if ("master_clear".equals(action)) {
            startLogin(intent);
            finish();
        }
    }

    /**
     * The password screen for the saved login name, or the employee number entry without one.
     */
    private void startLogin(Intent source) {
        String loginName = PreferenceUtils.getLoginName(this);
        Intent login = new Intent(this, TextUtils.isEmpty(loginName) ? EmployeeNumberActivity.class : PasswordAuthActivity.class);
        login.putExtras(source);
        login.putExtra("login_name", loginName);
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
    }
}
