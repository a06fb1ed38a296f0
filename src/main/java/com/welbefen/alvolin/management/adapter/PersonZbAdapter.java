package com.welbefen.alvolin.management.adapter;

import android.content.Context;

import com.welbefen.alvolin.management.model.TurnPersonModule;
import com.welbefen.alvolin.management.ui.ScheCommandChooseActivity;

import java.util.List;

/**
 * Single-choice list of persons for 转办. The chosen row index is kept in the static
 * ScheCommandChooseActivity.posChoose, which the screen reads on confirm.
 */
public class PersonZbAdapter extends ChoosePersonAdapter<TurnPersonModule> {

    public PersonZbAdapter(Context context, List<TurnPersonModule> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(TurnPersonModule person) {
        return person.getUsername();
    }

    @Override
    protected int chosen() {
        return ScheCommandChooseActivity.posChoose;
    }

    @Override
    protected void choose(int position) {
        ScheCommandChooseActivity.posChoose = position;
    }
}
