/*
 * Fragment for the future-events page. It builds a CalendarEvent on its view with mode "f" and
 * refreshes it once on creation. Changing the toggle, when countCalGMailEnable() is above zero,
 * starts the in-animation, then after one second refreshes the page and runs the out-animation.
 * refrash needs vp, which this class never sets, and futureEvents, which onCreateView sets.
 */
package com.vellato.pastcalendarplus;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class view_future extends Fragment {
	ViewPager vp;
	MyCalendar myCalendars;
	CalendarEvent futureEvents;
	EventDetailInfo activityEventResult;
	view_mycalendar vmyCal;

	public view_future(MyCalendar myCalendars) {
		this.myCalendars = myCalendars;
	}

	public void refrash() {
		// Jumps to page 0 without animation before reloading and expanding all groups.
		vp.setCurrentItem(0, false);
		futureEvents.refrash();
		futureEvents.ExpandAll();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_future, container, false);

		ToggleButton btntAllEvents = view.findViewById(R.id.tbtnAllEvents);

		btntAllEvents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (myCalendars.countCalGMailEnable()>0) {
					myCalendars.refrashImangeInAmin();
					// The one-second delay lets the in-animation run before the reload.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							refrash();
							myCalendars.refrashImangeOutAmin();
						}
					}, 1000);
				}
            }
         });
		// activityEventResult is passed as it stands; nothing in this class assigns it.
		futureEvents = new CalendarEvent(view, myCalendars, "f",
				activityEventResult);
		futureEvents.refrash();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
}
