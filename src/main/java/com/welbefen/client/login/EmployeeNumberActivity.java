/*
 * Gates the Next button on a non-blank employee number and, on tap, runs the server's account
 * check behind a modal progress dialog. A successful reply is stored twice, as the whole
 * AuthCodeInfo object and as the separate intranet flag, before the password screen opens. A
 * failure only dismisses the dialog and leaves the error to the base callback. Registration in the
 * flag stack depends on the MemoryCache switch flag when the screen is created.
 */
package com.welbefen.client.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.R;
import com.welbefen.client.RootActivity;
import com.welbefen.client.core.MemoryCache;
import com.welbefen.client.login.bean.AuthCodeInfo;
import com.welbefen.client.login.service.AuthCodeApi;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXRequestCallBack;
import com.welbefen.kit.internal.common.manager.ActivityManager;
import com.welbefen.kit.internal.common.util.WBSysUtils;

/**
 * Login entry: the user types the employee number; the server checks the account, whose
 * AuthCodeInfo (mobile number, first login) is kept under "check_acccount" + login name and whose
 * intranet flag ("own_community") is kept in the preferences for the password and verification
 * screens, and the password screen opens with it. During an account switch the screen joins
 * "CUSTOM_STACK_FLAG", which the password screen's close button pops.
 */
public class EmployeeNumberActivity extends RootActivity {

    private EditText mEtEmployeeNumber;
    private Button mBtnNext;

    public static void startEmployeeNumberActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EmployeeNumberActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_number);
        // The screen joins the flag stack only when MemoryCache reports an account switch; a
        // normal login leaves it out.
        if (MemoryCache.getInstance().isSwitchAccount()) {
            ActivityManager.getActivityManager().pushActivity2AssignFlagStack(this, "CUSTOM_STACK_FLAG");
        }
        mEtEmployeeNumber = findViewById(R.id.et_employee_number_input);
        mBtnNext = findViewById(R.id.btn_employee_number_next);
        // The field starts empty, so the button starts disabled; only the watcher below turns it
        // on.
        mBtnNext.setEnabled(false);
        mEtEmployeeNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps the button off for blank input such as "   ", while "  A12 "
                // enables it.
                mBtnNext.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text becomes the login name for both the request and the storage
                // keys, so " A12" and "A12" share the same entries.
                checkAccount(mEtEmployeeNumber.getText().toString().trim());
            }
        });
    }

    private void checkAccount(final String loginName) {
        // The dialog is indeterminate and not cancelable, so Next can't be pressed again while the
        // check runs; each callback path dismisses it first.
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.alert), getString(R.string.login_loading), true, false);
        new AuthCodeApi().checkAccount(this, loginName, new MXRequestCallBack(this) {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                // The key joins prefix and name, e.g. "check_acccount" + "A12" gives
                // "check_acccountA12".
                WBSysUtils.saveObj("check_acccount" + loginName, JSON.parseObject(response, AuthCodeInfo.class));
                // The body is parsed again as a plain JSONObject because the flag is not a field
                // of AuthCodeInfo; getBooleanValue gives false when "own_community" is absent.
                PreferenceUtils.saveIsUserOwnCommunity(EmployeeNumberActivity.this, loginName, JSONObject.parseObject(response).getBooleanValue("own_community"));
                // Navigation comes last, after both values are stored.
                PasswordAuthActivity.startLogin(EmployeeNumberActivity.this, loginName);
            }

            @Override
            public void onFailure(MXError error) {
                progressDialog.dismiss();
                // Nothing is saved and the screen stays open; the base MXRequestCallBack handles
                // the error.
                super.onFailure(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pop runs on every destroy, including when onCreate pushed nothing because no switch
        // was under way.
        ActivityManager.getActivityManager().popActivityFromAssignFlagStack(this, "CUSTOM_STACK_FLAG");
    }
}
