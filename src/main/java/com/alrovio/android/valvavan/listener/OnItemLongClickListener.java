/*
 * Callback giving the holder, adapter position and view of a long-pressed RecyclerView item.
 */
package com.alrovio.android.valvavan.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View view);
}
