/*
 * Shows a swipeable full-screen gallery of the images passed in the launching Intent, with each
 * page loaded through Glide from a cached original, a cached normal-size file, or a thumbnail
 * followed by the normal URL. onCreate reads the extras through handleIntentData, builds the pager
 * and then calls onPageSelected for the starting page. Every page change rebinds the save button,
 * the load-original button and the long-press menu to the new page. Saving copies a cached or
 * freshly downloaded file into the kit's camera directory and asks the media scanner to index it.
 * The long-press menu offers forwarding, collecting, album or cloud-drive saving, and QR
 * recognition. selectedImageUrl, mFileId, loadedImage and savedList are shared between UI
 * callbacks and background runnables.
 */
package com.welbefen.kit.internal.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.api.callback.MXCommonCallBack;
import com.welbefen.kit.core.concurrent.ThreadPoolManager;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.ImageUrl;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.circle.WBNormalMessageAttachmentPO;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.ImageUtil;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.view.ImageViewPager;
import com.welbefen.kit.internal.common.view.photo.PhotoView;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.imageloader.cache.GlideDiskCacheAsyncTask;
import com.welbefen.kit.internal.core.imageloader.cache.GlideDiskCacheSyncTask;
import com.welbefen.kit.internal.core.imageloader.listener.LoggerRequestListener;
import com.welbefen.kit.internal.core.service.CollectionService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.ConversationSelecterActivity;
import com.welbefen.kit.internal.qr.CaptureActivity;
import com.welbefen.kit.ui.appcenter.internal.UrlAppLaunchHelper;
import com.welbefen.kit.ui.widget.MXDialog;
import com.welbefen.kit.utils.ZXUtil;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Key for a nested Bundle that carries the conversation message, the collection flag and the
     * extra-ops flag; handleIntentData reads it only when it is present.
     */
    public static final String INTENT_KEY_BUNDLE = "INTENT_KEY_BUNDLE";
    public static final String INTENT_KEY_TO_IMAGE_DETAILS = "intent_key_to_image_details";
    /**
     * Read into saveToLocalEnabled, with true as the default when the extra is absent.
     */
    public static final String INTENT_KEY_BROWSE_JS = "intent_key_browse_js";
    /**
     * Key for the list of temporary decrypted-image paths; a non-empty list makes save2AlbumEnable
     * also require isJsSaveEnabled, and the files are deleted when the screen closes.
     */
    public static final String INTENT_KEY_TO_IMAGE_ENCRYPT_URLS = "encrypt_urls_js";
    public static final String INTENT_KEY_JS_SAVE_IMAGE_ENABLED = "js_save_image_enabled";
    public static String TAG = "ImageDetailsActivity";
    /**
     * One flag for the whole activity, set true when any page's source or normal image finishes
     * loading; both save paths check it before falling back to the normal URL, and the shown code
     * never resets it.
     */
    public boolean loadedImage;
    /**
     * Replaced by the intent's IMAGE_URLS list in handleIntentData; getImagesCount and
     * getCurrentImage use it without a null check, so callers must supply that extra.
     */
    public List<ImageUrl> imageUrls = new ArrayList<ImageUrl>();
    /**
     * Images already copied to the album, so revisiting a page disables its save button. Entries
     * are added from the worker runnables as well as from the UI thread.
     */
    public List<ImageUrl> savedList = new ArrayList<ImageUrl>();
    public List<String> imageTempFilePathList = new ArrayList<String>();// 图片解密临时文件位置
    /**
     * Starting page index; it defaults to -1 when the extra is missing, which getCurrentImage
     * cannot index, so callers must pass a value from 0 to size-1.
     */
    public int imagePosition;
    /**
     * Taken from the nested bundle; when it is null, showLongPressDialog looks the message up in
     * the database and keeps the result here for later long presses.
     */
    public ConversationMessage cm;
    public boolean cancelable = false;
    // 控制是否显示图片保存按钮
    public Boolean isSaveEnable = true;
    /**
     * Image of the page currently shown, reassigned on every onPageSelected; save and long-press
     * handlers read it when they run, not when they are created.
     */
    public ImageUrl selectedImageUrl;
    private ImageViewPager viewPager = null;
    private PagerAdapter adapter = null;
    private Button load_org_btn = null;
    private TextView titleName = null;
    private boolean isVisiablePageCount = true;
    /**
     * When false, the long-press menu leaves out the collection item.
     */
    private boolean mCollectionEnabled = true;
    /**
     * Rebuilt on each page selection by initLongPressListener; preConfigPhotoView attaches
     * whatever value it holds at that moment, and it stays null when hasExtraOps is false, so no
     * long-press dialog is offered.
     */
    public View.OnLongClickListener mLongClickListener;

    protected ImageView saveButton;
    private boolean saveToLocalEnabled = true;

    /**
     * When present, a page's mFileId comes from the attachment at the same index, so this list
     * must be at least as long as imageUrls.
     */
    private ArrayList<WBNormalMessageAttachmentPO> imageAttachements;
    /**
     * Second gate for album saving, applied only when decrypted temp files exist.
     */
    private boolean isJsSaveEnabled;
    /**
     * Defaults to true, but when the nested bundle is present it becomes false unless the bundle
     * sets the key, because getBoolean without a default returns false; it gates the save button
     * and the long-press menu.
     */
    private boolean hasExtraOps = true;
    /**
     * Cloud-drive file id of the current page; 0 means there is no cloud file, which removes the
     * cloud-save choices from both the save button and the long-press menu.
     */
    public int mFileId;
    public static final String IMAGE_FILE_ID = "image_file_id";
    public static final String IMAGE_FILE_ATTACHEMENT = "image_file_attachement";

    public static final String IMAGE_POSITION = "image_position";
    public static final String IMAGE_URLS = "image_urls";
    public static final String BUNDLE_KEY_CONVERSATION_MESSAGE = "INTENT_KEY_NORMAL_MODE";
    public static final String BUNDLE_KEY_COLLECTION_ENABLED = "INTENT_KEY_COLLECTION_ENABLED";
    public static final String BUNDLE_KEY_EXTRA_OPS = "has_extra_ops";
    /**
     * Shared by every Glide load here: the memory cache stays on, DiskCacheStrategy.ALL keeps both
     * source and transformed data, RGB_565 uses 2 bytes per pixel instead of 4 for large images,
     * and the placeholder drawable is shown on error.
     */
    private final RequestOptions mOptions = new RequestOptions()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .format(DecodeFormat.PREFER_RGB_565).error(R.drawable.mx_image_placeholder);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsAddStatusBarPlaceHolderView(false);
        setContentView(R.layout.mx_image_details);
        load_org_btn = (Button) findViewById(R.id.load_org_btn);
        isSaveEnable = MXKit.getInstance().getKitConfiguration().isSaveCameraPictureEnable();
        // Must run before the adapter is built, because getCount and setCurrentItem depend on
        // imageUrls and imagePosition.
        handleIntentData();
        load_org_btn = (Button) findViewById(R.id.load_org_btn);
        viewPager = (ImageViewPager) findViewById(R.id.view_pager);
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // The initial item is set before this activity is registered as listener, so
        // onPageSelected is not fired for it here; the explicit call at the end of onCreate covers
        // that.
        viewPager.setCurrentItem(imagePosition);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);
        saveButton = (ImageView) findViewById(R.id.save_img_iv);
        titleName = (TextView) findViewById(R.id.mx_title_name);
        if (isVisiablePageCount()) {
            titleName.setVisibility(View.VISIBLE);
            // The int addition happens before the string concatenation: with imagePosition 2 and
            // five images, 2 + 1 gives 3 and the title reads "3 of 5".
            titleName.setText(imagePosition + 1 + " of " + imageUrls.size());
        } else {
            titleName.setVisibility(View.GONE);
        }
        // ViewPager notifies both the listener set above and this added one, so the activity's
        // onPageSelected and this title update both run on each page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                titleName.setText(position + 1 + " of " + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Reloads the kit setting that save2AlbumEnable and onPageSelected both depend on.
        isSaveEnable = MXKit.getInstance().getKitConfiguration().isSaveCameraPictureEnable();

        // The button is visible only when album saving is allowed and hasExtraOps is true;
        // otherwise it is hidden.
        if (save2AlbumEnable()){
            saveButton.setVisibility(hasExtraOps ? View.VISIBLE : View.GONE);
        }else{
            saveButton.setVisibility(View.GONE);
        }
        // Binds the save button, the load-original button and the long-press listener for the
        // first page shown.
        onPageSelected(imagePosition);
    }

    public boolean isVisiablePageCount() {
        return isVisiablePageCount;
    }

    @SuppressWarnings("unchecked")
    protected void handleIntentData() {
        imagePosition = getIntent().getIntExtra(IMAGE_POSITION, -1);
        imageUrls = (List<ImageUrl>) getIntent().getSerializableExtra(IMAGE_URLS);
        mFileId = getIntent().getIntExtra(IMAGE_FILE_ID, 0);
        imageAttachements = (ArrayList<WBNormalMessageAttachmentPO>) getIntent().getSerializableExtra(
                IMAGE_FILE_ATTACHEMENT);
        cancelable = getIntent().getBooleanExtra("INTENT_KEY_CANCELABLE", false);
        saveToLocalEnabled = getIntent().getBooleanExtra(ImageDetailsActivity.INTENT_KEY_BROWSE_JS, true);
        imageTempFilePathList = (List<String>) getIntent().getSerializableExtra(
                ImageDetailsActivity.INTENT_KEY_TO_IMAGE_ENCRYPT_URLS);
        isJsSaveEnabled = getIntent().getBooleanExtra(ImageDetailsActivity.INTENT_KEY_JS_SAVE_IMAGE_ENABLED, true);
        Bundle bundle = getIntent().getBundleExtra(ImageDetailsActivity.INTENT_KEY_BUNDLE);
        if (bundle != null) {
            cm = (ConversationMessage) bundle.getSerializable(ImageDetailsActivity.BUNDLE_KEY_CONVERSATION_MESSAGE);
            mCollectionEnabled = bundle.getBoolean(ImageDetailsActivity.BUNDLE_KEY_COLLECTION_ENABLED,true);
            // No default is given, so a bundle without this key turns extra operations off.
            hasExtraOps = bundle.getBoolean(ImageDetailsActivity.BUNDLE_KEY_EXTRA_OPS);
        }
    }

    /**
     * Only images marked as uploaded are recorded, as the string "true" or "false" stored under
     * the image's hashString key.
     */
    private void imageLoadedCallback(ImageUrl imageUrl, boolean result) {
        // 若有上传，就保存图片下载状态到预存储中
        // 当有查看大图时，失败或成功都会被记录
        if (imageUrl != null && imageUrl.isUpload()) {
            MXPreferenceEngine.getInstance(this).savePreferenceValue(imageUrl.hashString(), (result) ? "true" : "false");
        }
    }

    /**
     * Tapping an image closes the screen through onClick, and long-pressing uses the listener
     * current at configuration time.
     */
    private void preConfigPhotoView(ImageView imageView) {
        if(imageView == null){
            return;
        }
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(mLongClickListener);
    }

    /**
     * The adapter's page count comes from here, so it must match the indices that getCurrentImage
     * accepts.
     */
    protected int getImagesCount() {
        return imageUrls.size();
    }

    /**
     * Every page lookup goes through this method; an index outside 0..size-1 throws.
     */
    protected ImageUrl getCurrentImage(int position) {
        return imageUrls.get(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int currentPage) {
        initLongPressListener();

        Log.i(TAG, "[onPageSelected]currentPage:" + currentPage);
        selectedImageUrl = getCurrentImage(currentPage);
        // An empty hook in this class, called with the page index each time.
        markReadMessage(currentPage);
        // Attachments are indexed like pages, so page 3 takes the id of attachment 3.
        if(imageAttachements!=null){
            mFileId = imageAttachements.get(currentPage).getId();
        }else{
            mFileId = selectedImageUrl.getMxFileId();
        }

        // When saving is disabled the button is both disabled and hidden, whatever visibility
        // onCreate gave it.
        if (isSaveEnable) {
            if (savedList.contains(selectedImageUrl)) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        } else {
            saveButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }

        // A new handler is installed on every page change; it acts on selectedImageUrl as it is at
        // click time.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存到本地文件
                //本地已有文件，优先使用本地文件
                ThreadPoolManager.getGlobalSingleThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The original image is tried first; if storing it fails, the code falls
                        // through to the normal-size path below.
                        if (selectedImageUrl.isOriginal_image() && !TextUtils.isEmpty(selectedImageUrl.getOrignalUrl())){
                            boolean ret = storeImage(selectedImageUrl.getOrignalUrl());
                            if(ret){
                                // The button belongs to the UI thread, so disabling it is posted
                                // there from this worker.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveButton.setEnabled(false);
                                    }
                                });
                                savedList.add(selectedImageUrl);
                                return;
                            }
                        }

                        // The normal-size save needs a finished load; otherwise the user gets a
                        // "not complete, try later" toast.
                        if (loadedImage) {
                            // With no cloud file id there is nothing to offer but the album, so
                            // the image is stored right away.
                            if (mFileId == 0) {
                                storeImage(selectedImageUrl.getNormalUrl());//立即保存
                                savedList.add(selectedImageUrl);
                            } else {
                                // A hidden cloud-disk option or a secret resource limits saving to
                                // the album.
                                if (!WBSysUtils.isDisplaySaveToCloudDiskOption(ImageDetailsActivity.this) || isSecretResource()) {
                                    storeImage(selectedImageUrl.getNormalUrl());
                                    savedList.add(selectedImageUrl);
                                } else {
                                    // Both choices are offered; the dialog must be built on the
                                    // main thread, hence the Handler on the main looper.
                                    List<String> list = new ArrayList<String>();
                                    list.add(getResources().getString(R.string.mx_save_album));
                                    list.add(getResources().getString(R.string.mx_storage_save));
                                    final CharSequence[] charSequenceItems = list.toArray(new CharSequence[list.size()]);
                                    Handler handler = new Handler(getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new MXDialog.Builder(ImageDetailsActivity.this)
                                                    .setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Index 0 is the album entry added first to the list
                                                            // above; any other index opens the cloud-drive app
                                                            // with mFileId. The album copy runs on a new thread
                                                            // because this click arrives on the UI thread, and
                                                            // the image is added to savedList before that copy
                                                            // finishes.
                                                            if (which == 0) {
                                                                Thread workThread = new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        storeImage(selectedImageUrl.getNormalUrl());
                                                                    }
                                                                });
                                                                workThread.start();
                                                                savedList.add(selectedImageUrl);
                                                            } else {
                                                                UrlAppLaunchHelper.getInstance().launchCloudDriveApp(ImageDetailsActivity.this,mFileId);
                                                            }
                                                        }
                                                    })
                                                    .setCancelable(true)
                                                    .show();
                                        }
                                    });
                                }
                            }
                        } else {
                            WBSysUtils.toast(ImageDetailsActivity.this, getString(R.string.mx_toast_img_download_not_complete_try_later),
                                    Toast.LENGTH_SHORT);
                        }
                    }}); //end ThreadPoolManager.getGlobalSingleThreadPool().execute
            } //End onClick
        }); //End saveButton.setOnClickListener

        // Feeds the Glide disk-cache check below when the original is not a local file.
        final String imageUrlOrg = MXUrlUtils.inspectUrl(selectedImageUrl.getOrignalUrl());
        boolean existsImage = originalImageIsLocalFile(selectedImageUrl);
        MXLog.log("glide", "ImageDetailsUI#onPageSelected original image exist: {}", existsImage);
        if (selectedImageUrl.isOriginal_image()) {
            if (existsImage) {
                load_org_btn.setVisibility(View.GONE);
            } else {
                // Checks Glide's disk cache for the original off the UI thread; the button appears
                // only when no cached file exists.
                new GlideDiskCacheAsyncTask(this, new MXCommonCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        File imageFile = (File) result;
                        if (imageFile == null || !imageFile.exists()) {
                            load_org_btn.setVisibility(View.VISIBLE);
                            load_org_btn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // instantiateItem gives each page view an id equal to its
                                    // position, so this finds the page's FrameLayout; it is null
                                    // when that page is not attached.
                                    final FrameLayout itemView = (FrameLayout) viewPager.findViewById(currentPage);
                                    if (itemView == null) return;

                                    // Children follow the layout's order: the PhotoView at index 0
                                    // and the ProgressBar at index 1.
                                    final PhotoView imageView = (PhotoView) itemView.getChildAt(0);
                                    final ProgressBar mPreLoadingBar = (ProgressBar) itemView.getChildAt(1);
                                    preConfigPhotoView(imageView);
                                    mPreLoadingBar.setVisibility(View.VISIBLE);
                                    ////////////////////////////////////////
                                    final String imageOrg = MXUrlUtils.inspectUrl(selectedImageUrl.getOrignalUrl());
                                    // Loads the original into the page; on success it replaces the
                                    // displayed drawable, hides the spinner and the button, and
                                    // sets loadedImage.
                                    Glide.with(ImageDetailsActivity.this)
                                            .asDrawable()
                                            .listener(new LoggerRequestListener("SourceImage"))
                                            .load(ImageLoader.checkModel(imageOrg))
                                            .apply(mOptions)
                                            .into(new SimpleTarget<Drawable>(){
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                    loadedImage = true;
                                                    mPreLoadingBar.setVisibility(View.GONE);
                                                    load_org_btn.setVisibility(View.GONE);
                                                    imageView.setImageDrawable(resource);
                                                    imageLoadedCallback(selectedImageUrl, true);
                                                }

                                                @Override
                                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                    // On failure the spinner and the button are both
                                                    // hidden.
                                                    mPreLoadingBar.setVisibility(View.GONE);
                                                    load_org_btn.setVisibility(View.GONE);
                                                    imageLoadedCallback(selectedImageUrl, true);

                                                }
                                            });
                                    ////////////////////////////////////////
                                }

                            });
                        }else{
                            load_org_btn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void mxError(Object mxError) {

                    }
                }).execute(imageUrlOrg);
            }
        } else {
            // Images not flagged as original never show the button.
            load_org_btn.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new listener per page selection; it reads the pressed view's bitmap and tries QR
     * decoding, and any non-empty result adds a QR item to the menu.
     */
    protected void initLongPressListener(){
        if(!hasExtraOps){
            return;
        }
        mLongClickListener = new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                boolean hasQrCode = false;
                String result = null;
                try {
                    Bitmap bm = ImageUtil.getBitmapFromImageView(v, 0);
                    // A recycled bitmap consumes the long press without showing any menu.
                    if (bm.isRecycled()) {
                        return true;
                    }
                    result = ZXUtil.identifyQRCodeImage(bm);
                    hasQrCode = !TextUtils.isEmpty(result);
                    showLongPressDialog(selectedImageUrl, hasQrCode, result);
                    return true;
                } catch (Exception e) {
                    // On any exception the menu is still shown below, without a QR item.
                    MXLog.log("glide", "SubScaleImage#getImage() error {}", e);
                }
                showLongPressDialog(selectedImageUrl, hasQrCode, result);
                return true;
            }
        };
    }
    public boolean storeImage(String imageUrl) {

        final String urlString = MXUrlUtils.inspectUrl(imageUrl);
        File storePath = GlideDiskCacheSyncTask.getImageCacheFile(this, urlString);
        String timeDir = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "IMG_" + timeDir + ".jpg";
        File dir = new File(MXKit.getInstance().getKitConfiguration().getCameraroot());
        // mkdir creates only the last directory level, so the parent of the camera root must
        // already exist.
        if (!dir.exists()) dir.mkdir();
        final File file = new File(MXKit.getInstance().getKitConfiguration().getCameraroot(), fileName);
        try {
            String path = null;
            if (urlString.startsWith("file://")) {
                path = urlString.replaceFirst("file://", "");
            }
            if (path == null) {
                if (storePath != null && storePath.exists()) {
                    path = storePath.getAbsolutePath();
                }else{
                    // 缓存中没有时，先由 Glide 下载再保存（调用方都在后台线程，这里同步等待下载完成）
                    File resource = Glide.with(this)
                            .asFile()
                            .load(urlString)
                            .submit()
                            .get();
                    // The downloaded file is copied and true is returned without the size check
                    // used for cached files below.
                    saveImage(resource,file);
                    return true;
                }
            }
            if (path != null) {
                File fromFile = new File(path);
                // A missing or zero-length source returns false with no toast.
                if (fromFile.exists() && fromFile.length() > 0) {
                    saveImage(fromFile,file);
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed or interrupted download, shows a failure toast and
            // returns false.
            WBSysUtils.toast(this, getString(R.string.mx_toast_pic_save_fail), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Copies the file, then broadcasts a media-scan request for the target so gallery apps index
     * it, then shows a confirmation toast.
     */
    private void saveImage(File fileFrom,File fileTo){
        final String from = fileFrom.getAbsolutePath();
        final String to = fileTo.getAbsolutePath();
        WBSysUtils.copyFile(fileFrom, fileTo);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(fileTo);
        intent.setData(uri);
        sendBroadcast(intent);
        WBSysUtils.toast(ImageDetailsActivity.this, R.string.mx_toast_pic_have_save_to_album, Toast.LENGTH_SHORT);
    }

    public boolean originalImageIsLocalFile(ImageUrl image){
        String originalUrl = image.getOrignalUrl();
        boolean ret = false;
        ret = !TextUtils.isEmpty(originalUrl) && originalUrl.startsWith("file://");
        return ret;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        deleteDecryptImage();
        finish();
    }

    /**
     * Requires chat file download to be enabled and isSaveEnable; when decrypted temp files exist,
     * isJsSaveEnabled must also be true. For example, download on, saving on, one temp file and
     * the JS flag false gives false.
     */
    public boolean save2AlbumEnable(){
        boolean ret = MXUIEngine.getInstance().getChatManager().isFileDownloadEnabled();
        ret = ret && isSaveEnable;
        if(imageTempFilePathList!=null && !imageTempFilePathList.isEmpty()){//经过服务器加密
            if(ret && isJsSaveEnabled){
                ret = true;
            }else{
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Cloud saving needs the cloud-disk option shown and a non-zero file id for the current page.
     */
    public boolean save2PanEnable(){
        return WBSysUtils.isDisplaySaveToCloudDiskOption(this) && mFileId!=0;
    }

    /**
     * Reused between dialogs and cleared before each one is built.
     */
    List<String> itemList = null;

    /**
     * Builds the long-press menu and returns silently when there is no current user or identity.
     * Without a conversation message, only the QR item is possible, so it returns unless a QR code
     * was found.
     */
    private void showLongPressDialog(final ImageUrl imageUrl, boolean hasQrCode, final String result) {
        UserAccount currentAccount = MXCacheManager.getInstance().getCurrentUser();
        if (currentAccount == null || currentAccount.getCurrentIdentity() == null)
            return;
        if (cm == null){
            cm = DBStoreHelper.getInstance(this).queryMessageByID(String.valueOf(imageUrl.getMessage_id()), currentAccount.getCurrentIdentity().getId());
        }
        if (itemList != null) itemList.clear();
        else itemList = new ArrayList<>();

        //chat message select forward
        if (cm != null) {
            itemList.add(getString(R.string.mx_conversation_image_select_forward));
            if (mCollectionEnabled) {
                itemList.add(getString(R.string.mx_collection));
            }
            // Album comes before cloud when both are enabled; each helper is re-evaluated per
            // branch.
            if(save2AlbumEnable() && save2PanEnable()){
                itemList.add(getString(R.string.mx_save_album));
                itemList.add(getString(R.string.mx_storage_save));
            }else if(!save2AlbumEnable() && save2PanEnable()){
                itemList.add(getString(R.string.mx_storage_save));
            }else if(save2AlbumEnable() && !save2PanEnable()){
                itemList.add(getString(R.string.mx_save_album));
            }else if(!save2AlbumEnable() && !save2PanEnable()){
                //nothing to add
            }
        } else {
            if (!hasQrCode) return;
        }

        if (hasQrCode) {
            itemList.add(getString(R.string.mx_identify_qrcode));
        }

        //change list to array
        CharSequence[] titles;
        titles = null;
        // Copies the items into the array form that MXDialog.Builder.setItems takes.
        if (itemList != null && !itemList.isEmpty()) {
            titles = new CharSequence[itemList.size()];
            for (int i = 0;i < itemList.size();i++ ) {
                titles[i] = itemList.get(i);
            }
        }
        final CharSequence[] itemTitles = titles;

        new MXDialog.Builder(this).setItems(itemTitles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Items are matched by their displayed title rather than by index because the set
                // varies; for example, with collection disabled and only album saving allowed,
                // index 1 is the album entry.
                String title = itemTitles[which].toString();
                if (TextUtils.equals(title, getString(R.string.mx_conversation_image_select_forward))) {
                    forwardSingleMessage(cm);
                } else if (TextUtils.equals(title, getString(R.string.mx_collection))) {
                    new CollectionService().addCollectionForConversation(imageUrl.getMessage_id(), new WBViewCallBack(
                            ImageDetailsActivity.this, true, getResources().getString(R.string.mx_warning_dialog_title),
                            getResources().getString(R.string.mx_warning_dialog_in_progress)) {
                        @Override
                        public void success(Object obj) {
                            WBSysUtils.toast(mContext, R.string.mx_work_circle_message_fav, Toast.LENGTH_SHORT);
                        }
                    });
                } else if (TextUtils.equals(title, getString(R.string.mx_save_album))) {
                    // Mirrors the save-button logic: original first, then the normal URL once
                    // loadedImage is set. It runs on a pool thread because storeImage can block.
                    ThreadPoolManager.getGlobalSingleThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (imageUrl.isOriginal_image() && !TextUtils.isEmpty(imageUrl.getOrignalUrl())){
                                boolean ret = storeImage(imageUrl.getOrignalUrl());
                                if(ret){
                                    savedList.add(imageUrl);
                                    return;
                                }
                            }
                            if (loadedImage) {
                                storeImage(imageUrl.getNormalUrl());
                            } else {
                                WBSysUtils.toast(ImageDetailsActivity.this, getString(R.string.mx_toast_img_download_not_complete_try_later),
                                        Toast.LENGTH_SHORT);
                            }

                        }
                    });
                } else if (TextUtils.equals(title, getString(R.string.mx_storage_save))) {
                    UrlAppLaunchHelper.getInstance().launchCloudDriveApp(ImageDetailsActivity.this, mFileId);
                } else if (TextUtils.equals(title, getString(R.string.mx_identify_qrcode))) {
                    CaptureActivity.handleResult(ImageDetailsActivity.this, result);
                }
            }
        }).setCancelable(true).show();

    }

    /**
     * 转发单条消息
     */
    private void forwardSingleMessage(ConversationMessage message) {
        // Changes the held message itself, giving it a new local id with an "a_" prefix and
        // clearing its group-read flag before handing it on.
        message.setLocal_id("a_" + WBSysUtils.getConversationMsgLocalId(15));
        message.setGroupMessageAllRead(false);
        List<ConversationMessage> list = new ArrayList<ConversationMessage>();
        list.add(message);
        forwardMessage(list);
    }

    /**
     * Opens the conversation picker in single-choice mode, with the messages passed as a
     * Serializable list under "forward_messages".
     */
    private void forwardMessage(List<ConversationMessage> list) {
        Intent intent = new Intent(this, ConversationSelecterActivity.class);
        intent.putExtra("app2app_data_type", 5);
        intent.putExtra("ismultichoice", false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("forward_messages", (Serializable) list);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Empty in this class; onPageSelected calls it with the index of every page shown.
     */
    public void markReadMessage(int position) {

    }

    /**
     * Returns {width, height} of the display in pixels.
     */
    private int[] screenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * A first back press (repeat count 0) deletes the temp files and closes the screen; repeats
     * from a held key are consumed without action. Back always returns true, so the base class
     * never handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MXLog.log("mxdebug", "[ImageDetailsActivity][onKeyDown] get repeat Count {} ", event.getRepeatCount());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                MXLog.log("mxdebug", "[ImageDetailsActivity][onKeyDown] get repeat Count 0");
                deleteDecryptImage();
                finish();
            } else {
                MXLog.log("mxdebug", "[ImageDetailsActivity][onKeyDown] get repeat Count more than 1");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void deleteDecryptImage(){
        if (imageTempFilePathList != null && imageTempFilePathList.size() > 0){
            for (String path : imageTempFilePathList) {
                String pathValue = path.startsWith("file://") ? path.replace("file://","") : path;
                File file = new File(pathValue);
                if (file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns false here; a true value would restrict the save button to album saving even when
     * cloud saving is available.
     */
    protected boolean isSecretResource(){
        return false;
    }

    /**
     * Pages are plain FrameLayouts whose images load on a pool thread; page count and contents
     * come from getImagesCount and getCurrentImage.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        ViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return getImagesCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            Log.i(TAG, "[instantiateItem]position:" + position);
            final FrameLayout itemView = (FrameLayout) getLayoutInflater().inflate(R.layout.mx_big_image_layout, container,
                    false);
            // The position id is how onPageSelected's load-original handler finds this page later.
            itemView.setId(position);
            final PhotoView imageView = (PhotoView) itemView.getChildAt(0);
            final ProgressBar mPreLoadingBar = (ProgressBar) itemView.getChildAt(1);
            preConfigPhotoView(imageView);
            container.addView(itemView);

            final ImageUrl currentImage = getCurrentImage(position);
            // A null entry leaves an empty page with no load started.
            if (currentImage == null) return itemView;

            // Cache-file lookups touch the disk, so loading starts on a worker and posts Glide
            // calls back to the main thread.
            ThreadPoolManager.getGlobalSingleThreadPool().execute(
                    new ItemLoadImageRunnable(currentImage, imageView, mPreLoadingBar));
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the page view returned by instantiateItem.
            container.removeView((FrameLayout) object);
        }
    }

    /**
     * Picks the best available source: a cached original, then a cached normal-size file, then a
     * thumbnail preview plus a normal-size network load.
     */
    class ItemLoadImageRunnable implements Runnable {
        private ImageUrl currentImage;
        private PhotoView imageView;
        private ProgressBar mPreLoadingBar;

        public ItemLoadImageRunnable(ImageUrl image, PhotoView imageView, ProgressBar mPreLoadingBar) {
            this.currentImage = image;
            this.imageView = imageView;
            this.mPreLoadingBar = mPreLoadingBar;
        }

        @Override
        public void run() {
            final String thumbnail = MXUrlUtils.inspectUrl(currentImage.getThumbnailUrl());
            final String normal = MXUrlUtils.inspectUrl(currentImage.getNormalUrl());
            final String source = MXUrlUtils.inspectUrl(currentImage.getOrignalUrl());

            // A synchronous disk-cache lookup, run on this worker thread; Glide's into() must be
            // called on the main thread, hence each post below.
            File sourceFile = GlideDiskCacheSyncTask.getImageCacheFile(ImageDetailsActivity.this, source);
            if (sourceFile != null && sourceFile.exists()) {
                Handler uiHandler = new Handler(getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ImageDetailsActivity.this)
                                .asDrawable().apply(mOptions)
                                .load(sourceFile)
                                .into(new SimpleTarget<Drawable>(){
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        imageView.setImageDrawable(resource);
                                        loadedImage = true;
                                        imageLoadedCallback(currentImage, true);
                                    }
                                });
                    }
                });
                // Returning here keeps lower-quality sources from being loaded over the cached
                // original.
                return;
            }

            File normalFile = GlideDiskCacheSyncTask.getImageCacheFile(ImageDetailsActivity.this, normal);
            if (normalFile != null && normalFile.exists()) {
                Handler uiHandler = new Handler(getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ImageDetailsActivity.this)
                                .asDrawable().apply(mOptions)
                                .load(normalFile)
                                .into(new SimpleTarget<Drawable>(){
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        imageView.setImageDrawable(resource);
                                        loadedImage = true;
                                        imageLoadedCallback(currentImage, true);
                                    }
                                });
                    }
                });
                // Same rule for the cached normal-size file: no thumbnail or network load follows.
                return;
            }

            // The thumbnail gives a quick preview while the spinner shows until the normal-size
            // load succeeds or fails; only the normal load sets loadedImage.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(ImageDetailsActivity.this)
                            .load(ImageLoader.checkModel(thumbnail))
                            .apply(mOptions)
                            .listener(new LoggerRequestListener("ThumbnailImage"))
                            .into(new SimpleTarget<Drawable>(){
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    imageView.setImageDrawable(resource);
                                }
                            });
                    mPreLoadingBar.setVisibility(View.VISIBLE);
                    Glide.with(ImageDetailsActivity.this)
                            .asDrawable()
                            .listener(new LoggerRequestListener("NormalImage"))
                            .apply(mOptions)
                            .load(ImageLoader.checkModel(normal))
                            .into(new SimpleTarget<Drawable>(){
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    loadedImage = true;
                                    mPreLoadingBar.setVisibility(View.GONE);
                                    imageView.setImageDrawable(resource);
                                    imageLoadedCallback(currentImage, true);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    mPreLoadingBar.setVisibility(View.GONE);
                                    // A failed normal-size load is recorded as "false" for
                                    // uploaded images, and loadedImage is left unchanged.
                                    imageLoadedCallback(currentImage, false);
                                }
                            });
                }
            });
        }
    }

}
