package com.welbefen.alvolin.management.adapter;

import android.content.Context;

import com.welbefen.alvolin.management.model.AssignPersonModule;
import com.welbefen.alvolin.management.ui.AssignedChoosePersonActivity;

import java.util.List;

/**
 * Single-choice list of persons for 指派. The chosen row index is kept in the static
 * AssignedChoosePersonActivity.posChoose, which the screen reads on confirm.
 */
public class PersonAdapter extends ChoosePersonAdapter<AssignPersonModule> {

    public PersonAdapter(Context context, List<AssignPersonModule> list) {
        super(context, list);
    }

    @Override
    protected String nameOf(AssignPersonModule person) {
        return person.getUsername();
    }

    @Override
    protected int chosen() {
        return AssignedChoosePersonActivity.posChoose;
    }

    @Override
    protected void choose(int position) {
        AssignedChoosePersonActivity.posChoose = position;
    }
}
