/*
 * Shows a bottom sheet of actions for one contact's phone number. onCreate appends one row per
 * action to the container set up by the base class, in this order: call, call with a configured
 * prefix, wait call, copy, SMS, save to phone. Some rows are left out depending on the number, the
 * resources or the preferences. Dialing goes to the dial listener registered with MXUIEngine when
 * there is one, and to the system dialer otherwise. Wait call and save are passed on to the
 * ContactDetailClickListener given to setListener, and every row's click closes the dialog.
 */
package com.welbefen.kit.internal.common.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.StringUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.runtimepermission.PermissionRequest;
import com.welbefen.kit.ui.contacts.ContactManager;

public class ContactDetailBottomDialog extends ContentVerticalBaseBottomDialog {

    private String mCallName;
    private String mCallAvatar;
    private PermissionRequest mPermissionRequest;
    private boolean mShowCopySwitch;
    private ContactDetailClickListener mListener;
    private String mobileNumber;

    public interface ContactDetailClickListener {
        void onClickDialBack(String mobileNumber);
        void onAddToMobile(String mobileNumber);
    }

    public ContactDetailBottomDialog(@NonNull Context context, String callName, String callAvatar, String mobileNumber, boolean showCopySwitch) {
        super(context);
        // The context is cast to Activity, so building this dialog from any other kind of Context
        // throws ClassCastException.
        mPermissionRequest = new PermissionRequest((Activity) context);

        mCallName = callName;
        mCallAvatar = callAvatar;
        this.mobileNumber = mobileNumber;
        mShowCopySwitch = showCopySwitch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate must run first because it creates the container that addView fills. Rows
        // then appear top to bottom in the order of these calls.
        addCallPhoneTextView();
        addPlusCallNumberTextView();
        addWaitCallTextView();
        addCopyTextView();
        addSMSTextView();
        addSaveToPhoneTextView();
    }

    /**
     * Click handlers read mListener when the row is tapped, not when it is built. If it is null,
     * the wait-call and save rows only close the dialog.
     */
    public void setListener(ContactDetailClickListener listener) {
        mListener = listener;
    }

    private void addCopyTextView() {
        // The copy row is left out entirely when the constructor's showCopySwitch was false.
        if (!mShowCopySwitch) {
            return;
        }
        TextView textView = makeTextView();
        textView.setText(R.string.mx_menu_copy);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss sits inside the null check, so if the clipboard service is unavailable
                // nothing is copied and the dialog stays open.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("text", mobileNumber));
                    WBSysUtils.toast(getContext(), R.string.mx_phone_has_copy, Toast.LENGTH_SHORT);
                    dismiss();
                }
            }
        });
        addView(textView);
    }

    private void addCallPhoneTextView() {
        final String callPrefix = getContext().getResources().getString(R.string.mx_contact_list_call);
        TextView textView = makeTextView();
        // With a null number the label is just the call prefix plus a trailing space.
        textView.setText(callPrefix.concat(" ").concat(this.mobileNumber == null ? "" : this.mobileNumber));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a null or whitespace-only number, a tap only closes the dialog and nothing
                // is dialed.
                if (null == mobileNumber || "".equals(mobileNumber.trim())) {
                    dismiss();
                    return;
                }

                // A dial listener registered with the engine takes precedence over the system
                // dialer and also receives the name and avatar. Unlike the prefixed row, this row
                // passes the number untrimmed.
                ContactManager.ContactDialListener listener = MXUIEngine.getInstance().getContactManager().getDialListener();
                if (listener != null) {
                    listener.onDial(getContext(), mCallName, mCallAvatar, mobileNumber);
                } else {
                    WBSysUtils.dialSystem(getContext(), mobileNumber);
                }
                dismiss();
            }
        });
        addView(textView);
    }

    private void addPlusCallNumberTextView() {
        // This row is skipped for blank numbers, for numbers that fail
        // StringUtils.checkMobileNumber, and when the mx_config_dial_plus string is empty. An
        // empty resource therefore switches the feature off.
        if (null == mobileNumber || "".equals(mobileNumber.trim())) {
            return;
        }

        //如果不是电话号码 则不显示
        if (!StringUtils.checkMobileNumber(mobileNumber)) {
            return;
        }

        final String callPrefix = getContext().getResources().getString(R.string.mx_contact_list_call);
        final String callPlus = getContext().getString(R.string.mx_config_dial_plus);

        if ("".equals(callPlus)) {
            return;
        }

        TextView textView = makeTextView();
        // The label shows the number untrimmed, but dialing uses the trimmed number. For example,
        // with prefix P and number " 123 ", the label reads "... P  123 " and the dialed string is
        // "P123".
        textView.setText(callPrefix.concat(" ").concat(callPlus).concat(" ").concat(this.mobileNumber));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row closes the dialog before dialing, whereas the plain call row dials
                // first and then dismisses.
                dismiss();

                ContactManager.ContactDialListener listener = MXUIEngine.getInstance().getContactManager().getDialListener();
                if (listener != null) {
                    listener.onDial(getContext(), mCallName, mCallAvatar, callPlus + mobileNumber.trim());
                } else {
                    WBSysUtils.dialSystem(getContext(), callPlus + mobileNumber.trim());
                }
            }
        });
        addView(textView);
    }

    @SuppressLint("StringFormatInvalid")
    private void addWaitCallTextView() {
        // The row exists only while the dial-wait-call preference is enabled. Its label is built
        // by substituting the app name into the format string.
        if (MXPreferenceEngine.getInstance(getContext()).isDialWaitCallEnable()) {
            TextView textView = makeTextView();
            textView.setText(String.format(getContext().getString(R.string.mx_menu_call_with_free), getContext().getString(R.string.mx_app_name)));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The number is handed over exactly as given, so it may be null or carry
                        // surrounding spaces.
                        mListener.onClickDialBack(mobileNumber);
                    }
                    dismiss();
                }
            });
            addView(textView);
        }
    }

    private void addSMSTextView() {

        TextView textView = makeTextView();
        textView.setText(R.string.mx_contact_detail_sms);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mobileNumber && !"".equals(mobileNumber.trim())) {
                    // The smsto URI uses the trimmed number. For a blank number the tap only
                    // closes the dialog.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobileNumber.trim()));
                    getContext().startActivity(intent);
                }
                dismiss();
            }
        });
        addView(textView);
    }

    private void addSaveToPhoneTextView() {

        TextView textView = makeTextView();
        textView.setText(R.string.mx_contact_detail_add_to_mobile);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the number is passed
                // untrimmed.
                dismiss();
                if (mListener != null) {
                    mListener.onAddToMobile(mobileNumber);
                }
            }
        });
        addView(textView);
    }

}
