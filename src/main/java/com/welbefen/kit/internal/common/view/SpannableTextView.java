package com.welbefen.kit.internal.common.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welbefen.kit.internal.im.assist.EmojiHelper;

/**
 * A chat text view: emoji tags become pictures and web addresses, e-mail addresses and phone
 * numbers become links. Rich text is the HTML of system notices (links, bold...).
 */
public class SpannableTextView extends TextView {

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text; with isLink its web addresses, e-mail addresses and phone numbers become
     * links.
     */
    public void setText(CharSequence text, boolean isLink) {
        if (isLink) {
            setUnRichText(text == null ? null : text.toString());
        } else {
            setText(text);
        }
    }

    /**
     * Shows plain text with emoji pictures and links.
     */
    public void setUnRichText(String text) {
        Spannable spannable = new SpannableStringBuilder(
                EmojiHelper.toSpannable(getContext(), text == null ? "" : text, getTextSize()));
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows HTML text, its links clickable.
     */
    public void setRichText(String text) {
        SpannableStringBuilder html = new SpannableStringBuilder(Html.fromHtml(text == null ? "" : text));
        setText(html);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLinkColor(int color) {
        setLinkTextColor(color);
    }

    /**
     * The text a user copies or forwards: the HTML markup of rich text removed and its entities
     * decoded; line breaks are kept.
     */
    public static String getCopyText(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]+>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
