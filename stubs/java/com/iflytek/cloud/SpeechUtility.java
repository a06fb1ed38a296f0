// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility, which no registry serves: initialisation only; there is no speech engine.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /** params is the SDK's "key=value,..." string, e.g. "appid=..."; nothing here uses it. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
