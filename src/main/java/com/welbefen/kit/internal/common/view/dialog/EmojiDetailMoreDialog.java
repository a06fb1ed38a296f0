/*
 * Shows a bottom sheet of actions for one emoji: send to friends, add to stickers, and cancel. The
 * send row is left out when EmojiHelper reports that the emoji's group requires payment. The
 * sticker row is left out when the wrapped emoji holds no Emoji or when an emoji with the same
 * SHA-1 is already stored. Taps are forwarded to the EmojiClickListener given to setClickListener,
 * and every row closes the dialog.
 */
package com.welbefen.kit.internal.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.api.bean.WrappedEmoji;
import com.welbefen.kit.internal.im.assist.EmojiHelper;

public class EmojiDetailMoreDialog extends ContentVerticalBaseBottomDialog {

    private EmojiClickListener clickListener;
    private final Emoji mEmoji;
    private final WrappedEmoji wrappedEmoji;

    public interface EmojiClickListener {

        void sendEmoji();

        void addToSticker(View view, String emojiUuid);
    }


    public EmojiDetailMoreDialog(@NonNull Context context, WrappedEmoji wrappedEmoji) {
        super(context);
        // wrappedEmoji is dereferenced here, so passing null throws NullPointerException. Its
        // inner emoji may still be null, which addToSticker checks.
        mEmoji = wrappedEmoji.mEmoji;
        this.wrappedEmoji = wrappedEmoji;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The calls run in display order, so the cancel row always comes last.
        if (!EmojiHelper.getInstance().isEmojiGroupNeedPayfor(getContext(),wrappedEmoji)) {
            addSendEmoji();
        }
        addToSticker();
        addCancelTextView();
    }

    private void addSendEmoji() {
        TextView textView = makeTextView();
        textView.setText(R.string.mx_send_to_friends);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.sendEmoji();
                }
                dismiss();
            }
        });
        addView(textView);
    }

    private void addToSticker() {
        if (mEmoji == null) {
            return;
        }
        if (!EmojiHelper.hasEmoji(getContext(), mEmoji.getSha1())) {
            TextView textView = makeTextView();
            textView.setText(R.string.mx_conv_ask_add_sticker);
            textView.setOnClickListener(view -> {
                if (clickListener != null) {
                    // The listener receives the tapped row view and the emoji's UUID, not its
                    // SHA-1.
                    clickListener.addToSticker(view, mEmoji.getUuid());
                }
                dismiss();
            });
            addView(textView);
        }
    }

    /**
     * With no listener set, the send and sticker rows only close the dialog.
     */
    public void setClickListener(EmojiClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
