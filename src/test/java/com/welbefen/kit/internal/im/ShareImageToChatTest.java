package com.welbefen.kit.internal.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.R;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.api.MXAPI;
import com.welbefen.kit.internal.im.adapter.vh.impl.DefaultSendImageViewHolder;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/**
 * A picture shared to a group chat: the user picks the chat and confirms, the picture is uploaded
 * to the server, the message sent names the uploaded file, and the chat shows it as a picture. A
 * picture of the app's own data is refused without a confirm dialog. One whose send failed is
 * sent again with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageToChatTest {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYtmAVSYhhVMOohuGrAQAaIeAQ6wTzggAAAABJRU5ErkJggg==";

    @Test
    public void uploadsThePictureAndSendsItToTheGroup() throws Exception {
        ClientTabActivity main = ChatSteps.loginWithChat(7001, "false");
        // A picture of the gallery (outside the app's private data, which is never shared).
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "manhole.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));

        // One of the app's own data is refused: no dialog, and the picker still takes the back key.
        File own = new File(main.getFilesDir(), "manhole.png");
        Files.write(own.toPath(), Files.readAllBytes(picture.toPath()));
        Activity refused = pick(main, own);
        assertNull(dialog(refused));
        refused.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(refused.isFinishing());

        dialog(pick(main, picture)).getView().findViewById(R.id.tv_confirm).performClick();

        assertTrue(AppRunner.await(() -> StubServer.kitHeld("messages").size() == 1));
        AppRunner.idle(500);
        assertEquals(1, StubServer.kitHeld("uploads").size());
        JSONObject sent = StubServer.kitHeld("messages").getJSONObject(0);
        assertEquals(7001, sent.getIntValue("conversation_id"));
        JSONObject file = sent.getJSONArray("attachments").getJSONObject(0);
        // A picture this small is sent as it is.
        assertEquals(picture.length(), file.getLongValue("size"));

        MXUIEngine.getInstance().getChatManager().autoEnterChat(main, 7001);
        ListView rows = AppRunner.next().findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(ChatSteps.row(rows, 0) instanceof DefaultSendImageViewHolder);

        // Shared while the server is down, it fails; its state icon uploads it and sends it with it.
        StubServer.stop();
        dialog(pick(main, picture)).getView().findViewById(R.id.tv_confirm).performClick();
        MXUIEngine.getInstance().getChatManager().autoEnterChat(main, 7001);
        ListView again = AppRunner.next().findViewById(R.id.list);
        ChatSteps.resendWhenServerIsBack(again, 2);
        assertEquals(picture.length(), StubServer.kitHeld("messages").getJSONObject(1).getJSONArray("attachments")
                .getJSONObject(0).getLongValue("size"));
    }

    /** Shares the picture and picks the group chat in the picker it opens. */
    private static Activity pick(ClientTabActivity main, File picture) throws Exception {
        MXAPI.getInstance(main).shareImageToChat(main, Uri.fromFile(picture));
        Activity picker = AppRunner.next();
        ListView list = picker.findViewById(R.id.list);
        assertTrue(AppRunner.await(() -> list.getAdapter().getCount() == 2));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppRunner.idle(100);
        return picker;
    }

    private static DialogFragment dialog(Activity picker) {
        return (DialogFragment) ((ConversationSelecterActivity) picker).getSupportFragmentManager()
                .findFragmentByTag("MessageCombineForwardDialog");
    }
}
