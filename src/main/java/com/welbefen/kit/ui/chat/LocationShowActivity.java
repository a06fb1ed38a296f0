/*
 * Builds the location screen in code rather than from a layout. It stacks an optional map snapshot
 * decoded from a base64 string, the place name, the address and an optional map button in a padded
 * vertical LinearLayout. All views are created once in onCreate from the LocationData passed in
 * the intent, and the click listener reads the final local copy.
 */
package com.welbefen.kit.ui.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.im.bean.LocationData;

/**
 * Shows a location sent in a chat ("intent_params", a LocationData): its map snapshot, name and
 * address. When hasExtraOperate is set, a button opens the place in a map app (geo: URI).
 */
public class LocationShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LocationData location = (LocationData) getIntent().getSerializableExtra("intent_params");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp is converted to pixels by screen density; at density 2.0 that gives 32 pixels on
        // each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // The root is set as content before the null check, so a missing extra still shows an
        // empty padded screen.
        setContentView(root);
        if (location == null) {
            return;
        }
        if (!TextUtils.isEmpty(location.base64Img)) {
            // Everything up to and including the first comma is dropped, so a prefix such as
            // data:image/png;base64, is skipped; with no comma indexOf gives -1 and the whole
            // string is decoded.
            byte[] bytes = Base64.decode(location.base64Img.substring(location.base64Img.indexOf(',') + 1),
                    Base64.DEFAULT);
            Bitmap snapshot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(snapshot);
            root.addView(image);
        }
        TextView name = new TextView(this);
        name.setTextSize(18);
        name.setText(location.name);
        root.addView(name);
        TextView address = new TextView(this);
        address.setText(location.address);
        root.addView(address);
        if (location.hasExtraOperate) {
            Button navigate = new Button(this);
            navigate.setText(R.string.mx_location_open_map);
            navigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds geo:lat,lng?q=lat,lng(name), for example
                        // geo:31.2,121.5?q=31.2,121.5(Cafe); a null name gives empty parentheses,
                        // and a missing map app is caught so the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + location.latitude + ","
                                + location.longitude + "?q=" + location.latitude + "," + location.longitude
                                + "(" + Uri.encode(location.name == null ? "" : location.name) + ")")));
                    } catch (ActivityNotFoundException e) {
                        // no map application available
                    }
                }
            });
            root.addView(navigate);
        }
    }
}
