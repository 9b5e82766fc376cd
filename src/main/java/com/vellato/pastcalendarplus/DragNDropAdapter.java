package com.vellato.pastcalendarplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each event action's colour and title; drops and removals change the caller's list itself.
 */
public class DragNDropAdapter extends BaseAdapter implements DropListener, RemoveListener {
    private Context context;
    private List<EventAction> list;

    public DragNDropAdapter(Context context, List<EventAction> list) {
        this.context = context;
        this.list = list;
    }

    public void onDrop(int from, int to) {
        list.add(to, list.remove(from));
    }

    public void onRemove(int which) {
        list.remove(which);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_eventaction, parent, false);
        ((TextView) convertView.findViewById(R.id.itemName)).setText(list.get(position).title);
        convertView.findViewById(R.id.actionItemColor).setBackgroundColor(list.get(position).color);
        return convertView;
    }
}
