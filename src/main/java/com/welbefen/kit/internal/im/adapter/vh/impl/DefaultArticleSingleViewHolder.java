/*
 * Shows a single-article message as the title of its first article, and opens that article's url
 * in the web activity on a tap. articles() turns the body into a list of article objects, and init
 * keeps only the first one for both the text and the click listener. createCurrentView must run
 * before init, because init fills the views it keeps.
 */
package com.welbefen.kit.internal.im.adapter.vh.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.view.SpannableTextView;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.ui.chat.vh.ArticleSingleViewHolder;

import java.util.List;

/**
 * An article message with one article: its title; a tap opens it.
 */
public final class DefaultArticleSingleViewHolder extends ArticleSingleViewHolder {

    private LinearLayout header;
    private SpannableTextView text;

    @Override
    public View createCurrentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mx_conversation_message_item_system, null);
        header = (LinearLayout) view.findViewById(R.id.mx_message_descript_header);
        text = (SpannableTextView) view.findViewById(R.id.message_text);
        view.findViewById(R.id.message_secret_layout).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void init(final Context context, final int position, final List<ConversationMessage> messages) {
        final ConversationMessage message = messages.get(position);
        // When the body yields no articles, article stays null, which gives an empty title and a
        // tap that does nothing.
        final JSONObject article = articles(message.getBody_text()).isEmpty() ? null : articles(message.getBody_text()).getJSONObject(0);
        text.setText(article == null ? "" : article.getString("title"));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap needs both an article and a url; otherwise it is ignored.
                if (article != null && article.getString("url") != null) {
                    MXWebActivity.loadUrl(context, article.getString("url"));
                }
            }
        });
        displayMessageDescriptHeader(header, position, messages);
    }

    /**
     * The articles of the message body: {"articles":[{"title":..,"url":..},...]}, or a single
     * article object.
     */
    private static JSONArray articles(String body) {
        // Any exception from parsing is caught below and yields an empty list, so a malformed body
        // only blanks the row.
        try {
            JSONObject json = JSON.parseObject(body);
            if (json == null) {
                return new JSONArray();
            }
            JSONArray list = json.getJSONArray("articles");
            // A body with no articles array counts as one article: {"title":"T"} becomes a
            // one-element list.
            if (list == null) {
                list = new JSONArray();
                list.add(json);
            }
            return list;
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
