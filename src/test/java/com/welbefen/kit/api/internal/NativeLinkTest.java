package com.welbefen.kit.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.circle.MessageDetailActivity;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.plugin.android.dev.debug.wifi.WifiDebugActivity;
import com.welbefen.kit.plugin.web.WebHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared app links opened as a chat link is: the native router shows a person from the person
 * cache ("native://showUser?param=<id>"), the work-circle thread the server holds
 * ("native://showThread?<id>") or the debug screen ("native://mxDevApp"), each instead of the web
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLinkTest {

    @Test
    public void userAndThreadLinksShowTheCachedPersonAndTheThread() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        CachePerson person = new CachePerson();
        person.setPersonID(4242);
        person.setName("王网格");
        person.setLogin_name("20042");
        person.setRole_code(2);
        MXCacheEngine.getInstance(main).saveCachePerson(person);

        ShareLink link = new ShareLink();
        link.setUrl("https://app.example:8185/people/4242");
        link.setAppUrl("native://showUser?param=4242");
        WebHelper.openUrl(main, link, 1);
        AppRunner.idle(100);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        java.util.List<String> texts = AppRunner.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("王网格") && texts.contains("20042"));
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());

        link.setAppUrl("native://showThread?15");
        WebHelper.openUrl(main, link, 1);
        Activity thread = AppRunner.next();
        assertEquals(MessageDetailActivity.class, thread.getClass());
        java.util.List<String> shown = java.util.Arrays.asList("王强", "本周六上午开展背街小巷环境整治，请各网格员提前排查责任区。",
                "整治安排.txt", "现场.png");
        assertTrue(AppRunner.await(() -> AppRunner.visibleTexts(thread.getWindow().getDecorView()).equals(shown)));
    }

    @Test
    public void devLinkOpensOnlyTheDebugScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareLink link = new ShareLink();
        link.setUrl("https://app.example:8185/dev");
        link.setAppUrl("native://mxDevApp?ip=127.0.0.1&port=9000");
        WebHelper.openUrl(host, link, 1);

        Intent debug = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(WifiDebugActivity.class.getName(), debug.getComponent().getClassName());
        assertEquals("9000", debug.getStringExtra("port"));
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }
}
