/*
 * Composite view for typing a schedule entry and picking its day, which turns both into a JSON
 * string when the confirm button is pressed. Text changes flow through an RxTextView subscription
 * that keeps mTextContent and the confirm button's enabled state in step. The button is enabled
 * only when the text is non-empty after line-break filtering. The day lives in mDateWillToH5 and
 * can come from setScheduleDate, from MXDateChooseDialog through mOnSelectTimeListener, or from a
 * DatePicker built on first use; each path that sets or clears it also updates the day badge. On
 * confirm, the day is moved to 09:00 and passed with the text to the registered
 * OnCreateScheduleListener.
 */
package com.welbefen.kit.agenda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.welbefen.kit.R;
import com.welbefen.kit.agenda.bean.AddScheduleData;
import com.welbefen.kit.databinding.MxEditScheduleViewBinding;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.kit.ui.widget.datepick.DatePicker;

import io.reactivex.functions.Consumer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MXEditScheduleView extends FrameLayout {

    private MxEditScheduleViewBinding mBinding;

    /**
     * Formats only the day part; getOnlyDay and getScheduleTime both depend on this yyyy-MM-dd
     * layout, and each view holds its own formatter instances.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat                DEFAULT_FORMAT           = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Used only to parse the day string with a fixed " 09:00" appended, so its pattern must stay
     * DEFAULT_FORMAT plus a space and HH:mm.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat                DEFAULT_FORMAT_WITH_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Chosen schedule day, or null when none is set; only its calendar day matters, because
     * getScheduleTime rebuilds it at 09:00.
     */
    private Date                      mDateWillToH5;

    /**
     * Text sent on confirm, refreshed after every edit; it starts empty, so the first edit goes
     * through filterLineBreak.
     */
    private String                    mTextContent             = "";

    private OnCreateScheduleListener  mOnCreateScheduleListener;

    /**
     * Built on the first call to initDatePicker and reused afterwards, so its selectable range is
     * the one computed on that first call.
     */
    private DatePicker                mDatePicker;

    /**
     * Handles MXDateChooseDialog choices by type code: 1, 2 and 4 take the supplied date, 8 opens
     * the custom DatePicker without changing the date, 16 clears the date, and any other code is
     * ignored.
     */
    private TimeSelectType.OnSelectTimeListener mOnSelectTimeListener = new TimeSelectType.OnSelectTimeListener() {

                                                                   @Override
                                                                   public void onSelectTime(int type, Date date) {
                                                                       switch (type) {
                                                                       // 选择了固定日期
                                                                       case 1:
                                                                       case 2:
                                                                       case 4:
                                                                           mDateWillToH5 = date;
                                                                           // 设置日程日期背景和内容
                                                                           setScheduleTimeBgContent(date);
                                                                           // 重新校验
                                                                           setConfirmEnabled(mBinding.etScheduleContent.getText().toString());
                                                                           // 调起输入法
                                                                           showKeyboard();
                                                                           break;
                                                                       // 自定义日期
                                                                       case 8:
                                                                           initDatePicker();
                                                                           break;
                                                                       // 清除时间
                                                                       case 16:
                                                                           // With the day cleared, getScheduleTime returns 0,
                                                                           // and that 0 is what a later confirm sends.
                                                                           mDateWillToH5 = null;
                                                                           clearScheduleTimeBgContent();
                                                                           // 重新校验
                                                                           setConfirmEnabled(mBinding.etScheduleContent.getText().toString());
                                                                           // 清除选择时间后的提示
                                                                           Resources resources = getResources();
                                                                           String hintContent = resources.getString(R.string.mx_schedule_clear_time_already);
                                                                           WBSysUtils.toast(getContext(), hintContent, Toast.LENGTH_SHORT);
                                                                           // 调起输入法
                                                                           showKeyboard();
                                                                           break;
                                                                       default:
                                                                           break;
                                                                       }
                                                                   }
                                                               };

    public MXEditScheduleView(@NonNull Context context) {
        this(context, null);
    }

    public MXEditScheduleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MXEditScheduleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 延迟调起输入法
     */
    private void showKeyboard() {
        // Runs 100 ms later on the main looper; the EditText is made focusable again and focused
        // before showSoftInput, and nothing happens if the input method service is unavailable.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editText = mBinding.etScheduleContent;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 100);
    }

    /**
     * 设置日程时间背景和内容
     */
    private void setScheduleTimeBgContent(Date date) {
        // Swaps the calendar icon background for a filled circle that shows only the day of month;
        // clearScheduleTimeBgContent reverses both changes.
        mBinding.tvScheduleTime.setBackgroundResource(R.drawable.mx_circle_solid_bg);
        mBinding.tvScheduleTime.setText(getOnlyDay(date));
    }

    private void clearScheduleTimeBgContent() {
        mBinding.tvScheduleTime.setBackgroundResource(R.drawable.mx_icon_schedule_time);
        mBinding.tvScheduleTime.setText(null);
    }

    private String getOnlyDay(Date date) {
        String result = date2String(date, DEFAULT_FORMAT);
        // Keeps the text after the last hyphen, so a formatted value ending in "-07" yields "07".
        return result.substring(result.lastIndexOf('-') + 1);
    }

    /**
     * Returns the chosen day at 09:00 local time in epoch milliseconds, or 0 when no day is set or
     * the rebuilt string fails to parse; for example a date holding 18:45 becomes the same day at
     * 09:00.
     */
    private long getScheduleTime() {
        long result = 0;
        if (null != mDateWillToH5) {
            Date date = string2Date(date2String(mDateWillToH5, DEFAULT_FORMAT) + " 09:00", DEFAULT_FORMAT_WITH_TIME);
            if (null != date) {
                result = date.getTime();
            }
        }
        return result;
    }

    private String date2String(Date date, @NonNull DateFormat format) {
        return format.format(date);
    }

    /**
     * Returns null instead of throwing when the text does not match the format.
     */
    private Date string2Date(String dateStr, @NonNull DateFormat format) {
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    @SuppressLint("CheckResult")
    private void initView() {
        // Inflates into this FrameLayout and attaches the result; every other method depends on
        // mBinding, so this must run during construction.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.mx_edit_schedule_view, this, true);

        // Starts disabled; the text subscription enables it once the content passes
        // checkValidateForTextContent.
        mBinding.ibConfirm.setEnabled(false);

        mBinding.ibConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds type 0 with a ScheduleContent holding the current text and the 09:00
                // timestamp (0 when no day is set), serializes it with fastjson, and sends nothing
                // if no listener is registered.
                AddScheduleData addScheduleData = new AddScheduleData();
                addScheduleData.setType(0);
                addScheduleData.setValue(new AddScheduleData.ScheduleContent(mTextContent, getScheduleTime()));
                if (null != mOnCreateScheduleListener) {
                    mOnCreateScheduleListener.onCreateSchedule(JSON.toJSONString(addScheduleData));
                }
            }
        });

        mBinding.tvScheduleTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built for each tap, and every one reports back through the
                // shared mOnSelectTimeListener.
                MXDateChooseDialog dialog = new MXDateChooseDialog(getContext());
                dialog.setOnSelectTimeListener(mOnSelectTimeListener);
                dialog.show();
            }
        });

        // RxTextView emits the current text as soon as it is subscribed, so the confirm state is
        // checked at once; text set through setScheduleTextMessage also passes through here.
        RxTextView.afterTextChangeEvents(mBinding.etScheduleContent).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) throws Exception {
                Editable editable = textViewAfterTextChangeEvent.editable();
                if (null != editable) {
                    String contentStr = editable.toString();
                    // 根据新的输入内容校验
                    setConfirmEnabled(contentStr);
                    // 内容为空时过滤换行符
                    if (TextUtils.isEmpty(mTextContent)) {
                        // A leading line break is stripped only while the stored text is empty;
                        // for example "\nhi" is stored as "hi", while later edits are stored as
                        // typed.
                        mTextContent = filterLineBreak(contentStr);
                    } else {
                        mTextContent = contentStr;
                    }
                }
            }
        });
    }

    private void setConfirmEnabled(String content) {
        mBinding.ibConfirm.setEnabled(checkValidateForTextContent(content));
    }

    /**
     * 内容以换行符开头时，去掉其中所有换行符
     */
    private String filterLineBreak(String content) {
        // Only a leading line break triggers removal, and then every line break goes: "\na\nb"
        // becomes "ab", but "a\nb" comes back unchanged, as do null and empty input.
        String firstLineBreak = "\n";
        if (!TextUtils.isEmpty(content) && content.startsWith(firstLineBreak)) {
            return content.replace(firstLineBreak, "");
        }
        return content;
    }

    /**
     * 是否验证通过
     */
    private boolean checkValidateForTextContent(String content) {
        // Content made only of line breaks, such as "\n\n", filters to empty and fails, as do null
        // and empty strings; "a\n" passes.
        return !TextUtils.isEmpty(filterLineBreak(content));
    }

    public void setScheduleTextMessage(String message) {
        // Null or empty messages leave the current text alone; otherwise smiley codes are replaced
        // through EmojiHelper and the cursor moves to the end.
        if (!TextUtils.isEmpty(message)) {
            String replaceStr = EmojiHelper.replaceSmileyCodeWithText(message);
            mBinding.etScheduleContent.setText(replaceStr);
            mBinding.etScheduleContent.setSelection(mBinding.etScheduleContent.getText().length());
        }
    }

    public void setScheduleDate(long time) {
        // 0 means no day: the stored date is cleared and the icon background restored; the confirm
        // button is not rechecked here.
        if (0 != time) {
            mDateWillToH5 = new Date(time);
            setScheduleTimeBgContent(mDateWillToH5);
        } else {
            mDateWillToH5 = null;
            clearScheduleTimeBgContent();
        }
    }

    public void setOnCreateScheduleListener(OnCreateScheduleListener onCreateScheduleListener) {
        this.mOnCreateScheduleListener = onCreateScheduleListener;
    }

    private void initDatePicker() {

        // The selectable range runs from the current moment to five years ahead.
        Calendar calendar = Calendar.getInstance();
        long min = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, 5);
        long max = calendar.getTimeInMillis();

        // This callback repeats the fixed-date branch of mOnSelectTimeListener for a day picked in
        // the custom picker.
        if (null == mDatePicker) {
            mDatePicker = new DatePicker(getContext(), new DatePicker.Callback() {
                @Override
                public void onTimeSelected(long timestamp) {
                    mDateWillToH5 = new Date(timestamp);
                    // 设置日程日期背景和内容
                    setScheduleTimeBgContent(mDateWillToH5);
                    // 重新校验
                    setConfirmEnabled(mBinding.etScheduleContent.getText().toString());
                    // 调起输入法
                    showKeyboard();
                }
            }, min, max);
        }

        // Set again on each call, so closing the picker brings the keyboard back.
        mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showKeyboard();
            }
        });
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(true);

        // Opens on the chosen day, or on the range start when no day is set.
        mDatePicker.show(null == mDateWillToH5 ? min : mDateWillToH5.getTime());
    }
}
