/*
 * Lets the user pick images from the device MediaStore, either across all images or within one
 * bucket chosen from a drop-down popup, and returns the chosen file paths to the caller. Intent
 * extras read in handleIntentData configure the adapter and footer before init builds the views. A
 * background MyThread then queries MediaStore and posts the list back to the main thread through
 * mHandler. Checkbox taps update the adapter selection, the send-button count and the
 * original-size label, while tapping a picture opens a preview screen whose result (request code
 * 3) is merged back into the grid.
 */
package com.welbefen.kit.internal.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.kit.R;
import com.welbefen.kit.helper.ThreadHelper;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.adapter.GalleryAdapter;
import com.welbefen.kit.internal.common.bean.GalleryGroupItem;
import com.welbefen.kit.internal.common.bean.GalleryItem;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.common.view.pop.GalleryTopPhotoPopMenu;
import com.welbefen.kit.internal.im.ConversationRecentImagePreviewActivity;
import com.welbefen.kit.ui.widget.skin.MXThemeButton;
import com.welbefen.kit.utils.logutils.MXLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity {

    private GridView media_in_folder_gv = null;

    private Handler mHandler = null;

    private GalleryAdapter adapter = null;

    private TextView titleTv = null;
    private LinearLayout titleLl = null;
    private RelativeLayout footerView;
    private MXThemeButton sendBtn = null;
    private TextView sendText = null;
    /**
     * Current bucket filter. It starts as the mx_gallery_title string, which getGalleryPhotos
     * treats as the all-images case, and is replaced by a group ID when the popup is dismissed on
     * a different group.
     */
    private String CAMERA_IMAGE_BUCKET_ID = null;
    public static final String IS_FROM_ALBUM = "IS_FROM_ALBUM";
    public static final String IS_MULTI_SELECT_PICTURE = "is_multi_select";
    public static final String IS_MAX_SIZE_ENABLE = "IS_MAX_SIZE_ENABLE";
    public static final String IS_ORIGN_IMAGE_ENABLE = "IS_ORIGN_IMAGE_ENABLE";
    public static final String IS_ORIGIN_IMAGE = "IS_ORIGIN_IMAGE";
    public static final String HAD_SELECTED_IMAGE = "HAD_SELECTED_IMAGE";
    public static final String IS_SERVER_SIZE_LIMIT = "is_server_size_limit";
    public static final String MAIL_SIZE_TOTAL = "total_size_mail";
    public static final String INTENT_KEY_IMAGE_MAX_SIZE = "INTENT_KEY_IMAGE_MAX_SIZE";
    public static final String INTENT_KEY_CURRENT_ATTACHMENTS_SIZE = "INTENT_KEY_CURRENT_ATTACHMENTS_SIZE";
    public static final String INTENT_KEY_COMPANY_MODE = "INTENT_KEY_COMPANY_MODE";
    public static final String IS_SELECT_CUSTOM_EMOJI = "is_select_custom_emoji";
    public static final String INCLUDE_GIF = "is_include_gif_image";
    public static final String IS_CONVERSATION_GALLERY = "is_conversation_gallery";
    public static final String IS_NEED_COMPRESS_BEFORE_BACK = "is_need_compress_before_back";

    private ContentResolver cr = null;

    private GalleryTopPhotoPopMenu galleryTopPhotoPopMenu = null;
    /**
     * Read from extras in handleIntentData and handed to the adapter in init; the activity itself
     * does not read it again.
     */
    private int attachmentsSize;

    /**
     * Defaults to 9 when the caller passes no INTENT_KEY_IMAGE_MAX_SIZE extra; only the adapter
     * uses it.
     */
    private int imageMaxSize;

    private boolean limitServerSize;

    private int totalMailAttachmentSize;

    /**
     * 是否为多选,默认true
     */
    private boolean isMultiSelect = true;
    private boolean isMaxSizeEnable = true;
    private CheckBox orignSendBtn;

    public static final String NO_IMAGEEDIT = "MX_NO_IMAGEEDIT";
    private boolean noImageEdit = false;

    public static final String EDIT_AND_SCAN = "EDIT_AND_SCAN";

    /**
     * Set from the preview screen's result; when true the edited item is merged into the grid
     * instead of finishing.
     */
    private boolean editedAndScan = false;

    private boolean isCompanyMode = false;

    /**
     * Latest image list. It is replaced wholesale by the background load and by bucket changes,
     * and reassigned to adapter.getData() when a preview result arrives so in-place edits reach
     * the grid.
     */
    private List<GalleryItem> photos = new ArrayList<GalleryItem>();

    /**
     * SQL selection keeping rows whose MIME type starts with image/ while excluding any ending in
     * /gif; applied unless the INCLUDE_GIF extra is true.
     */
    public static final String GIF_RESTRICT = MediaStore.Images.Media.MIME_TYPE + " like 'image/%'"
            + " AND " + MediaStore.Images.Media.MIME_TYPE + " NOT like '%/gif'";
    public static final String ALL_PATH = "all_path";
    public static final String THUMBNAIL_PATH = "THUMBNAIL_PATH";
    public static final String ALL_THUMBNAIL_PATH = "all_thumbnail_path";
    public static final String PREPARE_SMALL_PATH = "prepare_small_path";

    private boolean isSelectCustomEmoji = false;

    private boolean isConversationGallery = false;
    private boolean isNeedCompressBeforeBack = false;

    /**
     * Sets no extras, so the screen runs with defaults: multi-select on, image max size 9, GIFs
     * excluded, footer shown.
     */
    public static void startGalleryActivityForResult(Activity parent, int requestCode) {
        Intent intent = new Intent(parent, GalleryActivity.class);
        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, otherwise Android rejects the window feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mx_sd_card_media_folder_preview);
        // Runs before init because init reads every flag this method fills in.
        handleIntentData();
        if (CAMERA_IMAGE_BUCKET_ID == null || "".equals(CAMERA_IMAGE_BUCKET_ID)) {
            finish();
        }
        init();

    }

    private void handleIntentData() {
        CAMERA_IMAGE_BUCKET_ID = this.getResources().getString(R.string.mx_gallery_title);
        isMultiSelect = getIntent().getBooleanExtra(IS_MULTI_SELECT_PICTURE, true);
        isMaxSizeEnable = getIntent().getBooleanExtra(IS_MAX_SIZE_ENABLE, true);
        attachmentsSize = getIntent().getIntExtra(INTENT_KEY_CURRENT_ATTACHMENTS_SIZE, 0);
        // Default of 9 applies when the extra is absent.
        imageMaxSize = getIntent().getIntExtra(INTENT_KEY_IMAGE_MAX_SIZE, 9);
        noImageEdit = getIntent().getBooleanExtra(NO_IMAGEEDIT, false);
        isCompanyMode = getIntent().getBooleanExtra(INTENT_KEY_COMPANY_MODE, false);
        // Defaults to true, unlike most boolean extras here, which default to false.
        limitServerSize = getIntent().getBooleanExtra(IS_SERVER_SIZE_LIMIT, true);
        totalMailAttachmentSize = getIntent().getIntExtra(MAIL_SIZE_TOTAL, 0);
        isSelectCustomEmoji = getIntent().getBooleanExtra(IS_SELECT_CUSTOM_EMOJI, false);
        isConversationGallery = getIntent().getBooleanExtra(IS_CONVERSATION_GALLERY, false);
        isNeedCompressBeforeBack = getIntent().getBooleanExtra(IS_NEED_COMPRESS_BEFORE_BACK, false);
    }

    private void init() {

        cr = this.getContentResolver();
        mHandler = new Handler();

        media_in_folder_gv = (GridView) findViewById(R.id.media_in_folder_gv);
        footerView = (RelativeLayout) findViewById(R.id.album_footer_bar);

        // set adapter
        View titleLayout = findViewById(R.id.system_title);
        // The adapter is fully configured here and only attached to the grid near the end of init.
        adapter = new GalleryAdapter(GalleryActivity.this, isConversationGallery);

        adapter.setMaxSizeEnable(isMaxSizeEnable);
        adapter.setImageMaxSize(imageMaxSize);
        adapter.setCurrentAttachmentsSize(attachmentsSize);
        adapter.setLimitServerSize(limitServerSize);
        adapter.setTotalMailAttachmentSize(totalMailAttachmentSize);

        ImageButton titlebarLeft = (ImageButton) findViewById(R.id.title_left_button);
        titlebarLeft.setVisibility(View.VISIBLE);
        titlebarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // noImageEdit can hide the footer again further down, so either flag leaves it hidden.
        if (isSelectCustomEmoji) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        titleTv = (TextView) findViewById(R.id.title_name);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.mx_gallery_title);
        titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0,
                R.drawable.mx_btn_arrow_down, 0
        );

        // The popup receives the same INCLUDE_GIF flag that getGalleryPhotos uses for its query.
        galleryTopPhotoPopMenu = new GalleryTopPhotoPopMenu(GalleryActivity.this, showGif());
        galleryTopPhotoPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0,
                        R.drawable.mx_btn_arrow_down, 0
                );
                // Reload only when the popup's group differs from the active bucket and has a
                // non-null ID, so dismissing without a new choice keeps the current grid and
                // scroll position.
                GalleryGroupItem gralleryGroupItem = galleryTopPhotoPopMenu.getGralleryGroupItem();
                if (!CAMERA_IMAGE_BUCKET_ID.equals(gralleryGroupItem.getGroupID()) && gralleryGroupItem.getGroupID() != null) {
                    media_in_folder_gv.smoothScrollToPosition(0);
                    CAMERA_IMAGE_BUCKET_ID = gralleryGroupItem.getGroupID();
                    titleTv.setText(gralleryGroupItem.getName());
                    // Unlike the initial load, this query runs synchronously on the main thread
                    // before the adapter is refilled.
                    photos = getGalleryPhotos();
                    adapter.addAll(photos);
                }

            }
        });

        titleLl = (LinearLayout) findViewById(R.id.middle_title);
        titleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!galleryTopPhotoPopMenu.isShowing()) {
                    // Arrow flips up while the popup is open; onDismiss flips it back down.
                    titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0,
                            R.drawable.mx_btn_arrow_up, 0
                    );
                    WindowUtils.showAsDropDown(galleryTopPhotoPopMenu, titleLayout, 0, 0, Gravity.START | Gravity.TOP);
                }
            }
        });


        sendBtn = (MXThemeButton) findViewById(R.id.media_send);
        // Stays disabled until updateSendButton sees at least one selected item.
        sendBtn.setEnabled(false);
        sendText = (TextView) findViewById(R.id.media_ok);
        orignSendBtn = (CheckBox) findViewById(R.id.orign_send);
        if (noImageEdit) {
            footerView.setVisibility(View.GONE);
        }

        // Toggling recomputes the label; if nothing is selected, updateSelectFileSizeText unchecks
        // the box again.
        orignSendBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelectFileSizeText();
            }
        });

        sendBtn.setOnClickListener(mOkClickListener);

        adapter.setOnPictureClickListener(new GalleryAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(GalleryItem galleryItem, boolean isSelected) {
                // In no-edit mode a tap returns that one path under "single_path" at once,
                // skipping the preview screen.
                if (noImageEdit) {
                    orignSendBtn.setVisibility(View.GONE);
                    Intent intent = new Intent().putExtra("single_path", galleryItem.getSdcardPath());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }

                // Opens the preview with request code 3; onActivityResult merges whatever the
                // preview sends back.
                Intent intent = new Intent(GalleryActivity.this, ConversationRecentImagePreviewActivity.class);
                galleryItem.setChecked(isSelected);
                galleryItem.setOriginal(orignSendBtn.isChecked());
                intent.putExtra("recent_image", galleryItem);
                intent.putExtra(IS_FROM_ALBUM, true);
                intent.putExtra(IS_ORIGIN_IMAGE, orignSendBtn.isChecked());
                intent.putExtra(HAD_SELECTED_IMAGE, adapter.getSelected());
                intent.putExtra(INTENT_KEY_COMPANY_MODE, isCompanyMode);
                intent.putExtra(IS_SELECT_CUSTOM_EMOJI, isSelectCustomEmoji);
                // The preview receives the current selection and original-size flag so it can show
                // matching state.
                startActivityForResult(intent, 3);
            }
        });
        // The checkbox listener is attached only in multi-select mode, so single-select taps never
        // change the selection or send button.
        if (isMultiSelect) {
            adapter.setOnCheckBoxClickListener(onCheckBoxMulClickListener);
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            sendBtn.setVisibility(View.GONE);
        }
        adapter.setMultiplePick(isMultiSelect);
        media_in_folder_gv.setAdapter(adapter);

        // Started last so that adapter and mHandler already exist when the thread posts its
        // result.
        mThread = new MyThread(this);
        mThread.start();

    }

    /**
     * Example: original checked with two selected items of 1000 and 2000 bytes gives the label
     * plus "(" + bytesToHuman(3000) + ")". If original is checked with nothing selected, the box
     * is unchecked, which fires the listener and reruns this method with isOriginal false, only
     * resetting the text.
     */
    protected void updateSelectFileSizeText() {
        boolean isOriginal = orignSendBtn.isChecked();
        int count = adapter.getSelected().size();
        if (isOriginal && count > 0) {
            String ret = FileUtils.bytesToHuman(getAllSelectFileLength());
            orignSendBtn.setText(getString(R.string.mx_button_send_original_pic) + "(" + ret + ")");
        } else {
            orignSendBtn.setText(getString(R.string.mx_button_send_original_pic));
            if (isOriginal && count <= 0) {
                orignSendBtn.setChecked(false);
            }
        }
    }

    /**
     * Sums getLength of each selected item; lengths come from the MediaStore SIZE column or from a
     * preview result.
     */
    private long getAllSelectFileLength() {
        long allfileLength = 0;
        for (GalleryItem galleryItem : adapter.getSelected()) {
            allfileLength = allfileLength + galleryItem.getLength();
        }
        return allfileLength;
    }

    View.OnClickListener mOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // With an empty selection only a toast appears and no result is set.
            final ArrayList<GalleryItem> selected = adapter.getSelected();
            if (selected.size() == 0) {
                WBSysUtils.toast(GalleryActivity.this, GalleryActivity.this.getString(R.string.mx_toast_select_pic_you_want_send), Toast.LENGTH_SHORT);
            } else {
                // Four arrays indexed in step with selected, so entry i of each describes the same
                // image.
                final String[] allPath = new String[selected.size()];
                final String[] allThumbailPath = new String[selected.size()];
                final String[] prepareSmallPath = new String[selected.size()];
                final String[] thumbnailPath = new String[selected.size()];

                showDialog();

                // Path work runs on a worker thread behind a non-cancelable progress dialog, and
                // the result intent is built back on the main thread.
                ThreadHelper.runOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < allPath.length; i++) {
                            allPath[i] = selected.get(i).getSdcardPath();
                            // Conversation mode with compression fills both thumbnail and 720x1280
                            // small paths; compression without original fills only
                            // allThumbailPath; otherwise both arrays keep null entries.
                            if (isConversationGallery && isNeedCompressBeforeBack) {
                                allThumbailPath[i] = WBSysUtils.createImThumbnail(allPath[i]);
                                prepareSmallPath[i] = WBSysUtils.prepareSmallBitmap(allPath[i], 720, 1280);
                            } else if (isNeedCompressBeforeBack && !orignSendBtn.isChecked()) {
                                allThumbailPath[i] = WBSysUtils.prepareSmallBitmapForMailAtach(allPath[i]);
                            }
                            thumbnailPath[i] = selected.get(i).getSdcardThumbnailPath();
                            // Falls back to the full image path so THUMBNAIL_PATH never carries a
                            // null entry.
                            if (thumbnailPath[i] == null) { //预防 getSdcardThumbnailPath为null
                                thumbnailPath[i] = allPath[i];
                            }
                        }

                        ThreadHelper.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null)
                                    mProgressDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra(ALL_PATH, allPath);
                                intent.putExtra(THUMBNAIL_PATH, thumbnailPath);
                                intent.putExtra(ALL_THUMBNAIL_PATH, allThumbailPath);
                                intent.putExtra(PREPARE_SMALL_PATH, prepareSmallPath);
                                // The flag reflects the checkbox at delivery time, after the
                                // worker loop has finished.
                                if (orignSendBtn.isChecked()) {
                                    intent.putExtra(IS_ORIGN_IMAGE_ENABLE, true);
                                } else {
                                    intent.putExtra(IS_ORIGN_IMAGE_ENABLE, false);
                                }
                                GalleryActivity.this.setResult(Activity.RESULT_OK, intent);
                                GalleryActivity.this.finish();
                            }
                        });

                    }
                });
            }
        }
    };

    private MyThread mThread;

    /**
     * Example: three selected items set the label to the mx_send string plus "(3)" and enable the
     * button; zero restores the plain label and disables it.
     */
    private void updateSendButton() {
        int size = adapter.getSelected().size();
        if (size > 0) {
            sendText.setText(getResources().getString(R.string.mx_send) + "(" + String.valueOf(size) + ")");
            sendBtn.setEnabled(true);
        } else {
            sendText.setText(getResources().getString(R.string.mx_send));
            sendBtn.setEnabled(false);
        }
    }

    GalleryAdapter.OnCheckBoxClickListener onCheckBoxMulClickListener = new GalleryAdapter.OnCheckBoxClickListener() {
        @Override
        public void onCheckBoxClick(int position) {
            // Selection changes first so the count and file-size label below read the new state.
            adapter.changeSelection(position);
            updateSendButton();
            updateSelectFileSizeText();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity without setting a result, and then the key is still passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, holding the activity only weakly, so the running query does not keep a strong
     * reference to a finishing activity.
     */
    static class MyThread extends Thread {
        private WeakReference<GalleryActivity> weakReference;

        public MyThread(GalleryActivity galleryActivity) {
            weakReference = new WeakReference<GalleryActivity>(galleryActivity);
        }

        @Override
        public void run() {
            // The MediaStore query runs on this thread. mHandler was created in init() on the
            // main thread, so only the adapter update is posted there. The thread holds the
            // activity only through a WeakReference.
            final GalleryActivity activity = weakReference.get();
            final ArrayList<GalleryItem> list = activity.getGalleryPhotos();
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Replaces the list before refilling the adapter, so photos and the grid match
                    // after the initial load.
                    activity.photos = list;
                    activity.adapter.addAll(activity.photos);
                    activity.checkImageStatus();
                }
            });
        }
    }

    private void checkImageStatus() {
        adapter.isEmpty();
    }

    /**
     * Matches by ID rather than by reference, since the preview returns its own GalleryItem
     * instance through the intent.
     */
    private boolean isInSelection(GalleryItem item) {
        for (GalleryItem selectedItem : adapter.getSelected()) {
            if (selectedItem.getId().equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    private ProgressDialog mProgressDialog;

    private void showDialog() {
        getDialog().show();
    }

    /**
     * Created once and reused; non-cancelable so the user cannot dismiss it while the path arrays
     * are being filled.
     */
    private ProgressDialog getDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(GalleryActivity.this);
            mProgressDialog.setTitle(getString(R.string.mx_prompt_info));
            mProgressDialog.setMessage(getString(R.string.mx_conversation_compress_dialog_tip));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnCancelListener(null);
        }
        return mProgressDialog;
    }

    /**
     * Reads INCLUDE_GIF each call; defaults to false, so GIFs are excluded unless the caller opts
     * in.
     */
    private boolean showGif() {
        return getIntent().getBooleanExtra(INCLUDE_GIF, false);
    }

    /**
     * When the bucket equals the mx_gallery_title string, all external images are queried;
     * otherwise rows are filtered by BUCKET_ID. Results are newest first by _ID, zero-size rows
     * are dropped, and any exception is logged, returning whatever rows were collected before it.
     */
    private ArrayList<GalleryItem> getGalleryPhotos() {
        ArrayList<GalleryItem> galleryList = new ArrayList<GalleryItem>();
        // 是否包含gif图片
        String is_include_gif = showGif() ? "" : GIF_RESTRICT;

        // When GIFs are excluded the clause becomes "BUCKET_ID =? AND" followed by the
        // GIF_RESTRICT condition, with the bucket ID bound to the placeholder.
        String where = Media.BUCKET_ID + " =?"
                + (is_include_gif == "" ? is_include_gif : " AND " + is_include_gif);
        String[] buckectIdArray = new String[]{
                CAMERA_IMAGE_BUCKET_ID
        };
        try {
            String[] projection = {ImageColumns.DATA, ImageColumns._ID,
                    ImageColumns.SIZE, ImageColumns.MIME_TYPE};

            Cursor cur = null;
            try {
                if (CAMERA_IMAGE_BUCKET_ID.equals(this.getResources().getString(R.string.mx_gallery_title))) {
                    cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, (showGif()) ? "" : GIF_RESTRICT, null, ImageColumns._ID + " DESC");
                } else {
                    cur = cr.query(Media.EXTERNAL_CONTENT_URI, projection, where, buckectIdArray, ImageColumns._ID + " DESC");
                }
                if (cur != null) {
                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            GalleryItem photo = new GalleryItem();
                            photo.setId(cur.getString(cur.getColumnIndex(ImageColumns._ID)));
                            photo.setSdcardPath(cur.getString(cur.getColumnIndex(ImageColumns.DATA)));
                            photo.setLength(cur.getLong(cur.getColumnIndex(ImageColumns.SIZE)));
                            photo.setMimeType(cur.getString(cur.getColumnIndex(ImageColumns.MIME_TYPE)));
                            // Rows reporting a size of 0 never reach the grid, so every listed
                            // item has a positive length for the size sum.
                            if (photo.getLength() != 0) {
                                galleryList.add(photo);
                            }
                        }
                    }
                }
            } finally {
                // The cursor is closed even when reading a row throws; the outer catch then logs
                // the exception.
                if (cur != null) {
                    cur.close();
                }
            }

        } catch (Exception e) {
            MXLog.e("mx_app_warning", e);
        }
        return galleryList;
    }

    /**
     * Clears adapter bitmaps and drops any runnable still queued on mHandler, such as MyThread's
     * adapter update.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearBitMap();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Request code 3 is the preview screen. RESULT_OK with EDIT_AND_SCAN merges the edited item;
     * RESULT_OK without it forwards the preview's intent to this activity's caller and finishes;
     * RESULT_CANCELED with data merges the item and may add it to the selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3) {
            editedAndScan = data.getBooleanExtra(EDIT_AND_SCAN, false);
            if (editedAndScan) {
                GalleryItem item = (GalleryItem) data
                        .getSerializableExtra("recent_image");
                // photos points at the adapter's own list, so the setters below change the items
                // the grid shows before notifyDataSetChanged.
                photos = adapter.getData();
                for (GalleryItem gralleryPhotoItem : photos) {
                    if (gralleryPhotoItem.getId().equals(item.getId())) {
                        gralleryPhotoItem.setSdcardThumbnailPath(
                                item.getSdcardThumbnailPath());
                        gralleryPhotoItem.setLength(item.getLength());
                        gralleryPhotoItem.setSdcardPath(item.getSdcardPath());
                        gralleryPhotoItem.setId(item.getId());
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 3) {
            if (data != null) {
                GalleryItem item = (GalleryItem) data
                        .getSerializableExtra("recent_image");
                MXLog.d("Gallery", "result item -> " + item);
                photos = adapter.getData();
                for (GalleryItem galleryItem : photos) {
                    /*
                     * 比较照片ID
                     */
                    if (galleryItem.getId().equals(item.getId())) {
                        galleryItem.setSdcardThumbnailPath(
                                item.getSdcardThumbnailPath());
                        galleryItem.setLength(item.getLength());
                        galleryItem.setSdcardPath(item.getSdcardPath());
                        galleryItem.setId(item.getId());
                    }
                }

                // An item marked original in the preview is selected here and the original box is
                // checked; items that are not original leave the selection unchanged.
                if (item.isOriginal()) {
                    if (!isInSelection(item)) {
                        // Adds the instance returned by the preview, not the grid's instance;
                        // isInSelection compares by ID to avoid duplicates.
                        adapter.getSelected().add(item);
                    }
                    // Checking the box fires its listener, which already updates the size label;
                    // the call further down repeats it for the case where the box was already
                    // checked.
                    orignSendBtn.setChecked(true);
                    updateSendButton();
                }
                adapter.notifyDataSetChanged();
                updateSelectFileSizeText();
            }

        }
    }
}
