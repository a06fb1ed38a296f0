/*
 * Hosts MXEditScheduleView in an activity that seeds it with a day from the starting intent and
 * returns JSON as a result extra. onCreate binds the layout before wiring events and data, then
 * installs a soft-keyboard detector that records whether the keyboard is visible. While the
 * keyboard is up, closing takes two steps: wasAllowFinish is set and the keyboard hidden, and the
 * detector callback finishes once the keyboard is reported gone. Otherwise the activity finishes
 * at once.
 */
package com.welbefen.kit.agenda;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.welbefen.kit.R;
import com.welbefen.kit.agenda.bean.EditScheduleData;
import com.welbefen.kit.databinding.ActivityWebCreateScheduleLayoutBinding;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.utils.InputMethodUtils;
import com.welbefen.kit.utils.layoutdetector.MXDetectorManager;
import com.welbefen.kit.utils.layoutdetector.MXSoftKeyboardDetector;

import io.reactivex.functions.Consumer;

/**
 * 日程创建的弹出窗
 */
public class MXWebCreateScheduleActivity extends BaseActivity {

    private ActivityWebCreateScheduleLayoutBinding mBinding;

    /**
     * Intent extra holding the schedule day in epoch milliseconds; a missing extra or 0 means no
     * day.
     */
    public static final String                     DATE_PARAM_KEY       = "DATE_PARAM_KEY";

    /**
     * Result extra carrying the JSON string from the editor or from the edit button.
     */
    public static final String                     SCHEDULE_RESULT_DATA = "SCHEDULE_RESULT_DATA";

    /**
     * Set only by the keyboard detector; it decides whether closing must first wait for the
     * keyboard to hide.
     */
    private boolean                                mKeyboardIsShown     = false;

    private MXDetectorManager                      mDetectorManager;

    /**
     * 当wasAllowFinish=true的时候才允许finish，不然点击空白只会收起软键盘
     */
    private boolean wasAllowFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_web_create_schedule_layout);
        initEvent();
        initData();
        setupDetectorManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBinding.translucentLayout.requestLayout();
    }

    /**
     * 监听软键盘状态
     */
    private void setupDetectorManager() {
        // This listener is the only code that finishes after a deferred close, so without it a
        // close requested while the keyboard is up would only hide the keyboard.
        mDetectorManager = new MXDetectorManager.Builder(this).setupLayoutDetector()
            .setupSoftKeyboardDetector(new MXSoftKeyboardDetector.OnKeyboardEventListener() { // 监听键盘状态
                @Override
                public void onKeyboardEvent(boolean isShown) {
                    // 记录键盘状态
                    mKeyboardIsShown = isShown;
                    // 已经收起键盘，可结束当前activity
                    if (!isShown && wasAllowFinish) {
                        finish();
                    }
                }
            }).apply();
    }

    @Override
    protected void onDestroy() {
        // Releases the detector; the null check covers an onCreate that never reached
        // setupDetectorManager.
        if (mDetectorManager != null) {
            mDetectorManager.destroy();
        }
        super.onDestroy();
    }

    private void initData() {
        long date = getIntentDataAboutDate();
        // 设置页面日期数据
        mBinding.editScheduleContent.setScheduleDate(date);
    }

    private long getIntentDataAboutDate() {
        Intent intent = getIntent();
        long result = 0;
        if (null != intent) {
            // A missing extra falls back to 0, which setScheduleDate treats as no day.
            result = intent.getLongExtra(DATE_PARAM_KEY, 0);
        }
        return result;
    }

    @SuppressLint({ "CheckResult", "ClickableViewAccessibility" })
    private void initEvent() {

        mBinding.translucentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 确保父布局不再拦截触摸事件
                view.getParent().requestDisallowInterceptTouchEvent(true);
                view.performClick();
                // Only the finger-up event closes the page, using the same keyboard-first rule as
                // finishByKeyboardState; false is returned, so the touch is not marked consumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 软键盘是否显示
                    if (mKeyboardIsShown) {
                        // 允许finish
                        wasAllowFinish = true;
                        InputMethodUtils.hideInputMethod(view);
                    } else {
                        finish();
                    }
                }
                return false;
            }
        });

        RxView.clicks(mBinding.ibClose).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finishByKeyboardState(mBinding.ibClose);
            }
        });

        RxView.clicks(mBinding.ibEdit).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Sends a default EditScheduleData serialized to JSON instead of the editor's
                // content.
                EditScheduleData data = new EditScheduleData();
                Intent result = new Intent();
                result.putExtra(SCHEDULE_RESULT_DATA, JSON.toJSONString(data));
                setResult(RESULT_CANCELED, result);
                finishByKeyboardState(mBinding.ibEdit);
            }
        });

        // 处理编辑发送日程的结果
        mBinding.editScheduleContent.setOnCreateScheduleListener(new OnCreateScheduleListener() {
            @Override
            public void onCreateSchedule(String jsonStr) {
                // Both result paths set RESULT_CANCELED with the JSON under SCHEDULE_RESULT_DATA,
                // and setResult runs before closing, so the result is in place whether the finish
                // happens now or after the keyboard hides.
                Intent result = new Intent();
                result.putExtra(SCHEDULE_RESULT_DATA, jsonStr);
                setResult(RESULT_CANCELED, result);
                finishByKeyboardState(mBinding.editScheduleContent);
            }
        });
    }

    /**
     * With the keyboard shown this only hides it and sets wasAllowFinish, leaving the finish to
     * the detector callback; the view argument is used only to hide the keyboard.
     */
    private void finishByKeyboardState(View view) {
        if (mKeyboardIsShown) {
            wasAllowFinish = true;
            InputMethodUtils.hideInputMethod(view);
        } else {
            finish();
        }
    }
}
