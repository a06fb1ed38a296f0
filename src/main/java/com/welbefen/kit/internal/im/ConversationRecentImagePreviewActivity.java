package com.welbefen.kit.internal.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.GalleryActivity;
import com.welbefen.kit.internal.common.bean.GalleryItem;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.ui.widget.skin.MXThemeButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one picture picked in GalleryActivity ("recent_image"), with boxes to select it and to
 * send it as original. Send returns RESULT_OK with GalleryActivity's ALL_PATH, THUMBNAIL_PATH and
 * IS_ORIGN_IMAGE_ENABLE for the pictures already selected (HAD_SELECTED_IMAGE) and this one when
 * it is selected or nothing else is. Back returns RESULT_CANCELED with the picture, marked
 * original when it is to be added to the gallery's selection as original.
 */
public class ConversationRecentImagePreviewActivity extends BaseActivity {

    private GalleryItem item;
    private ArrayList<GalleryItem> hadSelected;
    private CheckBox selectBox;
    private CheckBox originBox;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_recent_image_preview);
        item = (GalleryItem) getIntent().getSerializableExtra("recent_image");
        hadSelected = (ArrayList<GalleryItem>) getIntent().getSerializableExtra(GalleryActivity.HAD_SELECTED_IMAGE);
        if (hadSelected == null) {
            hadSelected = new ArrayList<GalleryItem>();
        }

        ((TextView) findViewById(R.id.title_name)).setText(R.string.mx_gallery_preview_title);
        ((ImageButton) findViewById(R.id.title_left_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageLoader.getInstance().displayImage("file://" + item.getSdcardPath(),
                (ImageView) findViewById(R.id.recent_image_view));

        selectBox = (CheckBox) findViewById(R.id.recent_image_select);
        originBox = (CheckBox) findViewById(R.id.orign_send);
        selectBox.setChecked(item.isChecked());
        originBox.setChecked(getIntent().getBooleanExtra(GalleryActivity.IS_ORIGIN_IMAGE, false));
        // Sending as original needs the picture selected.
        originBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectBox.setChecked(true);
                }
            }
        });
        // A custom emoji is one picture taken as it is.
        if (getIntent().getBooleanExtra(GalleryActivity.IS_SELECT_CUSTOM_EMOJI, false)) {
            selectBox.setVisibility(View.GONE);
            originBox.setVisibility(View.GONE);
        }

        ((MXThemeButton) findViewById(R.id.media_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        List<GalleryItem> toSend = new ArrayList<GalleryItem>();
        for (GalleryItem selected : hadSelected) {
            if (!TextUtils.equals(selected.getSdcardPath(), item.getSdcardPath())) {
                toSend.add(selected);
            }
        }
        if (selectBox.isChecked() || toSend.isEmpty()) {
            toSend.add(item);
        }
        String[] allPath = new String[toSend.size()];
        String[] thumbnailPath = new String[toSend.size()];
        for (int i = 0; i < allPath.length; i++) {
            allPath[i] = toSend.get(i).getSdcardPath();
            String thumbnail = toSend.get(i).getSdcardThumbnailPath();
            thumbnailPath[i] = thumbnail == null ? allPath[i] : thumbnail;
        }
        Intent intent = new Intent();
        intent.putExtra(GalleryActivity.ALL_PATH, allPath);
        intent.putExtra(GalleryActivity.THUMBNAIL_PATH, thumbnailPath);
        intent.putExtra(GalleryActivity.IS_ORIGN_IMAGE_ENABLE, originBox.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        boolean alreadySelected = false;
        for (GalleryItem selected : hadSelected) {
            alreadySelected |= TextUtils.equals(selected.getSdcardPath(), item.getSdcardPath());
        }
        item.setChecked(selectBox.isChecked());
        // GalleryActivity adds a picture marked original to its selection, so one it holds
        // already is not marked again.
        item.setOriginal(originBox.isChecked() && selectBox.isChecked() && !alreadySelected);
        setResult(RESULT_CANCELED, new Intent().putExtra("recent_image", item));
        finish();
    }
}
