/*
 * Runs the password step of sign-in and sends the user on to a verification-code screen or
 * straight into the app. onCreate calls initView, which finds the views and wires the throttled
 * login button and text watchers, and then getIntentData, which reads the login name and cached
 * AuthCodeInfo and picks between own-community and regular wording. Each onResume runs resetView
 * to set the avatar, button text and initial-password labels. A login tap goes through
 * doNextOrLogin, which routes to checkPassword, changePassword, onNext or login, and these share
 * progressDialog, authCodeInfo and mStrLoginName. A successful sign-in ends in LoginListener,
 * which saves the login name and avatar that later visits check for.
 */
package com.welbefen.client.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.R;
import com.welbefen.client.RootActivity;
import com.welbefen.client.core.MemoryCache;
import com.welbefen.client.login.bean.AuthCodeInfo;
import com.welbefen.client.login.service.AuthCodeApi;
import com.welbefen.client.service.UpgradeService;
import com.welbefen.client.service.ViewCallBack;
import com.welbefen.client.util.NotificationUtil;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.client.util.ResourceUtil;
import com.welbefen.client.util.Utils;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXCurrentUser;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.MXLoginRelatedInfo;
import com.welbefen.kit.api.callback.MXRequestCallBack;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.manager.ActivityManager;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * The protected fields and the hooks isForgetPassword, getAuthCode and back let a subclass reuse
 * this screen and its request flow with different branches.
 */
public class PasswordAuthActivity extends RootActivity implements View.OnClickListener {

    /**
     * Comes from the "login_name" extra and may be null or empty; getUsernameString then falls
     * back to the login name saved in preferences.
     */
    protected String mStrLoginName;
    protected TextView mTvSwitchAccount;
    protected EditText mEtPasswordNewInput, mEtPasswordNewRepeat;
    protected TextView mTvEmployeeNumber;
    protected Button mBtnLogin;
    protected LinearLayout mLlSetPasswordContainer;
    protected LinearLayout mLlLoginContainer;
    protected TextView mTvPasswordForget;
    protected TextView mTvResetPassword;
    protected TextView mTvTopTip;
    private TextView mTvPasswordTitle;
    /**
     * Read from the MXAPI object store in getIntentData and may be null; its first-login flag
     * changes the labels in resetView and the branches taken after a password check or reset.
     */
    protected AuthCodeInfo authCodeInfo;
    /**
     * Shared by every request path: doNextOrLogin shows it, and request failures,
     * dismissProgressDialog and LoginListener dismiss it.
     */
    protected ProgressDialog progressDialog = null;
    private EditText mEtLogin;
    private AuthCodeApi authCodeApi;
    private View llOwnCommunityWarn;
    private TextView tvWarn;
    private ImageView mIvRightBack;
    private ImageView mIvUserAvatar;
    private ImageView mIvLeftClose;

    /**
     * The login name goes into the "login_name" extra, which getIntentData reads to show the
     * masked employee number.
     */
    public static void startLogin(Activity activity, String loginName) {
        Intent intent = new Intent(activity, PasswordAuthActivity.class);
        intent.putExtra("login_name", loginName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHandleStatusColor(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_auth);
        NotificationUtil.clearAllNotification(getApplicationContext());
        setStatusBarFullTransparent();
        // During an account switch this screen joins the custom flag stack, so the close button
        // can pop the whole group at once; onDestroy takes it off again.
        if (MemoryCache.getInstance().isSwitchAccount()) {
            ActivityManager.getActivityManager().pushActivity2AssignFlagStack(this, "CUSTOM_STACK_FLAG");
        }
        // initView has to run first, because getIntentData sets text and visibility on the views
        // it finds.
        initView();
        getIntentData();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        mIvRightBack = findViewById(R.id.iv_password_auth_back);
        mIvUserAvatar = findViewById(R.id.iv_password_auth_user_avatar);
        mLlSetPasswordContainer = findViewById(R.id.ll_password_set_container);
        mLlLoginContainer = findViewById(R.id.ll_password_login_container);
        mTvSwitchAccount = findViewById(R.id.tv_password_switch_account);
        mTvPasswordForget = findViewById(R.id.tv_password_auth_forget);
        mBtnLogin = findViewById(R.id.btn_password_auth_login);
        // Ignore repeated taps on the login button within one second
        Observable.create((ObservableOnSubscribe<View>) emitter -> mBtnLogin.setOnClickListener(emitter::onNext)).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(v -> {
            // Runs only for the first tap in each one-second window; any further taps in that
            // window are dropped.
            doNextOrLogin();
        });
        mTvEmployeeNumber = findViewById(R.id.tv_password_auth_number);
        mEtPasswordNewInput = findViewById(R.id.et_password_auth_new_input);
        mEtPasswordNewRepeat = findViewById(R.id.et_password_auth_new_repeat);
        mTvPasswordTitle = findViewById(R.id.tv_pwd_title);
        mEtLogin = findViewById(R.id.et_password_auth_login_input);
        mTvResetPassword = findViewById(R.id.tv_password_auth_reset_password);
        mTvTopTip = findViewById(R.id.tv_password_auth_top_tip);
        mIvLeftClose = findViewById(R.id.iv_password_auth_close);
        llOwnCommunityWarn = findViewById(R.id.ll_own_community_warn);
        tvWarn = findViewById(R.id.tv_warn);
        mIvRightBack.setOnClickListener(this);
        mTvPasswordForget.setOnClickListener(this);
        mTvSwitchAccount.setOnClickListener(this);
        mIvLeftClose.setOnClickListener(this);
        setEditTextListener();
    }

    /**
     * All three watchers switch the same login button, so whichever field changed last decides
     * whether it is enabled.
     */
    private void setEditTextListener() {
        mEtPasswordNewInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both new-password fields must be non-empty; the watcher does not check whether
                // they match.
                String repeatPassword = mEtPasswordNewRepeat.getText().toString();
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(repeatPassword)) {
                    mBtnLogin.setEnabled(false);
                } else {
                    mBtnLogin.setEnabled(true);
                }
            }
        });
        mEtPasswordNewRepeat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newInputPswd = mEtPasswordNewInput.getText().toString();
                if (TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(newInputPswd)) {
                    mBtnLogin.setEnabled(false);
                } else {
                    mBtnLogin.setEnabled(true);
                }
            }
        });
        mEtLogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At least six characters are needed; for example "abc12" leaves the button
                // disabled and "abc123" enables it. An empty field also fails the length test.
                if (TextUtils.isEmpty(s.toString()) || s.toString().length() < 6) {
                    mBtnLogin.setEnabled(false);
                } else {
                    mBtnLogin.setEnabled(true);
                }
            }
        });
    }

    protected void getIntentData() {
        if (getIntent() != null) {
            mStrLoginName = getIntent().getStringExtra("login_name");
        }

        // With no login name only the login container shows and the button reads "next"; with a
        // name the masked employee number shows.
        if (TextUtils.isEmpty(mStrLoginName)) {
            mLlSetPasswordContainer.setVisibility(View.GONE);
            mLlLoginContainer.setVisibility(View.VISIBLE);
            mBtnLogin.setText(getString(R.string.regist_next_button));
        } else {
            mTvEmployeeNumber.setVisibility(View.VISIBLE);
            mTvEmployeeNumber.setText(getEmployeeNumber());
        }
        // The close icon and the switch-account link are shown in opposite states, both set by the
        // switch-account flag.
        mIvLeftClose.setVisibility(MemoryCache.getInstance().isSwitchAccount() ? View.VISIBLE : View.GONE);
        mTvSwitchAccount.setVisibility(MemoryCache.getInstance().isSwitchAccount() ? View.GONE : View.VISIBLE);
        // The key is a prefix plus the login name, so a null name becomes the text "null" in the
        // key by Java string concatenation.
        authCodeInfo = (AuthCodeInfo) MXAPI.readObj("check_acccount" + mStrLoginName);
        authCodeApi = new AuthCodeApi();

        if (isIntranetAccount()) {
            if (isForgetPassword()) {
                tvWarn.setText(getString(R.string.login_reset_password_warn));
                llOwnCommunityWarn.setVisibility(View.VISIBLE);
            } else {
                tvWarn.setText(getString(R.string.login_own_community_warn));
            }
            // The listener waits for tvWarn to be laid out, since a TextView reports zero lines
            // before layout. It removes itself first so it runs only once. It then resizes the
            // left compound drawable to 36 by 36 and lines it up with the text.
            tvWarn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvWarn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int lineCount = tvWarn.getLineCount();
                    int lineHeight = tvWarn.getLineHeight();
                    Drawable drawable = tvWarn.getCompoundDrawables()[0];
                    setDrawable(drawable, lineCount, lineHeight, 36, 36);
                    tvWarn.setCompoundDrawables(drawable, null, null, null);
                }
            });
            mTvPasswordTitle.setText(getString(R.string.login_password_own_community_title));
            mEtLogin.setHint(getString(R.string.login_password_login_own_community_input));
        } else {
            llOwnCommunityWarn.setVisibility(View.GONE);
            mTvPasswordTitle.setText(getString(R.string.login_password_login));
            mEtLogin.setHint(getString(R.string.login_password_login_input));
        }
    }

    /**
     * Hook that returns an empty code here; changePassword passes its value to resetPassword.
     */
    protected String getAuthCode() {
        return "";
    }

    @Override
    protected void onResume() {
        // The error extra is shown once and then removed, so a later resume does not show it
        // again; the text "null" is treated as no message.
        String strLoginError = getIntent().getStringExtra("error_message");
        if (strLoginError != null && !"".equals(strLoginError) && !"null".equals(strLoginError)) {
            Utils.toast(this, strLoginError, Toast.LENGTH_SHORT);
            getIntent().removeExtra("error_message");
        }
        MXCurrentUser currentUser = MXAPI.getInstance(this).currentUser();
        // When a user is already signed in and the kit says no password entry is needed, the tab
        // screen opens; this activity is not finished, and resetView still runs.
        if (currentUser != null && !MXKit.getInstance().needShowPwdEntry(this, currentUser.getLoginName())) {
            Intent intent = new Intent(this, ClientTabActivity.class);
            startActivity(intent);
        }
        resetView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getActivityManager().popActivityFromAssignFlagStack(this, "CUSTOM_STACK_FLAG");
    }

    /**
     * Runs on every resume. It shows the forgot-password link according to a config flag and, for
     * a known returning user, resets the login field.
     */
    protected void resetView() {
        String strLoginName = PreferenceUtils.getLoginName(this);
        String userAvatar = null;
        if (ResourceUtil.getConfBoolean(this, "login_forget_password_enabled")) {
            mTvPasswordForget.setVisibility(View.VISIBLE);
        } else {
            mTvPasswordForget.setVisibility(View.GONE);
        }
        // Needs a saved login name and a flow that is not forgot-password. The field is cleared
        // and focused, and the avatar is looked up under the intent's name when there is one,
        // otherwise under the saved name.
        if (strLoginName != null && !"".equals(strLoginName) && !isForgetPassword()) {
            mLlLoginContainer.setVisibility(View.VISIBLE);
            mLlSetPasswordContainer.setVisibility(View.GONE);
            mTvEmployeeNumber.setVisibility(View.VISIBLE);
            mEtLogin.setText("");
            mEtLogin.requestFocus();
            if (!TextUtils.isEmpty(mStrLoginName)) {
                userAvatar = PreferenceUtils.getUserAvatar(this, mStrLoginName);
                mTvEmployeeNumber.setText(getEmployeeNumber());
            } else {
                userAvatar = PreferenceUtils.getUserAvatar(this, strLoginName);
                mTvEmployeeNumber.setText(getEmployeeNumber());
            }
        }
        // LoginListener.onSuccess stores an avatar, so having one marks this account as signed in
        // before on this device. In that case the button reads "login" and the back arrow is
        // hidden.
        if (!TextUtils.isEmpty(userAvatar)) {
            mIvUserAvatar.setVisibility(View.VISIBLE);
            mIvRightBack.setVisibility(View.GONE);
            mBtnLogin.setText(getString(R.string.login));
            ImageLoader.getInstance().displayImage(userAvatar, mIvUserAvatar);
        } else {
            mIvUserAvatar.setVisibility(View.GONE);
            if (!isForgetPassword()) {
                mBtnLogin.setText(getString(R.string.regist_next_button));
            } else {
                mBtnLogin.setText(getString(R.string.login));
            }
            // An account on its first system login gets initial-password labels, and the forgot
            // link is hidden.
            if (authCodeInfo != null && authCodeInfo.isFirst_login_in_sys()) {
                mTvPasswordForget.setVisibility(View.GONE);
                mTvPasswordTitle.setText(R.string.login_initial_password);
                mEtLogin.setHint(R.string.login_input_initial_password);
            }
        }


    }

    /**
     * Hides the keyboard and shows an indeterminate progress dialog that cannot be cancelled, then
     * routes. Own-community accounts go to changePassword in the forgot flow and to checkPassword
     * otherwise. Other accounts go to onNext when no avatar is stored or in the forgot flow, and
     * to login otherwise.
     */
    private void doNextOrLogin() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mBtnLogin.getWindowToken(), 0);
        }
        progressDialog = ProgressDialog.show(this, getString(R.string.alert), getString(R.string.login_loading), true, false);
        if (isIntranetAccount()) {
            if (isForgetPassword()) {
                changePassword();
            } else {
                checkPassword();
            }
        } else {
            if (TextUtils.isEmpty(PreferenceUtils.getUserAvatar(this, getUsernameString())) || isForgetPassword()) {
                onNext();
            } else {
                login();
            }
        }

    }

    /**
     * Shows the dialog only if none is showing, so the one opened by doNextOrLogin or
     * checkPassword is reused. The username also goes to LoginListener so it can be saved on
     * success.
     */
    protected void login() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, getString(R.string.alert), getString(R.string.login_loading), true, false);
        }
        MXKit.getInstance().loginMXKit(this, getUsernameString(), getPasswordString(), new LoginListener(this, getUsernameString()));
    }

    /**
     * The avatar is looked up under mStrLoginName as it stands. The forgot flow always leads to
     * changePassword; otherwise checkPassword runs when no avatar is stored and login runs when
     * one is.
     */
    protected void onNext() {
        if (TextUtils.isEmpty(PreferenceUtils.getUserAvatar(this, mStrLoginName))) {
            if (isForgetPassword()) {
                changePassword();
            } else {
                checkPassword();
            }
        } else {
            if (isForgetPassword()) {
                changePassword();
            } else {
                login();
            }
        }
    }

    /**
     * Sends the typed password with the time-based raw key from MXAPI; the reply body is read as a
     * boolean.
     */
    private void checkPassword() {
        String password = mEtLogin.getText().toString();
        String rawKeyByTime = MXAPI.getInstance(this).getRawKeyByTime();
        authCodeApi.checkPassword(this, password, rawKeyByTime, getUsernameString(), new MXRequestCallBack(this) {
            @Override
            public void onSuccess(String response) {
                // Boolean.parseBoolean accepts only "true", ignoring case, so any other reply
                // shows the failure toast.
                if (Boolean.parseBoolean(response)) {
                    // An own-community account goes on to the verification-code screen on its
                    // first system login or when no avatar is stored; otherwise it logs in while
                    // the dialog stays up.
                    if (isIntranetAccount()) {
                        String userAvatar = PreferenceUtils.getUserAvatar(PasswordAuthActivity.this, getUsernameString());
                        if ((authCodeInfo != null && authCodeInfo.isFirst_login_in_sys()) || TextUtils.isEmpty(userAvatar)) {
                            dismissProgressDialog();
                            VerificationCodeActivity.startSendNormalVerificationCodeActivity(PasswordAuthActivity.this, getUsernameString(), getPasswordString());
                        } else {
                            login();
                        }
                    } else {
                        // Other accounts always go on to the verification-code screen and carry
                        // the typed password with them.
                        dismissProgressDialog();
                        VerificationCodeActivity.startSendNormalVerificationCodeActivity(PasswordAuthActivity.this, getUsernameString(), password);
                    }
                } else {
                    dismissProgressDialog();
                    Utils.toast(PasswordAuthActivity.this, getString(R.string.login_check_password_failed), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(MXError error) {
                // The dialog is dismissed before the base callback handles the error.
                dismissProgressDialog();
                super.onFailure(error);
            }
        });
    }

    /**
     * Hook that returns false here. Returning true routes taps to changePassword, stops resetView
     * from resetting the login field, and changes the button text.
     */
    protected boolean isForgetPassword() {
        return false;
    }

    /**
     * Sends the new password from the login field, getAuthCode, the raw key, the phone from
     * authCodeInfo (null if there is none) and the username.
     */
    protected void changePassword() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(R.string.alert), getString(R.string.login_loading), true, false);
        }
        String rawKeyByTime = MXAPI.getInstance(this).getRawKeyByTime();
        String phone = authCodeInfo != null ? authCodeInfo.getPhone() : null;
        authCodeApi.resetPassword(this, getPasswordString(), getAuthCode(), rawKeyByTime, phone, getUsernameString(), new MXRequestCallBack(this) {
            @Override
            public void onSuccess(String response) {
                // Only a non-empty reply goes on. Each branch turns the reply into
                // MXLoginRelatedInfo and signs in through loginMXKitWithVerificationCode.
                if (!TextUtils.isEmpty(response)) {
                    if (authCodeInfo != null && authCodeInfo.isFirst_login_in_sys() && !isIntranetAccount()) {
                        MXLoginRelatedInfo mxLoginInfo = JSON.parseObject(response, MXLoginRelatedInfo.class);
                        MXKit.getInstance().loginMXKitWithVerificationCode(PasswordAuthActivity.this, mxLoginInfo, new LoginListener(PasswordAuthActivity.this, getUsernameString()));
                    } else if (isForgetPassword()) {
                        dismissProgressDialog();
                        // In the forgot flow the dialog is closed first; only a "status" of 200
                        // clears the memory cache and signs in, and any other status stops here
                        // without a message.
                        int status = JSONObject.parseObject(response).getIntValue("status");
                        if (status == 200) {
                            MemoryCache.getInstance().destroy();
                            MXLoginRelatedInfo info = JSON.parseObject(response, MXLoginRelatedInfo.class);
                            MXKit.getInstance().loginMXKitWithVerificationCode(PasswordAuthActivity.this, info, new LoginListener(PasswordAuthActivity.this, getUsernameString()));
                        }
                    } else {
                        MXLoginRelatedInfo info = JSON.parseObject(response, MXLoginRelatedInfo.class);
                        MXKit.getInstance().loginMXKitWithVerificationCode(PasswordAuthActivity.this, info, new LoginListener(PasswordAuthActivity.this, getUsernameString()));
                    }
                }
            }

            @Override
            public void onFailure(MXError error) {
                dismissProgressDialog();
                super.onFailure(error);
            }
        });

    }

    /**
     * Close clears the memory cache and pops every activity in the custom flag stack. Switch
     * account sets the flag before opening EmployeeNumberActivity, so the next screen in that flow
     * joins the stack.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_password_auth_back) {
            back();
        } else if (v.getId() == R.id.iv_password_auth_close) {
            MemoryCache.getInstance().destroy();
            ActivityManager.getActivityManager().popAllActivityFromAssignFlagStack("CUSTOM_STACK_FLAG");
        } else if (v.getId() == R.id.tv_password_auth_forget) {
            VerificationCodeActivity.startSendResetVerificationCodeActivity(this, getUsernameString());
        } else if (v.getId() == R.id.tv_password_switch_account) {
            MemoryCache.getInstance().setSwitchAccount(true);
            EmployeeNumberActivity.startEmployeeNumberActivity(this);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The intent's name wins; an empty one falls back to the last saved login name.
     */
    protected String getUsernameString() {
        if (!TextUtils.isEmpty(mStrLoginName)) {
            return mStrLoginName;
        } else {
            return PreferenceUtils.getLoginName(this);
        }
    }

    protected String getPasswordString() {
        return mEtLogin.getText().toString();
    }

    protected void back() {
        finish();
    }

    /**
     * Looks up the own-community marker stored for the current username.
     */
    public boolean isIntranetAccount() {
        return PreferenceUtils.getIsUserOwnCommunity(this, getUsernameString());
    }

    /**
     * The label is followed by the username after Utils.hideMiddleEmployee has masked it.
     */
    private String getEmployeeNumber() {
        String s = Utils.hideMiddleEmployee(getUsernameString());
        return getString(R.string.login_employee_number) + s;
    }

    /**
     * Holds the activity only through a weak reference, so a pending sign-in does not keep a
     * finished screen alive; both callbacks return early once it is gone.
     */
    protected static class LoginListener implements MXKit.MXKitLoginListener {
        private WeakReference<PasswordAuthActivity> weakActivity;
        private String loginName;

        LoginListener(PasswordAuthActivity activity, String loginName) {
            weakActivity = new WeakReference<>(activity);
            this.loginName = loginName;
        }

        @Override
        public void onSMSVerify() {

        }

        @Override
        public void onSuccess() {
            PasswordAuthActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            // Saving the status, name and avatar under this login name is what later makes
            // resetView and doNextOrLogin treat the account as returning.
            PreferenceUtils.saveAccountLoginStatus(activity, loginName, true);
            PreferenceUtils.saveLoginName(activity, loginName);
            PreferenceUtils.saveUserAvatar(activity, loginName, MXCacheManager.getInstance().getCurrentUser().getAvatar_url());
            // After the cache is cleared it sets up attendance, launches the app for its type,
            // starts the upgrade check and closes the dialog.
            MemoryCache.getInstance().destroy();
            MXKit.getInstance().initAttend(activity.getApplicationContext());
            activity.launchAppByAppType();
            UpgradeService upgradeService = new UpgradeService();
            upgradeService.selectUpdateWay(activity, true, new ViewCallBack(activity) {
            });
            activity.progressDialog.dismiss();
        }

        @Override
        public void onFail(MXError mxError) {
            PasswordAuthActivity activity = weakActivity.get();
            if (activity == null) {
                return;
            }
            if (mxError != null) {
                // The toast is posted to the UI thread, and the reference is checked again inside
                // the task, since the activity may be gone when it runs.
                activity.runOnUiThread(() -> {
                    if (weakActivity.get() != null) {
                        Utils.toast(weakActivity.get(), mxError.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
            }
            activity.progressDialog.dismiss();
        }
    }

    // Sizes the drawable and shifts it up so it lines up with the first line of multi-line text
    private void setDrawable(Drawable img, int lineCount, int lineHeight, int width, int height) {
        // A width or height of zero means the drawable's intrinsic size; this screen passes 36 for
        // both.
        int imgWidth;
        if (width == 0) {
            imgWidth = img.getIntrinsicWidth();
        } else {
            imgWidth = width;
        }
        int imgHeight;
        if (height == 0) {
            imgHeight = img.getIntrinsicHeight();
        } else {
            imgHeight = height;
        }

        // Raises the icon by half the text block minus half a line, so it stays next to the first
        // line. For example, 3 lines of 40 px give -120/2 + 20 = -40, which moves it up 40 px; a
        // single line gives 0.
        int top = -lineCount * lineHeight / 2 + lineHeight / 2;

        int left = 0;
        img.setBounds(left, top, imgWidth + left, imgHeight + top);
    }
}
