/*
 * Bridges a Cordova call to a native schedule-creation screen and returns that screen's result to
 * JavaScript. execute handles the one action "jumpScheduleManager": it launches the screen with
 * request code 4096 and stores a listener that wraps the CallbackContext. When the screen
 * finishes, onActivityResult passes the returned JSON string to that listener, which parses it and
 * sends it as the success result. The stored listener is the only state linking the two calls.
 */
package com.welbefen.kit.plugin.web.custom;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.welbefen.kit.agenda.MXWebCreateScheduleActivity;
import com.welbefen.kit.agenda.OnCreateScheduleListener;
import com.welbefen.kit.internal.core.MXFeatureEngine;
import com.welbefen.kit.plugin.web.MXWebActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MXCustom extends CordovaPlugin {

    /**
     * Replaced on each jumpScheduleManager call and read by onActivityResult, so only the latest
     * caller's callback receives a result.
     */
    private OnCreateScheduleListener mScheduleCallback;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
            throws JSONException {
        Log.d(this.getClass().getSimpleName(), action);
        switch (action) {
            case "jumpScheduleManager":
                skipCreateScheduleActivity(args);
                // Set after the screen is launched, which still comes before the result. A
                // returned string that is not valid JSON is only printed, and no result is sent.
                mScheduleCallback = new OnCreateScheduleListener() {

                    @Override
                    public void onCreateSchedule(String jsonString) {
                        try {
                            JSONObject onCreateObject = new JSONObject(jsonString);
                            callbackContext.success(onCreateObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 4096 matches the request code used in skipCreateScheduleActivity. resultCode is not
        // checked; the listener runs only for a non-empty SCHEDULE_RESULT_DATA extra, and
        // TextUtils.isEmpty also covers a null extra.
        switch (requestCode) {
        case 4096:
            String result = "";
            if (intent != null) {
                result = intent.getStringExtra("SCHEDULE_RESULT_DATA");
            }
            if (null != mScheduleCallback && !TextUtils.isEmpty(result)) {
                mScheduleCallback.onCreateSchedule(result);
            }
        }
    }

    /**
     * 跳转到创建日程页面
     *
     * @param args
     * @throws JSONException
     */
    private void skipCreateScheduleActivity(JSONArray args) throws JSONException {
        Activity activity = cordova.getActivity();
        if (null == activity) {
            return;
        }
        MXFeatureEngine mFeatureEngine = MXFeatureEngine.getInstance(activity);
        if (!mFeatureEngine.isTodoListEnable()) {
            return;
        }
        // 解析args参数
        JSONObject param = args.getJSONObject(0);
        // args[0] must exist and hold currentDate, otherwise getJSONObject or getLong throws
        // JSONException out of execute.
        long currentDate = 0;
        if (null != param) {
            currentDate = param.getLong("currentDate");
        }
        if (activity instanceof MXWebActivity) {
            MXWebActivity webActivity = (MXWebActivity) activity;
            webActivity.removeLayoutListener();
        }
        Intent intent = new Intent(activity, MXWebCreateScheduleActivity.class);
        intent.putExtra("DATE_PARAM_KEY", currentDate);
        // Passing this plugin routes the finished screen's result to its own onActivityResult with
        // code 4096.
        cordova.startActivityForResult(this, intent, 4096);
    }

}
