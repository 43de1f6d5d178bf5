package com.xwray.groupie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Groupie's Section: an ordered group of items. A List passed in is kept by
 * reference and read on every access, so later changes to that list show after the adapter is
 * notified; any other collection is copied.
 */
public class Section {
    private final List<? extends Item<?>> items;

    public Section(Collection<? extends Item<?>> items) {
        this.items = items instanceof List ? (List<? extends Item<?>>) items : new ArrayList<>(items);
    }

    public int getItemCount() {
        return items.size();
    }

    public Item<?> getItem(int position) {
        return items.get(position);
    }
}
