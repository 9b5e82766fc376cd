/*
 * Callbacks for a drag over a ListView: onStartDrag and onStopDrag receive the item view, and
 * onDrag receives the x, y position and the list.
 */
package com.vellato.pastcalendarplus;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	void onDrag(int x, int y, ListView listView);
	void onStartDrag(View itemView);
	void onStopDrag(View itemView);
}
