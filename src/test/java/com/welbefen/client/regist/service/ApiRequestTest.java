/*
 * Calls the registration and forget-password requests in order against StubServer. A code is
 * requested, a wrong code and an incomplete registration are refused, then the right code and a
 * full registration pass and the mobile is reported as registered. A second code is requested for
 * the reset, the new password is set, and a password check confirms it. Each call waits for its
 * reply before the next request, since later steps read codes the server recorded.
 */
package com.welbefen.client.regist.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.AppRunner;
import com.welbefen.client.login.service.AuthCodeApi;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXRequestCallBack;
import com.welbefen.stubserver.StubServer;

import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration and forget-password requests through the kit's API against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiRequest api = new ApiRequest();

    /** Runs one request; the reply text, or "error:" and the server's message. */
    private String call(Consumer<MXRequestCallBack> request) throws Exception {
        // A one-element array lets the anonymous callback hand back its result; await polls it
        // while the looper runs the callbacks.
        final String[] result = new String[1];
        request.accept(new MXRequestCallBack(context) {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onFailure(MXError error) {
                // Failures become a string starting with "error:", so callers can assert on either
                // outcome through one return value.
                result[0] = "error:" + error.getMessage();
            }
        });
        // A request that never answers fails here after 15 s.
        assertTrue(AppRunner.await(() -> result[0] != null));
        return result[0];
    }

    @Test
    public void registersAMobileThenResetsItsForgottenPassword() throws Exception {
        StubServer.start();
        StubServer.reset();
        String mobile = "13900000009";
        // The result is not checked; this call only makes the server issue a code for the mobile.
        call(cb -> api.requestSMSCode(context, mobile, ApiRequest.REGIST_SEND_AUTH_CODE, cb));
        // A wrong code is refused before the real code is used.
        assertTrue(call(cb -> api.checkSMSCode(context, "000000", mobile, ApiRequest.REGIST_VALIDATE_AUTH_CODE, cb))
                .startsWith("error:"));
        String code = StubServer.lastAuthCode(mobile);
        call(cb -> api.checkSMSCode(context, code, mobile, ApiRequest.REGIST_VALIDATE_AUTH_CODE, cb));
        // Without the extra fields map the registration is refused; the same request with a name
        // entry succeeds.
        assertTrue(call(cb -> api.register(context, mobile, "Reg@2024", "Reg@2024", null, code, cb)).startsWith("error:"));
        call(cb -> api.register(context, mobile, "Reg@2024", "Reg@2024", Collections.singletonMap("name", "赵六"), code, cb));
        // checkRegistered answers with JSON whose exists flag must now be true.
        assertTrue(JSONObject.parseObject(call(cb -> api.checkRegistered(context, mobile, cb))).getBooleanValue("exists"));

        call(cb -> api.requestSMSCode(context, mobile, ApiRequest.FORGET_PASSWORD_SEND_CODE, cb));
        // The reset code is the newest one recorded for the mobile, read only after its request
        // was answered.
        String reset = StubServer.lastAuthCode(mobile);
        call(cb -> api.checkSMSCode(context, reset, mobile, ApiRequest.FORGET_PASSWORD_VALIDATE_CODE, cb));
        call(cb -> api.setPassWord(context, mobile, "New@2024", "New@2024", cb));
        // checkPassword needs the kit's time-based key, so it is fetched right before the call.
        String key = MXAPI.getInstance(context).getRawKeyByTime();
        assertEquals("true", call(cb -> new AuthCodeApi().checkPassword(context, "New@2024", key, mobile, cb)));
    }
}
