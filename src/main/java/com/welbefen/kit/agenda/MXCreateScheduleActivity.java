/*
 * Screen for creating a schedule entry, optionally prefilled with chat text passed through the
 * intent. The edit view reports its result as JSON. The activity parses it and builds add-schedule
 * params with the creation time in seconds and an optional yyyy-MM-dd date, then sends them
 * through MXScheduleService. Every close path (touch on the translucent area, back button,
 * successful add) finishes at once if the keyboard is hidden. If the keyboard is showing, it marks
 * wasAllowFinish and hides the keyboard, and the keyboard detector finishes the activity on the
 * hide event.
 */
package com.welbefen.kit.agenda;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welbefen.kit.R;
import com.welbefen.kit.agenda.bean.AddScheduleData;
import com.welbefen.kit.agenda.service.MXAddScheduleParams;
import com.welbefen.kit.agenda.service.MXScheduleService;
import com.welbefen.kit.databinding.ActivityCreateScheduleLayoutBinding;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.utils.InputMethodUtils;
import com.welbefen.kit.utils.layoutdetector.MXDetectorManager;
import com.welbefen.kit.utils.layoutdetector.MXSoftKeyboardDetector;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MXCreateScheduleActivity extends BaseActivity {
    private static final String                          CONVERSATION_TEXT_MESSAGE_KEY = "CONVERSATION_TEXT_MESSAGE_KEY";

    private ActivityCreateScheduleLayoutBinding          mBinding;
    private MXDetectorManager                            mDetectorManager;
    /**
     * Set to true only when a close was asked for while the keyboard was showing. The detector
     * callback then finishes on the next hide event.
     */
    private boolean                                      wasAllowFinish                = false;
    private boolean                                      mKeyboardIsShown              = false;
    /**
     * Time in milliseconds of the last create request that was accepted. It is used to drop
     * repeats within 1000 ms.
     */
    private long                                         lastClickTime                 = 0;

    /**
     * Empty or null text adds no extra, so onCreate then passes null to the edit view.
     */
    public static void startActivity(Activity activity, String TextMessage) {
        Intent intent = new Intent(activity, MXCreateScheduleActivity.class);
        if (!TextUtils.isEmpty(TextMessage)) {
            intent.putExtra(CONVERSATION_TEXT_MESSAGE_KEY, TextMessage);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_create_schedule_layout);
        mBinding.editScheduleContent.setScheduleTextMessage(getIntent().getStringExtra(CONVERSATION_TEXT_MESSAGE_KEY));
        initEvent();
        // The detector keeps mKeyboardIsShown up to date for the listeners set in initEvent.
        setupDetectorManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBinding.translucentLayout.requestLayout();
    }

    private void setupDetectorManager() {
        mDetectorManager = new MXDetectorManager.Builder(this)
                .setupLayoutDetector()
                .setupSoftKeyboardDetector(new MXSoftKeyboardDetector.OnKeyboardEventListener() {
                    @Override
                    public void onKeyboardEvent(boolean isShown) {
                        mKeyboardIsShown = isShown;
                        if (!isShown && wasAllowFinish) {
                            finish();
                        }
                    }
                })
                .apply();
    }

    @Override
    protected void onDestroy() {
        if (mDetectorManager != null) {
            mDetectorManager.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        mBinding.translucentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting this touch. The close logic runs on ACTION_UP
                // only, and returning false leaves the event unconsumed.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.performClick();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mKeyboardIsShown) {
                        wasAllowFinish = true;
                        InputMethodUtils.hideInputMethod(v);
                    } else {
                        finish();
                    }
                }
                return false;
            }
        });

        mBinding.ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKeyboardIsShown) {
                    wasAllowFinish = true;
                    InputMethodUtils.hideInputMethod(v);
                } else {
                    finish();
                }
            }
        });

        mBinding.editScheduleContent.setOnCreateScheduleListener(new OnCreateScheduleListener() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void onCreateSchedule(String resultJson) {
                // Example: a second tap 800 ms after an accepted one is ignored, and a tap at 1200
                // ms goes through. The time is recorded before the request is sent, so a failed
                // request also blocks taps for one second.
                if (System.currentTimeMillis() - lastClickTime <= 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                // The parsed JSON carries a value object holding the entry's text and date in
                // milliseconds.
                AddScheduleData data = JSON.parseObject(resultJson, AddScheduleData.class);
                AddScheduleData.ScheduleContent content = data.getValue();

                MXAddScheduleParams params = new MXAddScheduleParams();
                // Seconds are the milliseconds divided by 1000 and truncated: 12345 ms becomes 12.
                params.setCreateAt(System.currentTimeMillis() / 1000);
                params.setTitle(content.getText());
                // A date of 0 means no date was chosen, and then no task date is sent. Otherwise
                // the date is formatted with SimpleDateFormat's default time zone.
                if (content.getDate() != 0) {
                    params.setTaskDate(millis2String(content.getDate(), new SimpleDateFormat("yyyy-MM-dd")));
                }

                Log.d(getClass().getSimpleName(), params.toString());

                MXScheduleService.addSchedule(params, new WBViewCallBack(MXCreateScheduleActivity.this, false, null, null) {
                    @Override
                    public void success(Object result) {
                        // On success this uses the same keyboard-aware close path, then shows a
                        // short toast.
                        if (mKeyboardIsShown) {
                            wasAllowFinish = true;
                            InputMethodUtils.hideInputMethod(mBinding.editScheduleContent);
                        } else {
                            finish();
                        }
                        String message = context.getResources().getString(R.string.mx_create_schedule_success);
                        WBSysUtils.toast(context, message, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * Formats the instant with the given format, for example yyyy-MM-dd for the task date.
     */
    public String millis2String(long timeMillis, @NonNull final DateFormat format) {
        return format.format(new Date(timeMillis));
    }
}
