/*
 * Shows a multi-article message as its article titles, one per line, and opens the first article's
 * url in the web activity on a tap. The body is parsed by articles() once per bind, and the
 * resulting list is shared by the text and the click listener. createCurrentView must run before
 * init, since init writes into the views it keeps.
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
import com.welbefen.kit.ui.chat.vh.ArticleMultiViewHolder;

import java.util.List;

/**
 * An article message with several articles: their titles; a tap opens the first.
 */
public final class DefaultArticleMultiViewHolder extends ArticleMultiViewHolder {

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
        // The parsed list is final so the click listener reads the same articles that produced the
        // titles.
        final JSONArray articles = articles(message.getBody_text());
        StringBuilder titles = new StringBuilder();
        // Titles are joined with newlines, and a missing title adds an empty line: titles "A",
        // none and "C" give "A\n\nC".
        for (int i = 0; i < articles.size(); i++) {
            if (i > 0) {
                titles.append("\n");
            }
            String title = articles.getJSONObject(i).getString("title");
            titles.append(title != null ? title : "");
        }
        text.setText(titles);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list, or a first article without a url, makes the tap do nothing.
                if (!articles.isEmpty() && articles.getJSONObject(0).getString("url") != null) {
                    MXWebActivity.loadUrl(context, articles.getJSONObject(0).getString("url"));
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
        try {
            // Any exception from parsing, such as invalid JSON, is caught below and yields an
            // empty list, so init shows no text instead of failing.
            JSONObject json = JSON.parseObject(body);
            if (json == null) {
                return new JSONArray();
            }
            JSONArray list = json.getJSONArray("articles");
            // A body with no articles array is treated as one article itself:
            // {"title":"T","url":"u"} becomes a one-element list.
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
