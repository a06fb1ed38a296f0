/*
 * A seven-column grid of Unicode smileys that edits the EditText given to attachWithEditText. A
 * tap replaces the current selection with the tapped smiley, and the last cell sends a delete key
 * press instead. Until an EditText is attached, taps do nothing.
 */
package com.welbefen.kit.internal.im.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The smiley panel under a message input: a grid of smileys; a tap puts the smiley at the cursor
 * of the attached input, the last cell deletes one character.
 */
public class MXSmileyPanel extends GridView {

    private static final String DELETE = "\u232B";
    /**
     * Twenty smileys followed by the delete cell make 21 entries, which fill exactly three rows of
     * seven. The delete entry must stay in this array because the click handler looks up cells by
     * position.
     */
    private static final String[] SMILEYS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE22",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE09", "\uD83D\uDC4D", "\uD83D\uDC4F",
            "\uD83D\uDE4F", "\uD83C\uDF39", "\u2764", "\uD83C\uDF89", "\uD83D\uDCAA", "\uD83D\uDC4C", DELETE};

    private EditText mEditText;

    public MXSmileyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setGravity(Gravity.CENTER);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, SMILEYS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setGravity(Gravity.CENTER);
                return cell;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                if (DELETE.equals(SMILEYS[position])) {
                    // Only a key-down event is sent, and the EditText's own key handling decides
                    // what one backspace removes.
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    return;
                }
                Editable text = mEditText.getText();
                // Selection ends are -1 when the field has no selection, so they are clamped to 0.
                // min and max then order them, because a selection can be made backwards. With a
                // plain cursor, start equals end and the smiley is simply inserted.
                int start = Math.max(mEditText.getSelectionStart(), 0);
                int end = Math.max(mEditText.getSelectionEnd(), 0);
                text.replace(Math.min(start, end), Math.max(start, end), SMILEYS[position]);
            }
        });
    }

    public void attachWithEditText(EditText editText) {
        mEditText = editText;
    }
}
