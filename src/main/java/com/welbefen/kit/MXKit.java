/*
 * Bootstraps and coordinates a messaging SDK inside a host Android app through one lazily created
 * MXKit singleton that keeps the app context, the configuration and the listener slots the host
 * fills. init must run first because later steps read its config and stored context;
 * prepareResource then opens the encrypted stores on its own thread, restores the saved server
 * settings and upgrades plugins before reporting back. The login methods store the login listener,
 * run launch tasks or token checks, and funnel success into initComplete, which registers the
 * device, refreshes the app list and starts push sync in the background. A foreground/background
 * listener re-syncs conversations and re-opens the business session on each return to the
 * foreground, while logout and clear tear down cookies, caches, mail services and the push
 * connection. The rest are per-account header and whitelist storage, theme checks and downloads,
 * cached Glide image options and reflective calls into an optional proxy class.
 */
package com.welbefen.kit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.loader.SkinManager;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.alvolin.constants.ConstantsUrl;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.MXMDMAPI;
import com.welbefen.kit.api.MXOperationManagerFactory;
import com.welbefen.kit.api.bean.ChatMessage;
import com.welbefen.kit.api.bean.MXCurrentUser;
import com.welbefen.kit.api.bean.MXDomain;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.bean.MXLaunchTask;
import com.welbefen.kit.api.bean.MXLoginRelatedInfo;
import com.welbefen.kit.api.bean.MailMessage;
import com.welbefen.kit.api.callback.MXDownLoaderCallback;
import com.welbefen.kit.api.callback.MXLocationProvider;
import com.welbefen.kit.api.internal.NativeOperation;
import com.welbefen.kit.api.internal.NativeOperationInvoker;
import com.welbefen.kit.core.concurrent.ThreadPoolManager;
import com.welbefen.kit.emoji.EmojiRepo;
import com.welbefen.kit.health.MXHealth;
import com.welbefen.kit.health.service.SensorService;
import com.welbefen.kit.helper.ThreadHelper;
import com.welbefen.kit.internal.common.ForeBackgroundDetector;
import com.welbefen.kit.internal.common.assist.CrashHandler;
import com.welbefen.kit.internal.common.assist.ThemeSkinHelper;
import com.welbefen.kit.internal.common.bean.ExtParam;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.bean.SkinMessageBean;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.bean.WBNetWorkPreferences;
import com.welbefen.kit.internal.common.bean.appstore.AppInfo;
import com.welbefen.kit.internal.common.bean.appstore.AppPluginConfig;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.internal.common.db.cipher.DBStoreHelper;
import com.welbefen.kit.internal.common.manager.ActivityManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.preference.cipher.MXSharePreferenceEngine;
import com.welbefen.kit.internal.common.sp.MXSharePreferenceUtils;
import com.welbefen.kit.internal.common.util.AESUtil;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.MXContext;
import com.welbefen.kit.internal.core.MXMQTTStartHelper;
import com.welbefen.kit.internal.core.PushConnectService;
import com.welbefen.kit.internal.core.PushDataHandleService;
import com.welbefen.kit.internal.core.downloader.DownloaderListener;
import com.welbefen.kit.internal.core.downloader.DownloaderManager;
import com.welbefen.kit.internal.core.proxy.ISocksSocket;
import com.welbefen.kit.internal.core.push.MXMQTTClient;
import com.welbefen.kit.internal.core.service.ConversationService;
import com.welbefen.kit.internal.core.service.WBNotificationService;
import com.welbefen.kit.internal.core.service.WBUserService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.internal.im.assist.ConversationMessageSender;
import com.welbefen.kit.internal.im.assist.ConversationSynchronizer;
import com.welbefen.kit.internal.im.assist.RevokeMessageDetector;
import com.welbefen.kit.internal.im.assist.SyncReadMessageDetector;
import com.welbefen.kit.internal.push.PushUtil;
import com.welbefen.kit.internal.schedule.service.ScheduleUploadService;
import com.welbefen.kit.internal.screenlock.BackgroundDetector;
import com.welbefen.kit.internal.screenlock.PasswordEntryHelper;
import com.welbefen.kit.internal.startup.MXAppLauncher;
import com.welbefen.kit.internal.videocache.HttpProxyCacheServer;
import com.welbefen.kit.mail.MXMail;
import com.welbefen.kit.mail.MXMailService;
import com.welbefen.kit.plugin.PluginUpgrader;
import com.welbefen.kit.plugin.android.dev.debug.wifi.websocket.WebSocketService;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.ui.appcenter.internal.AppCenterController;
import com.welbefen.kit.ui.chat.PushNotificationClickListener;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.ui.chat.internal.MessagePullUnReadService;
import com.welbefen.kit.ui.chat.internal.MessageReadMarker;
import com.welbefen.kit.ui.contacts.ContactManager;
import com.welbefen.kit.ui.widget.CustomNoticWindow;
import com.welbefen.kit.ui.widget.skin.MXThemeSkinPreferenceUtil;
import com.welbefen.kit.utils.ResourceUtil;
import com.welbefen.kit.utils.logutils.LogConfigurator;
import com.welbefen.kit.utils.logutils.MXLog;
import com.special.AndroidSmartUpdates.helper.PatchHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.sqlcipher.database.SQLiteDatabase;

import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatStringCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;

/**
 * Most state is plain instance fields with no locking; only the proxy-related reflective methods
 * and setUpWebView are synchronized, and they lock on this one instance.
 */
public class MXKit {

    /**
     * Set by the host through setClientTabIsExist and only returned by isClientTabIsExist; no
     * logic here reads it.
     */
    private boolean                           clientTabIsExist         = false;
    /**
     * Created on the first getInstance call; the constructor is private, so every caller shares
     * this object.
     */
    private static MXKit                      mInstance                = null;
    private MXKitConfiguration                kitConfig;
    private MXCustomPushNotificationClickListener customPushNotificationClickListener;
    private MXBetaAppCheckListener            betaAppCheckListener;
    private MXKitChatFlipperOnClickListener   chatFlipperOnClickListener;
    private MXKitLoginListener                loginListener            = null;
    private MXKitUserConflictListener         conflictListener         = null;
    private MXKitForceExitListener            forceExitListener        = null;
    private MXKitMasterClearListener          masterClearListener      = null;
    private MXKitCountEventsListener          countEventsListener      = null;
    private MXKitLifecycleCallbacks           lifecycleCallbacks       = null;
    private MXUIListener                      mxUIListener;
    private MXChatNotificationListener        notifyListener           = null;
    private MXMailNotificationListener        mailNotifyListener       = null;
    private MXLocationProvider                locationProvider;
    /**
     * Static, so it survives while the class stays loaded; init sets it and it stays null if the
     * package lookup there fails, which getUseragent covers with its own fallback version.
     */
    private static String                     APP_VERSION_NAME;

    private MXMDMAPI                          mXMDMAPI;
    /**
     * Corner radius for avatar images; 0 means square corners, and setAvatarRoundPixels clears the
     * cached options so the new radius takes effect on the next getter call.
     */
    private int                               avatarRoundPixels        = 0;
    /**
     * Corner radius for app icons, used only when getAppIconImageOptions first builds or rebuilds
     * its cached options.
     */
    private int                               appIconRoundPixels       = 18;
    /**
     * Corner radius for news images, used by getNewsImageOptions in the same lazy way as the other
     * two radii.
     */
    private int                               newsImageRoundPixels     = 5;
    private RequestOptions avatarDisplayImageOptions;
    private RequestOptions AppIconDisplayImageOptions;
    private RequestOptions newsDisplayImageOptions;
    private ChangeLoginPassWordlistener                 changeLoginPassWordlistener;
    private MXScreenLockStatusChangeListener            screenLockSrarusChagneListener;

    private MXVPNListener                               whiteListListener;

    private GestureInterceptListener                    gestureInterceptListener;
    /**
     * Only a starting value: init replaces it with the running package name plus the same suffix,
     * and detectUpgrdePushMsg sends its broadcast with this string as the receiver permission.
     */
    private String                            appSignaturePermission   = "com.welbefen.client.permission.SIGNIGNATURE";
    /**
     * Read and written only through its accessors in this class; no logic here changes or checks
     * it.
     */
    private int                               startPushRetryTimes      = 0;

    private long                              timeStart                = 0;
    MXOperationManagerFactory operationManagerFactory;

    private OnVerifyClickListener                                         onVerifyClickListener;
    private OnVerifyCompleteListener                                      onVerifyCompleteListener;
    private Map<String, String>                                           verifyMaps               = new HashMap<>();
    /**
     * Listeners added through addDomainSwitchListener are never removed and duplicates are kept,
     * so saveCurrentDomainId calls each entry once per add, in insertion order.
     */
    private List<DomainSwitchListener>                                    domainSwitchListenerList = new ArrayList<>();
    /**
     * Preference key for the time of the last theme check; the check listener in
     * initCheckUsedTheme compares against it to run at most once per minute.
     */
    private String SKIN_THEMES_CACHE_TIME = "skin_themes_cache_time";

    /**
     * Assigned by initForeBackgroundDetector; addKitMXForegroundListener dereferences it, so that
     * method has to come first or the listener call throws NullPointerException.
     */
    private ForeBackgroundDetector                          foreBackgroundDetector;

    private boolean                           isStartGesturePsd;
    private boolean                           isStartFingerPsd;

    /**
     * Written only by the kit's own foreground listener: true on becoming foreground, false on
     * becoming background.
     */
    private boolean                           isForeground;

    /**
     * Static, so the socket stored by setSocksSocket is shared by every reference to MXKit in the
     * process.
     */
    private static ISocksSocket               socksSocket;

    /**
     * Built on first use by getProxy and then reused for the life of this instance.
     */
    private HttpProxyCacheServer proxy;

    private int                               proxyPort;

    /**
     * When non-empty it is appended after the device and OS part of the user agent built by
     * getUseragent.
     */
    private String                            proxyToken;
    private int                               tunnelPort;

    /**
     * Set by initOfficeKit from whether a class loads by name; stays false until init has run.
     */
    private boolean                           officeLibraryExits;

    private MXMainPageStatusListener          mxMainPageStatusListener;
    /**
     * Logs the new value before storing it, so push logs show every mode change.
     */
    public void setPushDependentMode(boolean pushDependentMode) {
        MXLog.log("mxpush", "[PC][setPushDependentMode]pushDependentMode {}", pushDependentMode);
        this.pushDependentMode = pushDependentMode;
    }

    public boolean isPushDependentMode() {
        return pushDependentMode;
    }

    /**
     * Defaults to false until setPushDependentMode is called; only read through
     * isPushDependentMode.
     */
    private boolean pushDependentMode;
    /**
     * Run by loginMXKitWithToken when no user token is stored; nothing runs if the host never sets
     * it.
     */
    private MXLaunchTask vpnInitTask;

    /**
     * onBecameForeground fills this slot with a default PushNotificationClickListener when it is
     * empty, so a host setter called later replaces that default.
     */
    public void setCustomPushNotificationClickListener(MXCustomPushNotificationClickListener customPushNotificationClickListener) {
        this.customPushNotificationClickListener = customPushNotificationClickListener;
    }

    public MXCustomPushNotificationClickListener getCustomPushNotificationClickListener() {
        return customPushNotificationClickListener;
    }

    public interface MXCustomPushNotificationClickListener {
        public void handleNotificationClick(Context context);
    }

    public MXBetaAppCheckListener getBetaAppCheckListener() {
        return betaAppCheckListener;
    }

    public void setBetaAppCheckListener(MXBetaAppCheckListener betaAppCheckListener) {
        this.betaAppCheckListener = betaAppCheckListener;
    }

    public interface MXBetaAppCheckListener {
        public void checkAppUpgrade(Context context);
    }

    public MXKitChatFlipperOnClickListener getChatFlipperOnClickListener() {
        return chatFlipperOnClickListener;
    }

    public void setChatFlipperOnClickListener(MXKitChatFlipperOnClickListener chatFlipperOnClickListener) {
        this.chatFlipperOnClickListener = chatFlipperOnClickListener;
    }

    /**
     * Private, so getInstance is the only way to obtain an MXKit.
     */
    private MXKit() {
    }

    public void setScreenLockSrarusChagneListener(MXScreenLockStatusChangeListener l) {
        screenLockSrarusChagneListener = l;
    }

    public interface MXScreenLockStatusChangeListener {

        public boolean onStartMainView(Activity activity, boolean needShowPwdEntry, boolean hasNewIntent, int viewMode, String viewTag);

        public void onReset(Activity activity, boolean needShowPwdEntry);
    }

    public MXScreenLockStatusChangeListener getScreenLockSrarusChagneListener() {
        return screenLockSrarusChagneListener;
    }

    public MXVPNListener getVPNListener() {
        return whiteListListener;
    }

    public void setVPNListener(MXVPNListener whiteListListener) {
        this.whiteListListener = whiteListListener;
    }

    public interface MXVPNListener {
        public void handleWhiteList(String whiteList);

        public void stopVPN();
    }

    public void setGestureInterceptListener(GestureInterceptListener l) {
        gestureInterceptListener = l;
    }

    public GestureInterceptListener getGestureInterceptListener() {
        return gestureInterceptListener;
    }

    public interface GestureInterceptListener {

        public boolean checkGesture(Context context, int len, int type, String inputPsd, boolean reSavePsd, int reportStatus);

        public boolean resetGesture(Activity activity);

        public boolean settingGesture(Activity activity);

        public boolean forbiddenGesture(Activity activity);

    }

    public ChangeLoginPassWordlistener getChangeLoginPassWordlistener() {
        return changeLoginPassWordlistener;
    }

    public void setChangeLoginPassWordlistener(ChangeLoginPassWordlistener changeLoginPassWordlistener) {
        this.changeLoginPassWordlistener = changeLoginPassWordlistener;
    }

    public interface ChangeLoginPassWordlistener {

        public void onSaveButtonClick(String oldPsd, String newPsd, Activity activity);

    }

    /**
     * Must be called with the Application before addKitMXForegroundListener, because that method
     * adds its listener to the detector stored here.
     */
    public void initForeBackgroundDetector(Application application) {
        foreBackgroundDetector = ForeBackgroundDetector.getInstance(application);
    }

    public void addKitMXForegroundListener(final Application application) {

        // One listener carries the kit's own foreground and background work; it reads and writes
        // this MXKit's fields through the enclosing instance.
        final MXForegroundListener kitMXForegroundListener = new MXForegroundListener() {

            @Override
            public void onBecameForeground(Context context) {
                // Flags the app as foreground and clears app notifications first, before any sync
                // starts, so stale notifications do not remain while the app is visible.
                isForeground = true;
                MXAPI.getInstance(context).clearAppNotification(context);

                // proxyDetect only logs the proxy check result; nothing here acts on it, but the
                // call is synchronized and reflective, so it runs on the calling thread.
                proxyDetect();
                becomeForegroundTimeStmap = System.currentTimeMillis();

                // Sends a broadcast with a fixed action to the application; its receivers live
                // outside this class.
                Intent intent = new Intent();
                intent.setAction("com.welbefen.kit.push.service.launch.alarm");
                application.sendBroadcast(intent);

                // Milliseconds since initTimestamp. Example: initTimestamp 1,000,000 and now
                // 1,045,000 give 45,000, which is not above 60,000, so the notification-click
                // branch runs; with initTimestamp still 0 the gap is huge and conversations are
                // refreshed instead.
                long timeFelt = System.currentTimeMillis() - initTimestamp;
                if (timeFelt > 60 * 1000) {
                    // Skips the refresh while MXMQTTStartHelper reports that a push task is
                    // starting, so two syncs are not started at once.
                    if (!MXMQTTStartHelper.getInstance().isPushTastIsStarting()) {
                        refreshConversations(application.getApplicationContext(), null, false);
                    }
                } else {

                    // This early return leaves the whole method, so initAttend, the revoke and
                    // read-state handling and the upgrade check are also skipped while the loading
                    // activity is the one in front.
                    if (TextUtils.equals(context.getClass().getName(), "com.welbefen.client.LoadingActivity")) {
                        return;
                    }

                    // A default PushNotificationClickListener is created once and stored, so later
                    // foreground events reuse the same object instead of building a new one each
                    // time.
                    MXCustomPushNotificationClickListener customPushNotificationClickListener = MXKit.getInstance().getCustomPushNotificationClickListener();
                    if (customPushNotificationClickListener == null) {
                        PushNotificationClickListener pushNotificationClickListener = new PushNotificationClickListener();
                        MXKit.getInstance().setCustomPushNotificationClickListener(pushNotificationClickListener);
                        pushNotificationClickListener.handleNotificationClick(context);
                    } else {
                        customPushNotificationClickListener.handleNotificationClick(context);
                    }

                    MXLog.e("MXTabActivity", "[MXKit] onBecameForeground handle third push msg < 60s");
                }
                // Re-opens the business session on every return to the foreground; initAttend
                // returns at once if no user or token is stored.
                initAttend(context);
                // Both detectors are handed the context to process revoke and read-sync messages
                // stored locally while the app was away.
                RevokeMessageDetector.getIntance().handleLocalStoreRevokeMsg(context);
                SyncReadMessageDetector.getIntance().handleLocalStoreRevokeMsg(context);

                // 从失败中提示用户进行升级操作
                detectUpgrdePushMsg(context);
            }

            @Override
            public void onBecameBackground(Context context) {

                // Marks read state as unsynced; refreshConversations checks this flag and, while
                // it is true, returns before starting MessagePullUnReadService.
                MXLog.log("mxdebug",
                        "[onBecameForeground](sync read) no necesscery need sync");
                MXContext.getInstance().setMessageReadUnSync(true);

                // The toast appears only when the string resource is non-empty, so a host can
                // blank that string to turn the toast off.
                if (!TextUtils.isEmpty(application.getResources().getString(R.string.mx_toast_app_is_not_in_foreground))) {
                    WBSysUtils.toast(application, R.string.mx_toast_app_is_not_in_foreground,
                            Toast.LENGTH_SHORT);
                }

                isForeground = false;
                // Going to the background pops every activity on the default stack and deletes
                // decrypted JS files, so both are rebuilt on the next return.
                ActivityManager.getActivityManager().popAllActivityFromDefaultStack();
                MXAPI.getInstance(context).deleteJsDecryptFiles();

                CustomNoticWindow.getInstance().hideNoticWindow();

            }
        };

        // Throws NullPointerException if initForeBackgroundDetector has not stored the detector
        // yet.
        foreBackgroundDetector.addListener(kitMXForegroundListener);

    }

    /**
     * Runs the reflective proxy check and only logs whether it reported the proxy server as ready.
     */
    private void proxyDetect() {

        boolean result = proxyServerReady();
        MXLog.log("apptunnel", "[MXKit][proxyDetect](~proxy) proxy server status is {}", result);

    }

    public ForeBackgroundDetector getForeBackgroundDetector() {
        return foreBackgroundDetector;
    }


    /**
     * Creates the instance on the first call and returns the same one afterwards; the creation is
     * logged so the first access shows up in the tunnel log.
     */
    public static MXKit getInstance() {

        if (mInstance == null) {
            MXLog.log("apptunnel", "mInstance == null");
            mInstance = new MXKit();
        }

        return mInstance;
    }

    public MXKitConfiguration getKitConfiguration() {
        return this.kitConfig;
    }

    /**
     * Order matters: the context and crash handler come first, then the config and its data
     * directories, then the SQLCipher libraries, which must be loaded before prepareResource opens
     * any encrypted store.
     */
    public void init(Context context, MXKitConfiguration config) {

        Log.e("mxpush", "MXKit [init]");

        // Stored as passed, so getApplicationContext returns exactly this object; passing an
        // Activity here would keep that Activity referenced.
        this.applicationContext = context;

        // Installed early so failures in the rest of init reach the crash handler; it reads the
        // context stored on the line above.
        CrashHandler.getInstance().init(getApplicationContext());

        // Controlled by a boolean config resource that defaults to false, so the installed-package
        // scan runs only when the host turns it on.
        if (ResourceUtil.getConfBoolean(context, "mx_security_check_package", false))
            // 安全策略：去掉hook框架
            checkPackage(context);

        this.kitConfig = config;
        // Sets up the app data directories before any code reads config paths such as the ROM
        // cache or skin folder.
        this.kitConfig.initAPPDataDir(context);

        // 获取签名权限字符串
        appSignaturePermission = context.getPackageName() + ".permission.SIGNIGNATURE";

        // Loads SQLCipher's native libraries, which every encrypted database opened later in
        // prepareResource depends on.
        SQLiteDatabase.loadLibs(context);

        // On NameNotFoundException the version name keeps its previous value, which is null on
        // first start.
        try {
            APP_VERSION_NAME = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getStackTrace();
        }

        // Clears contact-sync and current and draft conversation markers so a new process does not
        // reuse values kept in MXContext.
        MXContext.getInstance().resetContactSyncMark();
        MXContext.getInstance().resetCurrentConversationID();
        MXContext.getInstance().resetCurrentDraftConversationID();

        // clear the cached app list
        WBSysUtils.deleteObj("apps");

        // Logging setup runs on the global pool, so init may return before logging is configured.
        ThreadPoolManager.getGlobalThreadPool().execute(new Runnable() {

            @Override
            public void run() {

                configLog(context);
            }
        });

        // 初始化OfficeKit
        initOfficeKit(context);

    }

    //check if regist certain cloud push or not
    private boolean registThirdPush(Context context) {
        // Checks four vendor push-registration flags in a fixed order and returns true at the
        // first one set; each is stored as a string, so Boolean.parseBoolean treats anything but
        // "true" in any case as false, and a missing key falls back to "false".
        MXSharePreferenceUtils utils = new MXSharePreferenceUtils(context);

        // 判断是否注册华为推送
        boolean isHWMXPushServiceRegisted = Boolean.parseBoolean(utils.getString(
                MXSharePreferenceEngine.MX_SHARED_PREFRENCE_HUAWEI_PUSH_REGISTED, "false"));

        MXLog.log("mxpush", "[MXKIT] [init] isHWMXPushServiceRegisted:" + isHWMXPushServiceRegisted);

        if (isHWMXPushServiceRegisted) {
            return true;
        } else {

            // 判断是否注册小米推送
            boolean isXMMXPushServiceRegisted = Boolean.parseBoolean(utils.getString(
                    MXSharePreferenceEngine.MX_SHARED_PREFRENCE_XIAOMI_PUSH_REGISTED, "false"));
            MXLog.log("mxpush", "[MXKIT] [init] isXMMXPushServiceRegisted:" + isXMMXPushServiceRegisted);

            if (isXMMXPushServiceRegisted) {
                return true;
            } else {

                // 判断是否注册vivo推送
                boolean isVIVOMXPushServiceRegisted = Boolean.parseBoolean(utils.getString(
                        MXSharePreferenceEngine.MX_SHARED_PREFRENCE_VIVO_PUSH_REGISTED,
                        "false"));
                MXLog.log("mxpush", "[MXKIT] [init] isVIVOMXPushServiceRegisted:" + isVIVOMXPushServiceRegisted);

                if (isVIVOMXPushServiceRegisted) {

                    return true;

                } else {

                    // 判断是否注册OPPO推送
                    boolean isOPPOMXPushServiceRegisted = Boolean.parseBoolean(utils.getString(
                            MXSharePreferenceEngine.MX_SHARED_PREFRENCE_OPPO_PUSH_REGISTED,
                            "false"));
                    MXLog.log("mxpush", "[MXKIT] [init] isOPPOMXPushServiceRegisted:" + isOPPOMXPushServiceRegisted);

                    if (isOPPOMXPushServiceRegisted) {

                        return true;
                    }

                }

            }

        }

        return false;
    }


    /**
     * Opens the three cipher-backed stores in this order: preferences, cache, then the DB store
     * helper; prepareResource calls it before initDBData reads those stores.
     */
    private void InitializeSQLCipher(Context context) {
        Log.e("MXKit", "InitializeSQLCipher");
        MXPreferenceEngine.getInstance(context).writeSQLToOpenDB();
        MXCacheEngine.getInstance(context).writeSQLToOpenDB();
        DBStoreHelper.getInstance(context).writeSQLToOpenDB();
    }


    private void initLogConfig(Context context) {
        // Calls isDebugEnable and drops the return value, so any effect comes only from that call
        // itself.
        MXSharePreferenceEngine.isDebugEnable(context);
    }

    private void initDBData(Context context) {

        // Loads all cached people first, then applies the saved HTTP, push and VPN settings to the
        // config, so values saved earlier override the built-in ones.
        MXLog.log("mxdebug", "MXKit [initDBData]initAllCachePerson");
        MXCacheEngine.getInstance(context).initAllCachePerson();
        MXLog.log("mxdebug", "MXKit [initDBData]initAllCachePerson end");
        String httpServerUrl = MXPreferenceEngine.getInstance(context).getHttpServerConfig();

        MXLog.log("mxdebug", "MXKit [initDBData]switched HttpServer Config");

        // A null or empty saved URL leaves the config's current HTTP server unchanged.
        if (!(httpServerUrl == null || "".equals(httpServerUrl))) {
            kitConfig.switchHttpServerConfig(context, httpServerUrl);
        }

        MXLog.log("mxdebug", "MXKit [initDBData]switched PushServer Config");

        String pushServerUrl = MXPreferenceEngine.getInstance(context).getPushServerConfig();

        MXLog.log("mxpush", "[MXKit][initDBData] get cluster push server address is {}", pushServerUrl);

        if (pushServerUrl != null && !"".equals(pushServerUrl))
            kitConfig.switchPushServerConfig(context, pushServerUrl);

        // The algorithm is stored as a string and parsed with Integer.parseInt; non-numeric text
        // throws NumberFormatException, which prepareResource catches and reports through onFail.
        String vpnAlgorithm = MXPreferenceEngine.getInstance(context).getVpnAlgorithm();

        if (vpnAlgorithm != null && !"".equals(vpnAlgorithm))
            kitConfig.switchVpnAlgorithm(context, Integer.parseInt(vpnAlgorithm));

        // Broadcast action is the package name plus ".MDM_SERVICE_FINISH", sent once the saved
        // server settings have been applied.
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".MDM_SERVICE_FINISH");
        context.sendBroadcast(intent);

        // for encrypted mail db
        MXLog.log("mxmail", "[MXKit][initDBData] start encrypt mail db");
        MXMail.getInstance().encryptMailDB(context);

    }

    /**
     * 升级过程在线程中处理，结束通过回调通知
     *
     * @param context
     * @param listener
     */
    public void prepareResource(final Context context, final boolean isAPPFTT, final MXKitPrepareResourceListener listener) {

        // Starts a new thread on every call, so listener callbacks run off the main thread.
        // onStart comes first; any exception before the plugin upgrade ends with onFail and no
        // upgrade; otherwise PluginUpgrader's result is passed on as onComplete or onFail.
        MXLog.log("mxdebug", "MXKit [prepareResource]");
        new Thread() {
            public void run() {

                Log.e("MXKit", "[prepareResource]" + "isAPPFTT:" + isAPPFTT);
                MXLog.log("mxdebug", ("MXKit [prepareResource]" + "isAPPFTT:"
                        + isAPPFTT));
                try {
                    listener.onStart();


                    // The cipher preference DB missing means the stores are being created or
                    // migrated now, so a migration notice goes to onProgress before the slow open.
                    boolean isPreferenceCipherDBExist = WBSysUtils.checkDBExists("PREFERENCE_CIPHERED.db");

                    if (!isPreferenceCipherDBExist) {
                        listener.onProgress(context.getString(R.string.mx_migrate_db_alert_content));
                    }

                    MXLog.log("mxdebug", "MXKit [prepareResource]" + "isPreferenceCipherDBExist:" + isPreferenceCipherDBExist);

                    InitializeSQLCipher(context);

                    MXLog.log("mxdebug", "MXKit [prepareResource]" + "start initDB");

                    initDBData(context);
                } catch (Exception e) {

                    MXLog.log("mxdebug", "MXKit [prepareResource]" + "Exception:" + e.getMessage());

                    e.printStackTrace();
                    // The failure carries a new, empty MXError, so the caller cannot learn the
                    // cause from it; the exception appears only in the logs.
                    listener.onFail(new MXError());

                    return;
                }
                MXLog.log("mxdebug", "MXKit [prepareResource]" + "PluginUpgrader upgrade start..");

                // isAPPFTT is handed straight to PluginUpgrader; this class does not read it
                // otherwise.
                PluginUpgrader.getInstance().upgrade(isAPPFTT, context, new MXKitPluginUpgradeListener() {

                    @Override
                    public void onComplete() {

                        MXLog.log("mxdebug", "MXKit [prepareResource]" + "PluginUpgrader upgrade onComplete..");

                        // Records the start time for the from-last-seen sync before reporting
                        // completion, so the time is saved before the listener's onComplete runs.
                        MXPreferenceEngine.getInstance(context).setFromlastseenStartTime(System.currentTimeMillis());
                        MXLog.log("mxpush", "[MXKit][prepareResource]app upgrade complete and from last seen not finished");
                        listener.onComplete();
                    }

                    @Override
                    public void onProcessing(String message) {
                        // The upgrader's message is ignored; the listener always receives the same
                        // migration text.
                        listener.onProgress(context.getString(R.string.mx_migrate_db_alert_content));
                    }

                    @Override
                    public void onFail(MXError error) {
                        MXLog.log("mxdebug", "MXKit [prepareResource]" + "Exception");
                        listener.onFail(error);
                    }

                });
            }
        }.start();

    }

    /**
     * Only notifies the login listener; no state is cleared here.
     */
    public void loginFail() {
        if (loginListener != null) {
            loginListener.onFail(null);
        }
    }

    public void initComplete(final Context context) {

        // Assumes a logged-in user is cached. Without one it returns right after the device
        // registration, so the login listener receives neither onSuccess nor onFail from this
        // method.
        long start = System.currentTimeMillis();

        // Turns WebView support on for the app; logout and clear turn it back off.
        WBSysUtils.setWebViewEnabled(context, true);

        // Device registration is attempted only when online, and its result is not waited for.
        if (WBSysUtils.isNetworkConnected(context)) {
            registerCurrentDevice(context);
        }

        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        if (account == null) {
            return;
        }
        // set default value to temporary user conversation id list
        ChatController.getInstance().fixCustomConversationUserId(context);

        if (loginListener != null) {
            loginListener.onSuccess();
        }

        try {
            // Loads the app list for the current identity and stores it; any exception is only
            // logged so the rest of startup continues.
            List<AppInfo> appInfos = AppCenterController.getInstance().loadAppList(context,
                    account.getCurrentIdentity().getId());
            AppCenterController.getInstance().updateAppList(context, appInfos);
        } catch (Exception e) {
            MXLog.log("apps", "[MXKit][initComplete] update appList failed {} ", e);
        }

        // Runs upgrade tasks in order: mail key fix, contact DB rename, multi-conversation sync
        // reset, then the schedule upload service.
        MXMail.getInstance().fixAccountStoredKeyByUpgrade(context);

        upgradeLocalContatsDB(account);

        MXContext.getInstance().resetMultiConversationSyncMark();

        initScheduleUpload(context);

        MXLog.log("mxmessage", "[MXKit][android.os.Debug.startMethodTracing");
        timeStart = System.currentTimeMillis();


        // Starts the background preloads last, after every synchronous startup step.
        preload(context);
    }


    private void preload(Context context) {
        // Both calls return right away; their work runs on a pool thread and a worker thread.
        preloadRes(context); // 回掉成功后才执行start
        preloadClasses(context);
    }

    private void preloadRes(final Context context) {

        // All work runs on the global pool. Push starts either way: one second after a successful
        // user-data sync, or at once on failure.
        ThreadPoolManager.getGlobalThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                WBUserService userService = new WBUserService();
                userService.syncUserNeccessaryData(new WBViewCallBack(context) {
                    @Override
                    public void success(Object obj) {
                        MXLog.log("mxpush", "[MXKit] [syncUserNeccessaryData]success!!");
                        // A daemon Timer with one 1,000 ms task; a new timer thread is created for
                        // each successful sync.
                        Timer timer = new Timer(true);
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                MXLog.log("mxmqttprocess", "[MXKit] [syncUserNeccessaryData]success!!  execute [syncConversationMessagesFromLastSeen]");
                                startPushTask();
                            }
                        }, 1000);
                    }

                    @Override
                    public void failure(MXError error) {
                        super.failure(error);
                        MXLog.log("mxpush", "[MXKit] [syncUserNeccessaryData]failure!!");
                        MXLog.log("mxmqttprocess", "[MXKit] [syncUserNeccessaryData]failure!!  execute [syncConversationMessagesFromLastSeen]");
                        startPushTask();

                    }
                });

                // Contact sync runs only when the client_call_show_on config is true; it first
                // asks whether contacts are out of date and downloads only when the answer is yes.
                if(ResourceUtil.getConfBoolean(context,"client_call_show_on")) {
                    //同步好友通讯录信息
                    final ContactManager contactManager = MXUIEngine.getInstance().getContactManager();
                    final int currentId = MXAPI.getInstance(context).currentUser().getId();
                    if (contactManager != null) {
                        contactManager.checkContactUpdateOut(context, currentId, new ContactManager.MXUpdateCallBack() {
                            @Override
                            public void success(boolean needUpdate) {
                                if (needUpdate) {
                                    // The two false flags go to downloadContact as they stand; the
                                    // callback only logs each stage.
                                    contactManager.downLoadContact(context, currentId, false, false, new MXDownLoaderCallback() {
                                        @Override
                                        public void onStart() {
                                            MXLog.d("download_contact", "onStart");
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            MXLog.d("download_contact", "onError" + errorMsg);
                                        }

                                        @Override
                                        public void onProgress(long current, long total) {
                                            MXLog.d("download_contact", "onProgress");
                                        }

                                        @Override
                                        public void onCompelte() {
                                            MXLog.d("download_contact", "onCompelte");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void fail(MXError error) {
                                MXLog.e("download_contact", error.getMessage());
                            }
                        });
                    }
                }

            }
        });
    }

    private void preloadClasses(final Context context) {

        // Loads the emoji repository on a worker thread during startup so the first emoji screen
        // finds it ready.
        ThreadHelper.runOnWorker(() -> {
                    // 启动时加载表情库
                    EmojiRepo.staticInit(context);
                    MXLog.log("emoji", "preload com.welbefen.kit.emoji.EmojiRepo");
                }
        );

    }

    /**
     * Reads the last message id saved for the account; -1 means none was saved, so the value is
     * taken from the local conversation store instead.
     */
    private int getLastMessageID(Context context, UserAccount account) {

        Log.e("MXKit", "[getLastMessageID]");
        MXLog.log("mxdebug", ("MXKit [getDatabase]" + "getLastMessageID.getAccount_id():" + account.getAccount_id()));
        int lastMessageID = MXPreferenceEngine.getInstance(context).getConversationLastMessageID(account.getAccount_id());

        Log.e("MXKit", "[getLastMessageID]" + "lastMessageID1:" + lastMessageID);
        MXLog.log("mxdebug", ("MXKit [getDatabase]lastMessageID1:" + lastMessageID));
        if (lastMessageID == -1) {
            lastMessageID = new ConversationService().getlocalLastMessageId(context, account);
        }

        MXLog.log("mxdebug", ("MXKit [getDatabase]lastMessageID2:" + lastMessageID));
        Log.e("MXKit", "[getLastMessageID]" + "lastMessageID2:" + lastMessageID);
        return lastMessageID;
    }

    private void startPushTask() {
        // The tag and true flag are passed straight to MXMQTTStartHelper; both startup paths in
        // preloadRes start push through here.
        MXMQTTStartHelper.getInstance().startPushTask("active_launch_task", true);
    }

    /**
     * 获取设备唯一标识ID
     *
     * @return
     */
    public static String getUniqueIdentifier(Context context) {
        // Returns the same value registerCurrentDevice and login send to the server as the device
        // id.
        return WBSysUtils.getUniqueIdentifierByPre(context);
    }

    private void registerCurrentDevice(Context context) {
        // The serial read is wrapped so a failure leaves an empty string and registration still
        // goes ahead.
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String device_uid = WBSysUtils.getUniqueIdentifierByPre(context);

        String app_version = "";

        try {
            app_version = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getStackTrace();
        }
        WBNotificationService notificationService = new WBNotificationService();
        // Sends device id, an empty second field, serial, OS release, build fingerprint,
        // maker-model and app version; the plain WBViewCallBack adds no handling of its own.
        notificationService.registerCurrentDevice(device_uid, "", serial, Build.VERSION.RELEASE,
                Build.FINGERPRINT, Build.MANUFACTURER + "-" + Build.MODEL, app_version,
                new WBViewCallBack(context) {
                });
    }

    public void loginMXKitWithToken(final Context context, MXKitLoginListener listener) {

        // Four outcomes: token and cached account continue at once; token, no account and online
        // continue only if identities come back; token but offline fails; no token runs the VPN
        // init task, if any, and fails.
        MXLog.log("mxpush", "[MXKit] [loginMXKitWithToken]");
        // A null listener keeps whichever login listener was stored before.
        if (listener != null) {
            loginListener = listener;
        }

        final WBUserService userService = new WBUserService();

        MXContext.getInstance().resetCurrentConversationID();
        MXContext.getInstance().resetCurrentDraftConversationID();

        if (MXPreferenceEngine.getInstance(context).getUserToken() != null) {
            WBSysUtils.setHeader2ImageLoader(context);
            UserAccount account = null;
            try {
                // A cached object of the wrong type is treated as no account rather than stopping
                // the login.
                account = MXCacheManager.getInstance().getCurrentUser();
            } catch (ClassCastException e) {
                e.printStackTrace();
                account = null;
            }

            if (account != null) {

                if (WBSysUtils.isNetworkConnected(context)) {
                    // The identity refresh is not waited for; initComplete runs right away with
                    // the cached account.
                    userService.getUserAllIdentify(new WBViewCallBack(context) {
                    });
                }
                initComplete(context);

            } else if (WBSysUtils.isNetworkConnected(context)) {
                userService.getUserAllIdentify(new WBViewCallBack(context) {
                    @Override
                    public void success(Object obj) {
                        if (obj != null) {
                            initComplete(context);
                        } else {
                            if (loginListener != null) {
                                loginListener.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void failure(MXError error) {
                        if (loginListener != null) {
                            loginListener.onFail(null);
                        }
                        super.failure(error);
                    }

                });

            } else if (loginListener != null) {
                loginListener.onFail(null);
            }
        } else {

            MXLaunchTask task = getInstance().getVpnInitTask();
            if (task != null) {

                // The VPN task's onComplete only starts the sensor service; loginListener.onFail
                // on the lines below runs at once, without waiting for the task.
                task.execute(context, new MXAppLauncher.MXTaskExecuteListener() {
                    @Override
                    public void onComplete() {
                        initPlugin();

                    }

                    @Override
                    public void onFail(MXError error) {
                        return;

                    }
                });
            }
            if (loginListener != null) {
                loginListener.onFail(null);
            }
        }
    }

    public void login(final Context context, final String login_name, final String password, MXKitLoginListener listener,
            final MXKitLoginParamsCallback loginParamsCallback) {

        // Order: save login name, nonce and encrypted password in MXAppLauncher, run its launch
        // tasks, and only after they complete start the sensor service and call oauth2.
        MXLog.log("mxpush", "[MXKit] [loginMXKit]");
        if (listener != null) {
            loginListener = listener;
        }

        MXAppLauncher.getInstance().setLoginName(login_name);
        // A fresh nonce is made for each login call and used as the AES key for the copy of the
        // password kept in MXAppLauncher.
        String nonce = AESUtil.getRawKey();

        MXAppLauncher.getInstance().setNonce(nonce);
        // encrypt password by aes with nonce
        String encryptPwd = AESUtil.encrypt(nonce,password);
        MXAppLauncher.getInstance().setPassword(encryptPwd);

        // A String result is an action: the forced-password value goes to loginParamsCallback; a
        // value starting with the server host opens a web page for SMS verification; any other
        // string is ignored. Any other non-null result finishes the login, and null fails it.
        final WBViewCallBack viewCallBack = new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    if (obj instanceof String) {
                        String action = (String) obj;
                        if (LoginParams.FORCE_UPDATE_PASSWORD.equals(action) && loginParamsCallback != null) {
                            LoginParams loginParams = new LoginParams();
                            loginParams.action = action;
                            loginParamsCallback.onLoginParamsCallback(loginParams);
                        } else if (!("").equals(action) && action.startsWith(MXKit.getInstance().getKitConfiguration().getServerHost())) {
                            WBSysUtils.setWebViewEnabled(context, true);
                            Intent intent = new Intent(context, MXWebActivity.class);
                            intent.putExtra("MXKIT_WEB_LAUNCH_URL", action);
                            AppPluginConfig pluginConfig = new AppPluginConfig();
                            pluginConfig.setHideOptionMenu(true);
                            pluginConfig.setHideToolbar(true);
                            pluginConfig.setHideWebViewTitle(false);
                            pluginConfig.setLaunchUrl(action);
                            intent.putExtra("MXKIT_WEB_LAUNCH_PLUGIN_CONFIG", pluginConfig);
                            loginListener.onSMSVerify();
                            context.startActivity(intent);


                        }
                    } else {
                        initComplete(context);
                    }
                } else {
                    if (loginListener != null) {
                        loginListener.onFail(null);
                    }
                }
            }

            @Override
            public void failure(MXError error) {
                if (loginListener != null) {
                    loginListener.onFail(error);
                }
            }
        };


        MXAppLauncher.getInstance().execute(context, new MXAppLauncher.MXTaskExecuteListener() {
            @Override
            public void onComplete() {
                final String deviceUid = WBSysUtils.getUniqueIdentifierByPre(context);

                initPlugin();

                final WBUserService userService = new WBUserService();
                // oauth2 gets the plain password from the caller together with the configured
                // grant type and the device id.
                userService.oauth2(context, login_name, password, MXKit.getInstance()
                        .getKitConfiguration().getGrantType(), deviceUid, viewCallBack);

            }

            @Override
            public void onFail(MXError error) {
                // The launch-task error is passed through the same failure path as an oauth2
                // error, so the login listener gets onFail with that error.
                if (viewCallBack != null) {
                    viewCallBack.failure(error);
                }
            }
        });


    }

    private void initPlugin() {
        // Uses the context stored by init, so init must run before any login path reaches here.
        MXHealth.getInstance().startSensorService(getApplicationContext());

    }


    public void loginMXKit(final Context context, final String login_name, final String password, MXKitLoginListener listener) {
        // Passes no params callback, so a forced password update result is not delivered to
        // anyone.
        login(context, login_name, password, listener, null);
    }

    public void loginMXKitWithSMSCode(final Context context, final String mobile,
            final String verifyCode, MXKitLoginListener listener) {

        MXLog.log("mxpush", "[MXKit] [loginMXKitWithSMSCode]");
        if (listener != null) {
            loginListener = listener;
        }

        // A non-null verification result completes login through initComplete; null or a failure
        // reports onFail to the stored listener.
        WBViewCallBack viewCallBack = new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                if (obj != null) {
                    initComplete(context);
                } else {
                    if (loginListener != null) {
                        loginListener.onFail(null);
                    }
                }
            }

            @Override
            public void failure(MXError error) {
                if (loginListener != null) {
                    loginListener.onFail(error);
                }
            }
        };

        WBUserService userService = new WBUserService();
        userService.verifySMSCode(context, mobile, verifyCode, viewCallBack);
    }

    public void loginMXKitWithVerificationCode(final Context context,
            final MXLoginRelatedInfo loginRelatedInfo, MXKitLoginListener listener) {

        if (listener != null) {
            loginListener = listener;
        }

        // Copies the login info into a UserToken; Long.parseLong throws NumberFormatException on a
        // null or non-numeric expiry, before anything is saved.
        UserToken userToken = new UserToken();
        userToken.setAccess_token(loginRelatedInfo.getAccess_token());
        userToken.setToken_type(loginRelatedInfo.getToken_type());
        userToken.setExpires_in(Long.parseLong(loginRelatedInfo.getExpires_in()));
        userToken.setRefresh_token(loginRelatedInfo.getRefresh_token());
        userToken.setMqtt_password(loginRelatedInfo.getMqtt_password());
        MXLog.log("mxdebug","[MXKit]loginMXKitWithVerificationCode MQTT PWD present:{}",!TextUtils.isEmpty(loginRelatedInfo.getMqtt_password()));

        // The token is saved before fetching identities, so the identity request can use it.
        MXPreferenceEngine.getInstance(context).saveUserToken(userToken);

        final WBUserService userService = new WBUserService();

        MXContext.getInstance().resetCurrentConversationID();
        MXContext.getInstance().resetCurrentDraftConversationID();


        boolean isNetworkConnected = WBSysUtils.isNetworkConnected(context);
        // Offline, the login fails at once without a server call, but the token saved above stays
        // stored.
        if (isNetworkConnected) {
            userService.getUserAllIdentify(new WBViewCallBack(context) {
                @Override
                public void success(Object obj) {
                    if (obj != null) {
                        WBSysUtils.setHeader2ImageLoader(context);
                        initComplete(context);
                    } else {
                        loginFail();
                    }
                }

                @Override
                public void failure(MXError error) {
                    super.failure(error);
                    loginFail();
                }

            });

        } else {
            loginFail();
        }

    }


    public void logout(final Context context, final MXKitLogoutListener listener) {

        MXLog.log("mxpush", "[MXKit]logout");
        // Logs a new Exception to record the caller's stack trace for each logout.
        MXLog.log("mxpush", "[MXKit]logout e:", new Exception());

        // destroyAttend runs first, while the business session values it sends are still set; it
        // clears them right after starting the request.
        destroyAttend(context);
        MXContext.getInstance().resetContactSyncMark();
        MessageReadMarker.getInstance().clearMessageReadReceipt();
        // clear the current upload files info before logout
        ConversationMessageSender.getInstance().getUploadingFileMap().clear();

        MXLog.log("mxpush", "[MXKit][logout] from last seen is not finished");
        // Push and the sensor service are stopped before either the offline or online branch runs.
        PushConnectService.startServiceToStopMqtt(context);
        SensorService.stopService(context);

        // Offline branch: clears cookies and local state, reports logout, disables WebView and
        // mail, and deletes the user token; no server call is made and the return below skips the
        // online path.
        if (!WBSysUtils.isNetworkConnected(context)) {
            // CookieSyncManager.createInstance runs before CookieManager.getInstance, which the
            // older WebView cookie API needs.
            CookieSyncManager.createInstance(context);
            final CookieManager cookieManager = CookieManager.getInstance();
            // From API 21 the asynchronous removeAllCookies is used with a callback that does
            // nothing; older versions use the synchronous call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }

                });

            } else {
                cookieManager.removeAllCookie();
            }

            MXContext.getInstance().destory();
            MXPreferenceEngine.getInstance(context).clearCircleDrafts(
                    MXCacheManager.getInstance().getCurrentUser());

            ConversationSynchronizer.getInstance().clear();

            if (listener != null) {
                listener.onLogout();
            }
            WBSysUtils.setWebViewEnabled(context, false);
            MXLog.log("mxmail", "[MXMail][setServicesEnabled](Mail-available) disable service");
            MXMail.setMailServices(context, false);
            MXPreferenceEngine.getInstance(context).deleteUserToken();
            return;
        }

        final Context appContext = context;
        context.stopService(new Intent(context, WebSocketService.class));
        WBUserService userService = new WBUserService();
        // Both the success and failure branches call clear and then onLogout, so local cleanup
        // happens even when the server logout fails.
        userService.logout(context, new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {

                MXMailService mailService = MXMailService.getInstance();
                // The mail logout is only started; clear runs without waiting, and the mail
                // callback updates the registration state later.
                mailService.logoutExchangeService(null, new WBViewCallBack(appContext) {

                    @Override
                    public void success(Object obj) {
                        super.success(obj);
                        MXLog.log("mxmail", "[MXKit] clear notify new mail");

                        MXMail.getInstance().updateRegistStatus(appContext);
                    }

                    @Override
                    public void failure(MXError error) {
                        super.failure(error);
                    }
                });

                clear(context);

                if (listener != null) {
                    listener.onLogout();
                }
            }

            @Override
            public void failure(MXError error) {
                clear(context);
                if (listener != null) {
                    listener.onLogout();
                }
            }

        });
    }

    public void clear(final Context context) {
        // Cookie removal is posted to the main looper, so it finishes after clear returns; the
        // cache, context and draft clearing below run right away on the calling thread.
        CookieSyncManager.createInstance(context);

        if (context.getMainLooper() != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    removeWebViewAllCookies(context);
                }
            });
        } else {
            Looper.prepare();
            removeWebViewAllCookies(context);
            Looper.loop();
        }

        // clearCircleDrafts reads the current user after clearCache, so it receives whatever user
        // the cache still returns at that point.
        MXCacheManager.getInstance().clearCache(context);
        MXContext.getInstance().destory();
        MXPreferenceEngine.getInstance(context).clearCircleDrafts(
                MXCacheManager.getInstance().getCurrentUser());

        WBSysUtils.setWebViewEnabled(context, false);
        MXMail.setMailServices(context, false);

        MXMail.cancelMailNotify(context);
        MXPreferenceEngine.getInstance(context).clearPersonalCid();

    }

    private void removeWebViewAllCookies(final Context context) {
        // Same version split as in logout: asynchronous removal with a no-op callback from API 21,
        // synchronous removal before that.
        final CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {

                }

            });

        } else {
            cookieManager.removeAllCookie();
        }
    }

    // toolkit
    public void startScan(Activity activity) {
        // Builds a native operation from a fixed URI and passes it to NativeOperationInvoker with
        // a null third argument to open the scanner.
        NativeOperation operation = new NativeOperation();
        operation.construct("native://showScan");
        NativeOperationInvoker.getInstance().handleNativeInvoke(activity, operation, null);
    }

    public static interface MXChatNotificationListener {

        /**
         * Delivered chat notifications, dismissal by notification code and revoke events go to
         * this host listener, set through setupNotification.
         */
        void onChatNotify(Context context, ChatMessage chatMessage, boolean notify);

        void dismissNotification(Context context, int notificationCode);

        void onMessageRevoked(Context context, ChatMessage chatMessage);
    }

    public static interface MXUIListener {

        /**
         * Only switchToMainScreen and reLaunchApp call into this listener, and only when the host
         * has set one.
         */
        void switchToMainScreen(Context context);

        void reLaunchApp(Context context);
    }

    public static interface MXKitUserConflictListener {

        void onUserConflict(MXError error);

        void onUserChangePassword(MXError error);
    }

    public static interface MXKitForceExitListener {

        void onForceExit();
    }

    public static interface MXKitMasterClearListener {

        void onKitMasterClear();
    }

    public static interface MXKitCountEventsListener {

        void getSendDuration(Context context, String event, Map<String, String> attributes, int i);

        void getClickNumber(Context context, String event, HashMap attributes);
    }

    public static interface MXKitChatFlipperOnClickListener {

        void onPanelFlipperOnClick(int position);
    }

    public static interface MXKitLoginListener {

        /**
         * Login paths report exactly one of onSuccess or onFail per attempt, except initComplete
         * with no cached user, which reports neither; onSMSVerify comes before the verification
         * page opens.
         */
        public void onSuccess();

        public void onFail(MXError error);

        public void onSMSVerify();
    }

    public static interface MXKitLifecycleCallbacks {

        public void onActivityCreate(Activity activity, Bundle bundle);

        public void onActivityResume(Activity activity);

        public void onActivityStart(Activity activity);

        public void onActivityStop(Activity activity);

        public void onActivityPause(Activity activity);

        public void onActivityDestroy(Activity activity);

        public void onActivityConfigurationChanged(Configuration configuration);

        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState);

        public void onActivityFinish(Activity activity);

        public void onStartActivity(Activity activity);

        public void onStartActivityForResult(Activity activity);
    }

    public static interface MXKitLogoutListener {

        public void onLogout();
    }

    public static interface MXKitPrepareResourceListener {

        /**
         * prepareResource calls onStart first, then possibly onProgress, then onComplete or
         * onFail, all off the main thread.
         */
        public void onStart();

        public void onComplete();

        public void onProgress(String progress);

        public void onFail(MXError error);
    }

    // short class name of the top activity of the most recent task
    public String getTopActivity(Context context) {
        // getRunningTasks(1) asks for at most one task, the most recent; a null list gives null.
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);

        List<android.app.ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks != null) {
            return runningTasks.get(0).topActivity.getShortClassName().toString();
        }
        return null;
    }

    public void setupNotification(MXKit.MXChatNotificationListener listener) {
        this.notifyListener = listener;
    }

    public MXChatNotificationListener getChatNotifyListener() {
        return notifyListener;
    }

    public void setupMailNotification(MXKit.MXMailNotificationListener listener) {
        this.mailNotifyListener = listener;
    }

    public MXMailNotificationListener getMailNotifyListener() {
        return mailNotifyListener;
    }

    public void setLifecycleCallbacks(MXKit.MXKitLifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    public MXKitLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public void setMXUIListener(final MXUIListener mxUIListener) {
        this.mxUIListener = mxUIListener;
    }

    /**
     * The current conversation id is reset only when a UI listener exists, right after the switch
     * is handed to it.
     */
    public void switchToMainScreen(Context context) {
        if (mxUIListener != null) {
            mxUIListener.switchToMainScreen(context);
            MXContext.getInstance().resetCurrentConversationID();
        }
    }

    public void reLaunchApp(Context context) {
        if (mxUIListener != null) {
            mxUIListener.reLaunchApp(context);
        }
    }

    /**
     * Every callback method here does nothing when its listener slot is empty.
     */
    public void callbackUserConflict(MXError error) {
        if (conflictListener != null) {
            MXLog.log("error", "----> onUserConflict");
            conflictListener.onUserConflict(error);
        }
    }

    public void callbackUserChangePsd(MXError error) {
        if (conflictListener != null) {
            conflictListener.onUserChangePassword(error);
        }
    }

    public void callbackKitMasterClear() {
        if (masterClearListener != null) {
            masterClearListener.onKitMasterClear();
        }
    }

    public void callbackForceExit() {
        if (forceExitListener != null) {
            forceExitListener.onForceExit();
        }
    }

    public void callBackCountDurationEvent(Context context, String event,
            Map<String, String> attributes, int duration) {
        if (countEventsListener != null) {
            countEventsListener.getSendDuration(context, event, attributes, duration);
        }
    }

    public void callBackClickNumberEvent(Context context, String event, HashMap maps) {
        if (countEventsListener != null) {
            countEventsListener.getClickNumber(context, event, maps);
        }
    }

    public void setConflictListener(MXKitUserConflictListener listener) {
        this.conflictListener = listener;
    }

    public void setForceExitListener(MXKitForceExitListener listener) {
        this.forceExitListener = listener;
    }

    public void setMasterClearListener(MXKitMasterClearListener listener) {
        this.masterClearListener = listener;
    }

    public MXKitCountEventsListener getCountEventsListener() {
        return countEventsListener;
    }

    public void setCountEventsListener(MXKitCountEventsListener countEventsListener) {
        this.countEventsListener = countEventsListener;
    }

    public static interface MXKitPluginUpgradeListener {

        public void onComplete();

        /**
         * PluginUpgrader reports progress text here; prepareResource ignores the text and shows
         * its own message.
         */
        public void onProcessing(String currentVersion);

        public void onFail(MXError error);
    }

    public void setViewSwitchListener(MXUIEngine.ViewSwitchListener viewSwitchListener) {

        MXUIEngine.getInstance().setViewSwitchListener(viewSwitchListener);

    }

    public String getAppVersionName() {
        return APP_VERSION_NAME;
    }

    /**
     * Builds a new APK at tmpNewApkPath from the patch file and the installed APK, and returns
     * PatchHelper's result string.
     */
    public String smartPatch(Context context, String patchFile, String tmpNewApkPath) {
        String oldApkFilePath = getApkFilePath(context);

        MXLog.log("mxdebug", "[MXKit][smartPatch] oldApkFilePath and newApkFilePath is {}",oldApkFilePath,tmpNewApkPath);

        PatchHelper patchHelper = new PatchHelper(context);
        return patchHelper.patch(patchFile, tmpNewApkPath, oldApkFilePath);
    }
    private String getApkFilePath(Context context) {
        // Returns the installed APK path, or null if the package lookup fails; smartPatch passes
        // that value straight to PatchHelper.
        try {
            PackageInfo pkgInfo = WBSysUtils.getCurrentPackageInfo(context);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            return appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
    private void configLog(Context context) {
        // Configures logging, then logs the process name so each process's start shows in the
        // logs; a failure reading the name is only logged.
        LogConfigurator.confifure(context);
        try {
            int pid = android.os.Process.myPid();
            String processName = PushUtil.getProcessName(context, pid);
            MXLog.log("mxdebug", "Appstart and configLog finish processName is {}", processName);
        } catch (Exception e) {
            MXLog.d("mxdebug", e.toString());
        }
    }

    public void setAvatarRoundPixels(int pixels) {
        this.avatarRoundPixels = pixels;
        // Clearing the cached options makes the next getAvatarDisplayImageOptions call rebuild
        // them with the new radius.
        avatarDisplayImageOptions = null;
    }

    public int getAvatarRoundPixels() {
        return this.avatarRoundPixels;
    }

    public void setAppIconRoundPixels(int pixels) {
        this.appIconRoundPixels = pixels;
        AppIconDisplayImageOptions = null;
    }

    public RequestOptions getAvatarDisplayImageOptions() {

        // Built once and cached: memory cache on, disk cache of the source data, the default
        // avatar as both placeholder and error image, and rounded corners with a margin of 0. With
        // the default radius 0 the corners stay square.
        if (avatarDisplayImageOptions == null) {
            avatarDisplayImageOptions = new RequestOptions().skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.mx_default_icon_avatar)
                    .placeholder(R.drawable.mx_default_icon_avatar)
                    .transform(new RoundedCornersTransformation(avatarRoundPixels, 0));
        }

        return avatarDisplayImageOptions;

    }

    public RequestOptions getAppIconImageOptions() {

        // Same build as the avatar options but with the app-icon radius, 18 by default;
        // setAppIconRoundPixels clears this cache.
        if (AppIconDisplayImageOptions == null) {
            AppIconDisplayImageOptions = new RequestOptions().skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.mx_default_icon_avatar)
                    .placeholder(R.drawable.mx_default_icon_avatar)
                    .transform(new RoundedCornersTransformation(appIconRoundPixels, 0));
        }

        return AppIconDisplayImageOptions;

    }

    public void setNewsRoundPixels(int pixels) {
        this.newsImageRoundPixels = pixels;
        newsDisplayImageOptions = null;
    }

    public RequestOptions getNewsImageOptions() {

        // Same build with the news radius, 5 by default; setNewsRoundPixels clears this cache.
        if (newsDisplayImageOptions == null) {
            newsDisplayImageOptions = new RequestOptions().skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.mx_default_icon_avatar)
                    .placeholder(R.drawable.mx_default_icon_avatar)
                    .transform(new RoundedCornersTransformation(newsImageRoundPixels, 0));
        }

        return newsDisplayImageOptions;
    }

    public String getAppSignaturePermission() {
        return appSignaturePermission;
    }

    public int getStartPushRetryTimes() {
        return startPushRetryTimes;
    }

    public void setStartPushRetryTimes(int startPushRetryTimes) {
        this.startPushRetryTimes = startPushRetryTimes;
    }

    // add for upgrade the old cache data
    private void upgradeLocalContatsDB(UserAccount account) {
        // Renames the contact DB from the account-id name to the identity-id name. Example:
        // account 7 with identity 42 turns LOCALCONTACT_7.db into LOCALCONTACT_42.db in the
        // databases folder. Nothing happens if the new file exists or the old one is missing, and
        // the result of renameTo is not checked.
        try {
            String oldName = "LOCALCONTACT_" + account.getAccount_id() + ".db";
            String newName =
                    "LOCALCONTACT_" + account.getCurrentIdentity().getId() + ".db";
            File newFile = new File(MXKit.getInstance().getKitConfiguration().getAppRomCache()
                    + "/databases", newName);

            if (newFile.exists()) {
                return;
            }
            File oldFile = new File(MXKit.getInstance().getKitConfiguration().getAppRomCache()
                    + "/databases", oldName);
            if (!oldFile.exists()) {
                return;
            }
            oldFile.renameTo(newFile);
        } catch (Exception e) {
            // Exceptions, such as a missing current identity, are printed and the startup
            // continues.
            e.printStackTrace();
        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    public boolean isStartGesturePsd() {
        return isStartGesturePsd;
    }

    public void setStartGesturePsd(boolean isStartGesturePsd) {
        this.isStartGesturePsd = isStartGesturePsd;
    }

    public boolean isStartFingerPsd() {
        return isStartFingerPsd;
    }

    public void setStartFingerPsd(boolean isStartFingerPsd) {
        this.isStartFingerPsd = isStartFingerPsd;
    }

    public void addBackgroundListener(MXForegroundListener l) {
        // Adds to the detector returned by the no-argument getInstance, not through the
        // foreBackgroundDetector field.
        ForeBackgroundDetector.getInstance().addListener(l);
    }

    public interface MXForegroundListener {

        public void onBecameForeground(Context context);

        public void onBecameBackground(Context context);
    }

    public boolean isOfficeLibraryExits() {
        return officeLibraryExits;
    }

    private Context applicationContext;

    public Context getApplicationContext() {
        return applicationContext;
    }


    private void initOfficeKit(Context context) {
        Class<?> mClass;
        // Class.forName throws when the class is absent instead of returning null, so the catch
        // block is what sets false; the result is then passed to WBSysUtils.setOfficeEnabled.
        try {
            mClass = Class.forName("com.olivephone.office.demo.R");
            if (mClass == null) {
                officeLibraryExits = false;
            } else {
                officeLibraryExits = true;
            }
        } catch (Exception e) {
            officeLibraryExits = false;
        }
        WBSysUtils.setOfficeEnabled(context, officeLibraryExits);
    }

    public void initScheduleUpload(Context context){
        // The service is started only when scheduled upload is on and the service is not already
        // running, so repeated calls do not start it again.
        if(WBSysUtils.isScheduleUpload(context) && !PushUtil.isServiceRunning(context,ScheduleUploadService.class)){
            Intent mIntent = new Intent(context.getApplicationContext(), ScheduleUploadService.class);
            context.startService(mIntent);
        }
    }

    public String getUseragent() {
        String version = this.getAppVersionName();
        // A null or empty version, such as before init has run, becomes "1.0.0" in the user agent.
        if (version == null || "".equals(version)) {
            version = "1.0.0";
        }
        String osVersion = "Android/" + android.os.Build.VERSION.RELEASE;
        String packageName = "WelbefenMessenger/";
        String deviceName =
                Build.MANUFACTURER + "-" + Build.MODEL;
        // Example: version 1.0.0, maker "Maker", model "M1", OS 10 and a proxy token T give
        // "WelbefenMessenger/1.0.0 (Maker-M1; Android/10) T". The token part is left out when it is
        // empty.
        StringBuffer userAgent = new StringBuffer(packageName + version);
        userAgent.append(" (" + deviceName + ";");
        userAgent.append(" " + osVersion);
        userAgent.append(")");
        if(!TextUtils.isEmpty(proxyToken)){
            userAgent.append(" "+proxyToken);
        }
        return userAgent.toString();
    }


    public void refreshConversations(final Context context, final WBViewCallBack viewCallBack,final boolean fixMessageFlag) {

        // Sync runs on the global pool, but the read-state check below runs right away on the
        // calling thread, before that sync finishes.
        MXLog.log("mxpush", "[MXKit][refreshConversations]");

        ThreadPoolManager.getGlobalThreadPool().execute(new Runnable() {

            @Override
            public void run() {

                UserAccount accountB;
                // Without a logged-in user the background task returns and the supplied callback
                // is never called.
                if ((accountB = MXCacheManager.getInstance().getCurrentUser()) == null) {
                    return;
                }

                final WBViewCallBack resolvedVCB;
                // A null callback is replaced with one that only runs WBViewCallBack's default
                // handling.
                if (viewCallBack == null) {
                    resolvedVCB = new WBViewCallBack(context) {

                        @Override
                        public void success(Object obj) {
                            super.success(obj);

                        }

                        @Override
                        public void failure(MXError error) {
                            super.failure(error);
                        }

                    };
                } else {
                    resolvedVCB = viewCallBack;
                }

                // Both the last message id and sequence are per account; the from-last-seen
                // timestamp is stored just before the sync starts.
                int lastMessageId = getLastMessageID(context, accountB);

                int lastMessageSeq = MXPreferenceEngine.getInstance(context).getConversationLastMessageSeq(accountB.getAccount_id());

                MXLog.log("mxpush", "[MXKit][refreshConversations] from last seen is not finished");
                MXPreferenceEngine.getInstance(context).setFromlastseenTimestamp(System.currentTimeMillis());
                ChatController.getInstance().syncHistoryMessage(lastMessageSeq, lastMessageId, context, resolvedVCB, true,fixMessageFlag);
            }
        });
        // Once the background listener has set this flag, unread pulling is skipped until other
        // code clears it.
        boolean isMessageReadUnSync = MXContext.getInstance().isMessageReadUnSync();
        if (isMessageReadUnSync) {
            MXLog.log("mxdebug", "[refreshConversations](sync read) ignore sync");
            return;
        }
        MXLog.log("mxdebug", "[MXKit][refreshConversations](Slow) pullUnread start");
        MessagePullUnReadService.start(context);
    }

    public interface MXMailNotificationListener {

        public void onMailNotify(Context context, MailMessage message);
    }

    public void setLoginListener (MXKitLoginListener listener) {
        loginListener = listener;
    }

    public MXKitLoginListener getLoginListener () {return loginListener;}

    public void setLocationProvider(MXLocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    public MXLocationProvider getLocationProvider() { return locationProvider; }

    public void addLaunchTask(MXLaunchTask task) {
        MXAppLauncher.getInstance().addTask(task);
    }

    public void setMDMOperationManagerFactory(MXOperationManagerFactory factory) {
        operationManagerFactory = factory;
    }

    public MXOperationManagerFactory getOperationManagerFactory() {
        return operationManagerFactory;
    }

    public class LoginParams {

        /**
         * The action value loginParamsCallback receives when the server requires a password
         * change.
         */
        public static final String FORCE_UPDATE_PASSWORD = "force_update_password";

        public String action;
    }

    public static interface MXKitLoginParamsCallback {

        public void onLoginParamsCallback(LoginParams params);
    }

    /**
     * 判断当前是否主进程
     *
     * @return
     */
    public static boolean isMasterProcess(Context context) {
        // A process whose name contains ':' is a secondary process. Example: a.b gives true,
        // a.b:push gives false, and an empty or null name gives false.
        int pid = android.os.Process.myPid();
        String processName = PushUtil.getProcessName(context, pid);
        Log.e("mxpush", "1PushUtil[isPushProcess]" + "processName:" + processName);

        if (!TextUtils.isEmpty(processName)) {
            return !processName.contains(":");
        }

        return false;
    }

    /**
     * fromLastSeen是否结束
     *
     * @return
     */
    public boolean isFromLastSeenFinished(Context context) {

        // Without a stored user token the answer is always false; otherwise MXMQTTClient decides
        // whether MQTT may connect.
        if(MXPreferenceEngine.getInstance(context).getUserToken() == null) return false;

        // fromLastSeen is finished and handle mqtt sub message cache data
        return MXMQTTClient.isReadyToMqttConnect(context);
    }

    /**
     * clear push data
     */
    public void clearPushData(Context context) {
        // Starts PushDataHandleService with true; the meaning of that flag is decided by the
        // service.
        PushDataHandleService.startService(context, true);
    }

    public static interface MXMainPageStatusListener {

        public void onDisplayed(Context context);
    }

    public void setMxMainPageStatusListener(MXMainPageStatusListener mxMainPageStatusListener) {
        this.mxMainPageStatusListener = mxMainPageStatusListener;
    }

    public MXMainPageStatusListener getMxMainPageStatusListener() {
        return mxMainPageStatusListener;
    }

    /**
     * Package-private and 0 until refreshInitTimestamp runs; onBecameForeground measures its
     * 60-second window from this value.
     */
    long initTimestamp       = 0;

    public long getInitTimestamp() {
        return this.initTimestamp;
    }

    public long refreshInitTimestamp() {
        this.initTimestamp = System.currentTimeMillis();
        return this.initTimestamp;
    }

    /**
     * Set to the current time on every return to the foreground and only read through its getter.
     */
    private long becomeForegroundTimeStmap = 0;

    private MXTabActivityStatusListener tabActivityStatusListener;

    public static interface MXTabActivityStatusListener {

        public void onCreate(Activity activity);

        public void onDestroy(Activity activity);

        public void onActivityResult(int requestCode, int resultCode, Intent data);

    }

    public boolean isSafetySocksDebugLog(Context context) {
        return MXSharePreferenceEngine.isSafetySocksEnable(context);
    }

    public String getSafetySocksDebugFilterUrl(Context context) {
        return MXSharePreferenceEngine.getSafetySocksFilterUrl(context);
    }

    public void setBackgroundDetector(boolean stop) {
        BackgroundDetector.getInstance().setDetectorStop(stop);
    }

    public boolean needShowPwdEntry(Context context, String tag) {

        // An entry type of 0 means no password entry is set up, so true requires both a non-zero
        // type and the helper reporting that the entry should be shown.
        boolean hasPwdEntry = PasswordEntryHelper.getInstance().getPwdEntryType(context,tag)!=0;

        return PasswordEntryHelper.getInstance().needShowPwdEntry(context,tag)&&hasPwdEntry;

    }

    public boolean isGesturePwdViewEnabled(Context context) {

        return BackgroundDetector.getInstance().isGesturePwdViewEnabled(context);

    }

    public boolean isPasswordCheckActive() {

        return BackgroundDetector.getInstance().isPasswordCheckActive();

    }

    public void showPasswordEntry(Context context, String type, int entryType, int flags) {

        PasswordEntryHelper.getInstance().showPasswordEntry(context,type,entryType, flags);
    }

    public void initBackgroundDetector(Context context) {
        // Also installs the theme-check listener, unless a store theme is in use.
        BackgroundDetector.getInstance().init(context);
        initCheckUsedTheme(context);
    }

    public MXTabActivityStatusListener getTabActivityStatusListener() {
        return tabActivityStatusListener;
    }

    public void setTabActivityStatusListener(MXTabActivityStatusListener tabActivityStatusListener) {
        this.tabActivityStatusListener = tabActivityStatusListener;
    }

    public void setProxyPort(int port) {
        proxyPort = port;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyToken(String token) {
        proxyToken = token;
    }

    public String getProxyToken() {
        return proxyToken;
    }

    public void setTunnelPort(int port) {
        tunnelPort = port;
    }

    public int getTunnelPort() {
        return tunnelPort;
    }

    public MXLaunchTask getVpnInitTask() {
        return vpnInitTask;
    }

    public void setVpnInitTask(MXLaunchTask vpnInitTask) {
        this.vpnInitTask = vpnInitTask;
    }

    public static interface OnVerifyClickListener {

        public void onClick(String networkId, String phone);
    }

    public OnVerifyClickListener getOnVerifyClickListener() {
        return onVerifyClickListener;
    }

    public void setOnVerifyClickListener(OnVerifyClickListener onVerifyClickListener) {
        this.onVerifyClickListener = onVerifyClickListener;
    }

    public static interface OnVerifyCompleteListener {

        public void onComplete();
    }

    public OnVerifyCompleteListener getOnVerifyCompleteListener() {
        return onVerifyCompleteListener;
    }

    public void setOnVerifyCompleteListener(OnVerifyCompleteListener onVerifyCompleteListener) {
        this.onVerifyCompleteListener = onVerifyCompleteListener;
    }

    public int getCurrentDomainId(Context context) {

        // Returns -1 when there is no user or identity. A negative stored domain means none was
        // chosen, so the identity's default domain is used: stored -1 with default 5 returns 5.
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        if (account == null || account.getCurrentIdentity() == null) {
            return -1;
        }

        int domainId = MXPreferenceEngine.getInstance(context).getCurrentDomain(account.getAccount_id());

        return domainId < 0 ? account.getCurrentIdentity().getDefault_domain_id() : domainId;
    }

    public String getCurrentDomainNameById(Context context, int currentDomainId) {
        String domainName = null;

        MXCurrentUser user = MXAPI.getInstance(context).currentUser();

        if (user == null) {
            return domainName;
        }

        // Linear search over the user's domains; returns null when no user is cached or no domain
        // matches.
        for (MXDomain domain : user.getDomains()) {
            if (domain.getId() == currentDomainId) {
                domainName = domain.getName();
                break;
            }
        }

        return domainName;
    }

    public void saveCurrentDomainId(Context context, int currentDomainId) {

        // With no user nothing is saved and no listener is notified; otherwise listeners run one
        // after another on the calling thread.
        UserAccount account = MXCacheManager.getInstance().getCurrentUser();
        if (account == null) {
            return;
        }

        MXPreferenceEngine.getInstance(context).saveCurrentDomain(currentDomainId, account.getAccount_id());

        for (DomainSwitchListener l : domainSwitchListenerList) {
            l.switchDomain(currentDomainId);
        }
    }

    public static interface DomainSwitchListener {

        public void switchDomain(int currentDomainId);
    }


    public void addDomainSwitchListener(DomainSwitchListener l) {
        // The list is set at construction, so each call appends; adding the same listener twice
        // makes it notified twice.
        if (domainSwitchListenerList != null) {
            domainSwitchListenerList.add(l);
        }
    }
    public void initCheckUsedTheme(final Context context) {
        // Returns at once when a store theme is in use; otherwise it registers a check that
        // BackgroundDetector calls back later.
        MXLog.log("mxtheme","[MXKit] [initCheckUsedTheme] ThemeSkinHelper.getInstance().isUseStoreTheme(context):{}",ThemeSkinHelper.getInstance().isUseStoreTheme(context));
        if(ThemeSkinHelper.getInstance().isUseStoreTheme(context))
            return; //添加主题商店的主题后，直接使用，不再使用自定义默认主题

        BackgroundDetector.getInstance().setCheckUsedThemesListener(new BackgroundDetector.CheckUsedThemesListener() {
            @Override
            public void checkUsedThemes() {
                final MXSharePreferenceUtils mxSharePreferenceUtils = new MXSharePreferenceUtils(context);
                // Throttle: last check at 100,000 ms and now 130,000 gives 30,000, below 60,000,
                // so it returns. A missing key gives the getLong default, which this class does
                // not set.
                long cacheLongTime = mxSharePreferenceUtils.getLong(SKIN_THEMES_CACHE_TIME);
                final long currentTime = System.currentTimeMillis();
                if (currentTime - cacheLongTime < 60 * 1000) {
                    MXLog.log("mxtheme","[MXKit] [BackgroundDetector.checkUsedThemes] currentTime:{},cacheLongTime:{}",currentTime,cacheLongTime);
                    return;
                }

                MXCurrentUser mxCurrentUser = MXAPI.getInstance(context).currentUser();
                if (mxCurrentUser == null) {
                    MXLog.log("mxtheme","[MXKit] [BackgroundDetector.checkUsedThemes] mxCurrentUser is NULL!");
                    return;//没有登录，直接返回
                }

                // The time is saved before the request, so a failed request still holds off the
                // next check for a minute.
                mxSharePreferenceUtils.saveLong(SKIN_THEMES_CACHE_TIME, currentTime);
                WBUserService userService = new WBUserService();
                userService.getUsedThemes(new WBViewCallBack(context) {
                    @Override
                    public void success(Object json) {
                        MXLog.log("mxtheme","[MXKit] [initCheckUsedTheme] [WBUserService.getUsedThemes] success obj:{}",json);
                        super.success(json);
                        if (json instanceof JSONObject) {
                            MXCacheEngine mxCacheEngine = MXCacheEngine.getInstance(context);
                            // The server's message field is parsed into a SkinMessageBean; a
                            // missing message ends the check without changes.
                            SkinMessageBean skinMessage = ((JSONObject) json).getObject("message", SkinMessageBean.class);
                            if (skinMessage == null) {
                                MXLog.log("mxtheme","[MXKit] [initCheckUsedTheme] [WBUserService.getUsedThemes] SkinMessage is NULL!");
                                return;
                            }

                            String themeId = skinMessage.getThemesId();
                            // The manager theme id is saved before the default check, so choosing
                            // the default theme is recorded too.
                            MXSharePreferenceUtils.saveManagerThemeSkin(context,themeId);
                            MXLog.log("mxtheme","[MXKit] [initCheckUsedTheme] success themeId:{}",themeId);
                            if(TextUtils.equals(themeId,"defaultThemes"))
                                return;

                            String downloadUrl = skinMessage.getSourcePkgAndroid();
                            SkinMessageBean skinMessageCache = mxCacheEngine.getCacheUsedThemes(themeId);
                            boolean isUsed = skinMessage.isUsed();

                            MXLog.log("mxtheme","[MXKit] [initCheckUsedTheme] [WBUserService.getUsedThemes] messageIsUsed:{},cacheUsedThemes:{}", isUsed, skinMessageCache);

                            // Theme not in use: nothing. No cached entry, or a different cached
                            // theme: download. Same theme: compare the numbers in the two package
                            // file names; newer downloads, equal downloads only if the local zip
                            // is missing, older does nothing.
                            if (isUsed) {
                                if (skinMessageCache != null) {
                                    if (TextUtils.equals(themeId, skinMessageCache.getThemesId())) {
                                        String downloadUrlCache = skinMessageCache.getSourcePkgAndroid();
                                        // The file name without its extension must be numeric; a
                                        // name like 1700.zip gives 1700, and a non-numeric name
                                        // throws NumberFormatException out of this success
                                        // handler.
                                        String timestampStr = FileUtils.getFileNameWithoutType(downloadUrl);
                                        String timestampStrCache = FileUtils.getFileNameWithoutType(downloadUrlCache);

                                        long currentTime = Long.parseLong(timestampStr);
                                        long cacheTime = Long.parseLong(timestampStrCache);
                                        MXLog.log("mxtheme","[MXkit] [initCheckUsedTheme] currentTime:{} and cacheTime:{}",currentTime,cacheTime);
                                        if (currentTime > cacheTime) {
                                            downloadSkinThemes(context, mxCacheEngine, skinMessage);
                                        } else if (currentTime == cacheTime) {
                                            String path = MXKit.getInstance().getKitConfiguration().getSkinFolder() + skinMessageCache.getThemesId() + ".zip";
                                            File filePath = new File(path);
                                            MXLog.log("mxtheme","[MXkit] [initCheckUsedTheme] filePath:{} and exists:{}",filePath,filePath.exists());
                                            if (!filePath.exists()) {//判断缓存是否存在，若本地主题包被删除则重新下载该主题包
                                                MXLog.log("mxtheme",">>>>>>>--MXKit App is in Background 自定义主题包被删除了，重新下载主题包--<<<<<<<");
                                                downloadSkinThemes(context, mxCacheEngine, skinMessage);
                                            }
                                        }
                                    } else {
                                        downloadSkinThemes(context, mxCacheEngine, skinMessage);
                                    }
                                } else {
                                    downloadSkinThemes(context, mxCacheEngine, skinMessage);
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(MXError error) {
                        if (error != null) {
                            MXLog.log("mxtheme","[MXKit] [initCheckUsedTheme] errorMsg:{} and errorCode:{}",error.getMessage(),error.getErrorCode());
                            } else {
                            MXLog.log("mxtheme","[MXKit] [initCheckUsedTheme] failed!");
                        }
                    }
                });
            }
        });
    }

    private void downloadSkinThemes(final Context context, final MXCacheEngine mxCacheEngine, final SkinMessageBean skinMessage) {

        // Creates the skin folder if needed and saves the package as the theme id plus ".zip", the
        // same path useTheme loads and checks.
        String path = MXKit.getInstance().getKitConfiguration().getSkinFolder();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        MXLog.log("mxtheme","[MXkit] [downloadSkinThemes] path:{} and downloadUrl:{}",path,skinMessage.getSourcePkgAndroid());
        DownloaderManager downloaderManager = DownloaderManager.getInstance(context);
        FilePO po = new FilePO();
        po.setDownload_url(skinMessage.getSourcePkgAndroid());
        po.setLocal_file_path(path);
        po.setName(skinMessage.getThemesId() + ".zip");
        po.setListener(new DownloaderListener() {
            @Override
            public void start() {
               MXLog.log("mxtheme","[MXKit] [downloadSkinThemes] DownloaderManager.start()");
            }

            @Override
            public void completed() {
                // The theme is recorded through ThemeSkinHelper only after the download completes;
                // errors are only logged, so a failed download leaves nothing recorded.
                ThemeSkinHelper.getInstance().insertTheme(context,skinMessage);
                MXLog.log("mxtheme","[MXKit] [downloadSkinThemes] DownloaderManager.completed()");
            }

            @Override
            public void error(String errorMsg) {
               MXLog.log("mxtheme","[MXKit] [downloadSkinThemes] DownloaderManager.error()");
            }

            @Override
            public void progress(long updatedSize, long finishedSize) {
               MXLog.log("mxtheme","[MXKit] [downloadSkinThemes] DownloaderManager.progress total:{} and size:{}",updatedSize,finishedSize);
            }
        });

        downloaderManager.startDownload(po, path, false);
    }

    public void useCurrentTheme(Context context){
        // Reads the theme the helper reports as current and applies it through useTheme, which
        // ignores an empty value.
        String themeSkin = ThemeSkinHelper.getInstance().getCurrentUseThemeSkin(context);
        MXLog.log("mxtheme","[MXKit] [useCurrentTheme] themeSkin:{}",themeSkin);
        useTheme(context, themeSkin);
    }

    public void restoreDefaultTheme(Context context) {
        MXLog.log("mxtheme","[MXKit] [restoreDefaultTheme]");
        // Clears the store theme, then applies the manager theme if it is set and not the default;
        // otherwise it only resets the flavor theme groups from resources and does not call
        // SkinManager.
        MXSharePreferenceUtils.saveStoreThemeSkin(context,"");
        String themesId = MXSharePreferenceUtils.getManagerThemeSkin(context);
        MXLog.log("mxtheme","[MXKit] [restoreDefaultTheme] themesId:{}",themesId);
        if (!TextUtils.isEmpty(themesId) && !"defaultThemes".equals(themesId)) {
            if (!TextUtils.isEmpty(themesId)) {
                useTheme(context,themesId);
            } else {
                SkinManager.getInstance().restoreDefaultTheme();
            }
        } else {
            String[] themups = context.getResources().getStringArray(R.array.mx_theme_groups);
            ThemeSkinHelper.getInstance().setFlavorThemeGroups(context,themups);
        }

    }


    private void useTheme(Context context, String themeId) {
        // Empty ids do nothing. A non-default id with remote skin change on loads the local zip;
        // any other case restores the built-in theme and groups.
        if (TextUtils.isEmpty(themeId))
            return;

        if (!TextUtils.equals(themeId,"defaultThemes")  && MXThemeSkinPreferenceUtil.getRemoteIsUseChangeSkin(context)) {
            final File skin = new File(MXKit.getInstance().getKitConfiguration().getSkinFolder() + themeId + ".zip");
            MXLog.log("mxtheme","[MXKit] [useTheme] skinFolder:{}",MXKit.getInstance().getKitConfiguration().getSkinFolder());
            MXLog.log("mxtheme","[MXKit] [useTheme] skin:{} and exist:{}",skin,skin.exists());
            // A missing package returns silently; the background theme check later downloads it
            // again when the timestamps match and the file is gone.
            if (!skin.exists())
                return;
            ThemeSkinHelper.getInstance().setFlavorThemeGroups(context,skin);
            SkinManager.getInstance().load(skin.getAbsolutePath(), new ILoaderListener() {
                @Override
                public void onStart() {
                   MXLog.log("mxtheme","[MXKit] [useTheme] SkinManager load onStart()");
                }

                @Override
                public void onSuccess() {
                    MXLog.log("mxtheme","[MXKit] [useTheme] SkinManager load onSuccess()");
                }

                @Override
                public void onFailed() {
                    MXLog.log("mxtheme","[MXKit] [useTheme] SkinManager load onFailed()");
                    try {
                        // 删除加载失败的主题包
                        skin.delete();
                    }catch(Exception e) {
                        MXLog.log("mxtheme","[MXKit] [useTheme] skin delete exception:{}",e);
                    }
                }
            });
        } else {
            String[] themups = context.getResources().getStringArray(R.array.mx_theme_groups);
            ThemeSkinHelper.getInstance().setFlavorThemeGroups(context,themups);
            SkinManager.getInstance().restoreDefaultTheme();
        }
    }

    public void setSocksSocket(ISocksSocket socksSocket) {
        // Writes the static field, so the socket is shared across the process.
        MXKit.socksSocket = socksSocket;
    }

    public ISocksSocket getSocksSocket() {
        return socksSocket;
    }

    /**
     * 增加自定义HTTP请求参数以及白名单
     */

    public void addHeaderExtParams(String key, String value) {

        // Headers are stored per account; with no cached user the call does nothing, and putting
        // an existing key replaces its value.
        MXLog.log("mxmessage", "[HrAuth][addHeaderExtParams]key:{} value:{} ", key, value);

        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {
            return;
        }
        int accountId = userAccount.getAccount_id();

        ExtParam extParam = MXCacheManager.getInstance().getExtParams(accountId);
        if (extParam == null) {
            extParam = new ExtParam();

        }

        extParam.getHeaders().put(key, value);
        MXCacheManager.getInstance().saveExtParams(extParam, accountId);
    }

    /**
     * Returns null with no user or no stored params. An empty or absent whitelist sends the
     * headers for every URL; otherwise only URLs that isUrlInWhiteList accepts get them.
     */
    public HashMap<String, String> getCustomHeaders(String url) {

        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {

            return null;
        }
        int accountId = userAccount.getAccount_id();

        ExtParam extParam = MXCacheManager.getInstance().getExtParams(accountId);
        if (extParam == null) {

            return null;
        }

        if (extParam.getWhiteList() == null || extParam.getWhiteList().isEmpty()) {
            return extParam.getHeaders();
        } else {
            if (extParam.isUrlInWhiteList(url)) {
                MXLog.log("mxmessage", "[HrAuth][getCustomHeaders]extParam.getHeaders():{}", extParam.getHeaders());
                return extParam.getHeaders();
            }

        }
        return null;

    }


    /**
     * Hosts are appended without a duplicate check, and the updated params are saved back for the
     * current account.
     */
    public void addExtParamsWhiteList(String host) {
        MXLog.log("mxmessage", "[HrAuth][addExtParamsWhiteList]host:{}", host);
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {
            return;
        }
        int accountId = userAccount.getAccount_id();

        ExtParam extParamOld = MXCacheManager.getInstance().getExtParams(accountId);
        if (extParamOld == null) {
            extParamOld = new ExtParam();

        }

        List<String>whiteList = extParamOld.getWhiteList();

        MXLog.log("mxmessage", "[HrAuth][addExtParamsWhiteList]add host:{} finish", host);

        whiteList.add(host);
        MXCacheManager.getInstance().saveExtParams(extParamOld,accountId);

    }

    public void clearExtParams() {
        MXLog.log("mxmessage", "[HrAuth][clearExtParamsWhiteList]");
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {
            return;
        }
        int accountId = userAccount.getAccount_id();
        // Saves null for the account, dropping both the headers and the whitelist.
        MXCacheManager.getInstance().saveExtParams(null,accountId);

    }

    public void clearExtParamsWhiteList() {
        MXLog.log("mxmessage", "[HrAuth][clearExtParamsWhiteList]");
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {
            return;
        }
        int accountId = userAccount.getAccount_id();

        // Keeps the headers and empties only the whitelist, which makes getCustomHeaders return
        // the headers for every URL again.
        ExtParam extParamOld = MXCacheManager.getInstance().getExtParams(accountId);
        if (extParamOld == null) {
            extParamOld = new ExtParam();

        }

         extParamOld.getWhiteList().clear();
        MXCacheManager.getInstance().saveExtParams(extParamOld,accountId);

    }

    public int getPassWordEntryType(Context context, String type) {

        return PasswordEntryHelper.getInstance().getPwdEntryType(context, type);
    }

    public boolean getPassWordEntryConfig(Context context) {

        // Reads the mx_fingerprint_invisible config boolean as it stands and returns it.
        return ResourceUtil.getConfBoolean(context, "mx_fingerprint_invisible");
    }

    private void checkPackage(Context context) {
        // Scans installed applications, 128 being PackageManager.GET_META_DATA, and ends the
        // process with status 1 as soon as either of two fixed package names is found.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(128)) {
            if (applicationInfo.packageName.equals("de.robv.android.xposed.installer")) {
                Log.wtf("HookDetection", "Xposeded fonund on device");
                MXLog.log("error", "Xposeded fonund on device!");
                System
                        .exit(1);
            }
            if (applicationInfo.packageName.equals("com.saurik.substrate")) {
                Log.wtf("HookDetection", "Xposeded fonund on device");
                MXLog.log("error", "Xposeded fonund on device!");
                System
                        .exit(1);
            }
        }
    }

    public HttpURLConnection setHttpURLConnectionProxy(URL url) throws IOException {

        // Opens a connection through URL.openConnection and only logs; despite the name no proxy
        // is set here.
        MXLog.log("apptunnel", "HttpURLConnection check proxy");
        return (HttpURLConnection) url.openConnection();
    }

    public HttpsURLConnection setHttpsURLConnectionProxy(URL url) throws IOException {

        // The cast holds only for https URLs; an http URL gives a connection that is not an
        // HttpsURLConnection.
        MXLog.log("apptunnel", "HttpsURLConnection check proxy");
        return (HttpsURLConnection) url.openConnection();
    }

    public synchronized boolean proxyServerReady() {
        // Loads the optional VPN class by name, makes a new instance each call and calls
        // checkProxyServer with the provided context and 5000L. A missing class or any other
        // exception, or a null result, leaves the answer false.
        boolean requestCheck = false;
        try {
            Class<?> api = Class.forName("com.welbefen.mxsocks.manager.MXVPNKit");
            if (api != null) {

                Method setProxyHeaders = api.getMethod("checkProxyServer", Context.class, Long.class);
                Object instanceApi = api.newInstance();
                if (setProxyHeaders != null) {
                    Object result = setProxyHeaders.invoke(instanceApi, ContextProvider.getContext(), 5000l);
                    if(result != null) {
                        requestCheck = (Boolean)result;
                    }
                }
            }
        }catch (Exception e) {
            Log.e(getClass().getName(),"check proxy server error",e);
        }
        return requestCheck;
    }

    public synchronized void setProxyHeaders(String header) {
        // Same reflective lookup as proxyServerReady; any failure is logged, including a missing
        // class, and nothing else changes.
        try {
            Class<?> api = Class.forName("com.welbefen.mxsocks.manager.MXVPNKit");
            if (api != null) {

                Method setProxyHeaders = api.getMethod("setProxyHeaders", String.class);
                Object instanceApi = api.newInstance();
                if (setProxyHeaders != null) {
                    setProxyHeaders.invoke(instanceApi, header);
                }
            }
        }catch (Exception e) {
            Log.e(getClass().getName(),"check proxy server error",e);
        }
    }

    public boolean isWaterMarkExist() {

        // Looks up the network preferences under account id and network id joined as text: account
        // 12 with network 3 uses key "123". A missing user, identity or entry gives false.
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {
            return false;
        }

        if (userAccount.getCurrentIdentity() == null) {
            return false;
        }

        int accountId = userAccount.getAccount_id();

        int networkId = userAccount.getCurrentIdentity().getNetwork_id();

        String preferenceKey = String.valueOf(accountId) + String.valueOf(networkId);

        WBNetWorkPreferences netWorkPreferences = (WBNetWorkPreferences) MXCacheManager.getInstance().getNetWorkPreferences().get(preferenceKey);

        return (netWorkPreferences != null && netWorkPreferences.isWater_mark_exist());
    }

    public boolean isWaterMarkEnable() {

        // Same key and checks as isWaterMarkExist, but returns the enabled flag.
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        if (userAccount == null) {
            return false;
        }

        if (userAccount.getCurrentIdentity() == null) {
            return false;
        }

        int accountId = userAccount.getAccount_id();

        int networkId = userAccount.getCurrentIdentity().getNetwork_id();

        String preferenceKey = String.valueOf(accountId) + String.valueOf(networkId);

        WBNetWorkPreferences netWorkPreferences = (WBNetWorkPreferences) MXCacheManager.getInstance().getNetWorkPreferences().get(preferenceKey);

        return (netWorkPreferences != null && netWorkPreferences.isWater_mark_enabled());
    }

    public void setClientTabIsExist(boolean clientTabIsExist) {
        this.clientTabIsExist = clientTabIsExist;
    }

    public boolean isClientTabIsExist() {
        return this.clientTabIsExist;
    }

    public long getBecomeForegroundTimeStmap() {
        return becomeForegroundTimeStmap;
    }

    /**
     * 处理上一次有升级信息，而最后没有更新成功的场景
     *
     * @param context
     */
    private void detectUpgrdePushMsg(Context context) {

        // Only the exact stored value "true" sends the broadcast, guarded by the signature
        // permission, and then resets the stored value to "false".
        String msg = MXAPI.getInstance(context).getValue(context, "mx_upgrade_reminder");
        if (!TextUtils.isEmpty(msg) && TextUtils.equals(msg, "true")) {

            MXLog.log("mxmessage", "[MXKit] detectUpgrdePushMsg  became foreground ..");
            Intent intent = new Intent();
            intent.setAction("com.welbefen.client.refrsh.new.version");
            intent.putExtra("com.welbefen.client.refrsh.new.version.runtime", true);
            String permission = MXKit.getInstance().getAppSignaturePermission();
            context.sendBroadcast(intent, permission);
            clearUpgrdePushMsg(context);
        }

    }

    public void clearUpgrdePushMsg(Context context) {
        // The reset runs on a worker thread, so it may finish after this method returns; a failure
        // is only printed.
        ThreadHelper.runOnWorker(() -> {

            // 执行成功，恢复默认值
            try {
                MXAPI.getInstance(context).saveKeyValue(context, "mx_upgrade_reminder", "false");

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public HttpProxyCacheServer getProxy(Context context) {
        // Built once from the application context and reused; there is no locking around the first
        // build.
        return proxy == null ? (proxy = newProxy(context.getApplicationContext())) : proxy;
    }

    private HttpProxyCacheServer newProxy(Context context) {

        // The video cache lives in a videoCache folder under the config's cache root.
        File cacheFloder = new File(MXKit.getInstance().getKitConfiguration().getCacheRoot() + File.separator + "videoCache");

        return new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(cacheFloder)
                .build();
    }

    public synchronized void setUpWebView(WebView webView) {

        // Does nothing unless the config reports VPN enabled; then the WebView is handed to the
        // optional VPN class by reflection, and any failure is only logged.
        if(getInstance().getKitConfiguration().isVpnEnable(ContextProvider.getContext())) {
            try {
                Class<?> api = Class.forName("com.welbefen.mxsocks.manager.MXVPNKit");
                if (api != null) {

                    Method setProxyHeaders = api.getMethod("setUpWebView", WebView.class);
                    Object instanceApi = api.newInstance();
                    if (setProxyHeaders != null) {
                        setProxyHeaders.invoke(instanceApi, webView);
                    }
                }
            }catch (Exception e) {
                Log.e(getClass().getName(),"set up webview error {} ",e);
            }
        }

    }

    /**
     * Opens the business session: the grid server takes the kit's login name and access token and
     * answers the user id and token that every business request carries, the user's phone and the
     * server's base URL for the web pages.
     */
    public void initAttend(Context context) {
        // Returns without a request when no user or token is stored. Only response code "0" with
        // data sets the session fields and marks it logged in; any other reply, and any failure,
        // leaves them as they were.
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        UserToken token = MXPreferenceEngine.getInstance(context).getUserToken();
        if (user == null || token == null) {
            return;
        }
        AppCompatRepository.post().url(ConstantsUrl.LOGIN)
                .params(JsonUtils.createRequestParams(new String[]{"loginname", "access_token"},
                        new String[]{user.getLogin_name(), token.getAccess_token()}, ""))
                .build()
                .execute(new AppCompatDataCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject data, DataResponse response) {
                        if ("0".equals(response.code) && data != null) {
                            UserPageConstant.setUserId(data.getString("userid"));
                            UserPageConstant.setToken(data.getString("token"));
                            UserPageConstant.setUserName(data.getString("username"));
                            UserPageConstant.setPhone(data.getString("phone"));
                            UserPageConstant.setBaseUrl(data.getString("baseUrl"));
                            UserPageConstant.setIslogin(true);
                        }
                    }
                });
    }

    /**
     * Ends the business session on the grid server and forgets it.
     */
    public void destroyAttend(Context context) {
        // The logout request is sent only when a session is marked open and its result is ignored;
        // clearAll runs right away, and the parameters were already read when the request was
        // built.
        if (UserPageConstant.getIslogin()) {
            AppCompatRepository.post().url(ConstantsUrl.LOGOUT)
                    .params(JsonUtils.createRequestParams(new String[]{"userid"},
                            new String[]{UserPageConstant.getUserId()}, UserPageConstant.getToken()))
                    .build()
                    .execute(new AppCompatStringCallBack() {
                        @Override
                        public void onComplete(String entity, DataResponse response) {
                        }
                    });
        }
        UserPageConstant.clearAll();
    }

}
