/*
 * Feeds header JSON strings to JsEngine.requestJS and captures the string the script hands back
 * through a callback registered on the shared web manager, then parses it with fastjson for the
 * checks. One test expects missing slots filled with {"default":true}, the middle title cut to its
 * first three entries, action "native" added to right_2, and right_1 hidden. The other expects an
 * empty input still to yield the default slots.
 */
package com.welbefen.kit.plugin.web;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.ui.web.WebManager;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page's custom-header JSON, normalised by the embedded script and handed to the web manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsEngineTest {

    private JSONObject normalise(String json) {
        // A one-element array lets the anonymous callback store its argument, since a captured
        // local must be effectively final. If no callback arrives it stays null, and parseObject
        // then gives a null header.
        final String[] out = new String[1];
        MXUIEngine.getInstance().getWebManager().setOnJSCallback(new WebManager.onJSCallback() {
            @Override
            public void getChangeParam(String param) {
                out[0] = param;
            }
        });
        // out[0] is read straight after this call returns, so the result is seen only if the
        // callback runs synchronously inside requestJS.
        new JsEngine().requestJS(json);
        return JSON.parseObject(out[0]);
    }

    @Test
    public void fillsDefaultsAndHidesRightOneWhenASideHasContent() {
        JSONObject header = normalise("{\"middle\":{\"title\":[\"A\",\"B\",\"C\",\"D\"],\"active\":1},"
                + "\"right_2\":{\"content\":\"Save\"}}");
        assertEquals("{\"default\":true}", header.getString("left_1"));
        JSONObject middle = header.getJSONObject("middle");
        assertEquals("[\"A\",\"B\",\"C\"]", middle.getString("title"));
        assertEquals(1, middle.getIntValue("active"));
        assertEquals("native", header.getJSONObject("right_2").getString("action"));
        assertEquals("Save", header.getJSONObject("right_2").getString("content"));
        assertEquals(true, header.getJSONObject("right_1").getBooleanValue("hidden"));
    }

    @Test
    public void emptyHeaderKeepsEveryDefaultSlot() {
        JSONObject header = normalise("");
        assertEquals("{\"default\":true}", header.getString("middle"));
        assertEquals("{\"default\":true}", header.getString("right_2"));
    }
}
