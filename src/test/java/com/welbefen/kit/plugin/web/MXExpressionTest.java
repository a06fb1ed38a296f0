/*
 * Logs in, opens the web container on a portal URL and locates its Cordova view, then calls the
 * MXExpression plug-in's download and use actions directly through exec with callback ids
 * MXExpression1 and MXExpression2. Download is judged by the page's last evaluated script being a
 * successful callback for MXExpression1 that contains "success", and by EmojiHelper reporting the
 * group. Use is judged by the next activity being the conversation picker with the pack uuid in
 * its conversation_use_emoji extra.
 */
package com.welbefen.kit.plugin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.internal.im.ConversationSelecterActivity;
import com.welbefen.kit.internal.im.assist.EmojiHelper;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A store page asks the MXExpression plug-in to download an emoji pack, which is then stored for
 * the account, and to use it, which lets the user pick the chat to use it in.
 */
@RunWith(RobolectricTestRunner.class)
public class MXExpressionTest {

    @Test
    public void pageDownloadsAPackAndUsesItInAChat() throws Exception {
        LoginSteps.start();
        MXWebActivity.loadUrl(LoginSteps.login(), "https://portal.example:8185/news/");
        Activity web = AppRunner.next();
        // This reuses MXWebActivityTest's depth-first search of the decor view, which returns null
        // when no Cordova view exists.
        CordovaWebView page = MXWebActivityTest.cordovaView(web.getWindow().getDecorView());

        page.exec("MXExpression", "download", "MXExpression1", "[{\"group\":{\"uuid\":\"pack-grid\"}}]");
        // String.valueOf turns a not-yet-evaluated (null) script into "null", so the poll keeps
        // waiting instead of throwing.
        assertTrue(AppRunner.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript())
                .startsWith("cordova.callbackFromNative(\"MXExpression1\",true,")
                && shadowOf(page).getLastEvaluatedJavascript().contains("success")));
        assertTrue(EmojiHelper.hasGroup(web, "pack-grid"));

        page.exec("MXExpression", "use", "MXExpression2", "[{\"group\":{\"uuid\":\"pack-grid\"}}]");
        Activity picker = AppRunner.next();
        assertEquals(ConversationSelecterActivity.class, picker.getClass());
        assertEquals("pack-grid", picker.getIntent().getStringExtra("conversation_use_emoji"));
    }
}
