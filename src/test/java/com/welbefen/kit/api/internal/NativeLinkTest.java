package com.welbefen.kit.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.plugin.web.WebHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A shared app link "native://showUser?param=<id>" opened as a chat link is: the native router
 * shows that person from the person cache instead of opening the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLinkTest {

    @Test
    public void showUserLinkShowsTheCachedPerson() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        CachePerson person = new CachePerson();
        person.setPersonID(4242);
        person.setName("王网格");
        person.setLogin_name("20042");
        // An unknown role (-1): the engine then also puts the person in the in-memory holder.
        person.setRole_code(-1);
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
    }
}
