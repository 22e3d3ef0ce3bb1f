package com.zenlenix.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Row of a {@link BaseListAdapter}: the adapter binds it by position and reports taps on the row.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onBindViewHolder(int position) {
    }

    /**
     * Partial rebind; by default the whole row is bound again.
     */
    public void onBindViewHolder(int position, List<Object> payloads) {
        onBindViewHolder(position);
    }

    /**
     * A tap on the row.
     */
    public void onItemClick(View view, int position) {
    }
}
