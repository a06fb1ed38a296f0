package com.welbefen.kit.internal.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.im.ConversationChatDetailActivity;

/**
 * A double tap on a text bubble opens the text on its own screen. Other touches are left to the
 * view (long press, links).
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public OnDoubleClickListener(final Context context, final ConversationMessage message) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Intent intent = new Intent(context, ConversationChatDetailActivity.class);
                intent.putExtra("mx_conversation_show_detail_msg", message);
                context.startActivity(intent);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
