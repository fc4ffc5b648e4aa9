/*
 * Suggests matches for an auto-complete box from a fixed array: the filter scans each item's
 * string form for the typed text, ignoring case, and publishes the hits as the shown list, which
 * getCount and getItem read instead of ArrayAdapter's own list.
 */
package com.mibedor.pss.adapter.collocation;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the search box: every item that holds the typed text anywhere, ignoring case.
 */
public class SearchArrayAdapter<T> extends ArrayAdapter<T> {
    private final T[] items;
    private List<T> shown = new ArrayList<>();

    public SearchArrayAdapter(Context context, int resource, T[] objects) {
        // The superclass gets an empty list because every count and item comes from shown, not
        // from ArrayAdapter's own storage.
        super(context, resource, new ArrayList<T>());
        this.items = objects;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public T getItem(int position) {
        return shown.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> found = new ArrayList<>();
                // A null constraint becomes "", which every string contains, so clearing the box
                // lists all items; typing "Sh" matches both "shirt" and "T-SHIRT".
                String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                for (T item : items) {
                    if (String.valueOf(item).toLowerCase().contains(typed)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<T>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
