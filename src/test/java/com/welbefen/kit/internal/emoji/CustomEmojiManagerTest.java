/*
 * Drives the sticker manager screen. For each of two pictures, clicking the grid's first cell
 * starts the gallery, the image is written to the public pictures directory, and its path is
 * returned as the gallery result. The stub server's sticker list is then read back as uuids. The
 * test then selects a cell, moves it to the front and checks that the grid, the server and
 * EmojiHelper's local list agree. It repeats this for deleting the other sticker. The two uuids
 * helpers turn the server's JSON array and the local Emoji list into comparable lists.
 */
package com.welbefen.kit.internal.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.internal.im.assist.EmojiHelper;
import com.welbefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The user's own stickers: two pictures picked in the gallery are uploaded and added (the newest
 * first), the older one is moved to the front, the other deleted; the server and the local store
 * hold the same list.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEmojiManagerTest {

    /**
     * Base64 image data, one entry per picked picture; the add loop below runs once for each
     * entry.
     */
    private static final String[] PNG = {
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYtmAVSYhhVMOohuGrAQAaIeAQ6wTzggAAAABJRU5ErkJggg==",
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPY1xNFEmIY1TCqYfhqAACsvaQQylEbzAAAAABJRU5ErkJggg=="};

    private static List<String> uuids(JSONArray stickers) {
        List<String> uuids = new ArrayList<String>();
        for (int i = 0; i < stickers.size(); i++) {
            uuids.add(stickers.getJSONObject(i).getString("uuid"));
        }
        return uuids;
    }

    private static List<String> uuids(List<Emoji> stickers) {
        List<String> uuids = new ArrayList<String>();
        for (Emoji e : stickers) {
            uuids.add(e.getUuid());
        }
        return uuids;
    }

    @Test
    public void addsSortsAndDeletesStickers() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        MXEmojiCustomManagerActivity.startEmojiManagerActivity(main);
        Activity manager = AppRunner.next();
        GridView grid = manager.findViewById(R.id.media_in_folder_gv);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 0; i < PNG.length; i++) {
            // Clicking cell 0 starts the gallery, and that intent is read back so the result can
            // be delivered against it.
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            Intent gallery = shadowOf(manager).getNextStartedActivity();
            File picture = new File(pictures, "sticker" + i + ".png");
            Files.write(picture.toPath(), Base64.getDecoder().decode(PNG[i]));
            // The picked file goes back as a one-element string array under the all_path key.
            shadowOf(manager).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().putExtra("all_path", new String[]{picture.getPath()}));
            // The grid holds cell 0 plus the stickers, so after picture i it holds i + 2 cells: 2
            // after the first picture and 3 after the second.
            int count = i + 2;
            assertTrue(AppRunner.await(() -> grid.getAdapter().getCount() == count));
        }
        List<String> added = uuids(StubServer.user("10001").getJSONArray("stickers"));
        assertEquals(2, added.size());

        // The server lists the newest sticker first, so cell 1 holds added.get(0) and cell 2 holds
        // added.get(1), the older one. Moving cell 2 should bring it to item 1.
        manager.findViewById(R.id.title_right_save_button).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();
        manager.findViewById(R.id.btn_move).performClick();
        assertTrue(AppRunner.await(() -> ((Emoji) grid.getAdapter().getItem(1)).getUuid().equals(added.get(1))));
        assertEquals(added.get(1), uuids(StubServer.user("10001").getJSONArray("stickers")).get(0));
        assertEquals(added.get(1), uuids(EmojiHelper.getInstance().getCustomEmojiList(manager)).get(0));

        // After the move, cell 2 holds added.get(0), which is now selected for deletion.
        grid.getAdapter().getView(2, null, grid).performClick();
        manager.findViewById(R.id.btn_delete).performClick();
        // Lets the confirmation dialog show before its positive button is pressed.
        AppRunner.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two cells remain: cell 0 and the one sticker left, which must be added.get(1) on both
        // the server and the local store.
        assertTrue(AppRunner.await(() -> grid.getAdapter().getCount() == 2));
        assertEquals(added.subList(1, 2), uuids(StubServer.user("10001").getJSONArray("stickers")));
        assertEquals(added.subList(1, 2), uuids(EmojiHelper.getInstance().getCustomEmojiList(manager)));
    }
}
