package com.vellato.pastcalendarplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Two-level list with one group per day header, whose children are the events of that day.
 */
public class EventListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<EventHeaderInfo> eventList;

	public EventListAdapter(Context context, ArrayList<EventHeaderInfo> eventList, String pastOrFuture) {
		this.context = context;
		this.eventList = eventList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return eventList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		EventDetailInfo detailInfo = (EventDetailInfo) getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_event, null);
		}

		((TextView) convertView.findViewById(R.id.itemName)).setText(detailInfo.title);
		TextView time = convertView.findViewById(R.id.itemTime);
		if (detailInfo.isFullDay) {
			time.setText(R.string.s_allday);
		} else {
			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
			time.setText(timeFormat.format(new Date(detailInfo.begindatetime)) + " - "
					+ timeFormat.format(new Date(detailInfo.enddatetime)));
		}
		TextView color = convertView.findViewById(R.id.itemColor);
		try {
			color.setBackgroundColor(Integer.parseInt(detailInfo.color));
		} catch (NumberFormatException ex) {
			color.setBackgroundColor(context.getResources().getColor(R.color.blue));
		}
		((TextView) convertView.findViewById(R.id.itemID)).setText(String.valueOf(detailInfo.id));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return eventList.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return eventList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return eventList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.heading_mycalendar, null);
		}
		((TextView) convertView.findViewById(R.id.heading))
				.setText(((EventHeaderInfo) getGroup(groupPosition)).getName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
