/*
 * Sets up the app's process-wide services in a fixed order when the process starts. It binds IoC,
 * builds the image loader and config, starts the speech, skin, share and analytics SDKs, and
 * initialises the kit layer in mxInit. Then it runs injection, preferences, the network repository
 * and toasts, and finally records screen size and starts AppInitService. mxInit builds an
 * MXKitConfiguration from ResourceUtil config keys, creates notification channels, and
 * instantiates the components named in the mx_compoments string array by reflection. The receiver
 * registration, mail init and APK MD5 logging run only when the current process name equals the
 * package name. A static instance, static screen size and a user id are kept for global access.
 */
package com.welbefen.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import alvolin.it.com.baselib.base.dm.ConfigSetting;
import alvolin.it.com.baselib.base.dm.ioc.InjectUtil;
import alvolin.it.com.baselib.base.dm.ioc.Instance;
import alvolin.it.com.baselib.base.dm.ioc.Ioc;
import alvolin.it.com.baselib.base.dm.ioc.IocContainer;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.LogUtils;
import alvolin.it.com.baselib.util.PreferUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.view.dialog.DialogImpl;
import alvolin.it.com.baselib.view.dialog.IDialog;

import cn.feng.skin.manager.loader.SkinManager;

import com.iflytek.cloud.SpeechUtility;
import com.welbefen.client.receiver.MXKitPushReceiver;
import com.welbefen.client.upgrade.AppUpgradeInfo;
import com.welbefen.client.util.MD5Util;
import com.welbefen.client.util.NotificationUtil;
import com.welbefen.client.util.ResourceUtil;
import com.welbefen.client.util.Utils;
import com.welbefen.kit.MXApplication;
import com.welbefen.kit.MXComponent;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXKitConfiguration;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.health.receiver.SensorReceiver;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.core.NetWorkStateMonitorReceiver;
import com.welbefen.kit.internal.core.OSSystemEventMonitorReceiver;
import com.welbefen.kit.internal.push.PushReceiver;
import com.welbefen.kit.internal.receiver.PhoneStatReceiver;
import com.welbefen.kit.mail.MXMail;
import com.welbefen.kit.mail.k9.service.CoreReceiver;
import com.welbefen.kit.mail.k9.service.RemoteControlReceiver;
import com.welbefen.kit.mail.k9.service.StorageReceiver;
import com.welbefen.kit.plugin.android.mail.MailPushReceiver;
import com.welbefen.kit.utils.logutils.MXLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;

public class AppApplication extends MXApplication {

    public static String MX_LOGTAG = "MXLOG";
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static AppApplication sInstance; // 全局上下文
    private int mUserID; // 用户ID
    /**
     * Pixel sizes filled by getMaxie near the end of onCreate; they stay 0 for any code that reads
     * them earlier in startup.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;
    /**
     * A plain holder that is read and written only through the accessors below; nothing in this
     * class sets it.
     */
    private AppUpgradeInfo appUpgradeInfo;

    public AppUpgradeInfo getAppUpgradeInfo() {
        return appUpgradeInfo;
    }

    public void setAppUpgradeInfo(AppUpgradeInfo appUpgradeInfo) {
        this.appUpgradeInfo = appUpgradeInfo;
    }
    /**
     * 获得屏幕的宽度和高度
     */
    private void getMaxie() {
        // widthPixels and heightPixels describe the display as it is oriented when onCreate runs.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    @Override
    public void onCreate() {
        // The superclass setup runs before anything here, so MXApplication's own initialisation is
        // done before the IoC container or SDKs start.
        super.onCreate();
        //初始化上下文
        sInstance = this;
        //初始化ioc容器的上下文
        Ioc.initApplication(this);
        // 绑定IDialog的实现类DialogImpl
        Ioc.bind(DialogImpl.class).to(IDialog.class).scope(Instance.InstanceScope.SCOPE_PROTOTYPE);

        // Default image display options: the empty_photo placeholder is shown for empty URIs and
        // failed loads, images are cached on disk, RGB_565 uses 2 bytes per pixel instead of 4,
        // and views are reset before each load so recycled rows do not show stale images.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.empty_photo)
                .showImageOnFail(R.mipmap.empty_photo)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true).build();
        // Three loader threads decode images in parallel; the options above apply whenever a
        // display call gives none of its own.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPoolSize(3)
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);

        //初始化配置
        IocContainer.getIocContainer().bind(ConfigSetting.class).to(ConfigSetting.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
        // The get must come after the bind above. The singleton scope means later lookups receive
        // this same loaded instance.
        IocContainer.getIocContainer().get(ConfigSetting.class).load();
        //第三方SDK
        thirdSDKInit();
        // The kit layer is initialised after the third-party SDKs and before InjectUtil.inject, so
        // injected members can rely on MXKit already being configured.
        mxInit();
        InjectUtil.inject(this);
        PreferUtils.openFile(this);
        //网络请求库初始化
        AppCompatRepository.init(this);
        //Toast工具初始化
        ToastUtils.init(this);
        /*
        是否打印日志
         */
        LogUtils.enableLog(true);
        getMaxie();
        // AppInitService starts last, after every earlier step has finished.
        AppInitService.start(this);
    }

    /**
     * 第三方SDK初始化
     */
    private void thirdSDKInit() {
        //讯飞初始化
        StringBuffer param = new StringBuffer();
        // The speech SDK takes its settings as a key=value string, here only the appid entry.
        param.append("appid="+ "YOUR_IFLYTEK_APP_ID");
        SpeechUtility.createUtility(getApplicationContext(), param.toString());
        //换肤初始化
        SkinManager.getInstance().init(this);
        // load follows init; the skin manager must be initialised with this context before it
        // loads.
        SkinManager.getInstance().load();
        //分享初始化
        PlatformConfig.setWeixin(getString(R.string.umeng_shareto_wxid), getString(R.string.umeng_shareto_wxsecret));
        // Each share platform takes its id and secret from string resources; the third platform
        // also takes a redirect URL.
        PlatformConfig.setQQZone(getString(R.string.umeng_shareto_qzoneid), getString(R.string.umeng_shareto_qzonesecret));
        PlatformConfig.setSinaWeibo(getString(R.string.umeng_shareto_sinaid), getString(R.string.umeng_shareto_sinsecret),getString(R.string.umeng_shareto_sinsredirecturl));
        // A failure in the share SDK is printed and ignored, so startup continues without sharing
        // rather than crashing.
        try{
            UMShareAPI.get(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        //友盟统计初始化
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // The analytics SDK is initialised with a null third argument and then set to the normal
        // scenario type.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @SuppressLint("CheckResult")
    private void mxInit() {
        // Receivers and notification channels are set up before the kit is configured, and
        // existing notifications are cleared on every process start.
        registBroastcast();
        registNotificationChannels();
        NotificationUtil.clearAllNotification(getApplicationContext());
        initFlavorConfig();
        // The avatar corner value is read from config with a default of 0 and passed through
        // WindowUtils.dip2px before it is handed to MXKit.
        int roundCorner = WindowUtils.dip2px(getApplicationContext(), ResourceUtil.getConfInt(getApplicationContext(), "user_avatar_round_corner", 0));
        MXKit.getInstance().setAvatarRoundPixels(roundCorner);
        MXKit.getInstance().setAppIconRoundPixels(0);
        MXKit.getInstance().clearUpgrdePushMsg(this);
        // init for foreground
        MXKit.getInstance().initForeBackgroundDetector(this);
        initMXComponents(this);
        // The foreground detector is initialised before this listener is added.
        MXKit.getInstance().addKitMXForegroundListener(this);
        // mail只在主进程初始化
        if (!isMainProcess()) {
            // In secondary processes the method stops here, so mail init and the APK MD5 log run
            // only in the main process.
            return;
        }
        MXMail.getInstance().init(this);

        // The MD5 log is diagnostic only; each exception type is logged and swallowed so it cannot
        // stop startup.
        try {
            printAppMd5();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("AppApplication", "onCreate printAppMd5 NameNotFoundException: " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("AppApplication", "onCreate printAppMd5 IOException: " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AppApplication", "onCreate printAppMd5 exception: " + e.toString());
        }
    }

    private void initFlavorConfig() {
        // Every flag comes from a ResourceUtil config key. A boolean key that differs per build
        // changes kit behaviour without any code change.
        MXKitConfiguration configuration = new MXKitConfiguration.Builder(getApplicationContext())
                .hostOptions(ResourceUtil.getConfString(getApplicationContext(), "client_conf_http_host"), ResourceUtil.getConfString(getApplicationContext(), "client_conf_push_host"))
                .sdCardCacheFolder(ResourceUtil.getConfString(getApplicationContext(), "client_conf_sdcard_root"))
                .contactOcu(ResourceUtil.getConfBoolean(getApplicationContext(), "client_show_contact_ocu"))
                .contactCompany(ResourceUtil.getConfBoolean(getApplicationContext(), "client_show_contact_company"))
                .contactMultiChat(ResourceUtil.getConfBoolean(getApplicationContext(), "client_show_multi_chat"))
                .contactVip(ResourceUtil.getConfBoolean(getApplicationContext(), "client_show_contact_vip"))
                .encryptCellphone(ResourceUtil.getConfString(getApplicationContext(), "client_encrypt_cellphone"))
                .appForceRefresh(ResourceUtil.getConfBoolean(getApplicationContext(), "client_app_center_force_refresh"))
                .appClientId(ResourceUtil.getConfString(getApplicationContext(), "client_app_client_id"))
                .waterMarkEnable(ResourceUtil.getConfBoolean(getApplicationContext(), "client_water_mark_enable"))
                .fileDownloadForbidden(ResourceUtil.getConfBoolean(getApplicationContext(), "file_download_forbidden"))
                .callShowDefalut(ResourceUtil.getConfBoolean(getApplicationContext(), "client_call_show_on"))
                .appCenterAddButton(ResourceUtil.getConfBoolean(getApplicationContext(), "app_center_add_button"))
                .syncPersonalContactAll(ResourceUtil.getConfBoolean(getApplicationContext(), "sync_personal_contact_all_from_server"))
                .hiddenPhoneNumber(ResourceUtil.getConfBoolean(getApplicationContext(), "cient_phone_hidden"))
                .circleShowAllLikePerson(ResourceUtil.getConfBoolean(getApplicationContext(), "client_show_circle_like_by_someone"))
                .setBannerShow(ResourceUtil.getConfBoolean(getApplicationContext(), "client_app_center_banner_show"))
                .setAppCenterAutoDownMaxSize(ResourceUtil.getConfLong(getApplicationContext(), "client_app_center_auto_down_max_size"))
                .setGalleryImageCompress(ResourceUtil.getConfInt(getApplicationContext(), "client_gallery_img_compress", 0))
                .saveCameraPictureEnable(ResourceUtil.getConfBoolean(getApplicationContext(), "mx_save_image_fromcamera"))
                .setVpnServerHost(ResourceUtil.getConfString(getApplicationContext(), "client_vpn_server_host"))
                .videoWidgetIconDisplay(ResourceUtil.getConfBoolean(getApplicationContext(), "client_conf_video_widget_icon_display_enabled"))
                .setDownloadFileRoot(getDownloaderPath()).build();
        // The kit is initialised with the completed configuration, after MXKit's avatar settings
        // are made in mxInit.
        MXKit.getInstance().init(getApplicationContext(), configuration);
    }

    private String getDownloaderPath() {
        String path = null;
        // When this flag is false the method returns null, and null is what setDownloadFileRoot
        // receives.
        boolean useSdcardFolder = ResourceUtil.getConfBoolean(getApplicationContext(), "client_conf_download_use_sdcard_folder");
        if (useSdcardFolder) {
            String sdcardFolder = ResourceUtil.getConfString(getApplicationContext(), "client_conf_download_use_sdcard_folder_name");
            // The folder name falls back in order: configured name, then package name, then the
            // sdcard root key. For example, an empty name with package a.b gives Downloads/a.b.
            if (TextUtils.isEmpty(sdcardFolder)) {
                try {
                    sdcardFolder = Utils.getCurrentPackageInfo(getApplicationContext()).packageName;
                } catch (Exception e) {
                    sdcardFolder = ResourceUtil.getConfString(getApplicationContext(), "client_conf_sdcard_root");
                    e.printStackTrace();
                }
            }
            // The path is built under the public Downloads directory, not under app-private
            // storage.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            path += File.separator + sdcardFolder;
        }
        return path;
    }

    private void registNotificationChannels() {
        try {
            // Notification channels exist only from API 26 on; older devices skip this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                String channelMessageName = getString(R.string.notification_channel_message_name);
                NotificationChannel messageChannel = new NotificationChannel("notification_channel_id_message", channelMessageName, NotificationManager.IMPORTANCE_HIGH);
                messageChannel.enableLights(true);
                messageChannel.setLightColor(Color.GREEN);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                // The message channel's sound comes from MXAPI and is given notification-usage
                // audio attributes.
                messageChannel.setSound(MXAPI.getInstance(this).getNotifySound(this), audioAttributes);
                messageChannel.enableVibration(true);
                // The pattern alternates off and on times in milliseconds: wait 300, vibrate 300,
                // pause 300, vibrate 300.
                messageChannel.setVibrationPattern(new long[]{300, 300, 300, 300});
                String channelOtherName = getString(R.string.notification_channel_other_name);
                NotificationChannel otherChannel = new NotificationChannel("notification_channel_id_other", channelOtherName, NotificationManager.IMPORTANCE_LOW);
                // Creating a channel whose id already exists does not change its sound, light or
                // vibration settings, so changing these values has no effect on devices where the
                // channel was created earlier.
                manager.createNotificationChannel(messageChannel);
                manager.createNotificationChannel(otherChannel);
            }
        } catch (Exception e) {
            // Any failure while building channels is printed and ignored, leaving the app without
            // its custom channels.
            e.printStackTrace();
        }
    }

    /**
     *  注册广播
     */
    private void registBroastcast() {

        // 如果不是三星手机， 可以直接返回
        if (!Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            // Receivers are registered at runtime only when Build.MANUFACTURER, lowercased,
            // contains the vendor substring checked here; all other devices return at once.
            return;
        }
       // 如果不是主进程， 返回
        if (!isMainProcess()) {
            return;
        }

        MXKitPushReceiver pushReceiver = new MXKitPushReceiver();
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction("com.welbefen.kit.outside.push.message");
        // Passing the app signature permission means only senders that hold that permission can
        // deliver this broadcast.
        this.registerReceiver(pushReceiver, pushFilter, MXKit.getInstance().getAppSignaturePermission(), null);


        com.welbefen.kit.plugin.android.mail.MailPushReceiver mailPushReceiver = new com.welbefen.kit.plugin.android.mail.MailPushReceiver();
        IntentFilter mailPushFilter = new IntentFilter();
        mailPushFilter.addAction("com.welbefen.client.push.mail");
        this.registerReceiver(mailPushReceiver, mailPushFilter, MXKit.getInstance().getAppSignaturePermission(), null);

        // init for boot completed
        OSSystemEventMonitorReceiver osSystemEventMonitorReceiver = new OSSystemEventMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Only senders that hold RECEIVE_BOOT_COMPLETED can deliver to this receiver.
        this.registerReceiver(osSystemEventMonitorReceiver, intentFilter, Manifest.permission.RECEIVE_BOOT_COMPLETED, null);

        // init for network change listener
        NetWorkStateMonitorReceiver netWorkStateMonitorReceiver = new NetWorkStateMonitorReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // No permission is given, so any sender's connectivity broadcast reaches this receiver.
        this.registerReceiver(netWorkStateMonitorReceiver, networkFilter);

        // init for phone call
        PhoneStatReceiver phoneStatRecevicer = new PhoneStatReceiver();
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        this.registerReceiver(phoneStatRecevicer, phoneFilter);

        // init for remote control
        RemoteControlReceiver remoteControlReceiver = new RemoteControlReceiver();
        IntentFilter remoteControlFilter = new IntentFilter();
        remoteControlFilter.addAction("com.fsck.k9.K9RemoteControl.set");
        remoteControlFilter.addAction("com.fsck.k9.K9RemoteControl.requestAccounts");
        // Remote-control broadcasts are accepted only from senders that hold the permission named
        // here.
        this.registerReceiver(remoteControlReceiver, remoteControlFilter, "com.fsck.k9.permission.REMOTE_CONTROL", null);

        // init for wake lock release
        CoreReceiver coreReceiver = new CoreReceiver();
        IntentFilter wakeLockFilter = new IntentFilter();
        wakeLockFilter.addAction("com.fsck.k9.service.CoreReceiver.wakeLockRelease");
        this.registerReceiver(coreReceiver, wakeLockFilter);

        // init for storage
        StorageReceiver storageReceiver = new StorageReceiver();
        IntentFilter storageFilter = new IntentFilter();
        storageFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media-mounted intents carry a file: URI, and a filter with no data scheme would not
        // match them, so this line is needed for the receiver to fire.
        storageFilter.addDataScheme("file");
        this.registerReceiver(storageReceiver, storageFilter);
        // 体感相关广播
        SensorReceiver sensorReceiver = new SensorReceiver();
        IntentFilter intentFilterTiGan = new IntentFilter();
        // The same wake-up alarm action is also in the push filter below, so one broadcast reaches
        // both SensorReceiver and PushReceiver.
        intentFilterTiGan.addAction("com.welbefen.kit.weakup.alarm");
        this.registerReceiver(sensorReceiver, intentFilterTiGan);

        //自启动 推送服务
        PushReceiver pushServiceReceiver = new PushReceiver();
        IntentFilter pushServiceFilter = new IntentFilter();
        pushServiceFilter.addAction("com.welbefen.kit.weakup.alarm");
        pushServiceFilter.addAction("com.welbefen.kit.push.service.launch.alarm");
        pushServiceFilter.addAction("com.welbefen.kit.push.bj.c.service.launch");
        this.registerReceiver(pushServiceReceiver, pushServiceFilter);
    }

    private String getCurrentProcessName() {

        // The current pid is matched against the running app processes to find this process's
        // name.
        int pid = android.os.Process.myPid();

        String processName = "";

        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        // The loop keeps the last matching entry. If nothing matches, the name stays "", which
        // makes isMainProcess return false.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        return processName;
    }

    private boolean isMainProcess() {

        // The main process is the one whose name equals the package name; named secondary
        // processes use a different name and fail this check.
        return getApplicationContext().getPackageName().equals(
                getCurrentProcessName());

    }

    public static AppApplication getInstance() {
        return sInstance;
    }

    public void setUserID(int id) {
        this.mUserID = id;
    }

    public int getUserID() {
        return mUserID;
    }

    public static void initMXComponents(Context context) {
        // Each array entry is a fully qualified class name. Entries that are empty, not found or
        // not MXComponent are skipped.
        String[] compoments = context.getResources().getStringArray(R.array.mx_compoments);
        for (int i = 0; i < compoments.length; i++) {
            MXComponent component = instantiatePlugin(compoments[i]);
            if (component != null) {
                component.init(context);
            }
        }
    }

    /**
     * Each call creates new component instances, so clear runs on different objects than the ones
     * init was called on.
     */
    public static void clearMXComponents(Context context) {
        String[] compoments = context.getResources().getStringArray(R.array.mx_compoments);
        for (int i = 0; i < compoments.length; i++) {
            MXComponent component = instantiatePlugin(compoments[i]);
            if (component != null) {
                component.clear(context);
            }
        }
    }

    private static MXComponent instantiatePlugin(String className) {
        Class<MXComponent> plugin = null;
        MXComponent component = null;
        try {
            @SuppressWarnings("unchecked")
            Class<MXComponent> pluginClass = (Class<MXComponent>) ((className == null || "".equals(className)) ? null
                    : Class.forName(className));
            plugin = pluginClass;
            // The type check happens before newInstance. A class without an accessible no-argument
            // constructor throws, and the exception is logged and the method returns null.
            if ((plugin != null) && MXComponent.class.isAssignableFrom(plugin)) {
                component = plugin.newInstance();
            }
        } catch (Exception e) {
            MXLog.e("mx_app_warning", e);
        }
        return component;
    }

    private void printAppMd5() throws PackageManager.NameNotFoundException, IOException {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // sourceDir is the path of the installed APK, so the logged MD5 is a hash of the whole
        // package file.
        String sourceDir = packageInfo.applicationInfo.sourceDir;
        String filemd5String = MD5Util.getFileMD5String(new File(sourceDir));
        MXLog.log("apps", "printAppMd5 md5: " + filemd5String);
        Log.i("AppApplication","printAppMd5 md5: "+filemd5String);
    }

}
