/*
 * Callbacks a popup fires when its change or edit option is tapped.
 */
package com.belneno.mm.mine;

public interface BabySelectListener {
    void onChange();

    void onEdit();
}
