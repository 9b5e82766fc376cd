package com.vellato.pastcalendarplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows are dragged by their colour swatch, the left quarter of the row. Other
 * touches are handled as in a plain ListView.
 */
public class DragNDropListView extends ListView {
    private List<EventAction> dataList;
    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragListener dragListener;
    private int dragFrom = INVALID_POSITION;
    private View dragView;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataList(List<EventAction> list) {
        dataList = list;
    }

    public void setDropListener(DropListener l) {
        dropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        removeListener = l;
    }

    public void setDragListener(DragListener l) {
        dragListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int pos = pointToPosition(x, y);
                if (pos == INVALID_POSITION || x > getWidth() / 4)
                    break;
                dragFrom = pos;
                dragView = getChildAt(pos - getFirstVisiblePosition());
                if (dragListener != null)
                    dragListener.onStartDrag(dragView);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom == INVALID_POSITION)
                    break;
                if (dragListener != null)
                    dragListener.onDrag(x, y, this);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragFrom == INVALID_POSITION)
                    break;
                if (dragListener != null)
                    dragListener.onStopDrag(dragView);
                int to = pointToPosition(x, y);
                if (dropListener != null && to != INVALID_POSITION && to != dragFrom
                        && ev.getAction() == MotionEvent.ACTION_UP)
                    dropListener.onDrop(dragFrom, to);
                dragFrom = INVALID_POSITION;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
