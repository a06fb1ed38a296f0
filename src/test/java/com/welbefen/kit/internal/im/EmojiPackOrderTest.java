/*
 * Drives the purchase of a paid emoji pack from a received message. Login stores chat 7001 holding
 * one emoji_message from 1002, the chat is entered, and tapping the emoji's image opens its detail
 * screen. The add button must first read the buy text; then a tap and the dialog's positive button
 * place the order. The test ends by checking both sides: the pack is stored locally, and the stub
 * server lists it in emoji_orders for user 10001.
 */
package com.welbefen.kit.internal.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.emoji.MXEmojiDetailActivity;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An emoji of a paid pack received in a chat: a tap opens its detail, which offers the pack at its
 * price; buying orders it on the server and stores the pack for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPackOrderTest {

    /**
     * The body carries both the emoji's uuid and its packUuid, "pack-guard", the id that both
     * final checks look for.
     */
    private static final String PATROL = "{\"uuid\":\"emoji-patrol\",\"packUuid\":\"pack-guard\","
            + "\"path\":\"/api/v1/files/emoji/patrol.png\",\"thumbnail\":\"/api/v1/files/emoji/patrol.png\"}";

    @Test
    public void buysThePackOfAnEmojiTappedInTheChat() throws Exception {
        ClientTabActivity main = ChatSteps.loginWithChat(7001, "false", new String[]{"1002", "emoji_message", PATROL});
        MXUIEngine.getInstance().getChatManager().autoEnterChat(main, 7001);
        Activity chat = AppRunner.next();
        ListView list = chat.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_click_area).performClick();
        Activity detail = AppRunner.next();
        assertEquals(MXEmojiDetailActivity.class, detail.getClass());

        Button add = detail.findViewById(R.id.btn_add_group);
        String buy = detail.getString(R.string.mx_emoji_group_buy_text, 30);
        assertTrue(AppRunner.await(() -> buy.equals(add.getText().toString())));
        add.performClick();
        // Idling lets the dialog be shown before ShadowDialog reads the latest one.
        AppRunner.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.await(() -> EmojiHelper.hasGroup(detail, "pack-guard")));
        assertTrue(StubServer.user("10001").getJSONArray("emoji_orders").contains("pack-guard"));
    }
}
