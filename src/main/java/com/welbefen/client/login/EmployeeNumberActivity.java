package com.welbefen.client.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welbefen.client.R;
import com.welbefen.client.RootActivity;
import com.welbefen.client.core.MemoryCache;
import com.welbefen.kit.internal.common.manager.ActivityManager;

/**
 * Login entry: the user types the employee number and goes on to the password screen with it.
 * During an account switch the screen joins "CUSTOM_STACK_FLAG", which the password screen's close
 * button pops.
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
        if (MemoryCache.getInstance().isSwitchAccount()) {
            ActivityManager.getActivityManager().pushActivity2AssignFlagStack(this, "CUSTOM_STACK_FLAG");
        }
        mEtEmployeeNumber = findViewById(R.id.et_employee_number_input);
        mBtnNext = findViewById(R.id.btn_employee_number_next);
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
                mBtnNext.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordAuthActivity.startLogin(EmployeeNumberActivity.this, mEtEmployeeNumber.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getActivityManager().popActivityFromAssignFlagStack(this, "CUSTOM_STACK_FLAG");
    }
}
