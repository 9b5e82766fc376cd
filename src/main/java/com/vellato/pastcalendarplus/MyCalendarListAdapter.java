/*
 * Feeds an ExpandableListView with calendar header groups, each header carrying its own list of
 * calendar rows. Group views show the header's trimmed name. Child views show the row's name, a
 * color swatch, its ID as text and an enabled checkbox, and reuse convertView when the list passes
 * one back. The list given to the constructor is stored as is, so changes the caller makes to it
 * appear once the list redraws.
 */
package com.vellato.pastcalendarplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class MyCalendarListAdapter extends BaseExpandableListAdapter {

	private ArrayList<MyCalHeaderInfo> calList;
	private Context context;

	public MyCalendarListAdapter(Context context, ArrayList<MyCalHeaderInfo> list) {
		this.context = context;
		this.calList = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<MyCalDetailInfo> detailList = calList.get(
				groupPosition).getChildList();
		return detailList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position itself, so it identifies a row only while the group's order stays
		// the same.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		MyCalDetailInfo detailInfo = (MyCalDetailInfo) getChild(
				groupPosition, childPosition);
		// Inflate only when there is no recycled row. A recycled row is refilled below, so every
		// field has to be set again on each call.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_mycalendar, null);
		}

		TextView name = convertView
				.findViewById(R.id.itemName);
		name.setText(detailInfo.getName().trim());
		// Text color follows the app-wide dark-theme flag, read on every bind rather than stored
		// in the adapter.
		if (MainActivity.myCalendars.isDarkTheme)
			name.setTextColor(context.getResources().getColor(R.color.white));
		else
			name.setTextColor(context.getResources().getColor(R.color.black));

		TextView color = convertView
				.findViewById(R.id.actionItemColor);
		// The stored color must be decimal int text such as "-1", and the parsed value is used
		// directly as the color. Text that fails to parse, including null, falls back to blue.
		try {
			color.setBackgroundColor(Integer.parseInt(detailInfo.getColor()));
		} catch (NumberFormatException ex) {
			color.setBackgroundColor(context.getResources().getColor(R.color.blue));
		}
		// The calendar ID is written into the row, so it travels with the view when the row is
		// recycled.
		TextView itemID = convertView.findViewById(R.id.itemID);
		itemID.setText(String.valueOf(detailInfo.getID()));

		CheckBox chk = convertView.findViewById(R.id.itemCheck);
		// The checkbox mirrors the row's isEnable field at bind time; ticking it does not write
		// back here.
		chk.setChecked(detailInfo.isEnable);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<MyCalDetailInfo> detailList = calList.get(
				groupPosition).getChildList();
		return detailList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return calList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return calList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		MyCalHeaderInfo header = (MyCalHeaderInfo) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.heading_mycalendar, null);
		}

		TextView heading = convertView.findViewById(R.id.heading);
		heading.setText(header.getName().trim());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
