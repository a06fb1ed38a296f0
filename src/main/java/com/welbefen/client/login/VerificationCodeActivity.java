/*
 * Drives the SMS verification step that sits between entering an account and either finishing a
 * login or resetting a password. Two static launchers pass the login name, an optional password
 * and a reset flag. onCreate builds the views and then reads those extras plus an AuthCodeInfo
 * cached under the login name. The send button calls one of three send APIs and starts a 60 second
 * resend countdown on success. The Next button calls one of four validate APIs, then either opens
 * ResetPasswordActivity or logs in through MXKit, and LoginListener reports the login result back
 * through a weak reference. progressDialog is shared by both flows and dismissed from several
 * callbacks.
 */
package com.welbefen.client.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.client.R;
import com.welbefen.client.RootActivity;
import com.welbefen.client.core.MemoryCache;
import com.welbefen.client.login.bean.AuthCodeInfo;
import com.welbefen.client.login.service.AuthCodeApi;
import com.welbefen.client.service.UpgradeService;
import com.welbefen.client.service.ViewCallBack;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.client.util.ResourceUtil;
import com.welbefen.client.util.Utils;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXRequestCallBack;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.manager.ActivityManager;

import java.lang.ref.WeakReference;

/**
 * The screen has two modes. Identity mode applies when the flow is a reset for an intranet
 * account, and shows ID card and employee fields that must be filled before Next is enabled. The
 * plain mode shows only the masked employee number. Because the mode check reads isResetPassword
 * and mStrLoginName, it is only meaningful after getIntentData has run.
 */
public class VerificationCodeActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Read from the "reset_password" extra, which defaults to false; it selects the send and
	 * validate endpoints and the stack flag pushed and popped for this screen.
	 */
	boolean isResetPassword;
	/**
	 * Each show call in sendSmsCode and onNext replaces this reference. LoginListener dismisses it
	 * directly, so any login path that reaches LoginListener must have shown it first.
	 */
	private ProgressDialog progressDialog = null;
	private AuthCodeApi authCodeApi;
	private TextView mEtEmployeeNumber, mEtPhoneNumber;
	private EditText mEtSmsCode;
	private Button mBtnSendSmsCode, mBtnNext;
	private CountDownTimer mCountDownTimer;
	private ImageView mIvRightBack;
	private TextView mTvWelcome;
	private TextView mTvTopTip;
	/**
	 * mStrPassword stays null in the reset flow because startSendResetVerificationCodeActivity
	 * never puts "login_password".
	 */
	String mStrLoginName, mStrPassword;
	private ImageView mIvLeftClose;
	/**
	 * Null when nothing is stored under the key. In that case the phone label is not set, the
	 * button keeps its layout text, and the validate calls receive a null phone.
	 */
	private AuthCodeInfo authInfo;
	private View llIdentifyVerification;
    private EditText mEtIdcard;
    private EditText mEtEmployee;
	private View rlIdcardPlaintext;
	private View rlEmployeePlaintext;
	private ImageView ivIdcard;
	private ImageView ivEmployee;
	/**
	 * Each tap flips these flags, so the first tap on an eye icon passes true and shows the text
	 * in plain form.
	 */
	private boolean showIdcardText = false;
	private boolean showEmployeeText = false;

	/**
	 * Launcher for the login flow; it carries the password so the screen can log in itself after
	 * the code validates.
	 */
	public static void startSendNormalVerificationCodeActivity(Activity context, String strLoginName, String strPassword) {
		Intent intent = new Intent(context, VerificationCodeActivity.class);
		intent.putExtra("login_name", strLoginName);
		intent.putExtra("login_password", strPassword);
		intent.putExtra("reset_password", false);
		context.startActivity(intent);
	}

	/**
	 * Launcher for the forgot-password flow; no password is passed.
	 */
	public static void startSendResetVerificationCodeActivity(Activity context, String strLoginName) {
		Intent intent = new Intent(context, VerificationCodeActivity.class);
		intent.putExtra("login_name", strLoginName);
		intent.putExtra("reset_password", true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setHandleStatusColor(false);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_verification_code);
		// 沉浸状态栏
		setStatusBarFullTransparent();
		// On an account switch this screen joins the CUSTOM_STACK_FLAG group, so the close button
		// can pop the whole group at once; onDestroy removes it again.
		if (MemoryCache.getInstance().isSwitchAccount()) {
			ActivityManager.getActivityManager().pushActivity2AssignFlagStack(this, "CUSTOM_STACK_FLAG");
		}

		// initView must run first, because getIntentData writes into the views it looks up.
		initView();
		getIntentData();
	}

	@Override
	protected void initView() {
		mEtEmployeeNumber = (TextView) findViewById(R.id.tv_verification_code_number);
		mEtPhoneNumber = (TextView) findViewById(R.id.tv_verification_code_phone);
		mEtSmsCode = (EditText) findViewById(R.id.et_verification_sms_code_input);
		mBtnSendSmsCode = (Button) findViewById(R.id.btn_verification_sms_code_send);
		mBtnNext = (Button) findViewById(R.id.btn_verification_code_next);
		mIvRightBack = (ImageView) findViewById(R.id.iv_verification_code_back);
		mTvWelcome = (TextView) findViewById(R.id.tv_verification_code_welcome);
		mTvTopTip = (TextView) findViewById(R.id.tv_verification_code_tip);
		mIvLeftClose = (ImageView) findViewById(R.id.iv_verification_code_close);

		llIdentifyVerification = findViewById(R.id.ll_identity_verification);
        mEtIdcard = (EditText) findViewById(R.id.et_idcard);
        mEtEmployee = (EditText) findViewById(R.id.et_employee);
		rlIdcardPlaintext = findViewById(R.id.rl_plainttext_idcard);
		rlEmployeePlaintext = findViewById(R.id.rl_plainttext_employee);
		ivIdcard = (ImageView) findViewById(R.id.iv_plainttext_idcard);
		ivEmployee = (ImageView) findViewById(R.id.iv_plainttext_employee);

		rlIdcardPlaintext.setOnClickListener(this);
		rlEmployeePlaintext.setOnClickListener(this);

		mBtnSendSmsCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mIvRightBack.setOnClickListener(this);
		mIvLeftClose.setOnClickListener(this);
		// Enables Next from the code field. In identity mode the ID card, employee and code fields
		// are all required; otherwise a non-empty code alone is enough.
		mEtSmsCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = mEtSmsCode.getText().toString().trim();
				if (isIdentityVerification()) {
				    String idcard = mEtIdcard.getText().toString().trim();
				    String employee = mEtEmployee.getText().toString().trim();
					// The ID card entry must be exactly 6 characters after trimming; for example,
					// "12345" keeps Next disabled even when the other fields are filled.
					if (!TextUtils.isEmpty(idcard) && idcard.length() == 6 && !TextUtils.isEmpty(employee) && !TextUtils.isEmpty(phone)) {
						mBtnNext.setEnabled(true);
					} else {
						mBtnNext.setEnabled(false);
					}
				} else {
					if (!TextUtils.isEmpty(phone)) {
						mBtnNext.setEnabled(true);
					} else {
						mBtnNext.setEnabled(false);
					}
				}
			}
		});

		// Unlike the code watcher, this watcher and the employee watcher apply the identity rule
		// without checking the mode. The fields are only visible in identity mode, so in practice
		// they fire there.
		mEtIdcard.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String idcard = mEtIdcard.getText().toString().trim();
				String employee = mEtEmployee.getText().toString().trim();
				String phone = mEtSmsCode.getText().toString().trim();
				if (!TextUtils.isEmpty(idcard) && idcard.length() == 6 &&
						!TextUtils.isEmpty(employee) && !TextUtils.isEmpty(phone)) {
					mBtnNext.setEnabled(true);
				} else {
					mBtnNext.setEnabled(false);
				}
			}
		});

		mEtEmployee.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String idcard = mEtIdcard.getText().toString().trim();
				String employee = mEtEmployee.getText().toString().trim();
				String phone = mEtSmsCode.getText().toString().trim();
				if (!TextUtils.isEmpty(idcard) && idcard.length() == 6 &&
						!TextUtils.isEmpty(employee) && !TextUtils.isEmpty(phone)) {
					mBtnNext.setEnabled(true);
				} else {
					mBtnNext.setEnabled(false);
				}
			}
		});

	}

	private void getIntentData() {
		// Every value here is read once. Later methods rely on these fields and do not re-read the
		// intent.
		isResetPassword = getIntent().getBooleanExtra("reset_password", false);
		mStrLoginName = getIntent().getStringExtra("login_name");
		// The employee label shows the login name after Utils.hideMiddleEmployee, prefixed by a
		// resource string; see getEmployeeNumber.
		mEtEmployeeNumber.setText(getEmployeeNumber());
		mStrPassword = getIntent().getStringExtra("login_password");
		// Objects are cached under "check_acccount" followed by the login name, so a different
		// login name finds a different entry, or none.
		authInfo = (AuthCodeInfo) MXAPI.readObj("check_acccount" + mStrLoginName);

		if (isResetPassword) {
			mTvWelcome.setText(getString(R.string.reset_password));
			mTvTopTip.setVisibility(View.GONE);
			// Registers the screen in the reset stack group; onDestroy pops it only when
			// isResetPassword is true, matching this push.
			ActivityManager.getActivityManager().pushActivity2AssignFlagStack(this, "RESET_PASSWORD_STACK_FLAG");
		}

		if (authInfo != null) {
			mEtPhoneNumber.setText(Utils.replaceMobileMiddleWithStar(authInfo.getPhone()));
			// Button text: a first login that is not an intranet account shows "next", any reset
			// shows "next", and every other case shows the login text.
			if (authInfo.isFirst_login_in_sys() && !isIntranetAccount()) {//第一次登录
				mBtnNext.setText(getString(R.string.login_employee_number_next));
			} else {
				if (isResetPassword) {
					mBtnNext.setText(getString(R.string.login_employee_number_next));
				} else {
					mBtnNext.setText(getString(R.string.login));
				}
			}
		}
		// The close button only makes sense in an account switch, where a CUSTOM_STACK_FLAG group
		// exists to pop.
		mIvLeftClose.setVisibility(MemoryCache.getInstance().isSwitchAccount() ? View.VISIBLE : View.GONE);
		authCodeApi = new AuthCodeApi();
		if (isIdentityVerification()) {
			llIdentifyVerification.setVisibility(View.VISIBLE);
			mEtEmployeeNumber.setVisibility(View.GONE);
		} else {
			llIdentifyVerification.setVisibility(View.GONE);
			mEtEmployeeNumber.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发送短信验证
	 */
	private void sendSmsCode() {
		// The dialog is indeterminate and cannot be cancelled, so every callback below must
		// dismiss it.
		progressDialog = ProgressDialog.show(VerificationCodeActivity.this, getString(R.string.alert), getString(R.string.login_sending), true, false);
		if (isResetPassword) {
			authCodeApi.sendForgetPassword(this, mStrLoginName, new MXRequestCallBack(this) {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					// The countdown starts only on success, so a failed send leaves the send
					// button enabled for an immediate retry.
					startCountDown();
					Utils.toast(VerificationCodeActivity.this, result, Toast.LENGTH_SHORT);
				}

				@Override
				public void onFailure(MXError error) {
					dismissProgressDialog();
					// After dismissing, the base MXRequestCallBack failure handling takes over.
					super.onFailure(error);
				}
			});
		} else {
			// The device identifier goes only to the login send calls; the reset send uses the
			// login name alone.
			String deviceId = MXKit.getUniqueIdentifier(this);
			// A missing authInfo falls through to the first-device send, the same default onNext
			// uses.
			if (authInfo != null && authInfo.isFirst_login_in_sys()) {// 第一次登录
				authCodeApi.sendFirstLogin(this, mStrLoginName, deviceId, new MXRequestCallBack(this) {
					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						startCountDown();
						Utils.toast(VerificationCodeActivity.this, result, Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(MXError error) {
						dismissProgressDialog();
						super.onFailure(error);
					}
				});
			} else {
				authCodeApi.sendFirstDevice(this, mStrLoginName, deviceId, new MXRequestCallBack(this) {
					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						startCountDown();
						Utils.toast(VerificationCodeActivity.this, result, Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(MXError error) {
						dismissProgressDialog();
						super.onFailure(error);
					}
				});

			}
		}
	}

	private void startCountDown() {

		// Cancelling first stops two timers from writing the button label alternately after
		// repeated sends.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// Sixty seconds with one-second ticks. At millisUntilFinished 42,700 the label shows 42,
		// because integer division drops the fraction.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The button is disabled on every tick rather than once, which keeps it disabled
				// for the whole countdown.
				mBtnSendSmsCode.setEnabled(false);
				mBtnSendSmsCode.setText(String.format(getString(R.string.login_verification_code_resend), millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				mBtnSendSmsCode.setEnabled(true);
				mBtnSendSmsCode.setText(getString(R.string.login_verification_send_code));
			}
		}.start();
	}

	private void onNext() {

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the Next button's window token before any toast or dialog
		// appears.
		inputManager.hideSoftInputFromWindow(mBtnNext.getWindowToken(), 0);

		// The employee entry must equal the login name exactly after trimming. On a mismatch the
		// method returns before any dialog is shown, so nothing needs dismissing.
		if (isIdentityVerification() && (!mEtEmployee.getText().toString().trim().equals(mStrLoginName))) {
			Utils.toast(this, getString(R.string.login_employee_input_error), Toast.LENGTH_SHORT);
			return;
		}

		progressDialog = ProgressDialog.show(VerificationCodeActivity.this, getString(R.string.alert), getString(R.string.login_loading), true, false);
		// The code is sent untrimmed, even though the watchers check the trimmed text to enable
		// the button.
		final String authCode = mEtSmsCode.getText().toString();
		if (isResetPassword) { // 忘记密码

			// Intranet resets validate the ID card instead of the cached phone. The return stops
			// the phone-based validation below from also running.
			if (isIntranetAccount()) {
                String idcard = mEtIdcard.getText().toString().trim();
				authCodeApi.validateForgetPasswordIdcard(this, idcard, mStrLoginName, authCode, new MXRequestCallBack(this) {
					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						// A validated reset hands the code, login name and reset flag to
						// ResetPasswordActivity, which sets the new password.
						ResetPasswordActivity.startResetPasswordActivity(VerificationCodeActivity.this, authCode, mStrLoginName, isResetPassword);
					}

					@Override
					public void onFailure(MXError error) {
						dismissProgressDialog();
						super.onFailure(error);
					}
				});
				return;
			}

			authCodeApi.validateForgetPassword(this, mStrLoginName, authInfo != null ? authInfo.getPhone() : null, authCode, new MXRequestCallBack(this) {
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					ResetPasswordActivity.startResetPasswordActivity(VerificationCodeActivity.this, authCode, mStrLoginName, isResetPassword);
				}

				@Override
				public void onFailure(MXError error) {
					dismissProgressDialog();
					super.onFailure(error);
				}
			});

		} else if (authInfo != null && authInfo.isFirst_login_in_sys()) { // 第一次登录

			// After a first-login validation, intranet accounts use loginMXKit and keep the dialog
			// open for LoginListener to close. Other accounts dismiss it first and call login with
			// a response handler.
			authCodeApi.validateFirstLogin(this, mStrLoginName, authInfo.getPhone(), authCode, new MXRequestCallBack(this) {
				@Override
				public void onSuccess(String result) {
					if (isIntranetAccount()) {
						MXKit.getInstance().loginMXKit(VerificationCodeActivity.this, mStrLoginName, mStrPassword, new LoginListener(VerificationCodeActivity.this, mStrLoginName));
					} else {
						dismissProgressDialog();
						MXKit.getInstance().login(VerificationCodeActivity.this, mStrLoginName, mStrPassword, new LoginListener(VerificationCodeActivity.this, mStrLoginName), response -> {
							// A "force_update_password" response opens the reset screen with
							// isResetPassword, which is false on this branch.
							if ("force_update_password".equals(response.action)) {
								ResetPasswordActivity.startResetPasswordActivity(VerificationCodeActivity.this, authCode, mStrLoginName, isResetPassword);
							}
						});
					}
				}

				@Override
				public void onFailure(MXError error) {
					dismissProgressDialog();
					super.onFailure(error);
				}
			});

		} else { // 非第一次登录

			// On success the dialog stays open during loginMXKit; LoginListener.onSuccess or
			// onFail dismisses it.
			authCodeApi.validateFirstDevice(this, mStrLoginName, authInfo != null ? authInfo.getPhone() : null, authCode, new MXRequestCallBack(this) {
				@Override
				public void onSuccess(String result) {
					MXKit.getInstance().loginMXKit(VerificationCodeActivity.this, mStrLoginName, mStrPassword, new LoginListener(VerificationCodeActivity.this, mStrLoginName));
				}

				@Override
				public void onFailure(MXError error) {
					dismissProgressDialog();
					super.onFailure(error);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		// Every clickable view registered in initView routes here and is matched by its id.
		if (v.getId() == R.id.btn_verification_sms_code_send) {
			sendSmsCode();
		} else if (v.getId() == R.id.btn_verification_code_next) {
			onNext();
		} else if (v.getId() == R.id.iv_verification_code_back) {
			finish();
		} else if (v.getId() == R.id.iv_verification_code_close) {
			// Close clears the memory cache and finishes every activity in the CUSTOM_STACK_FLAG
			// group, including this one.
			MemoryCache.getInstance().destroy();
			ActivityManager.getActivityManager().popAllActivityFromAssignFlagStack("CUSTOM_STACK_FLAG");
		} else if (v.getId() == R.id.rl_plainttext_idcard) {
			// The flag flips before the call, so the new state decides whether the text is shown
			// or masked.
			showIdcardText = !showIdcardText;
            swichSeePswShow(mEtIdcard, ivIdcard, showIdcardText);
		} else if (v.getId() == R.id.rl_plainttext_employee) {
			showEmployeeText = !showEmployeeText;
			swichSeePswShow(mEtEmployee, ivEmployee, showEmployeeText);
		}
	}

	/**
	 * Holds the activity only weakly so a pending login does not keep a destroyed screen alive.
	 * Each callback returns early when the activity has been collected.
	 */
	protected static class LoginListener implements MXKit.MXKitLoginListener {
		/**
		 * The reference is read again for each callback, and again inside posted runnables,
		 * because collection can happen between reads.
		 */
		private WeakReference<VerificationCodeActivity> weakActivity;
		private String loginName;

		public LoginListener(VerificationCodeActivity activity, String loginName) {
			super();
			this.weakActivity = new WeakReference<VerificationCodeActivity>(activity);
			this.loginName = loginName;
		}

		/**
		 * Deliberately empty; no action is taken for this callback.
		 */
		@Override
		public void onSMSVerify() {

		}

		/**
		 * On success it saves the login name and avatar, clears the memory cache, starts attendance, opens
		 * the app by type, starts a background upgrade check, then dismisses the dialog.
		 */
		@Override
		public void onSuccess() {
			final VerificationCodeActivity activity = weakActivity.get();
			if (activity == null) {
				return;
			}
			PreferenceUtils.saveLoginName(activity, loginName);
			// The avatar URL comes from the current user in MXCacheManager, stored against the
			// same login name as the line above.
			PreferenceUtils.saveUserAvatar(activity, loginName, MXCacheManager.getInstance().getCurrentUser().getAvatar_url());
			MemoryCache.getInstance().destroy();
			// 初始化考勤模块
			MXKit.getInstance().initAttend(activity.getApplicationContext());
			// 根据类别打开不同的页面
			activity.launchAppByAppType();
			// 后台自动检查版本升级
			final String clientId = ResourceUtil.getConfString(activity, "client_app_client_id");
			UpgradeService callBackService = new UpgradeService();
			callBackService.checkUpgrade(activity, clientId, ResourceUtil.getVerCode(activity), true, new ViewCallBack(activity) {

			});
			// This dismisses the dialog directly, not through dismissProgressDialog, so it runs
			// even while the activity is finishing.
			activity.progressDialog.dismiss();
		}

		@Override
		public void onFail(final MXError error) {
			final VerificationCodeActivity activity = weakActivity.get();
			if (activity == null) {
				return;
			}

			// The toast is posted to the UI thread, and the weak reference is checked again when
			// the runnable actually runs.
			if (error != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (weakActivity.get() != null) {
							Utils.toast(weakActivity.get(), error.getMessage(), Toast.LENGTH_SHORT);
						}
					}
				});
			}
			// The dialog is dismissed even when error is null, so the screen never stays blocked
			// after a failure.
			activity.progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from touching the button after the activity is gone.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// Mirrors the pushes in onCreate and getIntentData; the reset stack is popped only under
		// the same flag that pushed it.
		ActivityManager.getActivityManager().popActivityFromAssignFlagStack(this, "CUSTOM_STACK_FLAG");
		if (isResetPassword) {
			ActivityManager.getActivityManager().popActivityFromAssignFlagStack(this, "RESET_PASSWORD_STACK_FLAG");
		}
	}

	/**
	 * 内网账号
	 */
	final boolean isIntranetAccount() {
		// Intranet status is a stored preference per login name, so it depends on mStrLoginName
		// having been read from the intent.
		return PreferenceUtils.getIsUserOwnCommunity(this, mStrLoginName);
	}

	private boolean isIdentityVerification() {
		// Identity mode needs both a reset flow and an intranet account; either one alone keeps
		// the plain mode.
		return isResetPassword && isIntranetAccount();
	}

	final void dismissProgressDialog() {
		// Skipped while finishing; otherwise, a null dialog is ignored.
		if (isFinishing()) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private String getEmployeeNumber() {

		// Builds the employee label from a resource prefix followed by the masked login name.
		String employeeNumber = Utils.hideMiddleEmployee(mStrLoginName);
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append(getString(R.string.login_employee_number));
		sbBuilder.append(employeeNumber);
		return sbBuilder.toString();
	}

	/**
	 * The ImageView's selected state tracks visibility, so a selector drawable can show the
	 * matching eye icon.
	 */
	private void swichSeePswShow(EditText etPsw, ImageView seeIv, boolean show) {
		if (show) {
			seeIv.setSelected(true);
			etPsw.setInputType(InputType.TYPE_CLASS_TEXT);
			etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			seeIv.setSelected(false);
			// Combining the text class with the password variation brings back the masked keyboard
			// behaviour along with the dot transformation.
			etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		Editable editable = etPsw.getText();
		// Puts the cursor after the last character so editing continues at the end after the
		// display mode changes.
		etPsw.setSelection(editable.length());
	}
}
