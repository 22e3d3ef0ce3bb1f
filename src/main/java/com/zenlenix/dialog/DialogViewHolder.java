package com.zenlenix.dialog;

import android.view.View;

/**
 * The content view of a {@link ClassBaseFragment}, handed to populate.
 */
public class DialogViewHolder {

    public final View itemView;

    public DialogViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
