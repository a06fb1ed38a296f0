/*
 * Opens the key personnel module and checks the page loaded in its WebView and the JavaScript
 * bridge registered there as android. The bridge's user info is parsed and checked. Its news call
 * then opens the news detail screen, whose WebView gets the news path with the user id appended.
 * The detail screen's own bridge starts sharing with the title and the plain path. webView is also
 * used by WebModulesTest to find the page in any screen.
 */
package com.welbefen.alvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.umeng.socialize.editorpage.ShareActivity;
import com.welbefen.alvolin.constants.AndroidJsInterface;
import com.welbefen.client.AppRunner;
import com.welbefen.client.LoginSteps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Key personnel: the person page gets the user from its bridge and opens a news item in the detail screen, which shares it. */
@RunWith(RobolectricTestRunner.class)
public class KeyPersonTest {

    /**
     * Searches the view tree depth-first and returns the first WebView in child order, or null if
     * the tree has none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageReadsTheUserAndOpensNewsDetail() throws Exception {
        LoginSteps.start();
        Activity screen = LoginSteps.openApp("重点人员");
        assertEquals(KeyPersonActivity.class, screen.getClass());
        WebView page = webView(screen.getWindow().getDecorView());
        // The module must have loaded its person page URL into the WebView it hosts.
        assertEquals("https://gateway.example:8185/person/", shadowOf(page).getLastLoadedUrl());

        // The page reaches the app through the object registered under the name android.
        AndroidInterfaceWeb bridge = (AndroidInterfaceWeb) shadowOf(page).getJavascriptInterface("android");
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals("1001", user.getString("userid"));
        assertEquals("张伟", user.getString("userName"));
        assertEquals("https://api.example:8185/GridGuardServer/", user.getString("baseUrl"));

        // The news JSON carries a title, an empty thumbnail and a path; the detail screen shows
        // the title and loads the path.
        bridge.toNewsDetail("{\"title\":\"街道头条\",\"thumbnail\":\"\",\"path\":\"https://portal.example:8185/news/1.html\"}");
        Activity detail = AppRunner.next();
        assertEquals(NewsDetailActivity.class, detail.getClass());
        assertTrue(AppRunner.visibleTexts(detail.getWindow().getDecorView()).contains("街道头条"));
        WebView news = webView(detail.getWindow().getDecorView());
        // The loaded URL is the path with userId=1001 appended, the same user id the bridge
        // reported.
        assertEquals("https://portal.example:8185/news/1.html?userId=1001", shadowOf(news).getLastLoadedUrl());
        ((AndroidJsInterface) shadowOf(news).getJavascriptInterface("android")).share();
        Intent share = shadowOf(detail).getNextStartedActivity();
        // Share is handed the title and the path without the userId query.
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("街道头条", share.getStringExtra("shareTitle"));
        assertEquals("https://portal.example:8185/news/1.html", share.getStringExtra("shareUrl"));
        assertEquals("1", share.getStringExtra("shareType"));
    }
}
