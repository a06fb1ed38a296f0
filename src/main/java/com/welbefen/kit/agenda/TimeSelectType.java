package com.welbefen.kit.agenda;

import java.util.Date;

/**
 * The quick date choices of MXDateChooseDialog. Their type codes are powers of two: 1 today,
 * 2 tomorrow, 4 next Monday, 8 choose a day, 16 clear.
 */
public class TimeSelectType {

    public interface OnSelectTimeListener {

        /** date is the chosen day, or null for "choose a day" and "clear". */
        void onSelectTime(int type, Date date);
    }
}
