package com.xwray.groupie.kotlinandroidextensions;

import android.view.View;

import androidx.annotation.NonNull;

/** Stand-in for Groupie's Kotlin-extensions Item: an item bound to a holder that exposes its container view. */
public abstract class Item extends com.xwray.groupie.Item<GroupieViewHolder> {
    @NonNull
    @Override
    public GroupieViewHolder createViewHolder(@NonNull View itemView) {
        return new GroupieViewHolder(itemView);
    }
}
