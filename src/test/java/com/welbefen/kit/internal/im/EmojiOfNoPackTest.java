package com.welbefen.kit.internal.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.kit.MXUIEngine;
import com.welbefen.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture sent as an emoji (a shared GIF) belongs to no pack: tapped in the chat, its detail
 * shows it alone, with no pack to add.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiOfNoPackTest {

    @Test
    public void showsAnEmojiOfNoPackWithoutAGroup() throws Exception {
        String gif = "{\"path\":\"/api/v1/files/emoji/wave.png\",\"thumbnail\":\"/api/v1/files/emoji/wave.png\"}";
        ClientTabActivity main = ChatSteps.loginWithChat(7001, "false", new String[]{"1002", "emoji_message", gif});
        MXUIEngine.getInstance().getChatManager().autoEnterChat(main, 7001);
        ListView list = AppRunner.next().findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_click_area).performClick();
        Activity detail = AppRunner.next();
        AppRunner.idle(500);
        assertEquals("wave", ((TextView) detail.findViewById(R.id.tv_emoji)).getText().toString());
        assertFalse(detail.findViewById(R.id.btn_add_group).isShown());
    }
}
