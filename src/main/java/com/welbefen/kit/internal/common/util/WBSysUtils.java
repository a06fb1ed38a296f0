package com.welbefen.kit.internal.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.assist.FileDownloadHelper;
import com.welbefen.kit.internal.common.assist.FileViewTool;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.bean.im.Conversation;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.MXPersonCacheHolder;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.core.downloader.DownloaderListener;
import com.welbefen.kit.internal.core.downloader.DownloaderManager;
import com.welbefen.kit.utils.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.util.Locale;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * System helpers of the kit: network state, device identifiers and database keys, toasts, the
 * object store of older versions, screen sizes and the watermark.
 */
public class WBSysUtils {

    private static final String SYS_PREFERENCES = "mx_sys_utils";
    private static final String LOCAL_ID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static Context appContext() {
        return MXKit.getInstance().getApplicationContext();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device id kept in preferences: made once from a random UUID and reused afterwards.
     */
    public static String getUniqueIdentifierByPre(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SYS_PREFERENCES, Context.MODE_PRIVATE);
        String id = sp.getString("unique_identifier", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("unique_identifier", id).apply();
        }
        return id;
    }

    /**
     * The device id computed at run time from ANDROID_ID and the build fingerprint.
     */
    public static String getUniqueIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return hash(androidId + Build.FINGERPRINT);
    }

    /**
     * The device id computed at run time from build fields only.
     */
    public static String getUniqueIdentifierWithoutDeviceID(Context context) {
        return hash(Build.BRAND + Build.MODEL + Build.FINGERPRINT);
    }

    /**
     * The database key of older versions, derived from the package name.
     */
    public static String getDBCipherKey(Context context) {
        return hash(context.getPackageName());
    }

    private static String hash(String text) {
        try {
            return SHA1Util.SHA1(text);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Lets the image loader send the user's bearer token with every image request to the kit's
     * server.
     */
    public static void setHeader2ImageLoader(final Context context) {
        final Context app = context.getApplicationContext();
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.destroy();
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new BaseImageDownloader(app) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        HttpURLConnection conn = super.createConnection(url, extra);
                        UserToken token = MXPreferenceEngine.getInstance(app).getUserToken();
                        String serverHost = MXKit.getInstance().getKitConfiguration().getServerHost();
                        if (token != null && token.getAccess_token() != null && serverHost != null
                                && url.startsWith(serverHost)) {
                            conn.setRequestProperty("Authorization", "Bearer " + token.getAccess_token());
                        }
                        return conn;
                    }
                }).build();
        loader.init(config);
    }

    /**
     * True once the preference and cache databases have been created.
     */
    public static boolean dbReday() {
        return checkDBExists("PREFERENCE_CIPHERED.db") && checkDBExists("LOCALCACHE_CIPHERED.db");
    }

    /**
     * A random local id of the given length, made of lower-case letters and digits.
     */
    public static String getConversationMsgLocalId(int len) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(LOCAL_ID_CHARS.charAt(random.nextInt(LOCAL_ID_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Tells listeners that the unseen counters should be dispatched again.
     */
    public static void sendDispatchUnseen(Context context, boolean refresh) {
        Intent intent = new Intent("com.welbefen.kit.dispatch_unseen");
        intent.setPackage(context.getPackageName());
        intent.putExtra("refresh", refresh);
        context.sendBroadcast(intent);
    }

    public static boolean checkDBExists(String dbName) {
        return appContext().getDatabasePath(dbName).exists();
    }

    public static void clearDBFile(String dbName) {
        appContext().deleteDatabase(dbName);
    }

    private static File objFile(String key) {
        return new File(appContext().getFilesDir(), "mx_obj_" + key);
    }

    /**
     * Reads an object serialized under this key (saveObj, or older versions), or null.
     */
    public static Object readObj(String key) {
        File file = objFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the object under this key, for readObj.
     */
    public static void saveObj(String key, Object obj) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(objFile(key)))) {
            out.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteObj(String key) {
        File file = objFile(key);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Shows a toast; callable from any thread.
     */
    public static void toast(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, duration).show();
            }
        });
    }

    /**
     * Shows a toast, in the middle of the screen when center is set; callable from any thread.
     */
    public static void toast(final Context context, final String text, final int duration, final boolean center) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }

    public static void toast(Context context, int resId, int duration) {
        toast(context, context.getString(resId), duration);
    }

    /**
     * Opens the system dialer with the number filled in; the user places the call.
     */
    public static void dialSystem(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows a dialog with the title (none when null), the message and an OK button.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Shows a dialog with the title (none when empty), the message and one OK button.
     */
    public static void showSystemOnlyOkDialog(Context context, String title, String message,
            DialogInterface.OnClickListener okListener, boolean cancelable) {
        showSystemOnlyOkDialog(context, title, message, context.getString(android.R.string.ok), okListener, cancelable);
    }

    /**
     * Shows a dialog with the title (none when empty), the message and one button labelled okText.
     */
    public static void showSystemOnlyOkDialog(Context context, String title, String message, String okText,
            DialogInterface.OnClickListener okListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(okText, okListener).setCancelable(cancelable);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Shows a dialog with the title (none when empty), the message, an OK and a cancel button.
     */
    public static void showSystemDialog(Context context, String title, String message, String okText,
            String cancelText, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener)
                .setCancelable(cancelable);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Drops the image at url from the image loader's memory and disk caches, so it is fetched
     * again.
     */
    public static void clearImageLoaderCache(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            return;
        }
        MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
    }

    public static boolean isDisplaySaveToCloudDiskOption(Context context) {
        return ResourceUtil.getConfBoolean(context, "mx_save_to_cloud_disk_enable", false);
    }

    public static boolean isScheduleUpload(Context context) {
        return ResourceUtil.getConfBoolean(context, "mx_schedule_upload_enable", false);
    }

    public static PackageInfo getCurrentPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Remembers whether the web container may be used (true while a user is signed in).
     */
    public static void setWebViewEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(SYS_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("webview_enabled", enabled).apply();
    }

    /**
     * Remembers whether the office document library is present.
     */
    public static void setOfficeEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(SYS_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("office_enabled", enabled).apply();
    }

    /**
     * Height of the navigation bar as the activity sees it: the real screen height minus the
     * usable height.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    public static int getSoftButtonsBarSizePort(Activity activity) {
        return getNavigationBarHeight(activity);
    }

    /**
     * Tiles the current user's name, slanted and faint, as the view's background.
     */
    public static void showWatermarkBackground(View view, float scale) {
        String text = "";
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        if (account != null && account.getCurrentIdentity() != null) {
            CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(view.getContext(),
                    account.getCurrentIdentity().getId());
            text = person != null && person.getName() != null ? person.getName() : account.getLogin_name();
        }
        int size = (int) (120 * scale);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(40, 0, 0, 0));
        paint.setTextSize(14 * scale);
        canvas.rotate(-30, size / 2f, size / 2f);
        canvas.drawText(text == null ? "" : text, size / 8f, size / 2f, paint);
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setBackground(drawable);
    }

    /**
     * Shows what the person cache knows about a user: name and login name.
     */
    public static void viewPersonInfo(Context context, int userId, boolean fromChat, boolean secretChat) {
        viewPersonInfo(context, userId);
    }

    public static void viewPersonInfo(Context context, int userId) {
        CachePerson person = MXPersonCacheHolder.getInstance().getCachePersonByID(context, userId);
        String name = person != null ? person.getName() : String.valueOf(userId);
        String login = person != null && person.getLogin_name() != null ? person.getLogin_name() : "";
        new AlertDialog.Builder(context).setTitle(name).setMessage(login)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The largest attachment the server takes, in MB (conf mx_upload_file_max_size, default 50).
     */
    public static int uploadFileMaxSize() {
        return ResourceUtil.getConfInt(MXKit.getInstance().getApplicationContext(), "mx_upload_file_max_size", 50);
    }

    /**
     * 0 when the file may be uploaded, 1 when it is larger than uploadFileMaxSize().
     */
    public static int checkAttachementSize(Context context, String path) {
        return new File(path).length() > uploadFileMaxSize() * 1024L * 1024L ? 1 : 0;
    }

    /**
     * The path of a copy of the picture whose longer side is at most 1280 px. GIFs and pictures
     * that are small enough are used as they are. Null when the file is not a picture.
     */
    public static String prepareSmallBitmap(String path) {
        return scaledCopy(path, 1280, 1280, "IMG_", true);
    }

    /**
     * Like prepareSmallBitmap(path), with the shorter side at most maxShort px and the longer side
     * at most maxLong px, e.g. (720, 1280) whichever way the picture is turned.
     */
    public static String prepareSmallBitmap(String path, int maxShort, int maxLong) {
        // A limit of 0 leaves that side at prepareSmallBitmap(path)'s.
        return scaledCopy(path, maxShort > 0 ? maxShort : 1280, maxLong > 0 ? maxLong : 1280, "IMG_", true);
    }

    /**
     * The picture made small for a mail attachment as prepareSmallBitmap(path) does; the path
     * itself when it can't be made small.
     */
    public static String prepareSmallBitmapForMailAtach(String path) {
        String small = prepareSmallBitmap(path);
        return small == null ? path : small;
    }

    /**
     * The path of a thumbnail of the picture, its longer side at most 200 px.
     */
    public static String createImThumbnail(String path) {
        return scaledCopy(path, 200, 200, "THUMB_", false);
    }

    private static String scaledCopy(String path, int maxShort, int maxLong, String prefix, boolean keepSmall) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return keepSmall ? null : path;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        if ("image/gif".equals(bounds.outMimeType) || (keepSmall && longer <= maxLong && shorter <= maxShort)) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxLong || shorter / (options.inSampleSize * 2) >= maxShort) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return keepSmall ? null : path;
        }
        float scale = Math.min(1f, Math.min((float) maxLong / Math.max(decoded.getWidth(), decoded.getHeight()),
                (float) maxShort / Math.min(decoded.getWidth(), decoded.getHeight())));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        File dir = new File(MXKit.getInstance().getKitConfiguration().getCacheRoot());
        dir.mkdirs();
        File out = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, os);
        } catch (IOException e) {
            return keepSmall ? null : path;
        }
        return out.getAbsolutePath();
    }

    /**
     * Copies a file; false when it fails.
     */
    public static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A byte count for people, e.g. 1536 gives "1.5 KB".
     */
    public static String getFileSize(int bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * Downloads the file into the kit's download folder; once done, opens it when open is set.
     */
    public static void downloadFile(final Activity activity, final FilePO filePO, final boolean open) {
        String folder = MXKit.getInstance().getKitConfiguration().getSdCardFolder() + File.separator + "download";
        new File(folder).mkdirs();
        filePO.setListener(new DownloaderListener() {
            @Override
            public void start() {
                toast(activity, R.string.mx_file_downloading, Toast.LENGTH_SHORT);
            }

            @Override
            public void completed() {
                if (open && filePO.getLocal_file_path() != null) {
                    new FileViewTool(activity).show(filePO.getLocal_file_path(), filePO.getContent_type(), activity);
                }
            }

            @Override
            public void error(String errorMsg) {
                toast(activity, R.string.mx_file_download_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void progress(long updatedSize, long finishedSize) {
            }
        });
        DownloaderManager.getInstance(activity).startDownload(filePO, folder, false);
    }

    /**
     * Downloads the file of a chat message into the download folder; afterwards the message's
     * download_url points at the local copy ("file://...") and, with open, the file is shown.
     * A file downloaded before is not fetched again (listener.onDuplicate).
     */
    public static void downloadConversationFile(final Context context, final ConversationMessage message,
            final boolean open, final FileDownloadHelper.FileDownloadListener listener) {
        String folder = MXKit.getInstance().getKitConfiguration().getSdCardFolder() + File.separator + "download";
        new File(folder).mkdirs();
        final FilePO filePO = new FilePO();
        filePO.setId(message.getFile_id());
        filePO.setFile_id(message.getFile_id());
        filePO.setName(message.getName());
        filePO.setDownload_url(message.getDownload_url());
        filePO.setContent_type(message.getContent_type());
        filePO.setSize(message.getSize());
        File target = new File(folder, message.getName() == null ? String.valueOf(message.getFile_id()) : message.getName());
        if (target.exists() && target.length() == message.getSize()) {
            message.setDownload_url("file://" + target.getAbsolutePath());
            listener.onDuplicate(filePO, target);
            if (open) {
                new FileViewTool(context).show(target.getAbsolutePath(), message.getContent_type(), context);
            }
            return;
        }
        filePO.setListener(new DownloaderListener() {
            @Override
            public void start() {
                toast(context, R.string.mx_file_downloading, Toast.LENGTH_SHORT);
            }

            @Override
            public void completed() {
                if (filePO.getLocal_file_path() == null) {
                    return;
                }
                message.setDownload_url("file://" + filePO.getLocal_file_path());
                listener.onComplete(new File(filePO.getLocal_file_path()));
                if (open) {
                    new FileViewTool(context).show(filePO.getLocal_file_path(), message.getContent_type(), context);
                }
            }

            @Override
            public void error(String errorMsg) {
                toast(context, R.string.mx_file_download_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void progress(long updatedSize, long finishedSize) {
            }
        });
        DownloaderManager.getInstance(context).startDownload(filePO, folder, false);
    }

    /**
     * Opening a conversation from a list: its unread count goes to the chat screen
     * ("conversation_unread_count") and is cleared.
     */
    public static void handleUnreadMessage(Activity activity, Conversation conversation, Intent intent) {
        intent.putExtra("conversation_unread_count", conversation.getUnread_messages_count());
        conversation.setUnread_messages_count(0);
    }

    /**
     * Focuses the field and shows the soft keyboard for it.
     */
    public static void showSoftInput(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
