/*
 * Lets the user change the login password through three inputs: old, new and confirm. Each input
 * exists twice, as a plain EditText and as a SafeKeyBoardEditText, and the config flag
 * "client_enable_safe_keyboard" decides which set is shown. The same flag is read again on every
 * visibility toggle and on save to choose which set to read. Per-field booleans hold whether each
 * password is shown, and swichSeePswShow applies that state. Save checks that all three values are
 * non-blank and that new and confirm match. It then hands the values either to a listener
 * registered on MXKit or to WBUserService.resetPassword, whose success path notifies MXKit and
 * closes the screen.
 */
package com.welbefen.kit.internal.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.core.service.WBUserService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.ui.widget.safeKeyboard.KeyboardRandomKey;
import com.welbefen.kit.ui.widget.safeKeyboard.SafeKeyBoardEditText;
import com.welbefen.kit.ui.widget.skin.MXThemeTitleBarButton;
import com.welbefen.kit.utils.ResourceUtil;

public class SystemChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plain inputs, shown and read only when the safe-keyboard flag is false.
     */
    private EditText oldPwd = null;
    private EditText newPwd = null;
    private EditText newPwdConfirm = null;
    /**
     * Safe-keyboard inputs, shown and read only when the flag is true. Only these get text
     * watchers.
     */
    private SafeKeyBoardEditText oldPwdSafeKeyboard = null;
    private SafeKeyBoardEditText newPwdSafeKeyboard = null;
    private SafeKeyBoardEditText newPwdConfirmSafeKeyboard = null;
    private ImageButton leftbutton = null;
    private TextView system_titleName = null;
    private MXThemeTitleBarButton title_right_save_button = null;
    private TextView password_rule_view;
    private View rlOldPwdPlaintext;
    private View rlNewPwdPlaintext;
    private View rlNewPwdConfirmPlaintext;
    private ImageView ivOldPwdChange;
    private ImageView ivNewConfirmPwdChange;
    private ImageView ivNewPwdChange;
    /**
     * Per-field visibility state, where false means masked. Each is flipped in onClick and
     * reapplied by the text watchers after every edit.
     */
    private boolean showPasswordOld = false;
    private boolean showPasswordNew = false;
    private boolean showPasswordConfirm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout is set here rather than in onCreate, so every findViewById below depends on
        // this line running first.
        setContentView(R.layout.mx_system_change_password);
        system_titleName = (TextView) findViewById(R.id.title_name);
        system_titleName.setText(R.string.mx_setting_change_password);
        oldPwd = (EditText) findViewById(R.id.oldPwd);
        newPwd = (EditText) findViewById(R.id.newPwd);
        newPwdConfirm = (EditText) findViewById(R.id.newPwdConfirm);
        oldPwdSafeKeyboard = (SafeKeyBoardEditText) findViewById(R.id.oldPwd_safe_keyboard);
        newPwdSafeKeyboard = (SafeKeyBoardEditText) findViewById(R.id.newPwd_safe_keyboard);
        newPwdConfirmSafeKeyboard = (SafeKeyBoardEditText) findViewById(R.id.newPwdConfirm_safe_keyboard);

        // Only the new and confirm safe fields get initIsUserDisorderOnce(true), and they share
        // this single KeyboardRandomKey instance. The old-password field keeps its defaults.
        KeyboardRandomKey keyboardRandomKey = new KeyboardRandomKey(this);
        newPwdSafeKeyboard.initIsUserDisorderOnce(true);
        newPwdConfirmSafeKeyboard.initIsUserDisorderOnce(true);
        newPwdSafeKeyboard.setKeyboardRandomKey(keyboardRandomKey);
        newPwdConfirmSafeKeyboard.setKeyboardRandomKey(keyboardRandomKey);

        // Each of the three listeners dismisses only its own field's keyboard, and only when that
        // field loses focus.
        SafeKeyBoardEditText.SafeKeyBoardFocusChangeListener focusChangeListener = new SafeKeyBoardEditText.SafeKeyBoardFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    oldPwdSafeKeyboard.dismiss();
                }
            }
        };
        oldPwdSafeKeyboard.setSafeKeyBoardFocusChangeListener(focusChangeListener);

        SafeKeyBoardEditText.SafeKeyBoardFocusChangeListener newPwdFocusChangeListener = new SafeKeyBoardEditText.SafeKeyBoardFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    newPwdSafeKeyboard.dismiss();
                }
            }
        };
        newPwdSafeKeyboard.setSafeKeyBoardFocusChangeListener(newPwdFocusChangeListener);

        SafeKeyBoardEditText.SafeKeyBoardFocusChangeListener newPwdConfirmFocusChangeListener = new SafeKeyBoardEditText.SafeKeyBoardFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    newPwdConfirmSafeKeyboard.dismiss();
                }
            }
        };
        newPwdConfirmSafeKeyboard.setSafeKeyBoardFocusChangeListener(newPwdConfirmFocusChangeListener);


        // A tap on the background outside the inputs closes all three safe keyboards at once.
        findViewById(R.id.root_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllSafeKeyboard();
            }
        });

        oldPwdSafeKeyboard.setIsDisplayPlainText(true);
        newPwdSafeKeyboard.setIsDisplayPlainText(true);
        newPwdConfirmSafeKeyboard.setIsDisplayPlainText(true);
        rlOldPwdPlaintext = findViewById(R.id.rl_oldPwd_plaintext);
        rlNewPwdPlaintext = findViewById(R.id.rl_newPwd_plaintext);
        rlNewPwdConfirmPlaintext = findViewById(R.id.rl_newPwdConfirm_plaintext);
        ivOldPwdChange = (ImageView) findViewById(R.id.iv_oldPwd_change);
        ivNewPwdChange = (ImageView) findViewById(R.id.iv_newPwd_change);
        ivNewConfirmPwdChange = (ImageView) findViewById(R.id.iv_newPwdConfirm_change);
        // The three toggle rows share this activity's onClick, which tells them apart by view id.
        rlOldPwdPlaintext.setOnClickListener(this);
        rlNewPwdPlaintext.setOnClickListener(this);
        rlNewPwdConfirmPlaintext.setOnClickListener(this);

        // Exactly one set of three inputs is visible. onClick and saveChangePassword read the flag
        // again, so they pick the same set only while the config value stays unchanged.
        if (isUseSafeKeyBoard()) {
            oldPwd.setVisibility(View.GONE);
            newPwd.setVisibility(View.GONE);
            newPwdConfirm.setVisibility(View.GONE);
            oldPwdSafeKeyboard.setVisibility(View.VISIBLE);
            newPwdSafeKeyboard.setVisibility(View.VISIBLE);
            newPwdConfirmSafeKeyboard.setVisibility(View.VISIBLE);
        } else {
            oldPwd.setVisibility(View.VISIBLE);
            newPwd.setVisibility(View.VISIBLE);
            newPwdConfirm.setVisibility(View.VISIBLE);
            oldPwdSafeKeyboard.setVisibility(View.GONE);
            newPwdSafeKeyboard.setVisibility(View.GONE);
            newPwdConfirmSafeKeyboard.setVisibility(View.GONE);
        }
        // Watchers go on the safe fields only. The plain EditTexts keep whatever input type they
        // last had.
        addTextChangeListener();
        title_right_save_button = (MXThemeTitleBarButton) findViewById(R.id.title_right_save_button);
        password_rule_view = (TextView) findViewById(R.id.password_rule);
        title_right_save_button.setVisibility(View.VISIBLE);
        title_right_save_button.setText(getResources().getString(R.string.mx_save));
        title_right_save_button.setOnClickListener(this);

        leftbutton = (ImageButton) findViewById(R.id.title_left_button);
        leftbutton.setOnClickListener(this);

        // The rule tip comes from configuration. A null or empty value hides the tip view instead
        // of showing a blank line.
        String rule = ResourceUtil.getConfString(this, "mx_setting_new_password_rule_tip");
        if (TextUtils.isEmpty(rule)) {
            password_rule_view.setVisibility(View.GONE);
        } else {
            password_rule_view.setVisibility(View.VISIBLE);
            password_rule_view.setText(rule);
        }
    }

    /**
     * After every edit of a safe field, its watcher reapplies that field's current visibility
     * state and moves the cursor to the end of the trimmed text. When the trimmed text is empty,
     * it resets only the input type to masked and leaves the boolean and the icon as they were.
     * For example, text "ab " trims to "ab", so the cursor lands at 2 rather than 3, overriding
     * the end position that swichSeePswShow had just set.
     */
    private void addTextChangeListener() {
        oldPwdSafeKeyboard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldPwdText = oldPwdSafeKeyboard.getText().toString().trim();
                if (!TextUtils.isEmpty(oldPwdText)) {
                    swichSeePswShow(oldPwdSafeKeyboard, ivOldPwdChange, showPasswordOld);
                    oldPwdSafeKeyboard.setSelection(oldPwdText.length());
                } else {
                    oldPwdSafeKeyboard.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        newPwdSafeKeyboard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPwdText = newPwdSafeKeyboard.getText().toString().trim();
                if (!TextUtils.isEmpty(newPwdText)) {
                    swichSeePswShow(newPwdSafeKeyboard, ivNewPwdChange, showPasswordNew);
                    newPwdSafeKeyboard.setSelection(newPwdText.length());
                } else {
                    newPwdSafeKeyboard.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        newPwdConfirmSafeKeyboard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPwdConfirmText = newPwdConfirmSafeKeyboard.getText().toString().trim();
                if (!TextUtils.isEmpty(newPwdConfirmText)) {
                    swichSeePswShow(newPwdConfirmSafeKeyboard, ivNewConfirmPwdChange, showPasswordConfirm);
                    newPwdConfirmSafeKeyboard.setSelection(newPwdConfirmText.length());
                } else {
                    newPwdConfirmSafeKeyboard.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * Closes all three safe keyboards whichever one is open, for example on a background tap.
     */
    private void dismissAllSafeKeyboard() {
        oldPwdSafeKeyboard.dismiss();
        newPwdSafeKeyboard.dismiss();
        newPwdConfirmSafeKeyboard.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            finish();
        } else if (id == R.id.title_right_save_button) {
            saveChangePassword();
        } else if (id == R.id.rl_oldPwd_plaintext) {
            // The flag is flipped before it is applied, so swichSeePswShow receives the new state.
            // On the safe path, non-empty text is first replaced with its trimmed getSafeText()
            // value. That setText fires the field's watcher, which calls swichSeePswShow with the
            // already flipped flag, and the call below then applies the same state a second time.
            showPasswordOld = !showPasswordOld;
            if (isUseSafeKeyBoard()) {
                if (!TextUtils.isEmpty(oldPwdSafeKeyboard.getText().toString().trim())) {
                    oldPwdSafeKeyboard.setText(oldPwdSafeKeyboard.getSafeText().trim());
                }
                swichSeePswShow(oldPwdSafeKeyboard, ivOldPwdChange, showPasswordOld);
            } else {
                swichSeePswShow(oldPwd, ivOldPwdChange, showPasswordOld);
            }
        } else if (id == R.id.rl_newPwd_plaintext) {
            showPasswordNew = !showPasswordNew;
            if (isUseSafeKeyBoard()) {
                if (!TextUtils.isEmpty(newPwdSafeKeyboard.getText().toString().trim())) {
                    newPwdSafeKeyboard.setText(newPwdSafeKeyboard.getSafeText().trim());
                }
                swichSeePswShow(newPwdSafeKeyboard, ivNewPwdChange, showPasswordNew);
            } else {
                swichSeePswShow(newPwd, ivNewPwdChange, showPasswordNew);
            }
        } else if (id == R.id.rl_newPwdConfirm_plaintext) {
            showPasswordConfirm = !showPasswordConfirm;
            if (isUseSafeKeyBoard()) {
                if (!TextUtils.isEmpty(newPwdConfirmSafeKeyboard.getText().toString().trim())) {
                    newPwdConfirmSafeKeyboard.setText(newPwdConfirmSafeKeyboard.getSafeText().trim());
                }
                swichSeePswShow(newPwdConfirmSafeKeyboard, ivNewConfirmPwdChange, showPasswordConfirm);
            } else {
                swichSeePswShow(newPwdConfirm, ivNewConfirmPwdChange, showPasswordConfirm);
            }
        }
    }

    /**
     * Read from configuration through the application context on every call, never cached in a
     * field.
     */
    private boolean isUseSafeKeyBoard() {
        return ResourceUtil.getConfBoolean(getApplicationContext(), "client_enable_safe_keyboard");
    }

    /**
     * The icon's selected state mirrors showPassword. Visible mode uses VISIBLE_PASSWORD with
     * HideReturnsTransformationMethod, and masked mode uses PASSWORD with
     * PasswordTransformationMethod. The transformation is set after the input type so it is the
     * one that stays in effect. The cursor is then moved to the end of the full text.
     */
    private void swichSeePswShow(EditText editText, ImageView view, boolean showPassword) {

        if (showPassword) {
            view.setSelected(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            view.setSelected(false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().length());
    }

    private void saveChangePassword() {
        // Takes the window token from the plain oldPwd field even when that field is GONE. This
        // works because every view in the activity's window shares that token.
        WindowUtils.hideKeyboard(SystemChangePasswordActivity.this, oldPwd.getWindowToken());
        String passwordOld = "";
        String passwordNew = "";
        String passwordConfirm = "";
        // The source set follows the same flag that chose which inputs are visible in initView.
        if (isUseSafeKeyBoard()) {
            passwordOld = oldPwdSafeKeyboard.getSafeText();
            passwordNew = newPwdSafeKeyboard.getSafeText();
            passwordConfirm = newPwdConfirmSafeKeyboard.getSafeText();

        } else {
            passwordOld = oldPwd.getText().toString();
            passwordNew = newPwd.getText().toString();
            passwordConfirm = newPwdConfirm.getText().toString();
        }
        // The checks run in a fixed order: old, new, confirm, then match. The first one that fails
        // shows its toast and returns, so only one message appears per tap. A null value and a
        // whitespace-only value both count as empty.
        if (passwordOld == null || TextUtils.isEmpty(passwordOld.trim())) {// 输入为空时
            WBSysUtils.toast(this, getString(R.string.mx_toast_please_input_old_pwd), Toast.LENGTH_SHORT);
            return;
        }
        if (passwordNew == null || TextUtils.isEmpty(passwordNew.trim())) {// 输入为空时
            WBSysUtils.toast(this, getString(R.string.mx_toast_please_input_new_pwd), Toast.LENGTH_SHORT);
            return;
        }
        if (passwordConfirm == null || TextUtils.isEmpty(passwordConfirm.trim())) {// 输入为空时
            WBSysUtils.toast(this, getString(R.string.mx_label_please_input_new_pwd_again), Toast.LENGTH_SHORT);
            return;
        }
        // The match compares trimmed values, so "abc1 " and "abc1" pass. The strings passed on
        // below are the untrimmed ones, for example "abc1 " is sent as typed.
        if (!passwordConfirm.trim().equals(passwordNew.trim())) {// 输入的新密码两次不相同时
            WBSysUtils.toast(this, getString(R.string.mx_toast_please_input_pwd_not_same), Toast.LENGTH_SHORT);
            return;
        }
        // When the host has registered a listener, it receives the old and new passwords plus this
        // activity. The built-in service call is skipped, and this screen does not finish itself
        // on that path.
        final MXKit.ChangeLoginPassWordlistener listener = MXKit.getInstance().getChangeLoginPassWordlistener();
        if (listener != null) {
            listener.onSaveButtonClick(passwordOld, passwordNew, this);
        } else {
            WBUserService userService = new WBUserService();
            // The callback is built with this activity, true, a warning title and an in-progress
            // message. Its success and failure below run after the request completes.
            userService.resetPassword(passwordOld, passwordNew, new WBViewCallBack(this, true, getResources().getString(R.string.mx_warning_dialog_title),
                    getResources().getString(R.string.mx_warning_dialog_in_progress)) {

                @Override
                public void success(Object data) {
                    WBSysUtils.toast(SystemChangePasswordActivity.this, SystemChangePasswordActivity.this.getString(R.string.mx_toast_please_pwd_change_success), Toast.LENGTH_SHORT);
                    MXError mxError = new MXError();
                    mxError.setMessage(SystemChangePasswordActivity.this.getResources().getString(R.string.mx_psd_has_changed_noti));
                    MXKit.getInstance().callbackUserChangePsd(mxError);
                    SystemChangePasswordActivity.this.finish();
                }

                @Override
                public void failure(MXError error) {
                    super.failure(error);
                }
            });
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
