package com.welbefen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welbefen.client.login.PasswordAuthActivity;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.ui.appcenter.internal.AppCenterController;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A 401 whose token refresh fails returns to login with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @Test
    public void kickOutWhenTheRefreshFailsReturnsToLoginWithTheMessage() throws Exception {
        LoginSteps.start();
        LoginSteps.login();
        StubServer.reset();
        AppCenterController.getInstance().loadAppList(RuntimeEnvironment.getApplication(),
                MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId());
        assertEquals(ClientTabActivity.class, AppRunner.next().getClass());
        assertEquals(PasswordAuthActivity.class, AppRunner.next().getClass());
        assertTrue(AppRunner.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
    }
}
