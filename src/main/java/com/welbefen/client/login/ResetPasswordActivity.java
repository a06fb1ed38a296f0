/*
 * Lets the user set a new password for a login name, reusing the shared password screen of its
 * parent. The starter passes an auth code, a login name and a reset flag as extras. getIntentData
 * reads them, hides the login controls, shows the set-password fields and picks the header text
 * from cached account info. With the reset flag set, the activity joins a flagged activity stack
 * and leaves it on destroy, and going back pops that whole stack. Both submit paths check that the
 * two password entries match before handing off to the parent.
 */
package com.welbefen.client.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.client.R;
import com.welbefen.client.login.bean.AuthCodeInfo;
import com.welbefen.client.util.Utils;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.internal.common.manager.ActivityManager;

public class ResetPasswordActivity extends PasswordAuthActivity {
    private String mStrAuthCode;
    private boolean isResetPassword;

    /**
     * The extra keys must match those read back in getIntentData; isResetPassword decides whether
     * this screen is tracked in the flagged stack.
     */
    public static void startResetPasswordActivity(Activity activity, String authCode, String loginName, boolean isResetPassword) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("auth_code", authCode);
        intent.putExtra("login_name", loginName);
        intent.putExtra("reset_password", isResetPassword);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        mStrLoginName = getIntent().getStringExtra("login_name");
        mStrAuthCode = getIntent().getStringExtra("auth_code");
        // Defaults to false when the extra is absent, so the stack handling here, in onDestroy and
        // in back is skipped.
        isResetPassword = getIntent().getBooleanExtra("reset_password", false);
        if (isResetPassword) {
            ActivityManager.getActivityManager().pushActivity2AssignFlagStack(this, "RESET_PASSWORD_STACK_FLAG");
        }
        mTvSwitchAccount.setVisibility(View.GONE);
        mTvPasswordForget.setVisibility(View.GONE);
        mLlSetPasswordContainer.setVisibility(View.VISIBLE);
        mLlLoginContainer.setVisibility(View.GONE);
        // Cached account check result keyed by the prefix plus the login name; if nothing is
        // stored it is null and the plain reset header is used.
        authCodeInfo = (AuthCodeInfo) MXAPI.readObj("check_acccount" + mStrLoginName);
        TextView mTvSetupPassword = (TextView) findViewById(R.id.tv_setup_password);
        TextView mTvConfirmPassword = (TextView) findViewById(R.id.tv_confirm_password);

        // Both branches set the same field labels; only the header text and the top tip visibility
        // differ for a first login.
        if (authCodeInfo != null && authCodeInfo.isFirst_login_in_sys()) {
            mTvResetPassword.setText(getString(R.string.login_employee_number_hello));
            mTvTopTip.setVisibility(View.VISIBLE);
            mTvSetupPassword.setText(R.string.login_password_set);
            mTvConfirmPassword.setText(R.string.login_password_repeat);
        } else {
            mTvResetPassword.setText(R.string.reset_password);
            mTvTopTip.setVisibility(View.GONE);
            mTvSetupPassword.setText(R.string.login_password_set);
            mTvConfirmPassword.setText(R.string.login_password_repeat);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes only this instance, matching the push made in getIntentData.
        if(isResetPassword){
            ActivityManager.getActivityManager().popActivityFromAssignFlagStack(ResetPasswordActivity.this, "RESET_PASSWORD_STACK_FLAG");
        }
    }

    @Override
    protected void back() {
        finish();
        // For a reset flow, after finishing this screen, pops every activity recorded under the
        // same flag, not just this one.
        if(isResetPassword){
            ActivityManager.getActivityManager().popAllActivityFromAssignFlagStack("RESET_PASSWORD_STACK_FLAG");
        }
    }

    @Override
    protected String getAuthCode() {
        return mStrAuthCode;
    }

    @Override
    protected String getUsernameString() {
        return mStrLoginName;
    }

    @Override
    protected String getPasswordString() {
        return mEtPasswordNewInput.getText().toString();
    }

    @Override
    protected boolean isForgetPassword() {
        // Always reports the forgotten-password case to the parent, whatever isResetPassword
        // holds.
        return true;
    }

    @Override
    protected void onNext() {
        // Compares the exact text, and TextUtils.equals also treats two nulls as equal. On a
        // mismatch, any showing progress dialog is dismissed so the screen is not left blocked,
        // and the parent step is not run.
        if (!TextUtils.equals(mEtPasswordNewInput.getText().toString(), mEtPasswordNewRepeat.getText().toString())) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Utils.toast(this, getString(R.string.two_input_password_does_not_match), Toast.LENGTH_LONG);
            return;
        }
        super.onNext();
    }

    @Override
    protected void changePassword() {
        // Same match check as onNext, repeated so the parent's password change is never reached
        // with differing entries.
        if (!TextUtils.equals(mEtPasswordNewInput.getText().toString(), mEtPasswordNewRepeat.getText().toString())) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Utils.toast(this, getString(R.string.two_input_password_does_not_match), Toast.LENGTH_LONG);
            return;
        }
        super.changePassword();
    }
}
