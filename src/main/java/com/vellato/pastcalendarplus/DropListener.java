package com.vellato.pastcalendarplus;

/**
 * Callback that receives the positions an item was dragged from and dropped on.
 */
public interface DropListener {
    void onDrop(int from, int to);
}
