/*
 * Shows a full-screen prompt asking the user to turn on location. Its only exit is the confirm
 * text: tapping it opens the system location settings screen and closes the dialog.
 */
package com.welbefen.alvolin.management.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;

import com.alvolin.mx.jbws.R;

public class PollingDialog {
    /**
     * 开启GPS的提示
     */
    public static void showLocationSetting(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_fullscreen);
        View view_dialog = LayoutInflater.from(context).inflate(R.layout.dialog_location_setting, null);
        TextView tvDialogLocationSettingSure = (TextView) view_dialog.findViewById(R.id.tv_dialog_locationsetting_sure);
        tvDialogLocationSettingSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of the settings screen comes back to the hosting activity's
                // onActivityResult with request code 0.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ((BaseActivity) context).startActivityForResult(intent, 0);
                dialog.dismiss();
            }

        });
        // Both calls are needed: the first blocks taps outside the dialog and the second blocks
        // the back key, so the confirm text stays the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setContentView(view_dialog);
        dialog.show();
    }

}
