/*
 * Maps a flat adapter position onto the items of the added sections in turn, and uses each item's
 * layout id as its view type to inflate the row and to pick the item that builds the holder.
 */
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Groupie's GroupAdapter: a RecyclerView adapter over the items of its sections, in
 * order. An item's layout is its view type; the view is inflated into the parent (not attached)
 * and the item makes the holder and binds to it.
 */
public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Section> sections = new ArrayList<>();

    public void add(@NonNull Section section) {
        sections.add(section);
        // Every add re-notifies the whole data set here, whereas Groupie's add reports only the
        // inserted item range.
        notifyDataSetChanged();
    }

    public void clear() {
        sections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getItemCount();
        }
        return count;
    }

    @NonNull
    private Item<?> getItem(int position) {
        int index = position;
        for (Section section : sections) {
            if (index < section.getItemCount()) {
                return section.getItem(index);
            }
            index -= section.getItemCount();
        }
        throw new IndexOutOfBoundsException("Position " + position + " of " + getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayout();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return (VH) itemForViewType(viewType).createViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ((Item<VH>) getItem(position)).bind(holder, position);
    }

    private Item<?> itemForViewType(int viewType) {
        int count = getItemCount();
        for (int position = 0; position < count; position++) {
            Item<?> item = getItem(position);
            if (item.getLayout() == viewType) {
                return item;
            }
        }
        throw new IllegalStateException("No item has layout " + viewType);
    }
}
