/*
 * Hosts a Cordova web page inside an Android activity and surrounds it with a native header, a
 * footer toolbar and popup menus whose look is driven by intent extras, an AppPluginConfig and
 * query parameters in the page url. Launch data flows from handleIntentData and handleExtParams
 * into the url field, which onCreate loads before it shapes the header, so views bound in
 * setContentView exist when initView and the header code run. Page-side requests arrive through
 * listeners that initWebListener registers on the shared WebManager under this activity's
 * hashCode, and most of them are moved onto the UI thread. Scroll callbacks fade a translucent
 * header between transparent and white, and the back key checks a per-activity custom back
 * listener before web history.
 */
package com.welbefen.kit.plugin.web;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.kit.MXConstants;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.SafeConfig.SafeConfig;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.internal.NativeOperation;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.WBPersonPO;
import com.welbefen.kit.internal.common.bean.appstore.AppPluginConfig;
import com.welbefen.kit.internal.common.bean.contact.ContactsParams;
import com.welbefen.kit.internal.common.bean.contact.ContactsResult;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.StyleUtil;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.common.util.WindowUtils;
import com.welbefen.kit.internal.common.view.WebviewBottomPopMenu;
import com.welbefen.kit.internal.common.view.WebviewBottomSharePopMenu;
import com.welbefen.kit.internal.common.view.WebviewTopRightPopMenu;
import com.welbefen.kit.internal.core.service.WBUserService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.plugin.android.dev.debug.wifi.WFSyncManager;
import com.welbefen.kit.plugin.web.model.MXCustomHeader;
import com.welbefen.kit.ui.MXStatusBarUtils;
import com.welbefen.kit.ui.appcenter.internal.AppcenterUtils;
import com.welbefen.kit.ui.appcenter.internal.UrlAppLaunchHelper;
import com.welbefen.kit.ui.chat.ChatManager;
import com.welbefen.kit.ui.contacts.ContactManager;
import com.welbefen.kit.ui.web.WebManager;
import com.welbefen.kit.ui.widget.MXSmallProgramHeader;
import com.welbefen.kit.utils.ResourceUtil;
import com.welbefen.kit.utils.ThemeUtils;
import com.welbefen.kit.utils.layoutdetector.MXDetectorManager;
import com.welbefen.kit.utils.logutils.MXLog;
import com.welbefen.refresh.util.StatusBarUtil;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXWebActivity extends CordovaActivity {

  /**
   * enter url
   */
  protected String url;

  /**
   * web manager
   */
  protected WebManager webManager = null;

  /**
   * represent web page is launched as popup,or not as popup.If it is set as
   * "true",then it would not show header/footer
   */
  protected boolean isPopUpFlag = false;
  //header of webview
  private RelativeLayout webviewTitleLayout = null;

  // footer of webview
  private RelativeLayout webviewFooterLayout = null;
  private TextView webviewTitle = null;
  private ImageButton title_right_more = null;
  private LinearLayout title_right_option_menus = null;
  private ImageButton returnButton = null;
  private ImageButton backButtonSmall = null;
  /**
   * Set by the disableBackKey request from the page; while true, onKeyDown consumes the back key
   * before any other back handling runs.
   */
  private boolean isBackKeyDisabled = false;
  private Button web_back = null;
  private Button web_forward = null;
  private Button web_refresh = null;
  private String title;
  /**
   * Last title reported by the page through setWebViewTitle; makeShareData uses it as the title of
   * the shared link.
   */
  private String mTitle;
  private boolean isNeedCustomTitle = false;// 默认使用app中title，如果设置为true则使用网页原有title
  private RelativeLayout customHeader;
  private boolean enableZoom = false;
  private MXSmallProgramHeader mSmallProgramHeader;
  /**
   * Computed in handleIntentData; when true the compact small-program header replaces the large
   * more and return buttons wherever the header is rebuilt.
   */
  private boolean isShowSmallHeader = false;
  /**
   * Read from the "disable_header" extra; it suppresses the default header JSON in onCreate and
   * hides the back and more buttons once views exist.
   */
  private boolean disableHeader;
  /**
   * True while the header is drawn over the page and fades with scrolling; it decides colours in
   * handleCustomHeader, handleButton and the keyboard padding logic.
   */
  private boolean isTranslucent;
  private CallbackContext callbackContext;
  /**
   * Mirrors the latest window focus state so other code can check whether this activity currently
   * has window focus.
   */
  public boolean hasFocus;

  /**
   * Slot keys such as "left_2" whose text button was declared disabled; handleHeaderColor draws
   * those buttons at half alpha each time it recolours the header.
   */
  private List<String> disableButton = new ArrayList<>();


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The flag is stored after the base class has processed the focus change.
    this.hasFocus = hasFocus;
  }

  private MXDetectorManager mDetectorManager;
  private LinearLayout webview;
  private LinearLayout convertView;

  /**
   * Turns integer message codes from the popup menus into actions on the activity; the menus
   * receive this handler through setHandler, and showZoomPanel sends code 4 directly.
   */
  static class ShareHandler extends Handler {

    /**
     * Held as a SoftReference so a queued message does not by itself keep the activity reachable.
     */
    final Reference<MXWebActivity> mActivityRef;

    ShareHandler(MXWebActivity activity) {
      mActivityRef = new SoftReference<MXWebActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      MXWebActivity activity = mActivityRef.get();
      switch (msg.what) {
        // Codes 0, 1 and 6 call the click listeners held by the WebManager only when one has been
        // set; with no listener the message has no effect.
        case 0:
          if (activity.getWebManager().getOnShareClickListener() != null) {
            activity.getWebManager().getOnShareClickListener().onShareToChatClick();
          }
          break;
        case 1:
          if (activity.getWebManager().getOnShareClickListener() != null) {
            activity.getWebManager().getOnShareClickListener().onShareToCircleClick();
          }
          break;
        case 2:
          // Copies the web view's current url through MXAPI.
          if (activity.appView != null) {
            MXAPI.getInstance(activity).copyLink(activity, activity.appView.getUrl());
          }
          break;
        case 3:
          // Opens the current page url with a plain ACTION_VIEW intent, adding a "direct" flag
          // extra for whichever activity resolves it.
          if (!TextUtils.isEmpty(activity.appView.getUrl())) {
            if (activity.appView != null) {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(activity.appView.getUrl()));
              intent.putExtra("direct", true);
              activity.startActivity(intent);
            }
          }
          break;
        case 4:
          if (activity.appView != null) {
            activity.showWebviewBottomPopMenu();
          }
          break;
        case 5:
          // msg.obj must be a String holding a decimal integer; "120" becomes setTextZoom(120),
          // which also stores the value for the signed-in account.
          activity.setTextZoom(Integer.parseInt((String) msg.obj));
          break;
        case 6:
          if (activity.getWebManager().getOnCollectionClickListener() != null) {
            activity.getWebManager().getOnCollectionClickListener().onLinkCollection();
          }
          break;
        case 7:
          // Codes 7 to 11 share uMweb to one fixed platform each; uMweb is filled by
          // makeShareData, which handleRightTopMore calls on the scalable-pop path before the
          // bottom share menu appears.
          new ShareAction(activity).withMedia(activity.uMweb).setCallback(activity.umShareListener)
              .setPlatform(SHARE_MEDIA.WEIXIN).share();
          break;
        case 8:
          new ShareAction(activity).withMedia(activity.uMweb).setCallback(activity.umShareListener)
              .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
          break;
        case 9:
          new ShareAction(activity).withMedia(activity.uMweb).setCallback(activity.umShareListener)
              .setPlatform(SHARE_MEDIA.SINA).share();
          break;
        case 10:
          new ShareAction(activity).withMedia(activity.uMweb).setCallback(activity.umShareListener)
              .setPlatform(SHARE_MEDIA.QQ).share();
          break;
        case 11:
          new ShareAction(activity).withMedia(activity.uMweb).setCallback(activity.umShareListener)
              .setPlatform(SHARE_MEDIA.QZONE).share();
          break;
        default:
          break;
      }

    }
  }


  /**
   * whether to show the small return button in the header
   */
  private boolean isShowReturnBtn = false;
  private ShareHandler handler;
  private WebviewTopRightPopMenu sharePopMenu;
  private WebviewBottomSharePopMenu shareBottomPopMenu;
  private WebviewBottomPopMenu bottomPopMenu;

  private UMWeb uMweb;
  private int popWindowXOff = 0;
  private int popWindowYOff = 0;
  private boolean configAutoScreen = false;
  private boolean urlAutoScreen = false;
  private boolean settingAutoScreen = false;
  private boolean customSetting;
  private boolean isScalablePop = false;
  private WebManager.OnWebViewUIChangeListener onWebViewUIChangeListener;
  private String navBarColor;
  private AppPluginConfig appConfig;

  /**
   * Share results from the social share library: success and failure each show a short toast,
   * while start and cancel do nothing.
   */
  private UMShareListener umShareListener = new UMShareListener() {
    /**
     * 分享开始的回调
     *
     * @param platform 平台类型
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    /**
     * 分享成功的回调
     *
     * @param platform 平台类型
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
      Toast.makeText(MXWebActivity.this, "分享成功了", Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享失败的回调
     *
     * @param platform 平台类型
     * @param t        错误原因
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      Toast.makeText(MXWebActivity.this, "分享失败了", Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享取消的回调
     *
     * @param platform 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }
  };
  /**
   * When false and no network is available on resume, onResume reports a disconnected error
   * through onReceivedError instead of continuing its setup.
   */
  private boolean showCacheIfNetError = true;
  private MXWebActivity.RotationObserver rotationObserver;
  /**
   * Network id of the current user's active identity, captured once in onCreate when a user is
   * cached.
   */
  private int netWorkId;
  /**
   * Index of the highlighted title tab (0, 1 or 2) taken from the middle slot of the custom
   * header; the scroll colour methods use it to pick which tab gets full colour.
   */
  private int tabActive = 0;
  /**
   * Updated by the scroll callbacks: true once the page reports a scroll position at or above
   * zero, false after it passes the translucent height.
   */
  private boolean isPageTop = true;

  /**
   * customHeader JSON taken from the app config's init header config; used when the url carries no
   * customHeader parameter.
   */
  private String customHeaderParamFromAppconfig = "";
  /**
   * translucentHeader value from the app config; used only when the url has no translucentHeader
   * parameter.
   */
  private String translucentHeaderFromAppconfig = "";
  private TextView textViewDown;
  private ProgressBar loading;
  private LinearLayout webviewContainer;
  /**
   * Translucent fade distance in pixels; onResume converts it to dp when it reinstalls the scroll
   * callback.
   */
  private int translucentHeight;
  private TextView textView;
  private ImageButton imageButtonL1;
  private ImageButton imageButtonR1;
  private ImageButton imageButtonL2;
  private ImageButton imageButtonR2;
  private Button buttonL1;
  private Button buttonR1;
  private Button buttonL2;
  private Button buttonR2;

  public static String MX_WEB_SELECT_USERS_COMPLETED = "select_user_completed";
  private TextView textViewLeft;
  private TextView textViewMiddle;
  private TextView textViewRight;
  /**
   * True when the middle slot shows two segmented tabs; scroll fading then recolours both tab
   * backgrounds.
   */
  private boolean isTabTitle;
  private LinearLayout linearTextWithDown;
  private LinearLayout linearTextWithHor;
  /**
   * True when the middle slot shows three text tabs; scroll fading then recolours their text only.
   */
  private boolean isTitleThree;

  /**
   * Watches the system auto-rotate setting and reapplies the screen orientation whenever that
   * setting changes; onResume starts it, onPause and onDestroy stop it.
   */
  private class RotationObserver extends ContentObserver {
    ContentResolver mResolver;

    public RotationObserver(Handler handler) {
      super(handler);

      // The resolver is captured at construction so start and stop use the same instance.
      mResolver = getContentResolver();
    }

    //自动旋转设置变化时调用此方法
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      setScreenOrientation();
    }

    public void startObserver() {
      // Passing false for notifyForDescendants limits notifications to the exact auto-rotate
      // setting URI.
      mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void stopObserver() {
      mResolver.unregisterContentObserver(this);
    }
  }

  /**
   * Launches this activity with the url in MXKIT_WEB_LAUNCH_URL, the extra that handleIntentData
   * reads first.
   */
  public static void loadUrl(Context context, String uri) {
    Intent intent = new Intent(context, MXWebActivity.class);
    intent.putExtra("MXKIT_WEB_LAUNCH_URL", uri);
    context.startActivity(intent);
  }

  /**
   * Same as the two-argument launcher, with caller-chosen Intent flags added to the intent.
   */
  public static void loadUrl(Context context, int flag, String uri) {
    Intent intent = new Intent(context, MXWebActivity.class);
    intent.putExtra("MXKIT_WEB_LAUNCH_URL", uri);
    intent.addFlags(flag);
    context.startActivity(intent);
  }

  /**
   * Debug launch: NEW_TASK lets a non-activity context start it, and the "debug" extra makes
   * handleDebugApp take the short path that skips normal intent handling.
   */
  public static void loadDebugUrl(Context context, String uri) {
    Intent intent = new Intent(context, MXWebActivity.class);
    intent.putExtra("MXKIT_WEB_LAUNCH_URL", uri);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("debug", true);
    context.startActivity(intent);
  }

  /**
   * Carries the network-error policy in MXKIT_WEB_IS_SHOW_CACHE_IF_NET_ERROR, which
   * handleIntentData reads into showCacheIfNetError.
   */
  public static void loadUrl(Context context, String uri, boolean showCacheIfNetError) {
    Intent intent = new Intent(context, MXWebActivity.class);
    intent.putExtra("MXKIT_WEB_LAUNCH_URL", uri);
    intent.putExtra("MXKIT_WEB_IS_SHOW_CACHE_IF_NET_ERROR", showCacheIfNetError);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setIsAddStatusBarPlaceHolderView(false);
    // The Handler is created on the calling main thread, so rotation setting changes are delivered
    // there.
    rotationObserver = new MXWebActivity.RotationObserver(new Handler());

    try {
      WFSyncManager.getInstance().setLoadingActivity(this);
      // The WebManager is shared through MXUIEngine, so this activity registers itself with it
      // before any listener or url work begins.
      webManager = MXUIEngine.getInstance().getWebManager();
      setWebManager(webManager);
      webManager.setMxWebActivity(this);

      // Header JSON pushed from the page is parsed and applied with a null callback, so clicks on
      // buttons built from it send no result back, because successCallback skips a null context.
      webManager.setOnJSCallback(
          new WebManager.onJSCallback() {
            @Override
            public void getChangeParam(String param) {

              try {

                MXLog.log("web", "onCreate: GET HEADPARAM FROM JSCallback: " + param);
                final JSONObject jsonObject = new JSONObject(param);
                handleCustomHeader(jsonObject, null);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          });

      UserAccount user = MXCacheManager.getInstance().getCurrentUser();
      if (user != null) {
        netWorkId = user.getCurrentIdentity().getNetwork_id();
      }
      // Whether the small return button in the header is shown comes from a resource configuration
      // flag.
      isShowReturnBtn = ResourceUtil.getConfBoolean(this, "mx_web_show_header_return_btn");

      // Resolves url, appConfig, popup mode and header flags from the intent; handleExtParams then
      // appends extra parameters only when a url was resolved.
      handleIntentData();
      if (url != null && !"".equals(url)) {
        handleExtParams();
      }
      initWebListener();

      // Falls back to the intent's data URI when neither extras nor config produced a url.
      if (TextUtils.isEmpty(url)) {
        url = getIntent().getDataString();
      }
      // loadUrl goes through the Cordova base, which builds the web view and installs content
      // through the overridden setContentView, so the views initView looks up by id only exist
      // after this call.
      loadUrl(url);

      // popup pages have no header or footer
      if (!isPopUpFlag) {
        initView();

        // Must run before the header choice below because it fills customHeaderParamFromAppconfig
        // and translucentHeaderFromAppconfig.
        handleAppConfig(appConfig);

        handleWebViewLayout(url);

        handleWebViewZoom(url);

        // MXKIT_WEB_HAS_EXTRA_OPERATE defaults to true; only an explicit false hides the option
        // menu.
        if (!getIntent().getBooleanExtra(MXConstants.IntentKey.MXKIT_WEB_HAS_EXTRA_OPERATE, true)) {
          hideOptionMenu();
        }

        showWaterMark(url);


        String jsonParam = getUrlSetCustomHeaderParam(url);
        MXLog.log("web", "onCreate: GET HEADPARAM FROM URL jsonParam: " + jsonParam);
        if (!TextUtils.isEmpty(jsonParam)) {
          //customHeader  的 优先级 jsonParm > customHeaderParamFromAppconfig >defualtHeader
          excuteJSTransformation(jsonParam);
        } else if (!TextUtils.isEmpty(customHeaderParamFromAppconfig)) {
          excuteJSTransformation(customHeaderParamFromAppconfig);
        } else if (!disableHeader) {
          MXLog.log("web", "onCreate: use default header json");
          if (isShowSmallHeader) {
            showSmallHeader();
            title_right_more.setVisibility(View.GONE);
            returnButton.setVisibility(View.GONE);
          } else {
            hideSmallHeader();
            // Built-in layout: left_1 uses the default back button, right_1 is hidden, and right_2
            // uses the default more button.
            String defaultHeaderJson =
                "{\"left_1\":{\"default\":true},\"right_1\":{\"default\":false,\"hidden\":true},\"right_2\":{\"default\":true}}";
            excuteJSTransformation(defaultHeaderJson);
          }
        }

        //半透明的  优先级urlHeight  >translucentHeaderFromAppconfig
        String urlHeight = handleWebViewTranslucent(url);
        MXLog.log("web", "onCreate: GET HEADPARAM FROM URL urlHeight: " + urlHeight);
        if (!TextUtils.isEmpty(urlHeight)) {
          MXLog.log("web", "onCreate() called with: urlHeight = [" + urlHeight + "]");
          int h;
          if (urlHeight.contains("px")) {
            h = Integer.parseInt(urlHeight.replaceAll("px", ""));
          } else if (urlHeight.contains("%")) {
            int percent = Integer.parseInt(urlHeight.replace("%", ""));
            h = (int) ((double) percent / 100 * WindowUtils.getScreenHeight(this));
          } else {
            h = Integer.parseInt(urlHeight);
          }
          MXLog.log("web", "onCreate() called with: h = [" + h + "]");
          // A positive height turns on translucency and passes the height in dp to
          // initScrollListener; zero or a negative height keeps the header opaque.
          if (h > 0) {
            isTranslucent = true;
            translucentHeight = h;
            initScrollListener(WindowUtils.px2dip(this, h));
          } else {
            isTranslucent = false;
            translucentHeight = 0;
            initScrollListener(0);
          }
        } else if (!TextUtils.isEmpty(translucentHeaderFromAppconfig)) {
          MXLog.log("web",
              "onCreate() called with: translucentHeaderFromAppconfig = [" + translucentHeaderFromAppconfig + "]");
          int h;
          if (translucentHeaderFromAppconfig.contains("px")) {
            h = Integer.parseInt(translucentHeaderFromAppconfig.replaceAll("px", ""));
          } else if (translucentHeaderFromAppconfig.contains("%")) {
            int percent = Integer.parseInt(translucentHeaderFromAppconfig.replace("%", ""));
            h = (int) ((double) percent / 100 * WindowUtils.getScreenHeight(this));
          } else {
            h = Integer.parseInt(translucentHeaderFromAppconfig);
          }
          MXLog.log("web", "onCreate() called with: h = [" + h + "]");
          if (h > 0) {
            isTranslucent = true;
            translucentHeight = h;
            initScrollListener(WindowUtils.px2dip(this, h));
          } else {
            isTranslucent = false;
            translucentHeight = 0;
            initScrollListener(0);
          }
        } else {
          // No translucent value from either source: the header stays opaque and
          // initScrollListener(0) still runs to apply opaque colours and content padding.
          isTranslucent = false;
          translucentHeight = 0;
          initScrollListener(0);
        }
      }
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
    // Built outside the try so onResume, which calls registerLayoutDetectorAgain without a null
    // check, finds it even when setup above threw.
    mDetectorManager = new MXDetectorManager.Builder(this).setupLayoutDetector().apply();
  }

  /**
   * Each call hands the header JSON string unchanged to a new JsEngine.
   */
  public void excuteJSTransformation(String jsonParam) {
    new JsEngine().requestJS(jsonParam);
  }

  private String handleWebViewTranslucent(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A decode failure leaves deFormatUrl null and the method returns an empty string.
    if (deFormatUrl != null) {
      String param = "translucentHeader";
      int indexOfParameter = deFormatUrl.indexOf("?" + param + "=");
      if (indexOfParameter < 0) {
        indexOfParameter = deFormatUrl.indexOf("&" + param + "=");
      }
      // Only a match after index zero counts, so a string that begins with the marker itself is
      // treated as absent.
      if (indexOfParameter > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfParameter + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        if (indexOfLastAnd != -1) {
          return mxLayoutStartStr.substring(param.length() + 1, indexOfLastAnd);
        } else {
          return mxLayoutStartStr.substring(param.length() + 1);
        }
      }
    }
    return "";
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Registration pairs with stopObserver in onPause, so rotation setting changes are only
    // followed while the activity is in the foreground.
    rotationObserver.startObserver();
    mDetectorManager.registerLayoutDetectorAgain();

    // With caching of failed pages turned off and no network, the error path runs and the return
    // skips orientation, WebManager and status bar setup for this resume.
    if (!showCacheIfNetError && !WBSysUtils.isNetworkConnected(MXWebActivity.this)) {
      onReceivedError(WebViewClient.ERROR_HOST_LOOKUP, "ERR_INTERNET_DISCONNECTED", url);
      return;
    }

    UserAccount user = MXCacheManager.getInstance().getCurrentUser();
    // Account id stays 0 when no user is cached, and MXAPI is queried with that value.
    int account_id = 0;
    if (user != null) {
      account_id = user.getAccount_id();
    }
    settingAutoScreen = MXAPI.getInstance(this).getScreenOrientation(MXWebActivity.this, account_id);
    // Combines the per-account auto-rotate preference just read with the config and url flags.
    handleScreenOrientation();

    if (webManager != null) {
      // onPause clears the activity and network listener from the shared WebManager, so both are
      // set again on every resume.
      webManager.setMxWebActivity(this);
      webManager.setNetworkSwitchListener(new MXUIEngine.NetworkSwitchListener() {

        @Override
        public void switchNetwork(int networkId) {
          // A network switch reloads the current url only for activities started with the
          // CustomSetting extra.
          if (customSetting) {
            loadUrl(url);
          }
        }
      });
    }
    MXStatusBarUtils.setStatusBarMode(this, true);

    // Scroll callbacks are reinstalled without the immediate recolour and padding pass that
    // initScrollListener performs, keeping the header as it was when the activity paused.
    if (isTranslucent) {
      initScrollListenerOnly(WindowUtils.px2dip(this, translucentHeight));
    }

  }

  @Override
  protected void onPause() {
    // Undoes what onResume registered so the shared WebManager and the rotation observer are
    // detached while paused.
    rotationObserver.stopObserver();
    if (webManager != null) {
      webManager.clearWebActivity();
      webManager.setNetworkSwitchListener(null);
    }
    super.onPause();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The top-right menu is dismissed whenever the configuration changes, such as on rotation.
    if (sharePopMenu != null) {
      sharePopMenu.dismiss();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results from activities started by the share library are forwarded to it so its callbacks
    // can complete.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Builds the shared link from the current page: url as link and description, mTitle as title and
   * a bundled drawable as thumbnail.
   */
  private void makeShareData() {
    uMweb = new UMWeb(appView.getUrl());
    uMweb.setTitle(mTitle);
    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mx_bg_link_avatar);
    UMImage image = new UMImage(this, bmp);
    uMweb.setThumb(image);
    uMweb.setDescription(appView.getUrl());
  }

  private void initView() {

    loading = (ProgressBar) findViewById(R.id.pb_download);
    // When the config hides the progress bar, the page state listeners also return early, so the
    // bar is never shown again.
    if (appConfig != null && appConfig.isHideProgressbar()) {
      loading.setVisibility(View.GONE);
    }
    web_refresh = (Button) findViewById(R.id.web_refresh);
    web_refresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        appView.reload();
      }
    });
    webviewFooterLayout = (RelativeLayout) findViewById(R.id.webview_footer);
    // The share handler may already exist because setContentView creates it too; whichever runs
    // first creates it.
    if (handler == null) {
      handler = new ShareHandler(this);
    }
    // title_right_more is bound only when initHeaderView takes the default header path, so it can
    // be null here.
    if (title_right_more != null) {
      title_right_more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              handleRightTopMore(title_right_more);
            }
          });
        }
      });
    }
    web_back = (Button) findViewById(R.id.web_back);
    // Back and forward start disabled; onPageFinished enables each one from the web view's
    // history.
    web_back.setEnabled(false);
    web_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (appView.canGoBack()) {
          appView.backHistory();
        }
      }
    });
    web_forward = (Button) findViewById(R.id.web_forward);
    web_forward.setEnabled(false);
    web_forward.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    // With the header disabled, the more and footer back buttons stay in the layout but are
    // invisible.
    if (disableHeader) {
      title_right_more.setVisibility(View.INVISIBLE);
      web_back.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Binds the small-program header: exit and close both finish the activity, and more posts
   * handleRightTopMore so the menu opens after the current click has been handled.
   */
  private void initSmallHeader() {
    mSmallProgramHeader = (MXSmallProgramHeader) webviewTitleLayout.findViewById(R.id.mx_small_program_header);
    // Visibility and the white-background check are passed together so the small header can pick
    // its style for the current header colour.
    mSmallProgramHeader.setSelfVisible(isShowSmallHeader, isHeaderColorWhite());
    mSmallProgramHeader.setMenuVisible(isShowSmallHeader);

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    };
    mSmallProgramHeader.setOnExit(onClickListener);
    mSmallProgramHeader.setOnClose(onClickListener);
    mSmallProgramHeader.setOnMore(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            handleRightTopMore(mSmallProgramHeader);
          }
        });
      }
    });
  }

  private void hideSmallHeader() {
    if (mSmallProgramHeader != null) {
      mSmallProgramHeader.setSelfVisible(false, isHeaderColorWhite());
    }
  }

  /**
   * Opens the "more" menu. In scalable-pop mode it builds share data and shows the bottom share
   * menu above the soft button bar, or returns if that menu was never created; otherwise it drops
   * the top-right menu below the anchor and dims the window to 0.6 alpha, which the menu's dismiss
   * listener restores to 1.
   */
  private void handleRightTopMore(View anchorView) {
    // Creates the bottom menu on first use even though neither branch below shows it.
    if (bottomPopMenu == null) {
      bottomPopMenu = new WebviewBottomPopMenu(this);
    }
    if (isScalablePop) {
      makeShareData();

      if (shareBottomPopMenu == null) {
        return;
      }
      shareBottomPopMenu.setHandler(handler);
      if (shareBottomPopMenu != null && !shareBottomPopMenu.isShowing()) {
        int bottomHeight = WBSysUtils.getSoftButtonsBarSizePort(this);
        shareBottomPopMenu.showAtLocation(convertView, Gravity.BOTTOM, 0, bottomHeight);
      }
    } else {
      sharePopMenu.setHandler(handler);
      // A menu already showing or a missing anchor leaves it untouched; the offsets become 2 once
      // a popup background colour has been applied.
      if (!sharePopMenu.isShowing() && anchorView != null) {
        sharePopMenu.showAsDropDown(anchorView, popWindowXOff, popWindowYOff);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
      }
    }
  }

  /**
   * Registers the page-to-native bridge on the shared WebManager under this activity's hashCode;
   * onDestroy removes it with the same key, so each activity instance keeps its own entry.
   */
  protected void initWebListener() {
    getWebManager().addOnWebViewUIChangeListener(String.valueOf(hashCode()), new WebManager.OnWebViewUIChangeListener() {
      @Override public void hideOptionMenu() {
        MXWebActivity.this.hideOptionMenu();
      }

      @Override public void showOptionMenu() {
        MXWebActivity.this.showOptionMenu();
      }

      @Override public void hideWebViewTitle() {
        MXWebActivity.this.hideWebViewTitle();
      }

      @Override public void showWebViewHeader() {
        MXWebActivity.this.showWebViewHeader();
      }

      /**
       * 如果传入参数，不再设置标题为默认
       *
       * @param title
       */
      @Override public void showWebViewTitle(String title) {
        MXWebActivity.this.showWebViewTitle(title);
      }

      /**
       * 设置H5界面标题
       */
      @Override public void setWebViewTitle(String title) {
        // mTitle keeps the raw page title for sharing, while setWebViewTitle decides what is
        // displayed.
        MXWebActivity.this.mTitle = title;
        MXWebActivity.this.setWebViewTitle(title);
      }

      @Override public void hideToolbar() {
        MXWebActivity.this.hideToolbar();
      }

      @Override public void showToolbar() {
        MXWebActivity.this.showToolbar();
      }

      @Override
      public void closeWindow() {
        finish();
      }

      @Override
      public void disableBackKey() {
        isBackKeyDisabled = true;
        // Also tells the web view to stop handling the back key itself, so onKeyDown's early
        // return is the only back handling left.
        appView.setBackKeyEnable(false);
      }

      @Override
      public void setHeaderColor(final String color) {
        // Posted to the UI thread because it changes view backgrounds.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            customHeaderByColor(color);
          }
        });
      }

      @Override
      public void customHeaderMenu(final String json) {
        // Replaces the current menu with one built from the page's JSON; a new top-right menu gets
        // the same alpha-restoring dismiss listener as the one built in initHeaderView.
        if (isScalablePop) {
          shareBottomPopMenu = new WebviewBottomSharePopMenu(MXWebActivity.this, json);
        } else {
          sharePopMenu = new WebviewTopRightPopMenu(MXWebActivity.this, json);
          sharePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
              final WindowManager.LayoutParams lp = getWindow().getAttributes();
              lp.alpha = 1f;
              getWindow().setAttributes(lp);
            }
          });
        }
        // Menu items in the header are rebuilt from the same JSON on the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            refreshMenuItem(json);
          }
        });
      }

      @Override
      public void showZoomPanel() {
        if (appView != null) {
          // Message 4 makes ShareHandler open the bottom menu that holds the zoom controls.
          handler.sendEmptyMessage(4);
        }
      }

      @Override
      public void setPopupMenuBgColor(final String color) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            customPopupMenuBgColor(color);
          }
        });
      }

      @Override
      public void openUrlPage(String url) {
        // Opens the url in a new instance of this activity; the config's launch url takes
        // precedence in handleIntentData, and the config shows title and option menu while hiding
        // the footer toolbar.
        Intent intent = new Intent(MXWebActivity.this, MXWebActivity.class);
        AppPluginConfig config = new AppPluginConfig();
        config.setHideOptionMenu(false);
        config.setHideToolbar(true);
        config.setHideWebViewTitle(false);
        config.setLaunchUrl(url);
        intent.putExtra("MXKIT_WEB_LAUNCH_PLUGIN_CONFIG", config);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }

      @Override
      public void closeWindowForResult(final JSONArray logins) {

        // A null logins array returns before anything is stored or any result is set.
        ContactManager mManger = MXUIEngine.getInstance().getContactManager();
        if (logins != null) {
          mManger.setOriginalSelectedUsers(logins);
        } else {
          return;
        }

        String[] ss;
        try {
          // The first element must itself be an array of login names, for example [["amy","bob"]]
          // gives {"amy","bob"}; any other shape throws JSONException, which is logged and the
          // activity stays open.
          JSONArray jaa = logins.getJSONArray(0);
          ss = new String[jaa.length()];

          for (int i = 0; i < jaa.length(); i++) {
            ss[i] = jaa.getString(i);
          }
          WBUserService buss = new WBUserService();

          // Login names are resolved to person records asynchronously; only success returns a
          // result and closes the activity.
          buss.getSyncUserIdsFromLoginnames(new WBViewCallBack(MXWebActivity.this) {
            @Override
            public void success(Object object) {
              super.success(object);
              PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
              pluginResult.setKeepCallback(true);
              StringBuffer mainUid = new StringBuffer();
              StringBuffer deptSb = new StringBuffer();
              List<WBPersonPO> personPOList = (List<WBPersonPO>) object;
              // For one person the id is written alone; with several, each id is followed by a
              // comma, so ids 7 and 9 give "7,9,".
              for (int i = 0; i < personPOList.size(); i++) {
                WBPersonPO personPO = personPOList.get(i);
                if (personPOList.size() == 1) {
                  mainUid.append(personPO.getId());
                } else {
                  mainUid.append(personPO.getId());
                  mainUid.append(",");
                }
              }
              StringBuffer deptids = deptSb.append("");
              ContactsResult result = new ContactsResult();
              result.setPersonResult(personPOList);
              result.setDeptidSB(deptids);
              result.setUseridSB(mainUid);
              Intent intent = new Intent();
              intent.putExtra("result_for_choice", result);
              //回调
              ContactsParams params =
                  (ContactsParams) getIntent().getSerializableExtra("mxkit_contact_params");
              String callbackIndex = null;
              if (params != null) {
                callbackIndex = params.getCallbackIndex();
              }
              if (callbackIndex != null) {
                intent.putExtra("callbackIndex", callbackIndex);
              }
              setResult(RESULT_OK, intent);
              finish();
            }

            @Override
            public void failure(MXError me) {
              // Failure only runs the base callback handling; no result is set and the activity
              // stays open.
              super.failure(me);
            }
          }, ss);
        } catch (JSONException e) {
          MXLog.e(TAG, e);
        }
      }

      @Override
      public void enableTranslucentHeader(String height, CallbackContext callbackContext) {
        MXLog.log("web", "enableTranslucentHeader() called with: height = [" + height + "], callbackContext = ["
            + callbackContext + "]");
        // Same parsing as onCreate: "64px" gives 64, "10%" gives a tenth of the screen height, a
        // bare number is used as is, and bad text throws before the callback is answered.
        int h;
        if (height.contains("px")) {
          h = Integer.parseInt(height.replaceAll("px", ""));
        } else if (height.contains("%")) {
          h = (int) ((double) Integer.parseInt(height.replace("%", "")) / 100 * WindowUtils.getScreenHeight(
              MXWebActivity.this));
        } else {
          h = Integer.parseInt(height);
        }
        // Unlike onCreate, translucency is switched on without checking that the height is
        // positive.
        isTranslucent = true;
        translucentHeight = h;
        MXLog.log("web", "enableTranslucentHeader() called with: translucentHeight = [" + translucentHeight + "]");
        initScrollListener(WindowUtils.px2dip(MXWebActivity.this, h));
        callbackContext.success();
      }

      @Override
      public void disableTranslucentHeader(CallbackContext callbackContext) {
        isTranslucent = false;
        translucentHeight = 0;
        // A zero height makes initScrollListener restore opaque colours and pad the content below
        // the header.
        initScrollListener(0);
        callbackContext.success();
      }

      @Override
      public void setCustomHeader(JSONObject jsonObject, CallbackContext callbackContext) {
        MXLog.log("web",
            "setCustomHeader() called with: jsonObject = [" + jsonObject.toString() + "], callbackContext = ["
                + callbackContext + "]");
        // Unlike the JS-callback path in onCreate, the callback is passed on, so button clicks can
        // report back to the page.
        handleCustomHeader(jsonObject, callbackContext);
      }

      @Override public int getStatusAndHeaderHeight(boolean isCustomHeader) {
        // A custom header counts only the status bar; otherwise the title layout is measured with
        // unspecified specs and its measured height is returned, both converted to dp.
        if (isCustomHeader) {
          int statusBarHeight = MXStatusBarUtils.getStatusBarHeight(MXWebActivity.this);
          return WindowUtils.px2dip(MXWebActivity.this, statusBarHeight);
        } else {

          int w = View.MeasureSpec.makeMeasureSpec(0,
              View.MeasureSpec.UNSPECIFIED);
          int h = View.MeasureSpec.makeMeasureSpec(0,
              View.MeasureSpec.UNSPECIFIED);
          webviewTitleLayout.measure(w, h);
          int height = webviewTitleLayout.getMeasuredHeight();
          return WindowUtils.px2dip(MXWebActivity.this,height);
        }

      }
    });

    getWebManager().setOnWebkitStateChangeListener(new WebManager.OnWebkitStateChangeListener() {

      @Override
      public void onPageStarted() {
        Log.d(TAG, "onPageStarted() called");
        // With the progress bar hidden by config, the whole method returns early, so the menus are
        // not disabled during loading either.
        if (appConfig != null && appConfig.isHideProgressbar()) {
          return;
        }
        if (loading != null) {
          loading.setVisibility(View.VISIBLE);
          loading.setProgress(1);
        }
        if (title_right_more != null) {
          // Menus are disabled while a page loads and re-enabled in onPageFinished, which keeps
          // them from acting on a half-loaded page.
          title_right_more.setEnabled(false);
        }
        if (mSmallProgramHeader != null) {
          mSmallProgramHeader.setMenuEnable(false, true);
        }
        if (title_right_option_menus != null) {
          title_right_option_menus.setEnabled(false);
        }
        if (web_refresh != null) {
          web_refresh.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageFinished() {
        Log.d(TAG, "onPageFinished() called");
        // Sizing runs before the progress-bar check so the content padding is corrected even when
        // the bar is hidden by config.
        StatusBarUtil.setHeightMatch(MXWebActivity.this, convertView);
        if (webviewTitleLayout != null){
          int topPadding = webviewTitleLayout.getHeight();
          // Content is pushed below the header by its current height; when the header is not
          // visible, status-bar padding is applied to the root instead.
          webviewContainer.setPadding(0,topPadding,0,0);
          if (webviewTitleLayout.getVisibility() != View.VISIBLE){
            StatusBarUtil.setPaddingSmart(MXWebActivity.this,convertView);
          }
        }

        if (appConfig != null && appConfig.isHideProgressbar()) {
          return;
        }
        if (loading != null) {
          loading.setVisibility(View.GONE);
        }
        if (title_right_more != null) {
          title_right_more.setEnabled(true);
        }
        if (mSmallProgramHeader != null)
          mSmallProgramHeader.setMenuEnable(true, true);
        if (title_right_option_menus != null) {
          title_right_option_menus.setEnabled(true);
        }
        if (web_back != null) {
          // Back and forward buttons follow the web view's history after each load.
          if (appView.canGoBack()) {
            web_back.setEnabled(true);
          } else {
            web_back.setEnabled(false);
          }
        }
        if (web_forward != null) {
          if (appView.canGoForward()) {
            web_forward.setEnabled(true);
          } else {
            web_forward.setEnabled(false);
          }
        }
        if (web_refresh != null) {
          web_refresh.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onProgressChanged(int newProgress) {
        if (appConfig != null && appConfig.isHideProgressbar()) {
          return;
        }
        if (loading != null) {
          loading.setProgress(newProgress);
        }
      }
    });

    getWebManager().setMxWebviewListener(new WebManager.MXWebviewListener() {
      // Every navigation re-reads the url's autoScreenOrientation parameter; returning false
      // leaves the loading to the web view.
      @Override public boolean shouldOverrideUrlLoading(final Context context, String url) {
        handleAutoScreenOrientation(url);
        return false;
      }

      @Override public Object onMessage(Context ctx, String id, Object data) {
        return null;
      }
    });

    getWebManager().addWebViewPageEventListener(new WebManager.WebViewPageEventListener() {

      // Going back re-applies orientation and mxLayout from the url being returned to, so the
      // previous page's layout flags come back.
      @Override public void onGoBack(String url) {
        handleAutoScreenOrientation(url);
        handleWebViewLayout(url);

      }
      @Override public void finish() {

      }
    });
  }

  /**
   * Applies a custom header JSON to the four button slots and the middle title. It first clears
   * this activity's custom back listener so a back override from an earlier header does not
   * survive; the slot handlers register a new one when an action asks for it.
   */
  private void handleCustomHeader(final JSONObject jsonObject, final CallbackContext callbackContext) {

    MXUIEngine.getInstance().getWebManager().setCustomHeaderOnBackListener(String.valueOf(hashCode()), null);

    final MXCustomHeader customHeader = new Gson().fromJson(jsonObject.toString(), MXCustomHeader.class);

    // Tab flags are reset before the UI work so scroll callbacks stop recolouring tabs until the
    // new middle slot sets them again.
    isTabTitle = false;
    isTitleThree = false;
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (MXWebActivity.this.webviewTitleLayout != null) {
          int screenWidth = MXWebActivity.this.getWindow().getDecorView().getRootView().getWidth();
          MXLog.log("web", "handleCustomHeader() screenHeight: " + screenWidth);
          // The title layout is stretched to the root view's current width.
          StatusBarUtil.setWidthMatch(MXWebActivity.this, MXWebActivity.this.webviewTitleLayout, screenWidth);
        }

        // Any exception here, such as a missing middle slot, is printed and leaves the steps after
        // it undone.
        try {
          handleButton(customHeader.getLeft_1(), imageButtonL1, buttonL1, callbackContext, "left_1");

          handleButton(customHeader.getLeft_2(), imageButtonL2, buttonL2, callbackContext, "left_2");

          handleButton(customHeader.getRight_1(), imageButtonR1, buttonR1, callbackContext, "right_1");

          handleButton(customHeader.getRight_2(), imageButtonR2, buttonR2, callbackContext, "right_2");

          MXCustomHeader.TitleSlot middle = customHeader.getMiddle();
          int group1 = ThemeUtils.getThemeGroupColorInteger(MXWebActivity.this, "group-1");

          // A default middle slot shows the single title from the launch intent with no subtitle.
          if (middle.isDefaultX()) {
            linearTextWithDown.setVisibility(View.VISIBLE);
            linearTextWithHor.setVisibility(View.GONE);
            textViewDown.setVisibility(View.GONE);
            textView.setText(title);
            textView.setTextColor(group1);
          } else
            switch (middle.getTitle().size()) {
            case 1:
              linearTextWithDown.setVisibility(View.VISIBLE);
              linearTextWithHor.setVisibility(View.GONE);
              // A title string containing "default" shows the launch title; any other string is
              // shown as given.
              if (((String) middle.getTitle().get(0)).contains("default")) {
                textView.setText(title);
              } else {
                textView.setText((String) middle.getTitle().get(0));
              }
              setViewVisibility(textView, !middle.isHidden());
              if (!TextUtils.isEmpty(middle.getSubtitle())) {
                textViewDown.setText(middle.getSubtitle());
                textViewDown.setVisibility(View.VISIBLE);
              } else {
                textViewDown.setVisibility(View.GONE);
              }
              break;
            // Two titles form a segmented control; getActive 1 highlights the right tab and any
            // other value the left one.
            case 2:
              isTabTitle = true;
              tabActive = middle.getActive();
              linearTextWithDown.setVisibility(View.GONE);
              linearTextWithHor.setVisibility(View.VISIBLE);
              textViewRight.setVisibility(View.GONE);

              textViewLeft.setText((String) middle.getTitle().get(0));
              textViewMiddle.setText((String) middle.getTitle().get(1));

              // Only "custom" and "both" actions install click listeners that report the tab index
              // to the page.
              if (middle.getAction().equalsIgnoreCase("custom") || middle.getAction().equalsIgnoreCase("both")) {
                textViewLeft.setOnClickListener(new myOnClickListener(0, callbackContext));
                textViewMiddle.setOnClickListener(new myOnClickListener(1, callbackContext));
              }
              setViewVisibility(textViewLeft, !middle.isHidden());
              setViewVisibility(textViewMiddle, !middle.isHidden());

              if (middle.getActive() == 1) {
                textViewMiddle.setBackgroundResource(R.drawable.mx_shape_title_tab_right_selected);
                textViewMiddle.setTextColor(getResources().getColor(R.color.mx_white));
                textViewLeft.setBackgroundResource(R.drawable.mx_shape_title_tab_left_normal);
                textViewLeft.setTextColor(getResources().getColor(R.color.mx_black));

                GradientDrawable drawableB = (GradientDrawable) textViewLeft.getBackground();
                GradientDrawable drawableR = (GradientDrawable) textViewMiddle.getBackground();

                // At the top of a translucent page the selected tab is a white fill with themed
                // text and the other a transparent fill with white text; otherwise black and white
                // are used.
                if (isTranslucent && isPageTop) {
                  drawableB.setColor(Color.TRANSPARENT);
                  drawableB.setStroke(1, Color.WHITE);
                  textViewLeft.setTextColor(Color.WHITE);

                  drawableR.setColor(Color.WHITE);
                  drawableR.setStroke(1, Color.WHITE);
                  textViewMiddle.setTextColor(
                      ThemeUtils.getThemeGroupColorInteger(MXWebActivity.this, "group-4"));
                } else {
                  drawableR.setColor(Color.BLACK);
                  drawableR.setStroke(1, Color.BLACK);
                  textViewMiddle.setTextColor(Color.WHITE);
                  drawableB.setColor(Color.WHITE);
                  drawableB.setStroke(1, Color.BLACK);
                  textViewLeft.setTextColor(Color.BLACK);

                }
              } else {
                textViewLeft.setBackgroundResource(R.drawable.mx_shape_title_tab_left_selected);
                textViewLeft.setTextColor(getResources().getColor(R.color.mx_white));
                textViewMiddle.setBackgroundResource(R.drawable.mx_shape_title_tab_right_normal);
                textViewMiddle.setTextColor(getResources().getColor(R.color.mx_black));

                GradientDrawable drawableB = (GradientDrawable) textViewLeft.getBackground();
                GradientDrawable drawableR = (GradientDrawable) textViewMiddle.getBackground();

                if (isTranslucent && isPageTop) {
                  drawableR.setColor(Color.TRANSPARENT);
                  drawableR.setStroke(1, Color.WHITE);
                  textViewMiddle.setTextColor(Color.WHITE);

                  drawableB.setColor(Color.WHITE);
                  drawableB.setStroke(1, Color.WHITE);
                  textViewLeft.setTextColor(
                      ThemeUtils.getThemeGroupColorInteger(MXWebActivity.this, "group-4"));
                } else {
                  drawableB.setColor(Color.BLACK);
                  drawableB.setStroke(1, Color.BLACK);
                  textViewLeft.setTextColor(Color.WHITE);
                  drawableR.setColor(Color.WHITE);
                  drawableR.setStroke(1, Color.BLACK);
                  textViewMiddle.setTextColor(Color.BLACK);

                }
              }

              break;
            // Three titles become plain text tabs at the smaller subtitle size with no
            // backgrounds; the active tab uses an opaque text colour and the others a partly
            // transparent version of the same colour.
            case 3:
              isTitleThree = true;
              tabActive = middle.getActive();
              linearTextWithDown.setVisibility(View.GONE);
              linearTextWithHor.setVisibility(View.VISIBLE);
              textViewLeft.setText((String) middle.getTitle().get(0));
              textViewMiddle.setText((String) middle.getTitle().get(1));
              textViewRight.setText((String) middle.getTitle().get(2));
              int actHeight = getResources().getDimensionPixelSize(R.dimen.mx_header_text_down_size);
              textViewLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, actHeight);
              textViewMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, actHeight);
              textViewRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, actHeight);

              textViewLeft.setBackground(null);
              textViewMiddle.setBackground(null);
              if (middle.getAction().equalsIgnoreCase("custom") || middle.getAction().equalsIgnoreCase("both")) {
                textViewLeft.setOnClickListener(new myOnClickListener(0, callbackContext));
                textViewMiddle.setOnClickListener(new myOnClickListener(1, callbackContext));
                textViewRight.setOnClickListener(new myOnClickListener(2, callbackContext));
              }

              setViewVisibility(textViewLeft, !middle.isHidden());
              setViewVisibility(textViewMiddle, !middle.isHidden());
              setViewVisibility(textViewRight, !middle.isHidden());

              if (middle.getActive() == 1) {
                textViewLeft.setTextColor(Color.parseColor("#88222222"));
                textViewMiddle.setTextColor(Color.parseColor("#FF222222"));
                textViewRight.setTextColor(Color.parseColor("#88222222"));
              } else if (middle.getActive() == 2) {
                textViewLeft.setTextColor(Color.parseColor("#88222222"));
                textViewMiddle.setTextColor(Color.parseColor("#88222222"));
                textViewRight.setTextColor(Color.parseColor("#FF222222"));
              } else {
                textViewLeft.setTextColor(Color.parseColor("#FF222222"));
                textViewMiddle.setTextColor(Color.parseColor("#88222222"));
                textViewRight.setTextColor(Color.parseColor("#88222222"));
              }
              break;
            }
          // The main title ends white over the top of a translucent page and in the theme's
          // group-1 colour everywhere else.
          if (isTranslucent) {
            if (isPageTop) {
              textView.setTextColor(Color.WHITE);
            } else{
              textView.setTextColor(group1);
            }
          } else{
            textView.setTextColor(group1);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void setViewVisibility(View view, boolean visible) {
    // False gives GONE rather than INVISIBLE, so a hidden title frees its space.
    int visibility = visible ? View.VISIBLE : View.GONE;
    view.setVisibility(visibility);
  }

  public void handleButton(final MXCustomHeader.SideSlot sideSlot, final ImageButton imageButton, final Button button,
      final CallbackContext callbackContext, final String key) {
    try {
      final JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("key", key);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      int group1 = ThemeUtils.getThemeGroupColorInteger(this, "group-1");
      if (!sideSlot.isDefaultX()) {
        if (!sideSlot.isHidden()) {
          if (sideSlot.isDisable()) {
            // Recording the key lets handleHeaderColor keep this button at half alpha whenever
            // scrolling recolours the header.
            disableButton.add(key);
            if (isTranslucent) {
              if (isPageTop) {
                button.setTextColor(getHalfColor(Color.WHITE));
              } else{
                button.setTextColor(getHalfColor(group1));
              }
            } else{
              button.setTextColor(getHalfColor(group1));
            }
          } else{
            if (isTranslucent) {
              if (isPageTop) {
                button.setTextColor(Color.WHITE);
              } else {
                button.setTextColor(group1);
              }
            } else  {
              imageButton.setColorFilter(group1);
              button.setTextColor(group1);
            }
          }
          if (!TextUtils.isEmpty(sideSlot.getContent())) {
            if (sideSlot.getContent().contains("mxIconResource")) {
              String iconName = sideSlot.getContent().replace("mxIconResource://", "");
              // left_1 and right_2 hide their unused view with INVISIBLE so the header keeps its
              // spacing; the other slots collapse with GONE.
              if (key.contains("right_2") ||key.contains("left_1")) {
                button.setVisibility(View.INVISIBLE);
              } else {
                button.setVisibility(View.GONE);
              }

              imageButton.setVisibility(View.VISIBLE);
              // Showing a custom right-side button hides the small-program header so the two do
              // not overlap.
              if (key.contains("right_1") || key.contains("right_2")) {
                if (mSmallProgramHeader != null)
                  mSmallProgramHeader.setSelfVisible(false, isHeaderColorWhite());
              }
              handleImageButton(iconName, imageButton, sideSlot.getAction(), jsonObject, callbackContext,
                  sideSlot.isDisable(), key);
            } else if (sideSlot.getContent().contains("default")) {
              handleDefaultButton(imageButton, button, key, sideSlot.getAction(), jsonObject, callbackContext,
                  sideSlot.isDisable());
            } else if (!sideSlot.getContent().contains("mxAppResource")) {
              if (key.contains("right_2") ||key.contains("left_1")) {
                imageButton.setVisibility(View.INVISIBLE);
              } else {
                imageButton.setVisibility(View.GONE);
              }
              button.setVisibility(View.VISIBLE);
              if (key.contains("right_1") || key.contains("right_2")) {
                if (mSmallProgramHeader != null)
                  mSmallProgramHeader.setSelfVisible(false, isHeaderColorWhite());
              }
              button.setText(sideSlot.getContent());
              button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Disabled buttons ignore clicks. "custom" only notifies the page, "native"
                  // opens the menu for right_2 or goes back (finishing when there is no history)
                  // for left_1, and "both" notifies first and then acts natively.
                  if (!sideSlot.isDisable()) {
                    if (sideSlot.getAction().equalsIgnoreCase("custom")) {
                      successCallback(callbackContext, jsonObject);
                    } else if (sideSlot.getAction().equalsIgnoreCase("native")) {
                      if (key.contains("right_2")) {
                        new Handler().post(new Runnable() {
                          @Override
                          public void run() {
                            handleRightTopMore(title_right_more);
                          }
                        });

                      }

                      if (key.contains("left_1")) {
                        if (appView.canGoBack()) {
                          appView.backHistory();
                        } else {
                          finish();
                        }
                      }
                    } else if (sideSlot.getAction().equalsIgnoreCase("both")) {
                      successCallback(callbackContext, jsonObject);
                      if (key.contains("right_2")) {
                        new Handler().post(new Runnable() {
                          @Override
                          public void run() {
                            handleRightTopMore(title_right_more);
                          }
                        });

                      }

                      if (key.contains("left_1")) {
                        if (appView.canGoBack()) {
                          appView.backHistory();
                        } else {
                          finish();
                        }
                      }
                    }
                  }
                }
              });
            }
          }
        } else {
          // A hidden left_1 or right_2 keeps its space with INVISIBLE; other hidden slots are
          // removed.
          if (key.contains("right_2") ||key.contains("left_1")) {
            imageButton.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
          } else {
            imageButton.setVisibility(View.GONE);
            button.setVisibility(View.GONE);

            if (key.contains("right_1") || key.contains("right_2")) {
              hideSmallHeader();
            }
          }
        }
      } else {
        handleDefaultButton(imageButton, button, key);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void successCallback(CallbackContext callbackContext, JSONObject jsonObject) {
    // A null context, as on the JS-callback path, sends nothing; keepCallback lets the same
    // callback deliver results for repeated clicks.
    if (callbackContext != null) {
      PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
    }
  }

  /**
   * Installs the built-in back or more button for a default slot, but only when that button is not
   * already visible, so an existing button and its listener are left as they are.
   */
  private void handleDefaultButton(ImageButton imageButton, Button button, String key) {
    if (key.equalsIgnoreCase("left_1")) {
      if (imageButtonL1.getVisibility() != View.VISIBLE) {
        button.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(R.drawable.mx_btn_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (appView.canGoBack()) {
              appView.backHistory();
            } else {
              finish();
            }
          }
        });
      }
    }
    if (key.equalsIgnoreCase("right_2")) {
      if (imageButtonR2.getVisibility() != View.VISIBLE) {
        // In small-header mode the small header's menu stands in for the more button, and the
        // large more and return buttons are hidden.
        if (isShowSmallHeader) {
          showSmallHeader();
          title_right_more.setVisibility(View.GONE);
          returnButton.setVisibility(View.GONE);
        } else {
          hideSmallHeader();
          button.setVisibility(View.GONE);
          imageButton.setVisibility(View.VISIBLE);
          imageButton.setImageResource(R.drawable.mx_btn_webview_operation);
          imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new Handler().post(new Runnable() {
                @Override
                public void run() {
                  handleRightTopMore(title_right_more);
                }
              });
            }
          });
        }
      }
    }
  }

  /**
   * Variant used when a default slot carries an action: left_1 always gets a new click listener
   * and can take over the back key; right_2 is only wired when its button is not yet visible.
   */
  private void handleDefaultButton(ImageButton imageButton, Button button, String key, final String action,
      final JSONObject jsonObject, final CallbackContext callbackContext, final boolean disable) {
    if (key.equalsIgnoreCase("left_1")) {
      if (imageButtonL1.getVisibility() != View.VISIBLE) {
        button.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(R.drawable.mx_btn_back);
      }
      if (action.equalsIgnoreCase("custom") || action.equalsIgnoreCase("both")) {
        // The back-key hook sends the slot payload to the page; returning true for "custom" makes
        // onKeyDown stop there, while "both" returns false so history or finish still follow.
        MXUIEngine.getInstance().getWebManager().setCustomHeaderOnBackListener(String.valueOf(hashCode()),
            new WebManager.CustomHeaderOnBackListener() {
              @Override
              public boolean customBackKeyAction() {
                successCallback(callbackContext, jsonObject);
                if (action.equalsIgnoreCase("custom")) {
                  return true;
                } else {
                  return false;
                }
              }
            });
      }
      imageButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!disable) {
            if (action.equalsIgnoreCase("custom")) {
              successCallback(callbackContext, jsonObject);
            } else if (action.equalsIgnoreCase("native")) {
              if (appView.canGoBack()) {
                appView.backHistory();
              } else {
                finish();
              }
            } else if (action.equalsIgnoreCase("both")) {
              successCallback(callbackContext, jsonObject);
              if (appView.canGoBack()) {
                appView.backHistory();
              } else {
                finish();
              }
            }
          }
        }
      });
    }
    if (key.equalsIgnoreCase("right_2")) {
      if (imageButtonR2.getVisibility() != View.VISIBLE) {
        if (isShowSmallHeader) {
          showSmallHeader();
          title_right_more.setVisibility(View.GONE);
          returnButton.setVisibility(View.GONE);
        } else {
          hideSmallHeader();
          button.setVisibility(View.GONE);
          imageButton.setVisibility(View.VISIBLE);
          imageButton.setImageResource(R.drawable.mx_btn_webview_operation);
          imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (!disable) {
                if (action.equalsIgnoreCase("custom")) {
                  successCallback(callbackContext, jsonObject);
                } else if (action.equalsIgnoreCase("native")) {
                  new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                      handleRightTopMore(title_right_more);
                    }
                  });
                } else if (action.equalsIgnoreCase("both")) {
                  successCallback(callbackContext, jsonObject);
                  new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                      handleRightTopMore(title_right_more);
                    }
                  });
                }
              }
            }
          });
        }
      }

    }
  }

  /**
   * Maps a known icon name to a drawable; an unknown name keeps the button's current image. Only
   * "back" with a "custom" or "both" action also takes over the hardware back key, using the same
   * rule as the default left button.
   */
  private void handleImageButton(String iconName, final ImageButton imageButton, final String action,
      final JSONObject jsonObject, final CallbackContext callbackContext, final boolean disable, final String key) {
    switch (iconName) {
    case "close":
      imageButton.setImageResource(R.drawable.mx_btn_close);
      break;
    case "back":
      imageButton.setImageResource(R.drawable.mx_btn_back);
      if (action.equalsIgnoreCase("custom") || action.equalsIgnoreCase("both")) {
        MXUIEngine.getInstance().getWebManager().setCustomHeaderOnBackListener(String.valueOf(hashCode()),
            new WebManager.CustomHeaderOnBackListener() {
              @Override
              public boolean customBackKeyAction() {
                successCallback(callbackContext, jsonObject);
                if (action.equalsIgnoreCase("custom")) {
                  return true;
                } else {
                  return false;
                }
              }
            });
      }
      break;
    case "add":
      imageButton.setImageResource(R.drawable.mx_btn_web_add);
      break;
    case "edit":
      imageButton.setImageResource(R.drawable.mx_btn_edit);
      break;
    case "setting":
      imageButton.setImageResource(R.drawable.mx_btn_setting);
      break;
    case "help":
      imageButton.setImageResource(R.drawable.mx_btn_help);
      break;
    case "filter":
      imageButton.setImageResource(R.drawable.mx_btn_filtrate);
      break;
    case "history":
      imageButton.setImageResource(R.drawable.mx_btn_history);
      break;
    case "operators":
      imageButton.setImageResource(R.drawable.mx_btn_webview_operation);
      break;
    case "switchStore":
      imageButton.setImageResource(R.drawable.mx_btn_switch);
      break;
    case "search":
      imageButton.setImageResource(R.drawable.mx_btn_search);
      break;
    default:
      break;
    }
    imageButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Disabled buttons still show the icon but ignore clicks; the native part is shared
        // through handleDefaultButtonClick.
        if (!disable) {
          if (action.equalsIgnoreCase("custom")) {
            successCallback(callbackContext, jsonObject);
          } else if (action.equalsIgnoreCase("native")) {
            handleDefaultButtonClick(key);
          } else if (action.equalsIgnoreCase("both")) {
            successCallback(callbackContext, jsonObject);
            handleDefaultButtonClick(key);
          }
        }
      }
    });
  }

  /**
   * Native click behaviour per slot: right_2 opens the more menu after the current event, left_1
   * goes back or finishes when there is no history, and right_1 and any other key do nothing.
   */
  public void handleDefaultButtonClick(String key) {
    switch (key) {
    case "right_2":
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          handleRightTopMore(title_right_more);
        }
      });
      break;
    case "left_1":
      if (appView.canGoBack()) {
        appView.backHistory();
      } else {
        finish();
      }
      break;
    case "right_1":
      break;
    }

  }

  /**
   * hide webview title
   */
  private void hideWebViewTitle() {
    // Both the built-in and the custom header are hidden, and the content container is resized to
    // fill the freed space.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (webviewTitleLayout != null)
          webviewTitleLayout.setVisibility(View.GONE);
        if (customHeader != null)
          customHeader.setVisibility(View.GONE);

        StatusBarUtil.setHeightMatch(MXWebActivity.this, webviewContainer);
      }
    });
  }

  private void showWebViewTitle(final String title) {

    // The literal text "null" is treated like a missing title, so the stored title is kept.
    if (title != null && !"".equals(title) && !"null".equals(title)) {
      this.title = title;
    }
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (webviewTitleLayout != null && webviewTitle != null) {
          webviewTitleLayout.setVisibility(View.VISIBLE);
          if (title != null && !"".equals(title) && !"null".equals(title)) {
            webviewTitle.setText(title);
          }

          // Before the first layout pass getHeight returns 0, so the container padding is only
          // correct once the header has been measured.
          int topPadding = webviewTitleLayout.getHeight();
          webviewContainer.setPadding(0, topPadding, 0, 0);
        }
      }
    });
  }

  private void showSmallHeader() {
    if (mSmallProgramHeader != null)
      mSmallProgramHeader.setSelfVisible(true, isHeaderColorWhite());
  }

  private void setWebViewTitle(final String title) {
    // Empty titles are not stored, but they are still written to the view below.
    if (title != null && !"".equals(title)) {
      this.title = title;
    }
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Titles starting with "index.html" are not displayed; the stored title is still updated
        // above.
        if (title != null && title.startsWith("index.html")) {
          return;
        }
        // webviewTitle and textView both look up R.id.title_name inside the title layout, so they
        // refer to the same TextView.
        if (webviewTitle != null) {
          webviewTitle.setText(title);
        }
      }
    });

  }

  private void showWebViewTitle() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Unlike showWebViewHeader, this also pads the content by the header's current height.
        if (webviewTitleLayout != null) {
          webviewTitleLayout.setVisibility(View.VISIBLE);
          if (webviewContainer != null) {
            int topPadding = webviewTitleLayout.getHeight();
            webviewContainer.setPadding(0, topPadding, 0, 0);
          }
        }
      }
    });

  }

  public void showToolbar() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (webviewFooterLayout != null) {
          webviewFooterLayout.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void handleAppConfig(final AppPluginConfig appConfig) {
    // Without a config nothing changes and the url parameters alone decide the layout.
    if (appConfig == null) {
      return;
    }

    if (appConfig.isHideWebViewTitle()) {
      hideWebViewTitle();
    } else {
      showWebViewTitle();
    }
    if (appConfig.isHideOptionMenu()) {
      hideOptionMenu();
    } else {
      showOptionMenu();
    }
    if (appConfig.isHideToolbar()) {
      hideToolbar();
    } else {
      showToolbar();
    }

    //Web顶部栏支持自定义背景色
    String color = appConfig.getNavBarColor();
    if (!TextUtils.isEmpty(color)) {
      customHeaderByColor(color);
    }
    // Expected shape: {"customHeader":{...},"translucentHeader":"64px"}; a missing key leaves the
    // matching field empty, and invalid JSON is printed and leaves both fields as they were.
    String initHeaderConfigJson = appConfig.getInitHeaderConfig();
    if (!TextUtils.isEmpty(initHeaderConfigJson)) {
      MXLog.log("web", "handleAppConfig: GET HEADPARAM FROM AppConfig initHeaderConfigJson: " + initHeaderConfigJson);

      try {
        JSONObject initHeaderConfigJsonObject = new JSONObject(initHeaderConfigJson);
        JSONObject customHeaderJsonobj = initHeaderConfigJsonObject.optJSONObject("customHeader");
        translucentHeaderFromAppconfig = initHeaderConfigJsonObject.optString("translucentHeader");
        customHeaderParamFromAppconfig = customHeaderJsonobj != null ? customHeaderJsonobj.toString() : "";
        MXLog.log("web",
            "handleAppConfig: GET customHeader FROM AppConfig initHeaderConfigJson: " + customHeaderJsonobj);
        MXLog.log("web",
            "handleAppConfig: GET translucentHeader FROM AppConfig initHeaderConfigJson: "
                + translucentHeaderFromAppconfig);

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    MXLog.log("web", "handleAppConfig: GET HEADPARAM FROM AppConfig initHeaderConfigJson: null");

    //右上弹框背景色
    String popBgColor = appConfig.getPopUpMenuBgColor();
    if (!TextUtils.isEmpty(popBgColor)) {
      customPopupMenuBgColor(popBgColor);
    }

    // configAutoScreen is one of the three flags handleScreenOrientation combines.
    if (!appConfig.isAutoScreenOrientation()) {
      configAutoScreen = false;
    } else {
      configAutoScreen = true;
    }

    // Zoom is only switched on here, never off; the url's enableZoom parameter can switch it on as
    // well.
    if (appConfig.isEnableZoom()) {
      enableZoom = true;
      appView.setZoom();
    }
  }

  /**
   * Loads a launchApp:// or http url.
   *
   * @param targetUrl
   */
  public void loadMXUrl(String targetUrl) {
    if (targetUrl.startsWith("launchApp://")) {
      init();
      String url = UrlAppLaunchHelper.generateH5PluginUrlByAppLauncher(MXWebActivity.this, targetUrl);
      handleAutoScreenOrientation(url);
      handleWebViewLayout(url);
      loadUrl(url);
    } else if (targetUrl.startsWith("http")) {
      loadUrl(targetUrl);
    }
  }

  /**
   * 处理自动旋转和非自动旋转
   *
   * @param url
   */
  private void handleAutoScreenOrientation(String url) {
    // Reads autoScreenOrientation from the decoded url with the same lookup as
    // handleWebViewTranslucent. Boolean.valueOf gives true only for "true" in any letter case;
    // when the parameter is absent setScreenOrientation runs instead, and a decode failure changes
    // nothing.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
    if (deFormatUrl != null) {
      String autoScreenOrientation = "autoScreenOrientation";
      int indexOfAutoOrientation = deFormatUrl.indexOf("?" + autoScreenOrientation + "=");
      if (indexOfAutoOrientation < 0) {
        indexOfAutoOrientation = deFormatUrl.indexOf("&" + autoScreenOrientation + "=");
      }
      if (indexOfAutoOrientation > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfAutoOrientation + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        String param;
        if (indexOfLastAnd != -1) {
          param = mxLayoutStartStr.substring(autoScreenOrientation.length() + 1, indexOfLastAnd);
        } else {
          param = mxLayoutStartStr.substring(autoScreenOrientation.length() + 1);
        }
        urlAutoScreen = Boolean.valueOf(param);

        // Orientation is applied on the UI thread because this runs from navigation callbacks.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            MXWebActivity.this.handleScreenOrientation();
          }
        });
      } else {
        setScreenOrientation();
      }
    }
  }

  private void handleScreenOrientation() {
    // A missing setting counts as 0, so rotation is treated as locked and the screen forced to
    // portrait regardless of the three flags.
    boolean rotationLocked = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    if (rotationLocked) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      return;
    }

    // Any one flag enables sensor rotation; with none set, the current requested orientation is
    // left unchanged.
    if (configAutoScreen || urlAutoScreen || settingAutoScreen) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
  }

  /**
   * 处理是否显示 title，option menu，toolbar
   *
   * @param url
   */
  private void handleWebViewLayout(String url) {
    // mxLayout is a bit mask: bit 1 the title bar, bit 2 the toolbar, bit 4 the option menu. For
    // mxLayout=5 (binary 101) the title and option menu show and the toolbar hides; 0 hides all
    // three, and a non-numeric value is logged with no change.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
    if (deFormatUrl != null) {
      String mxLayout = "mxLayout";
      int indexOfMXLayout = deFormatUrl.indexOf("?" + mxLayout + "=");
      if (indexOfMXLayout < 0) {
        indexOfMXLayout = deFormatUrl.indexOf("&" + mxLayout + "=");
      }
      if (indexOfMXLayout > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfMXLayout + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        String param;
        if (indexOfLastAnd != -1) {
          param = mxLayoutStartStr.substring(mxLayout.length() + 1, indexOfLastAnd);
        } else {
          param = mxLayoutStartStr.substring(mxLayout.length() + 1);
        }

        try {
          int p = Integer.parseInt(param);

          // bit 1: title bar
          if ((p & 1) == 0) {
            hideWebViewTitle();
          } else {
            showWebViewHeader();
          }

          // bit 2: tool bar
          if ((p & 2) == 0) {
            hideToolbar();
          } else {
            showToolbar();
          }

          // bit 4: option menu
          if ((p & 4) == 0) {
            hideOptionMenu();
          } else {
            showOptionMenu();
          }
        } catch (NumberFormatException e) {
          MXLog.e(TAG, e);
        }
      }
    }
  }

  private void showWebViewHeader() {
    // Only makes the title layout visible; content padding is left to other callers such as
    // onPageFinished.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (webviewTitleLayout != null) {
          webviewTitleLayout.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  private void hideOptionMenu() {
    // Hides every place the menu can appear: the more button, the small header menu and the custom
    // option items.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (title_right_more != null) {
          title_right_more.setVisibility(View.GONE);
        }
        if (mSmallProgramHeader != null) {
          mSmallProgramHeader.setMenuVisible(false);
        }
        if (title_right_option_menus != null) {
          title_right_option_menus.setVisibility(View.GONE);
        }
      }
    });
  }

  private void showOptionMenu() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // In small-header mode the menu lives in the small header, so the large more button and
        // option items stay hidden.
        if (isShowSmallHeader) {
          if (mSmallProgramHeader != null)
            mSmallProgramHeader.setMenuEnable(true, true);
          if (mSmallProgramHeader != null) {
            mSmallProgramHeader.setMenuVisible(true);
          }
          if (title_right_more != null)
            title_right_more.setVisibility(View.GONE);
          if (title_right_option_menus != null) {
            title_right_option_menus.setVisibility(View.GONE);
          }
        } else {
          if (title_right_more != null) {
            title_right_more.setVisibility(View.VISIBLE);
            title_right_more.setEnabled(true);
          }
          if (title_right_option_menus != null) {
            title_right_option_menus.setVisibility(View.VISIBLE);
            title_right_option_menus.setEnabled(true);
          }
        }
      }
    });
  }

  private void hideToolbar() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (webviewFooterLayout != null) {
          webviewFooterLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  protected void handleIntentData() {
    // A debug launch with a url returns here, skipping the other extras, so popup mode, header
    // flags, title and small-header mode keep their defaults.
    if (handleDebugApp()) {
      return;
    }
    disableHeader = getIntent().getBooleanExtra("disable_header", false);
    showCacheIfNetError = getIntent().getBooleanExtra("MXKIT_WEB_IS_SHOW_CACHE_IF_NET_ERROR", true);
    url = getIntent().getStringExtra("MXKIT_WEB_LAUNCH_URL");
    navBarColor = getIntent().getStringExtra("mx_web_launch_header_bg_color");
    NativeOperation nativeOperation = new NativeOperation();
    String appId = getIntent().getStringExtra("appid");
    if (!TextUtils.isEmpty(appId)) {
      url = "launchApp://" + appId;
    } else if (!TextUtils.isEmpty(url) && url.startsWith("launchApp://")) {
      if (url.contains("#")) {
        nativeOperation.construct(launchUrl);
        nativeOperation.getOperation().substring("launchApp://".length());
      }
    }

    // The resolved H5 url replaces the current one only when the helper returns a non-empty value.
    String tempurl = UrlAppLaunchHelper.generateH5PluginUrlByAppLauncher(MXWebActivity.this, url);
    if (!TextUtils.isEmpty(tempurl)) {
      url = tempurl;
    }

    appConfig = (AppPluginConfig) getIntent().getSerializableExtra("MXKIT_WEB_LAUNCH_PLUGIN_CONFIG");

    if (appConfig != null) {
      String launchUrlFromAppConfig = appConfig.getLaunchUrl();
      webManager.setCurrentAppId(appConfig.getAppID());
      MXLog.log("jssdk", "===========================================================");
      MXLog.log("jssdk", "launch AppId is {}", appConfig.getAppID());
      // A launch url in the plugin config overrides everything resolved so far.
      if (!TextUtils.isEmpty(launchUrlFromAppConfig)) {
        url = launchUrlFromAppConfig;
      }
    }

    // With still no url, the app name (or the config's app id) plus a home path, "/index.html" by
    // default, becomes a relative url, and a config is looked up for that app if none was passed.
    if (TextUtils.isEmpty(url)) {
      String appName = getIntent().getStringExtra("MXKIT_WEB_APP_LAUNCH_NAME");
      String appHomePath = getIntent().getStringExtra("MXKIT_WEB_APP_LAUNCH_HOME_PATH");
      if (TextUtils.isEmpty(appName)) {
        if (appConfig != null) {
          appName = appConfig.getAppID();
        }
      }
      if (!TextUtils.isEmpty(appName)) {
        if (TextUtils.isEmpty(appHomePath)) {
          appHomePath = File.separator + "index.html";
        }
        url = appHomePath;
        if (appConfig == null) {
          appConfig = AppcenterUtils.getAPPConfig(this, "html5", appName, false);
        }
      }
    }
    // Relative urls are prefixed with the app base path; when the base ends with "/" the url's
    // leading slash is dropped, so "apps/demo/" plus "/index.html" gives "apps/demo/index.html".
    if (!TextUtils.isEmpty(url) && !url.startsWith("http") && appConfig != null) {
      if (appConfig.getAppBasePath() != null) {
        if (appConfig.getAppBasePath().endsWith("/")) {
          if (url.startsWith("/")) {
            url = url.replaceFirst("/", "");
          }
        }
        url = appConfig.getAppBasePath() + url;
      }
    }
    isPopUpFlag = getIntent().getBooleanExtra("MXKIT_WEB_IS_POPUP", false);
    if (isPopUpFlag) {
      //add ext_params
      String jsonStr = "popupStyle=true";
      jsonStr = Uri.encode(jsonStr);

      if (!url.contains("?")) {
        url = url + "?ext_params=" + jsonStr;
      } else {
        url = url + "&ext_params=" + jsonStr;
      }
    }

    // Small-header mode needs the resource flag and one of: a config with an app id, a launchApp
    // url, or the launch_remote_web_app extra.
    isShowSmallHeader = (ResourceUtil.getConfBoolean(this, "mx_app_show_small_header", false) && ((appConfig != null
        && !TextUtils.isEmpty(appConfig.getAppID())) || (!TextUtils.isEmpty(url) && url.startsWith("launchApp://"))
        || getIntent().getBooleanExtra("launch_remote_web_app", false)));

    // Set which app to be launched for jssdk callback when clicked the site link.
    if (TextUtils.isEmpty(webManager.getCurrentAppId()) && !TextUtils.isEmpty(url) && url.contains("?app_id=")) {
      webManager.setCurrentAppId(handleHiddenAppId(url));
    }

    title = getIntent().getStringExtra("MXKIT_WEB_LAUNCH_TITLE");
    // 是否使用自定义标题标志
    isNeedCustomTitle = getIntent().getBooleanExtra("MXKIT_WEB_LAUNCH_CUSTOM_TITLE_FLAG", false);

    // Chooses between the bottom share menu and the top-right dropdown for the more button.
    isScalablePop = ResourceUtil.getConfBoolean(this, "mx_share_scalable_pop", false);

  }

  /**
   * Extracts the app id from a url like "https://sso.example/index?app_id=AODF".
   *
   * @param url
   * @return
   */
  @Nullable

  private String handleHiddenAppId(@NonNull String url) {
    String[] temp = url.split("\\?app_id=");
    if (temp.length > 1) {
      String idTemp = temp[1];
      if (idTemp.contains("&")) {
        return new StringBuilder(idTemp).substring(0, idTemp.indexOf("&"));
      }
      return idTemp;
    }
    return null;
  }

  public void showWebviewBottomPopMenu() {
    if (bottomPopMenu == null) {
      bottomPopMenu = new WebviewBottomPopMenu(this);
    }
    // The handler is attached before showing so menu items can send ShareHandler codes; the offset
    // keeps the menu above the soft button bar.
    bottomPopMenu.setHandler(handler);
    if (bottomPopMenu != null && !bottomPopMenu.isShowing()) {
      int ph = WBSysUtils.getSoftButtonsBarSizePort(this);
      bottomPopMenu.showAtLocation(convertView, Gravity.BOTTOM, 0, ph);
    }
  }

  /**
   * Handle the ext params
   */
  protected void handleExtParams() {
    // ext params appended to URL
    String extParams = getIntent().getStringExtra("MXKIT_WEB_LAUNCH_EXT_PARAMS");
    String localH5Params = getIntent().getStringExtra("MXKIT_WEB_LAUNCH_LOCAL_H5_PARAMS");

    String mx_route_url = getIntent().getStringExtra("mx_route_url");
    if (!TextUtils.isEmpty(mx_route_url)) {
      url = url + "#" + mx_route_url;
    }
    if (!TextUtils.isEmpty(localH5Params)) {
      url = url + localH5Params;
    }

    if (extParams != null && !"".equals(extParams) && url != null) {
      // For an SSO redirect, the part after "sso_redirect?" is decoded to choose '?' or '&'; a
      // bare value without '=' is wrapped as ext_params=value, and the whole addition is
      // URL-encoded because it becomes part of the redirect target.
      if (url.contains("sso_redirect?")) {
        // handle internal redirect
        String temp[] = url.split("sso_redirect\\?");
        String afterUrl = "";
        try {
          afterUrl = URLDecoder.decode(temp[1], "UTF-8");
          if (!afterUrl.contains("?")) {
            if (extParams.contains("=")) {
              extParams = "?" + extParams;
            } else {
              extParams = "?" + "ext_params=" + extParams;
            }
          } else {
            if (extParams.contains("=")) {
              extParams = "&" + extParams;
            } else {
              extParams = "&" + "ext_params=" + extParams;
            }
          }
          extParams = URLEncoder.encode(extParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          MXLog.e(TAG, e);
        }
        url = url + extParams;
      } else {
        // http urls get ext params as a normal query; other urls keep them after a '#', so the
        // part after '#' carries them.
        if (url.startsWith("http")) {
          if (url.contains("?")) {
            url = url + "&" + extParams;
          } else {
            url = url + "?" + extParams;
          }
        } else {
          if (!url.contains("#")) {
            url = url + "#";
          }
          if (url.contains("?")) {
            url = url + "&" + extParams;
          } else {
            url = url + "?" + extParams;
          }
        }
      }
    }
  }

  @Override
  public void setContentView(View view) {
    try {
      if (!isPopUpFlag) {
        convertView = (LinearLayout) View.inflate(this, R.layout.mx_activity_web, null);
        webviewContainer = (LinearLayout) convertView.findViewById(R.id.webview_container);
        webview = (LinearLayout) convertView.findViewById(R.id.webview_web);
        webviewContainer.addView(view);

        // 不允许复制时屏蔽长按
        if (!SafeConfig.getInstance().isAllowCircleAndWebCopyMessageEnabled()) {
          view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              return true;
            }
          });
        }

        customHeader = (RelativeLayout) convertView.findViewById(R.id.custom_header);

        webviewTitleLayout = (RelativeLayout) convertView.findViewById(R.id.webview_title);
        // The empty listener makes the header consume taps so they do not fall through to the page
        // beneath it.
        webviewTitleLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {

          }
        });

        imageButtonL1 = (ImageButton) webviewTitleLayout.findViewById(R.id.title_left_button_web);
        imageButtonL2 = (ImageButton) webviewTitleLayout.findViewById(R.id.title_left_web_button_small);
        imageButtonR2 = (ImageButton) webviewTitleLayout.findViewById(R.id.title_right_more2);
        imageButtonR1 = (ImageButton) webviewTitleLayout.findViewById(R.id.title_right_more1);
        buttonL1 = (Button) webviewTitleLayout.findViewById(R.id.title_web_left_tv1);
        buttonL2 = (Button) webviewTitleLayout.findViewById(R.id.title_web_left_tv2);
        buttonR2 = (Button) webviewTitleLayout.findViewById(R.id.title_right_button2);
        buttonR1 = (Button) webviewTitleLayout.findViewById(R.id.title_right_button1);
        textView = (TextView) webviewTitleLayout.findViewById(R.id.title_name);
        textViewDown = (TextView) webviewTitleLayout.findViewById(R.id.title_name_down);
        textViewLeft = (TextView) webviewTitleLayout.findViewById(R.id.title_name_left);
        textViewMiddle = (TextView) webviewTitleLayout.findViewById(R.id.title_name_middle);
        textViewRight = (TextView) webviewTitleLayout.findViewById(R.id.title_name_right);
        linearTextWithDown = (LinearLayout) webviewTitleLayout.findViewById(R.id.title_text_with_down);
        linearTextWithHor = (LinearLayout) webviewTitleLayout.findViewById(R.id.title_text_with_hor);

        // The header colour extra goes through Color.parseColor, so it must be in a format that
        // method accepts, such as #RRGGBB.
        if (!TextUtils.isEmpty(navBarColor)) {
          webviewTitleLayout.setBackgroundColor(Color.parseColor(navBarColor));
        }

        Intent intent = getIntent();
        // CustomSetting later decides whether a network switch reloads the page and whether back
        // goes to handleBack.
        customSetting = intent.getBooleanExtra("CustomSetting", false);

        if (handler == null) {
          handler = new ShareHandler(this);
        }

        title = intent.getStringExtra("MXKIT_WEB_LAUNCH_TITLE");
        // 初始化 header view
        if (customSetting) {
          initHeaderView();
        } else {
          initHeaderView();
        }

        if (disableHeader) {
          imageButtonL1.setVisibility(View.INVISIBLE);
        }

        if (webviewTitleLayout != null){
          int topPadding = webviewTitleLayout.getHeight();
          webviewContainer.setPadding(0,topPadding,0,0);
        }

        // When the layout has a head_view placeholder it is removed and status bar padding is
        // applied to the web view instead.
        FrameLayout headView = (FrameLayout) convertView.findViewById(R.id.head_view);
        if (headView != null) {
          setIsAddStatusBarPlaceHolderView(false);
          convertView.removeView(headView);
          StatusBarUtil.setPaddingSmart(this,view);
        }

        initKeyboardListener(convertView);

        // The wrapper, not the bare web view, becomes the activity content.
        super.setContentView(convertView);
      } else {
        super.setContentView(view);
      }
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back handling order: disabled back key, the custom header's back hook, web history, then
    // handleBack for CustomSetting launches or finish otherwise. Keys other than back return false
    // without calling the base class.
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      if (isBackKeyDisabled) {
        return true;
      }

      if (handleCustomHeaderBack()) {
        return true;
      }

      if (appView.canGoBack()) {
        appView.backHistory();
        return true;
      }
      // Only CustomSetting launches let a home-screen back listener decide; with none registered
      // handleBack returns false.
      if (customSetting) {
        return handleBack();
      } else {
        finish();
      }
    }
    return false;
  }

  protected boolean handleBack() {
    // The chat manager's home-screen back listener, when present, decides whether the back press
    // was handled.
    ChatManager.HomeScreenBackListener backListener = MXUIEngine.getInstance().getChatManager().getBackListener();
    if (backListener != null) {
      return backListener.onBack(this);
    }
    return false;
  }

  protected boolean handleCustomHeaderBack() {
    // Looks up the hook registered under this activity's hashCode by the custom header slot
    // handlers; without one the back key continues normally.
    WebManager.CustomHeaderOnBackListener onBackListener =
        MXUIEngine.getInstance().getWebManager().getCustomHeaderOnBackListener(String.valueOf(hashCode()));
    if (onBackListener != null) {
      return onBackListener.customBackKeyAction();
    }
    return false;
  }

  /**
   * Detects the soft keyboard on each layout pass. With a root height of 2400, a visible frame
   * bottom of 1500 and a 100-pixel navigation bar, the keyboard height is 800, so the root is
   * limited to the visible 1500 pixels; a height of zero or less counts as closed.
   */
  private void initKeyboardListener(final View activityRootView) {
    // add a globalLayoutListener to the activity's root view
    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // get screen frame rectangle
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // get screen height
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int navigationBarHeight = WBSysUtils.getNavigationBarHeight(MXWebActivity.this);
        // calculate the keyboard height
        final int keyboardHeight = screenHeight - r.bottom - navigationBarHeight;
        final int topHeight = r.bottom;

        if (keyboardHeight > 0) {
          // keyboard is opened
          webManager.setKeyboardShown(true);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              StatusBarUtil.setHeightMatch(MXWebActivity.this, convertView, topHeight);
              if (MXWebActivity.this.webviewTitleLayout != null) {
                try {
                  if (MXWebActivity.this.webviewTitleLayout.getVisibility() == View.VISIBLE) {
                    int headerHeight = MXWebActivity.this.webviewTitleLayout.getHeight();
                    // A translucent header keeps the page under the header with no top padding in
                    // both keyboard states.
                    if (isTranslucent){
                      webviewContainer.setPadding(0, 0, 0, 0);
                    }else {
                      webviewContainer.setPadding(0, headerHeight, 0, 0);
                    }
                  } else {
                    if (isTranslucent){
                      webviewContainer.setPadding(0, 0, 0, 0);
                    }else {
                      StatusBarUtil.setPaddingSmart(MXWebActivity.this, convertView);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          });

        } else {
          // keyboard is closed
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              webManager.setKeyboardShown(false);
            }
          }, 500);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // On closing, the root view's height is restored with the same padding rules as when
              // opening.
              StatusBarUtil.setHeightMatch(MXWebActivity.this, convertView);
              if (MXWebActivity.this.webviewTitleLayout != null) {
                try {
                  if (MXWebActivity.this.webviewTitleLayout.getVisibility() == View.VISIBLE) {
                    int headerHeight = MXWebActivity.this.webviewTitleLayout.getHeight();
                    if (isTranslucent){
                      webviewContainer.setPadding(0, 0, 0, 0);
                    }else {
                      webviewContainer.setPadding(0, headerHeight, 0, 0);
                    }
                  } else {
                    if (isTranslucent){
                      webviewContainer.setPadding(0, 0, 0, 0);
                    }else {
                      StatusBarUtil.setPaddingSmart(MXWebActivity.this, convertView);
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          });
        }
      }
    });
  }

  private void initHeaderView() {
    // The share menu type is chosen once, and an existing menu is kept.
    if (isScalablePop) {
      if (shareBottomPopMenu == null) {
        shareBottomPopMenu = new WebviewBottomSharePopMenu(MXWebActivity.this, null);
      }
    } else {
      if (sharePopMenu == null) {
        sharePopMenu = new WebviewTopRightPopMenu(MXWebActivity.this, null);
        sharePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override public void onDismiss() {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
          }
        });
      }
    }
    //获取自定义头部
    View myCustomHeader = webManager.getHeaderView();
    // A custom title without a custom header view hides both headers and leaves the page's own
    // heading.
    if (myCustomHeader == null && isNeedCustomTitle) {
      // 如果没有自定义头部，不使用自定义title，使用网页原title
      customHeader.setVisibility(View.GONE);
      webviewTitleLayout.setVisibility(View.GONE);
    } else if (myCustomHeader != null && isNeedCustomTitle) {
      // 自定义头部不为空，且使用自定义title
      customHeader.removeAllViews();
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // A View can have only one parent, so the shared header view is detached from any previous
      // activity before being added here.
      if (myCustomHeader.getParent() != null) {
        ((ViewGroup) myCustomHeader.getParent()).removeView(myCustomHeader);
      }
      customHeader.addView(myCustomHeader, layoutParams);
      customHeader.setVisibility(View.VISIBLE);
      webviewTitleLayout.setVisibility(View.GONE);
    } else {
      // Default header: both back buttons, the title and the more button are bound here, which is
      // what later code relies on for title_right_more and returnButton.
      customHeader.setVisibility(View.GONE);
      webviewTitleLayout.setVisibility(View.VISIBLE);

      StatusBarUtil.setPaddingSmart(this, webviewTitleLayout);

      returnButton = (ImageButton) webviewTitleLayout.findViewById(R.id.title_left_button_web);
      returnButton.setVisibility(View.VISIBLE);
      returnButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (MXWebActivity.this.appView.canGoBack()) {
            MXWebActivity.this.appView.backHistory();
          } else {
            MXWebActivity.this.finish();
          }
        }
      });
      if (isShowReturnBtn) {
        backButtonSmall = (ImageButton) webviewTitleLayout.findViewById(R.id.title_left_web_button_small);
        backButtonSmall.setVisibility(View.VISIBLE);
        backButtonSmall.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
      }
      webviewTitle = (TextView) webviewTitleLayout.findViewById(R.id.title_name);
      webviewTitle.setVisibility(View.VISIBLE);
      webviewTitle.setText(title);
      title_right_more = (ImageButton) webviewTitleLayout.findViewById(R.id.title_right_more2);
      title_right_option_menus = (LinearLayout) webviewTitleLayout.findViewById(R.id.title_right_option_menus);
      title_right_more.setVisibility(isShowSmallHeader ? View.GONE : View.VISIBLE);
      title_right_more.setEnabled(true);
      title_right_more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              handleRightTopMore(title_right_more);
            }
          });
        }
      });

      initSmallHeader();
      // Small-header mode replaces the large more and return buttons with the small header's own
      // controls.
      if (isShowSmallHeader) {
        showSmallHeader();
        title_right_more.setVisibility(View.GONE);
        returnButton.setVisibility(View.GONE);
      } else {
        hideSmallHeader();
        title_right_more.setVisibility(View.VISIBLE);
        returnButton.setVisibility(View.VISIBLE);
      }
    }

    // Url parameters are applied last, so navBarColor and popUpMenuBgColor from the url override
    // the defaults set above.
    handleWebHeader(url);
    handleWebPopuMenuColor(url);
    handleAutoScreenOrientation(url);
  }

  /**
   * Variant of initHeaderView for a client tab: with a custom header view it installs it and hides
   * the title and more button, and it applies the url colours but not the orientation parameter.
   */
  private void initClientTabHeader() {
    if (isScalablePop) {
      if (shareBottomPopMenu == null) {
        shareBottomPopMenu = new WebviewBottomSharePopMenu(MXWebActivity.this, null);
      }
    } else {
      if (sharePopMenu == null) {
        sharePopMenu = new WebviewTopRightPopMenu(MXWebActivity.this, null);
        sharePopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override public void onDismiss() {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
          }
        });
      }
    }
    //获取自定义头部

    View myCustomHeader = MXUIEngine.getInstance().getWebManager().getHeaderView();
    if (myCustomHeader != null) {
      customHeader.removeAllViews();
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      if (myCustomHeader.getParent() != null) {
        ((ViewGroup) myCustomHeader.getParent()).removeView(myCustomHeader);
      }
      customHeader.addView(myCustomHeader, layoutParams);

      webviewTitle = (TextView) webviewTitleLayout.findViewById(R.id.title_name);
      webviewTitle.setVisibility(View.GONE);
      title_right_more = (ImageButton) webviewTitleLayout.findViewById(R.id.title_right_more2);
      title_right_option_menus = (LinearLayout) webviewTitleLayout.findViewById(R.id.title_right_option_menus);
      title_right_more.setVisibility(View.GONE);
    } else {
      webviewTitle = (TextView) webviewTitleLayout.findViewById(R.id.title_name);
    }

    handleWebHeader(url);
    handleWebPopuMenuColor(url);
  }

  /**
   * The chosen text zoom is saved for the signed-in account; without a user it only affects this
   * web view.
   */
  private void setTextZoom(int value) {
    appView.setTextZoom(value);
    //把设置过的webview的字体比例记录下来
    UserAccount user = MXCacheManager.getInstance().getCurrentUser();
    if (user != null) {
      MXPreferenceEngine.getInstance(this).saveWebZoomLevel(value, user.getAccount_id());
    }
  }

  public int getTextZoom() {
    return appView.getTextZoom();
  }

  /**
   * Reads navBarColor from the decoded url with the same lookup as handleWebViewTranslucent and
   * applies it on the UI thread.
   */
  private void handleWebHeader(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
    if (deFormatUrl != null) {
      String navBarColorParam = "navBarColor";
      int indexOfNavBarColor = deFormatUrl.indexOf("?" + navBarColorParam + "=");
      if (indexOfNavBarColor < 0) {
        indexOfNavBarColor = deFormatUrl.indexOf("&" + navBarColorParam + "=");
      }
      if (indexOfNavBarColor > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfNavBarColor + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        String param;
        if (indexOfLastAnd != -1) {
          param = mxLayoutStartStr.substring(navBarColorParam.length() + 1, indexOfLastAnd);
        } else {
          param = mxLayoutStartStr.substring(navBarColorParam.length() + 1);
        }

        final String navBarColor = param;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            MXWebActivity.this.customHeaderByColor(navBarColor);
          }
        });
      }
    }
  }

  /**
   * Reads popUpMenuBgColor from the decoded url and applies it to the top-right menu on the UI
   * thread.
   */
  private void handleWebPopuMenuColor(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
    if (deFormatUrl != null) {
      String navBarColorParam = "popUpMenuBgColor";
      int indexOfNavBarColor = deFormatUrl.indexOf("?" + navBarColorParam + "=");
      if (indexOfNavBarColor < 0) {
        indexOfNavBarColor = deFormatUrl.indexOf("&" + navBarColorParam + "=");
      }
      if (indexOfNavBarColor > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfNavBarColor + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        String param;
        if (indexOfLastAnd != -1) {
          param = mxLayoutStartStr.substring(navBarColorParam.length() + 1, indexOfLastAnd);
        } else {
          param = mxLayoutStartStr.substring(navBarColorParam.length() + 1);
        }

        final String navBarColor = param;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            MXWebActivity.this.customPopupMenuBgColor(navBarColor);
          }
        });
      }
    }
  }

  /**
   * Normalises a colour string by removing quotes and '#' and adding an opaque alpha to six-digit
   * values, so "#1A2B3C" becomes "FF1A2B3C", while eight-digit values are kept. Both header
   * containers and the more and option backgrounds are set, and any failure is logged.
   */
  private void customHeaderByColor(String value) {
    try {
      String startWithSharp = value;
      if (value.contains("\"")) {
        startWithSharp = value.replace("\"", "");
      }
      String color = startWithSharp.replace("#", "");
      if (color.length() == 6) {
        color = "FF" + color;
      }
      //noinspection deprecation
      customHeader.setBackgroundColor(StyleUtil.argbFromString(color));

      //noinspection deprecation
      webviewTitleLayout.setBackgroundColor(StyleUtil.argbFromString(color));
      title_right_more = (ImageButton) webviewTitleLayout.findViewById(R.id.title_right_more2);
      title_right_option_menus = (LinearLayout) webviewTitleLayout.findViewById(R.id.title_right_option_menus);

      StyleUtil.getCustomHeaderDrawable(color);
      // setBackground only exists from API 16, so older devices use the deprecated
      // setBackgroundDrawable.
      if (Build.VERSION.SDK_INT < 16) {
        //noinspection deprecation
        title_right_more.setBackgroundDrawable(StyleUtil.getCustomHeaderDrawable(color));
        //noinspection deprecation
        title_right_option_menus.setBackgroundDrawable(StyleUtil.getCustomHeaderDrawable(color));
      } else {
        title_right_more.setBackground(StyleUtil.getCustomHeaderDrawable(color));
        title_right_option_menus.setBackground(StyleUtil.getCustomHeaderDrawable(color));
      }
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
  }

  private void customPopupMenuBgColor(String value) {
    try {
      String startWithSharp = value;
      if (value.contains("\"")) {
        startWithSharp = value.replace("\"", "");
      }
      // Same normalisation as customHeaderByColor; "#336699" becomes "FF336699".
      String color = startWithSharp.replace("#", "");
      if (color.length() == 6) {
        color = "FF" + color;
      }
      sharePopMenu.setBackgroundColor(color);
      // A custom popup background also moves the dropdown 2 pixels right and down from its anchor.
      popWindowXOff = 2;
      popWindowYOff = 2;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void handleWebViewZoom(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      MXLog.e(TAG, e);
    }
    if (deFormatUrl != null) {
      String navBarColorParam = "enableZoom";
      int indexOfNavBarColor = deFormatUrl.indexOf("?" + navBarColorParam + "=");
      if (indexOfNavBarColor < 0) {
        indexOfNavBarColor = deFormatUrl.indexOf("&" + navBarColorParam + "=");
      }
      if (indexOfNavBarColor > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfNavBarColor + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        String param;
        if (indexOfLastAnd != -1) {
          param = mxLayoutStartStr.substring(navBarColorParam.length() + 1, indexOfLastAnd);
        } else {
          param = mxLayoutStartStr.substring(navBarColorParam.length() + 1);
        }

        // Only "true" in any letter case enables zoom; false leaves zoom set by the app config in
        // place.
        enableZoom = Boolean.valueOf(param);
        if (enableZoom) {
          appView.setZoom();
        }
      }
    }
  }

  private void showWaterMark(String url) {
    if (isWaterMarkEnabled(url)) {
      // The screen density is passed so the watermark is scaled to the display.
      DisplayMetrics displayMetrics = WindowUtils.getDisplayMetrics(this);
      float scale = displayMetrics.density;
      WBSysUtils.showWatermarkBackground(webview, scale);
    }
  }

  /**
   * True only when the decoded url carries watermark=true, in any letter case; an empty url, a
   * decode failure or no parameter gives false.
   */
  private boolean isWaterMarkEnabled(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (deFormatUrl != null) {
      String param = "watermark";
      int indexOfParameter = deFormatUrl.indexOf("?" + param + "=");
      if (indexOfParameter < 0) {
        indexOfParameter = deFormatUrl.indexOf("&" + param + "=");
      }
      if (indexOfParameter > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfParameter + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        if (indexOfLastAnd != -1) {
          return Boolean.valueOf(mxLayoutStartStr.substring(param.length() + 1, indexOfLastAnd));
        } else {
          return Boolean.valueOf(mxLayoutStartStr.substring(param.length() + 1));
        }
      }
    }
    return false;
  }

  /**
   * Returns the raw customHeader JSON from the decoded url, ending at the first '&', or an empty
   * string when absent; a '&' inside the JSON value cuts it short.
   */
  private String getUrlSetCustomHeaderParam(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    String deFormatUrl = null;
    try {
      deFormatUrl = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (deFormatUrl != null) {
      String param = "customHeader";
      int indexOfParameter = deFormatUrl.indexOf("?" + param + "=");
      if (indexOfParameter < 0) {
        indexOfParameter = deFormatUrl.indexOf("&" + param + "=");
      }
      if (indexOfParameter > 0) {
        String mxLayoutStartStr = deFormatUrl.substring(indexOfParameter + 1);
        int indexOfLastAnd = mxLayoutStartStr.indexOf("&");
        if (indexOfLastAnd != -1) {
          return mxLayoutStartStr.substring(param.length() + 1, indexOfLastAnd);
        } else {
          return mxLayoutStartStr.substring(param.length() + 1);
        }
      }
    }
    return "";
  }

  /**
   * Lets callers stop the layout detector early; onDestroy also destroys it.
   */
  public void removeLayoutListener() {
    if (mDetectorManager != null) {
      mDetectorManager.unregisterLayoutDetector();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the rotation observer and releases share, sync and WebManager state tied to this
    // instance, including the UI listener registered under its hashCode.
    rotationObserver.stopObserver();

    if (mDetectorManager != null) {
      mDetectorManager.destroy();
      mDetectorManager = null;
    }
    UMShareAPI.get(this).release();
    WFSyncManager.getInstance().setLoadingActivity(null);
    getWebManager().setCurrentAppId(null);
    getWebManager().removeOnWebViewUIChangeListener(String.valueOf(hashCode()));
  }

  /**
   * The debug flag turns on the webview cache preference and reads only the url and config; it
   * returns true only when a url is present. Any normal launch turns the cache preference back
   * off.
   */
  private boolean handleDebugApp() {
    boolean isDebug = getIntent().getBooleanExtra("debug", false);
    if (isDebug) {
      MXPreferenceEngine.getInstance(this).saveWebviewCacheEnable(true);
      url = getIntent().getStringExtra("MXKIT_WEB_LAUNCH_URL");
      appConfig = (AppPluginConfig) getIntent().getSerializableExtra("MXKIT_WEB_LAUNCH_PLUGIN_CONFIG");
      return !TextUtils.isEmpty(url);
    } else {
      if (MXPreferenceEngine.getInstance(this).isWebviewCacheEnable()) {
        MXPreferenceEngine.getInstance(this).saveWebviewCacheEnable(false);
      }
      return false;
    }
  }

  private void refreshMenuItem(String json) {
    try {
      JSONArray array = new JSONArray(json);
      // Only one or two items are shown as header buttons; an empty array or more than two leaves
      // the header unchanged.
      if (array.length() == 0 || array.length() > 2) {
        return;
      }

      title_right_more.setVisibility(View.GONE);
      title_right_option_menus.setVisibility(View.VISIBLE);
      title_right_option_menus.removeAllViews();
      for (int i = 0; i < array.length(); i++) {
        // Each item needs "key", "icon" and "title"; a missing field throws JSONException, which
        // is logged, leaving the items added so far in place.
        final String key = array.getJSONObject(i).getString("key");
        String icon = array.getJSONObject(i).getString("icon");
        String title = array.getJSONObject(i).getString("title");
        LinearLayout headerMenuItem = (LinearLayout) View.inflate(this, R.layout.mx_webview_header_option_menu_item, null);
        ImageView icon_header_op = (ImageView) headerMenuItem.findViewById(R.id.mx_web_header_option_item_icon);
        TextView text_header_op = (TextView) headerMenuItem.findViewById(R.id.mx_web_header_option_item_text);
        headerMenuItem.setTag(key);
        headerMenuItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleRightOptionMenuClick((String) v.getTag());
          }
        });
        // A non-empty icon is resolved through the menu's drawable lookup; otherwise the title
        // text is shown.
        if (!TextUtils.isEmpty(icon) && sharePopMenu != null) {
          icon_header_op.setImageResource(sharePopMenu.getDrawableResource(icon));
          text_header_op.setVisibility(View.GONE);
          icon_header_op.setVisibility(View.VISIBLE);
          title_right_option_menus.addView(headerMenuItem);
        } else {
          icon_header_op.setVisibility(View.GONE);
          text_header_op.setVisibility(View.VISIBLE);
          text_header_op.setText(title);
          title_right_option_menus.addView(headerMenuItem);
        }
      }
      // A single "more" item is also wired to the small header's more button, with the large
      // option area shown only outside small-header mode.
      if (title_right_option_menus != null && title_right_option_menus.getChildCount() == 1) {
        final String key = (String) title_right_option_menus.getChildAt(0).getTag();
        if ("more".equals(key)) {
          title_right_more.setVisibility(View.GONE);

          if (!isShowSmallHeader) {
            title_right_option_menus.setVisibility(View.VISIBLE);
          } else {
            title_right_option_menus.setVisibility(View.GONE);
          }
          mSmallProgramHeader.setMenuVisible(true);
          mSmallProgramHeader.setMenuEnable(true, true);
          mSmallProgramHeader.setOnMore(new View.OnClickListener() {
            @Override public void onClick(View v) {
              handleRightOptionMenuClick(key);
            }
          });
        }
      }
    } catch (JSONException e) {
      MXLog.e(TAG, e);
    }
  }

  private void handleRightOptionMenuClick(String key) {

    // Every registered pop listener receives the key, in list order.
    List<WebManager.WebViewPopListener> list = MXUIEngine.getInstance().getWebManager().getPopListenerList();
    if (list == null || list.isEmpty()) {
      return;
    }
    for (WebManager.WebViewPopListener menuListener : list) {
      if (menuListener != null) {
        menuListener.onPopItemClickListener(key);
      }
    }
  }

  /**
   * Installs the scroll fade without the immediate recolour pass. oldy at or below 0 means top:
   * transparent background, white content. Up to heightdp, alpha grows as oldy / heightdp × 255,
   * so heightdp 100 and oldy 40 give 102. Beyond it the header is solid white with black content.
   * A height of 0 disables fading.
   */
  public void initScrollListenerOnly(final int heightdp) {
    final int group1 = ThemeUtils.getThemeGroupColorInteger(this, "group-1");

    webManager.setOnScrollChangeCallback(new WebManager.onScrollChangeCallback() {
      @Override public void onScroll(int x, int y, int oldy) {
        if (heightdp != 0) {
          if (oldy <= 0) {
            isPageTop = true;
            handleHeaderColor(Color.TRANSPARENT, Color.WHITE);
            MXStatusBarUtils.setStatusBarMode(MXWebActivity.this, false);
            if (isTabTitle) {
              handleTabTwoTitleNormalColor();
            }
            if (isTitleThree){
              handleTabTitleColor(Color.WHITE);
            }
            textViewDown.setTextColor(getHalfColor(Color.WHITE));
          } else if (oldy <= heightdp) {

            float percent = (float) oldy / heightdp;
            float l = percent * 255;
            handleHeaderColor(Color.argb((int) l, 255, 255, 255), Color.argb((int) l, 0, 0, 0));

            textViewDown.setTextColor(
                Color.argb((int) l, Color.red(group1), Color.green(group1), Color.blue(group1)));
            if (isTabTitle) {
              // Two-tab fades cross over: white at 255 - l for one colour and l for the other, so
              // at l = 102 they are 153 and 102.
              handleTabTwoTitleColor(Color.argb((int) (255 - l), 255, 255, 255),
                  Color.argb((int) l, 255, 255, 255));
            }
            if (isTitleThree) {
              handleTabTitleColor(Color.argb((int) l, Color.red(group1), Color.green(group1), Color.blue(group1)));
            }
          } else {
            isPageTop = false;
            handleHeaderColor(Color.WHITE, Color.BLACK);
            MXStatusBarUtils.setStatusBarViewColorInt(MXWebActivity.this, Color.argb(255, 255, 255, 255));
            MXStatusBarUtils.setStatusBarMode(MXWebActivity.this, true);
            if (isTabTitle) {
              handleTabTwoTitleColor(Color.BLACK, Color.WHITE);
            }
            if (isTitleThree) {
              handleTabTitleColor(group1);
            }
            textViewDown.setTextColor(getHalfColor(group1));
          }
        }
      }
    });
  }

  /**
   * Installs the same fade as initScrollListenerOnly and then applies the current state at once: a
   * positive height at the top makes the header transparent with no content padding, while
   * anything else gives themed colours and pads content by the header's height.
   */
  public void initScrollListener(final int height) {
    final int group1 = ThemeUtils.getThemeGroupColorInteger(this, "group-1");
    webManager.setOnScrollChangeCallback(new WebManager.onScrollChangeCallback() {
      @Override public void onScroll(int x, int y, int oldy) {
        if (height != 0) {

          if (oldy <= 0) {
            isPageTop = true;
            handleHeaderColor(Color.TRANSPARENT, Color.WHITE);

            MXStatusBarUtils.setStatusBarMode(MXWebActivity.this, false);
            if (isTabTitle) {
              handleTabTwoTitleNormalColor();
            }
            if (isTitleThree){
              handleTabTitleColor(Color.WHITE);
            }
            textViewDown.setTextColor(getHalfColor(Color.WHITE));
          } else if (oldy <= height) {

            float percent = (float) oldy / height;
            float l = percent * 255;
            handleHeaderColor(Color.argb((int) l, 255, 255, 255), Color.argb((int) l, 0, 0, 0));

            textViewDown.setTextColor(Color.argb((int) l, Color.red(group1), Color.green(group1), Color.blue(group1)));
            if (isTabTitle) {
              handleTabTwoTitleColor(Color.argb((int) (255 - l), 255, 255, 255),
                  Color.argb((int) l, 255, 255, 255));
            }
            if (isTitleThree) {
              handleTabTitleColor(Color.argb((int) l, Color.red(group1), Color.green(group1), Color.blue(group1)));
            }
          } else {
            isPageTop = false;
            handleHeaderColor(Color.WHITE, Color.BLACK);
            MXStatusBarUtils.setStatusBarViewColorInt(MXWebActivity.this, Color.argb(255, 255, 255, 255));
            MXStatusBarUtils.setStatusBarMode(MXWebActivity.this, true);
            if (isTabTitle) {
              handleTabTwoTitleColor(Color.BLACK, Color.WHITE);
            }
            if (isTitleThree) {
              handleTabTitleColor(group1);
            }
            textViewDown.setTextColor(getHalfColor(group1));
          }
        }
      }
    });
    runOnUiThread(new Runnable() {
      @Override public void run() {
        try {
          if (height > 0) {
            if (isPageTop) {
              handleHeaderColor(Color.TRANSPARENT, Color.WHITE);
              MXStatusBarUtils.setStatusBarMode(MXWebActivity.this, false);
              webviewContainer.setPadding(0, 0, 0, 0);
            } else {
              int group3 = ThemeUtils.getThemeGroupColorInteger(MXWebActivity.this, "group-3");
              handleHeaderColor(group3, group1);
              MXStatusBarUtils.setStatusBarMode(MXWebActivity.this, true);
              webviewContainer.setPadding(0, webviewTitleLayout.getHeight(), 0, 0);
            }
          } else {
            int group3 = ThemeUtils.getThemeGroupColorInteger(MXWebActivity.this, "group-3");
            handleHeaderColor(group3, group1);
            MXStatusBarUtils.setStatusBarMode(MXWebActivity.this, true);
            webviewContainer.setPadding(0, webviewTitleLayout.getHeight(), 0, 0);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void handleTabTitleColor(int color) {
    // The active tab gets the full colour and the others half alpha; a tabActive outside 0 to 2
    // changes nothing.
    if (tabActive == 0) {
      textViewLeft.setTextColor(color);
      textViewMiddle.setTextColor(getHalfColor(color));
      textViewRight.setTextColor(getHalfColor(color));

    } else if (tabActive == 1) {
      textViewLeft.setTextColor(getHalfColor(color));
      textViewMiddle.setTextColor(color);
      textViewRight.setTextColor(getHalfColor(color));

    } else if (tabActive == 2) {
      textViewLeft.setTextColor(getHalfColor(color));
      textViewMiddle.setTextColor(getHalfColor(color));
      textViewRight.setTextColor(color);
    }

  }

  /**
   * Recolours the two-tab control; the selected tab is filled with colrtop and labelled in
   * colorbottom, the other the reverse, and both outlines use colrtop. The tab backgrounds must be
   * GradientDrawables, as set when the two-tab header is built.
   */
  public void handleTabTwoTitleColor(int colrtop, int colorbottom) {
    GradientDrawable drawableB = (GradientDrawable) textViewLeft.getBackground();
    GradientDrawable drawableR = (GradientDrawable) textViewMiddle.getBackground();
    if (tabActive == 1) {
      textViewLeft.setTextColor(colrtop);
      drawableB.setColor(colorbottom);
      drawableB.setStroke(1, colrtop);
      textViewMiddle.setTextColor(colorbottom);
      drawableR.setColor(colrtop);
      drawableR.setStroke(1, colrtop);
    } else {
      textViewLeft.setTextColor(colorbottom);
      drawableB.setColor(colrtop);
      drawableB.setStroke(1, colrtop);
      textViewMiddle.setTextColor(colrtop);
      drawableR.setColor(colorbottom);
      drawableR.setStroke(1, colrtop);
    }
  }

  /**
   * Top-of-page tab colours: the selected tab white with group-4 text, the other transparent with
   * white text and outline.
   */
  public void handleTabTwoTitleNormalColor() {
    GradientDrawable drawableB = (GradientDrawable) textViewLeft.getBackground();
    GradientDrawable drawableR = (GradientDrawable) textViewMiddle.getBackground();
    if (tabActive == 1) {
      textViewLeft.setTextColor(Color.WHITE);
      drawableB.setColor(Color.TRANSPARENT);
      drawableB.setStroke(1, Color.WHITE);
      textViewMiddle.setTextColor(ThemeUtils.getThemeGroupColorInteger(this, "group-4"));
      drawableR.setColor(Color.WHITE);
      drawableR.setStroke(1, Color.WHITE);
    } else {
      textViewLeft.setTextColor(ThemeUtils.getThemeGroupColorInteger(this, "group-4"));
      drawableB.setColor(Color.WHITE);
      drawableB.setStroke(1, Color.WHITE);
      textViewMiddle.setTextColor(Color.WHITE);
      drawableR.setColor(Color.TRANSPARENT);
      drawableR.setStroke(1, Color.WHITE);
    }
  }

  private void handleHeaderColor(int bgColor, int color) {
    // Applies one foreground colour to every header slot, title and subtitle, with half alpha for
    // disabled text buttons; an exception from views that were never bound, as in popup mode, is
    // printed.
    try {
      if (webviewTitleLayout != null) {
        //noinspection deprecation
        webviewTitleLayout.setBackgroundColor(bgColor);
      }

      imageButtonL1.setColorFilter(color);
      imageButtonL2.setColorFilter(color);
      imageButtonR1.setColorFilter(color);
      imageButtonR2.setColorFilter(color);

      buttonL1.setTextColor(color);
      buttonL2.setTextColor(color);
      buttonR1.setTextColor(color);
      buttonR2.setTextColor(color);

      if (disableButton.contains("left_1")) {
        buttonL1.setTextColor(getHalfColor(color));
      }
      if (disableButton.contains("left_2")) {
        buttonL2.setTextColor(getHalfColor(color));
      }
      if (disableButton.contains("right_1")) {
        buttonR1.setTextColor(getHalfColor(color));
      }
      if (disableButton.contains("right_2")) {
        buttonR2.setTextColor(getHalfColor(color));
      }

      textView.setTextColor(color);
      textViewDown.setTextColor(color);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the colour with its alpha set to 128. For 0xFF336699 the argb value prints as
   * "80336699", and parsing "#80336699" gives that colour back.
   */
  public int getHalfColor(int value) {
    String str = Integer.toHexString(Color.argb(128, Color.red(value), Color.green(value), Color.blue(value)));
    if (str.length() == 6) {
      str = "00" + str;
    } else if (str.length() == 7) {
      str = "0" + str;
    }
    int a = Color.parseColor("#" + str);
    return a;
  }

  public boolean isHeaderColorWhite() {
    View header = webManager.getHeaderView();
    // Reads the custom header's background when one is in use with a custom title, else the title
    // layout's; the background must be a ColorDrawable, and only opaque white counts.
    ColorDrawable background = (ColorDrawable) (header != null && isNeedCustomTitle ? header.getBackground()
        : webviewTitleLayout.getBackground());
    return background.getColor() == Color.WHITE;
  }

  /**
   * Click listener for middle title tabs; it sends {"key":"middle","data":index} through
   * successCallback, so index 1 reports the second tab.
   */
  public class myOnClickListener implements View.OnClickListener {

    private CallbackContext callbackContext;
    private JSONObject jsonObject;

    public myOnClickListener(int index, CallbackContext callbackContext) {
      this.callbackContext = callbackContext;
      try {
        jsonObject = new JSONObject();
        jsonObject.put("key", "middle");
        jsonObject.put("data", index);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override public void onClick(View v) {
      successCallback(callbackContext, jsonObject);
    }
  }
}
