package com.xwray.groupie;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for Groupie's Item: one row of a GroupAdapter. Its layout resource is its view type;
 * the adapter inflates it, asks the item for a holder and binds the item to it.
 */
public abstract class Item<VH extends GroupieViewHolder> {
    public abstract int getLayout();

    public abstract void bind(@NonNull VH viewHolder, int position);

    @NonNull
    public abstract VH createViewHolder(@NonNull View itemView);
}
