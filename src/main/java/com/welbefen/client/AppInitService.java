/*
 * Runs the app's start-up wiring on an IntentService worker thread. start() sends an intent with a
 * private action, and onHandleIntent matches it and runs performInit. performInit first tries,
 * through reflection, to mark the hidden-API warning as already shown, then registers callbacks on
 * the MXKit singleton. Most callbacks turn kit events (user conflict, password change, forced
 * exit, master clear, unlock, reset) into intents that reopen ClientTabActivity with action
 * strings, extras and flags. Others route chat notifications to NotificationUtil, send analytics
 * to MobclickAgent and set slide animations. The callbacks stay with the singleton after the
 * service stops and keep a reference to it.
 */
package com.welbefen.client;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.welbefen.client.core.MemoryCache;
import com.welbefen.client.location.callBack.ClientLocationProvider;
import com.welbefen.client.notification.NotificationHolder;
import com.welbefen.client.util.CacheManager;
import com.welbefen.client.util.NotificationUtil;
import com.welbefen.client.util.PreferenceUtils;
import com.welbefen.client.util.Utils;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.ChatMessage;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXApiCallback;
import com.welbefen.kit.internal.screenlock.PasswordEntryHelper;
import com.welbefen.kit.ui.chat.PushNotificationClickListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInitService extends IntentService {
    /**
     * IntentService uses this name for the worker thread that runs onHandleIntent.
     */
    public AppInitService() {
        super("AppInitService");
    }

    /**
     * start() and onHandleIntent must use this same constant; an intent with any other action is
     * ignored.
     */
    private static final String ACTION_INIT_WHEN_APP_CREATE = "com.welbefen.client.app.process.create";

    /**
     * startService returns at once and performInit runs later on the worker thread, so the MXKit
     * callbacks are not yet registered when this method returns.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppInitService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or one with a different action leaves the service with nothing to do.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit();
            }
        }
    }

    /**
     * The warning is handled first; only after that are the kit callbacks registered.
     */
    private void performInit() {
        bootInit();
        setAction();
    }

    private void bootInit() {
        hideApiWarningDialog();
    }

    private void hideApiWarningDialog() {
        try {
            Class<?> forName = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = forName.getDeclaredConstructor(new Class[]{String.class});
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // currentActivityThread is invoked with a null receiver because it is static. The returned
        // instance then gets its mHiddenApiWarningShown field set to true. If any lookup fails on
        // this platform version, the exception is printed and start-up continues.
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            Field declaredField = cls.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(invoke, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each setter hands one callback object to the MXKit singleton. The callbacks run later, when
     * the kit reports an event, and start activities through this service's contexts.
     */
    private void setAction() {
        MXKit.getInstance().setConflictListener(new MXKit.MXKitUserConflictListener() {

            @Override
            public void onUserConflict(MXError error) {
                // The listener is checked for null first because no video conference listener may
                // be registered; when one is, the conference is ended before the main screen is
                // reopened.
                if (MXUIEngine.getInstance().getChatManager().getExitVideoConferenceListener() != null) {
                    MXUIEngine.getInstance().getChatManager().getExitVideoConferenceListener().exitVideoConference(-1, null, null, false);
                }
                // The conflict message is stored in MemoryCache and is also sent as the
                // error_message extra on the intent below.
                MemoryCache.getInstance().setUserConflictMessage(error.getMessage());
                // The authentication activity is finished through PasswordEntryHelper before
                // ClientTabActivity is brought up.
                clearAuthActivityFromTask();

                Intent intent = new Intent(getApplicationContext(), com.welbefen.client.ClientTabActivity.class);
                intent.putExtra("error_message", error.getMessage());
                intent.setAction("finish");
                // NEW_TASK is needed because the start comes from the application context rather
                // than an activity. CLEAR_TOP removes any activities above an existing
                // ClientTabActivity, which receives the action "finish".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getApplicationContext().startActivity(intent);
            }

            /**
             * 修改本人密码
             */
            @Override
            public void onUserChangePassword(final MXError error) {
                // The user logs in again with the new password: the session ends first.
                MXKit.getInstance().logout(getApplicationContext(), new MXKit.MXKitLogoutListener() {
                    @Override
                    public void onLogout() {
                        // This runs only after the kit reports logout, so kit components are
                        // cleared before the main screen is restarted with the error message.
                        AppApplication.clearMXComponents(getApplicationContext());
                        Intent intent = new Intent(getApplicationContext(), com.welbefen.client.ClientTabActivity.class);
                        intent.putExtra("error_message", error.getMessage());
                        intent.setAction("finish");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getApplicationContext().startActivity(intent);
                    }
                });
            }
        });
        MXKit.getInstance().setForceExitListener(new MXKit.MXKitForceExitListener() {

            @Override
            public void onForceExit() {

                Intent intent = new Intent(getApplicationContext(), com.welbefen.client.ClientTabActivity.class);
                // Unlike the conflict path, no message is sent, only the force_quit_app flag. The
                // service itself is used as the context, so the same NEW_TASK flag applies.
                intent.putExtra("force_quit_app",
                        true);
                intent.setAction("finish");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppInitService.this.startActivity(intent);
            }
        });

        /**
         * 手机清理
         */
        MXKit.getInstance().setMasterClearListener(new MXKit.MXKitMasterClearListener() {

            @Override
            public void onKitMasterClear() {
                // A toast is shown, then every saved preference is wiped, then ClientTabActivity
                // is opened with the action master_clear instead of "finish".
                Utils.toast(getApplicationContext(), R.string.master_clear_alert, Toast.LENGTH_SHORT);
                PreferenceUtils.clearAllPreference(getApplicationContext());
                Intent intent = new Intent(getApplicationContext(), com.welbefen.client.ClientTabActivity.class);
                intent.setAction("master_clear");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getApplicationContext().startActivity(intent);
            }

        });
        MXKit.getInstance().setupNotification(new MXKit.MXChatNotificationListener() {

            @Override
            public void onChatNotify(Context context, ChatMessage msg, boolean isResume) {
                // The third argument is false for normal messages; the revoke callback below
                // passes true with a resumed state of true.
                NotificationUtil.handleMessageNotification(context, msg, false, isResume);
            }

            @Override
            public void dismissNotification(Context context, int chatID) {
                // When NotificationHolder recognizes the chat ID, all notifications are cleared,
                // not only that chat's; otherwise nothing happens.
                if (NotificationHolder.getInstance().checkChatMessage(chatID)) {
                    NotificationUtil.clearAllNotification(context);
                }
            }

            @Override
            public void onMessageRevoked(Context context, ChatMessage msg) {
                if (NotificationHolder.getInstance().checkChatMessage(msg.getChatID())) {
                    NotificationUtil.handleMessageNotification(context, msg, true, true);
                }
            }

        });

        MXKit.getInstance().setMXUIListener(new MXKit.MXUIListener() {

            @Override
            public void switchToMainScreen(Context context) {
                Intent clsMain = new Intent(context, ClientTabActivity.class);
                // Only CLEAR_TOP is set, so the passed context must be an activity; reLaunchApp
                // below uses NEW_TASK with CLEAR_TASK, which empties the task and leaves
                // ClientTabActivity as its only activity.
                clsMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(clsMain);
            }

            @Override
            public void reLaunchApp(Context context) {
                Intent clsMain = new Intent(context, ClientTabActivity.class);
                clsMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(clsMain);
            }
        });

        MXKit.getInstance().setViewSwitchListener(new MXUIEngine.ViewSwitchListener() {

            @Override
            public void switchToCircle(Context context, int groupId) {
                Intent clsMain = new Intent(context, ClientTabActivity.class);
                clsMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The circle's group ID is passed as the group_id extra.
                clsMain.putExtra("group_id", groupId);
                context.startActivity(clsMain);
            }
        });
        MXKit.getInstance().setLifecycleCallbacks(new MXKit.MXKitLifecycleCallbacks() {

            @Override
            public void onActivityResume(Activity activity) {
                MobclickAgent.onResume(activity);
                // The count-events forwarder is set again on every resume, so kit count events
                // reach MobclickAgent only after an activity has resumed once.
                MXKit.getInstance().setCountEventsListener(new MXKit.MXKitCountEventsListener() {
                    @Override
                    public void getSendDuration(Context context, String eventID, Map<String, String> map, int duration) {
                        MobclickAgent.onEventValue(context, eventID, map, duration);
                    }

                    @Override
                    public void getClickNumber(Context context, String eventID, HashMap map) {
                        // A null or empty map sends the event with no attributes; otherwise the
                        // map goes with it.
                        if (map != null && map.size() > 0) {
                            MobclickAgent.onEvent(context, eventID, map);
                        } else {
                            MobclickAgent.onEvent(context, eventID);
                        }
                    }
                });
            }

            @Override
            public void onActivityPause(Activity activity) {
                MobclickAgent.onPause(activity);
            }

            @Override
            public void onStartActivityForResult(Activity activity) {
                if (activity != null) {
                    // When the activity is hosted inside a parent activity, the slide transition
                    // is applied to the parent rather than to the child.
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }

                }
            }

            @Override
            public void onStartActivity(Activity activity) {
                if (activity != null) {
                    if (activity.getParent() != null) {
                        activity.getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }

                }
            }

            @Override
            public void onActivityFinish(Activity activity) {
                if (activity != null) {
                    // Finishing uses the reverse pair of animations, sliding the old screen out to
                    // the right.
                    activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }


            @Override
            public void onActivityCreate(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStart(Activity activity) {

            }

            @Override
            public void onActivityStop(Activity activity) {

            }

            @Override
            public void onActivityConfigurationChanged(Configuration newConfig) {
                // The app center manager is only flagged here; no configuration data is passed
                // along.
                MXUIEngine.getInstance().getAppCenterManager().setNeedConfigurationChanged(true);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroy(Activity activity) {

            }
        });

        //设置自定义推送通知点击事件监听
        MXKit.getInstance().setCustomPushNotificationClickListener(new PushNotificationClickListener());

        // The location provider receives this service as its context.
        MXKit.getInstance().setLocationProvider(new ClientLocationProvider(AppInitService.this));
        initScreenLockStatusChangeListener();

    }

    private void initScreenLockStatusChangeListener() {
        MXKit.getInstance().setScreenLockSrarusChagneListener(new MXKit.MXScreenLockStatusChangeListener() {


            @Override
            public boolean onStartMainView(Activity context, boolean isNeedToastNetworkError, boolean isNeedShowChatList, int autoChatID, String autoOpenApp) {
                // The share markers come from the unlocked activity's own intent. A type of -1,
                // the default, means no share is pending.
                boolean isOthersAppStartShare = context.getIntent().getBooleanExtra("start_type_app2app", false);
                int shareContentType = context.getIntent().getIntExtra("app2app_data_type", -1);
                if (isOthersAppStartShare && shareContentType != -1) {
                    // 由其他应用启动时，按内容类型处理暂存的分享内容
                    switch (shareContentType) {
                        case 0:
                            MXAPI.getInstance(context).shareTextToChat(context, (String) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 1:
                            MXAPI.getInstance(context).shareImageToChat(context, (Uri) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 2:
                            MXAPI.getInstance(context).shareImagesToChat(context, (List) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 3:
                            MXAPI.getInstance(context).shareToMail(context, (Uri) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 4:
                            MXAPI.getInstance(context).shareTextToCircle(context, (String) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 5:
                            MXAPI.getInstance(context).shareImageToCircle(context, (Uri) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 6:
                            MXAPI.getInstance(context).shareImagesToCircle(context, (List) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 7:
                            // Type 7 holds a String array of users and opens a chat with them. The
                            // activity is finished in the callback, on success, or after the error
                            // toast on failure.
                            String[] toUser = (String[]) CacheManager.getInstance().getHoldedShareContent();
                            MXAPI.getInstance(context).chat(toUser, new MXApiCallback() {
                                @Override
                                public void onLoading() {

                                }

                                @Override
                                public void onSuccess() {
                                    context.finish();
                                }

                                @Override
                                public void onFail(MXError error) {
                                    Utils.toast(AppInitService.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT);
                                    context.finish();
                                }
                            });

                            break;
                        case 8:
                            // Type 8 shares nothing. It sends the held string to ClientTabActivity
                            // as the app2app_tab_sheet extra.
                            String appSheet = (String) CacheManager.getInstance().getHoldedShareContent();
                            Intent intent = new Intent(context, ClientTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("app2app_tab_sheet", appSheet);
                            context.startActivity(intent);
                            break;
                        case 9:
                            MXAPI.getInstance(context).shareFileToChat(context, (String) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 10:
                            MXAPI.getInstance(context).shareFileToCircle(context, (String) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 12:
                            MXAPI.getInstance(context).shareFilesToChat(context, (List) CacheManager.getInstance().getHoldedShareContent());
                            break;
                        case 13:
                            MXAPI.getInstance(context).shareFilesToCircle(context, (List) CacheManager.getInstance().getHoldedShareContent());
                            break;
                    }
                    // 发起聊天时由回调结束页面
                    if (shareContentType != 7) {
                        context.finish();
                    }

                } else {
                    // With no pending share, the unlock arguments are passed to ClientTabActivity
                    // as extras, and the unlocked activity is then finished.
                    Intent intent = new Intent(context, ClientTabActivity.class);
                    intent.putExtra("com.welbefen.client.unread.info", isNeedToastNetworkError);
                    intent.putExtra("show_chat_list", isNeedShowChatList);
                    intent.putExtra("auto_chat_id", autoChatID);
                    intent.putExtra("auto_open_app", autoOpenApp);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppInitService.this.startActivity(intent);
                    context.finish();
                }


                // Both branches return false.
                return false;
            }

            @Override
            public void onReset(final Activity activity, boolean isNeedClearLoginName) {
                // The saved login name is reset before logout starts, and only when the caller
                // asks for it.
                if (isNeedClearLoginName) {
                    PreferenceUtils.resetLoginName(activity);
                }
                MXKit.getInstance().logout(activity, new MXKit.MXKitLogoutListener() {

                    @Override
                    public void onLogout() {
                        AppApplication.clearMXComponents(activity);
                        Intent intent = new Intent(activity, com.welbefen.client.ClientTabActivity.class);
                        intent.setAction("finish");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The app-to-app share markers are copied from the current activity, so
                        // ClientTabActivity gets the same start type and content type after the
                        // reset.
                        intent.putExtra("start_type_app2app", activity.getIntent().getBooleanExtra("start_type_app2app", false));
                        intent.putExtra("app2app_data_type", activity.getIntent().getIntExtra("app2app_data_type", -1));
                        AppInitService.this.startActivity(intent);
                        activity.finish();
                    }

                });
            }
        });
    }

    /**
     * Only the user-conflict callback calls this; it passes the service as the context.
     */
    private void clearAuthActivityFromTask() {
        PasswordEntryHelper.getInstance().finishAppAuthActivity(AppInitService.this);
    }
}
