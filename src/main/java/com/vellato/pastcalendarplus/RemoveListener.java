/*
 * Callback that passes a single int, which, to signal a removal.
 */
package com.vellato.pastcalendarplus;

public interface RemoveListener {
    public void onRemove(int which);
}
