/*
 * Shows a list of cached persons in a RecyclerView, one padded full-width TextView per row. The
 * list is held by reference, so a caller that changes it must notify the adapter itself.
 */
package com.welbefen.kit.internal.circle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbefen.kit.internal.common.bean.cache.CachePerson;

import java.util.List;

/**
 * One row per concerned person, showing the name. A person not found in the cache (null) gives
 * an empty row.
 */
public class ConcernedPeopleAdapter extends RecyclerView.Adapter<ConcernedPeopleAdapter.PersonHolder> {

    private final List<CachePerson> personList;

    public ConcernedPeopleAdapter(List<CachePerson> personList) {
        this.personList = personList;
    }

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        name.setPadding(padding, padding, padding, padding);
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PersonHolder(name);
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
        CachePerson person = personList.get(position);
        // A null entry gets an empty string so that a recycled row does not keep the previous
        // person's name.
        holder.name.setText(person == null ? "" : person.getName());
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * The holder's only view is the row itself, a TextView.
     */
    static class PersonHolder extends RecyclerView.ViewHolder {
        final TextView name;

        PersonHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
