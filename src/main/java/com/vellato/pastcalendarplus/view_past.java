/*
 * A fragment listing past calendar events through a CalendarEvent built with "p". Its toggle plays
 * an image animation, waits one second, reloads the list and plays the closing animation, but only
 * while at least one calendar is enabled.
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

public class view_past extends Fragment {

	MyCalendar myCalendars;
	ViewPager viewPager;
	CalendarEvent pastEvents;
	view_mycalendar myCalendarView;
	EventDetailInfo activityEventResult;
	
	public view_past(MyCalendar mc){
		super();
		myCalendars=mc;
	}

	
	  /**
	   * Moves the pager to page 1 without animation, then reloads and expands every group;
	   * onCreateView must have run first, because pastEvents is created there.
	   */
	  public void refrash()
	  {
		  viewPager.setCurrentItem(1,false);
		  pastEvents.refrash();
		  pastEvents.ExpandAll();
	  }

	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    
	  }
	
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  Bundle savedInstanceState)
	  {
		
	    View view = inflater.inflate(R.layout.view_past, container, false);
	    ToggleButton tbAllEvents=view.findViewById(R.id.tbtnAllEvents);
	    tbAllEvents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(myCalendars.countCalGMailEnable()>0){
					myCalendars.refrashImangeInAmin();

					// The one-second delay lets the opening animation run before the list reloads.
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
	    pastEvents=new CalendarEvent(view,myCalendars,"p",activityEventResult);
	    pastEvents.refrash();
	    
	    return view;
	  }
	  
	  @Override
	  public void onActivityCreated(Bundle savedInstanceState) {
	  	super.onActivityCreated(savedInstanceState);
	  }
}
