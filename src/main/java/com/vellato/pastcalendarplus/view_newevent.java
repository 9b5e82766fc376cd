/*
 * Shows a dialog where the user enters a title, a begin and end date and time, and an all-day
 * flag, then either writes the event straight into the calendar provider or hands it to the device
 * calendar app. Two calendars, bgcal and egcal, hold the chosen begin and end; date and time
 * picker fragments write into them through the four listener fields, and the refresh helpers copy
 * them into the button labels. Menu selection validates the title and the order of the two times
 * before saving, then refreshes the past and future views. setMyCal and setEventViews must be
 * called before any menu item is chosen.
 */
package com.vellato.pastcalendarplus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class view_newevent extends Dialog{    

	Menu menu;
	MyCalendar myCalendars;
	Context ctx;
	EventDetailInfo activityEventResult;
	private List<EventAction> eventActions;
	/**
	 * Static, so every dialog instance shares it; each constructor replaces it with one built from
	 * that dialog's action list.
	 */
	static EventActions eventActionsClass;
	private Activity activity;
	view_future viewfuture;
	view_past viewpast;

	EditText editTitle;
	Button btnbegindate;
	Button btnbegintime;
	Button btnenddate;
	Button btnendtime;
	CheckBox checkfullday;
	Date bdate,edate;
	Calendar bgcal,egcal;
	public static final int ACT_NEW_EVENT = 10;

    public view_newevent(Context context,int theme,CharSequence title,List<EventAction> inEventActions,EventDetailInfo activityResult) {
        super(context,theme);
    	// The context must be an Activity, because it supplies the fragment manager, menu inflater
    	// and startActivityForResult; any other context throws ClassCastException here.
    	activity=(Activity)context;
    	ctx=context;  
    	activityEventResult=activityResult;
        setContentView(R.layout.view_newevent);
        setTitle(title);
        eventActions=inEventActions; 
        eventActionsClass=new EventActions();
        eventActionsClass.set(eventActions);
        editTitle=findViewById(R.id.eventEditTitle);
        btnbegindate=findViewById(R.id.btnBeginDate);
        btnbegintime=findViewById(R.id.btnBeginTime);
        btnenddate=findViewById(R.id.btnEndDate);
        btnendtime=findViewById(R.id.btnEndTime);           
        
        // Each button passes the calendar it edits plus "b" or "e", which selects the listener
        // that receives the picked value.
        btnbegindate.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				showDateDialog(bgcal,"b");
			}
		});        
        btnbegintime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showTimeDialog(bgcal,"b");
			}
		});
        btnenddate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDateDialog(egcal,"e");
			}
		});
        btnendtime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showTimeDialog(egcal,"e");
			}
		});
        
        checkfullday=findViewById(R.id.checkFullDay);
        checkfullday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// INVISIBLE rather than GONE keeps the layout from shifting; the hidden times are
				// still stored and still sent on save.
				if(isChecked){
					btnbegintime.setVisibility(View.INVISIBLE);
					btnendtime.setVisibility(View.INVISIBLE);
				}else{
					btnbegintime.setVisibility(View.VISIBLE);
					btnendtime.setVisibility(View.VISIBLE);
				}
			}
		});
        
        init();
    }
    /**
     * Resets the form to today, 08:00 to 09:00, with an empty title and the all-day box cleared.
     */
    public void init(){
    	 
    	editTitle.setText("");
    	
    	DateFormat dateformat,timeformat;
    	dateformat=android.text.format.DateFormat.getDateFormat(ctx);
    	timeformat=android.text.format.DateFormat.getTimeFormat(ctx);
    	// A new GregorianCalendar starts at the current moment in the default time zone, so only
    	// the clock fields are overwritten and today's date remains.
    	bgcal=new GregorianCalendar();    	
    	bgcal.set(Calendar.HOUR_OF_DAY, 8);    	
    	bgcal.set(Calendar.MINUTE, 0);
    	bgcal.set(Calendar.SECOND, 0);
    	bgcal.set(Calendar.MILLISECOND, 0);
    	bdate=bgcal.getTime();  
    	String sdate,stime;     	
    	// Assumes the platform formats are SimpleDateFormat instances; they are rebuilt from their
    	// localized patterns so the same formatters label both buttons.
    	sdate=((SimpleDateFormat)dateformat).toLocalizedPattern();
		SimpleDateFormat sdfdate=new SimpleDateFormat(sdate);
		stime=((SimpleDateFormat)timeformat).toLocalizedPattern();
		SimpleDateFormat sdftime=new SimpleDateFormat(stime);
		
    	btnbegindate.setText(sdfdate.format(bdate));
    	btnbegintime.setText(sdftime.format(bdate));    	
    	// The end is cloned from the begin so it shares the date, then moved one hour later, e.g.
    	// 08:00 becomes 09:00.
    	egcal=(Calendar)bgcal.clone();
    	egcal.set(Calendar.HOUR_OF_DAY, 9);
    	edate=egcal.getTime();
    	btnenddate.setText(sdfdate.format(edate));
    	btnendtime.setText(sdftime.format(edate));
    	checkfullday.setChecked(false);
    }
    
    public void setEventViews(view_future vfuture,view_past vpast){
    	viewfuture=vfuture;
    	viewpast=vpast;
    }
    
    public void setMyCal(MyCalendar mycal){
    	myCalendars=mycal;
    }
       
    /**
     * Updates only the date label for "b" or "e" from the matching calendar; any string other than
     * "b" is treated as the end button.
     */
    void refrashDateButton(String beOrend){
    	DateFormat dateformat=android.text.format.DateFormat.getDateFormat(ctx);
    	SimpleDateFormat sdf=new SimpleDateFormat(((SimpleDateFormat)dateformat).toLocalizedPattern());
    	Button btn;
    	if(beOrend.equalsIgnoreCase("b")){
    		btn=btnbegindate;
    	}else{
    		btn=btnenddate;
    	} 
    	if(beOrend.equalsIgnoreCase("b")){
    		bdate=bgcal.getTime();
    		btn.setText(sdf.format(bdate));
    	}
    	bdate=bgcal.getTime();
    	if(beOrend.equalsIgnoreCase("e")){
    		edate=egcal.getTime();
    		btn.setText(sdf.format(edate));
    	}
    }
    
    /**
     * Month is passed zero-based, as Calendar stores it; a bore that is neither "b" nor "e" leaves
     * the fragment without a callback.
     */
    void showDateDialog(Calendar cal,String bore) {
    	    DatePickerFragment datePickerFragment= new DatePickerFragment();
    	    	
    	    Bundle b=new Bundle();
    	    b.putInt("y", cal.get(Calendar.YEAR));
    	    b.putInt("m", cal.get(Calendar.MONTH));
    	    b.putInt("d", cal.get(Calendar.DAY_OF_MONTH));
    	    datePickerFragment.setArguments(b);
    	    if(bore.equalsIgnoreCase("b")){
	    	    datePickerFragment.setCallBack(onbegindate);
    	    }
    	    if(bore.equalsIgnoreCase("e")){
	    	    datePickerFragment.setCallBack(onenddate);
    	    }
    	    datePickerFragment.show(activity.getFragmentManager(),"datePicker");
    }
    
    /**
     * Setting the begin date also moves the end to that same day while keeping its time, so a
     * 08:00–09:00 range stays one hour long.
     */
    DatePickerDialog.OnDateSetListener onbegindate = new DatePickerDialog.OnDateSetListener() { 
 	    @Override
 	    public void onDateSet(DatePicker view, int year, int month,int day) { 
 	    	bgcal.set(Calendar.YEAR, year);
 	    	bgcal.set(Calendar.MONTH, month);
 	    	bgcal.set(Calendar.DAY_OF_MONTH, day);
 	    	egcal.set(Calendar.YEAR, year);
 	    	egcal.set(Calendar.MONTH, month);
 	    	egcal.set(Calendar.DAY_OF_MONTH, day);
 	    	refrashDateButton("b");    	
 	    	refrashDateButton("e");
 	    	
 	    } 
    };
    
    DatePickerDialog.OnDateSetListener onenddate  = new DatePickerDialog.OnDateSetListener() { 
 	    @Override
 	    public void onDateSet(DatePicker view, int year, int month,int day) { 
 	    	egcal.set(Calendar.YEAR, year);
 	    	egcal.set(Calendar.MONTH, month);
 	    	egcal.set(Calendar.DAY_OF_MONTH, day);
 	    	refrashDateButton("e");
 	    } 
    };
    
    void refrashTimeButton(String beOrend){ 
		DateFormat dateformat=android.text.format.DateFormat.getTimeFormat(ctx);
    	SimpleDateFormat sdf=new SimpleDateFormat(((SimpleDateFormat)dateformat).toLocalizedPattern());
    	Button btn;
    	if(beOrend.equalsIgnoreCase("b")){
    		btn=btnbegintime;
    	}else{
    		btn=btnendtime;
    	} 
    	if(beOrend.equalsIgnoreCase("b")){
    		bdate=bgcal.getTime();
    		btn.setText(sdf.format(bdate));
    	}
    	bdate=bgcal.getTime();
    	if(beOrend.equalsIgnoreCase("e")){
    		edate=egcal.getTime();
    		btn.setText(sdf.format(edate));
    	}
    }
    
    void showTimeDialog(Calendar cal,String bore) {
	    TimePickerFragment timePickerFragment = new TimePickerFragment(); 	
	    Bundle b=new Bundle();
	    b.putInt("hour", cal.get(Calendar.HOUR_OF_DAY));
	    b.putInt("minute", cal.get(Calendar.MINUTE));
	    timePickerFragment.setArguments(b);	    
	    if(bore.equalsIgnoreCase("b")){
	    	timePickerFragment.setCallBack(onbegintime);
	    }
	    if(bore.equalsIgnoreCase("e")){
	    	timePickerFragment.setCallBack(onendtime);	
	    }    	   
	    timePickerFragment.show(activity.getFragmentManager(), "timePicker");	    	  
    }
    
    /**
     * Setting the begin time pushes the end to one hour later; with a lenient Calendar, picking
     * 23:30 sets hour 24, which rolls the end to 00:30 on the next day.
     */
    TimePickerDialog.OnTimeSetListener onbegintime= new TimePickerDialog.OnTimeSetListener() {           
		 @Override
		 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			 bgcal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			 bgcal.set(Calendar.MINUTE, minute);
			 egcal.set(Calendar.HOUR_OF_DAY, hourOfDay+1);
			 egcal.set(Calendar.MINUTE, minute);
			 refrashTimeButton("b");
 			 refrashTimeButton("e");
	    }          	
    };
	
	/**
	 * Changing only the end time does not touch the begin, so vaildBeginEndDate may later reject
	 * the pair.
	 */
	TimePickerDialog.OnTimeSetListener onendtime= new TimePickerDialog.OnTimeSetListener() {           
		 @Override
		 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			 egcal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			 egcal.set(Calendar.MINUTE, minute);
			 refrashTimeButton("e");
	    }          	
    };
    
    /**
     * Writes the event directly through the calendar content provider, then closes the dialog;
     * without a default calendar (id -1) it shows a toast and returns without saving.
     */
    void addEvent(){
    	long calId=myCalendars.getDefaultCalId();
    	if(calId==-1){
    		Toast.makeText(ctx, activity.getResources().getString(R.string.s_nogmail),Toast.LENGTH_LONG).show();  
    		return;
    	}
    	Calendar cBeginTime=Calendar.getInstance();
    	// clear() zeroes seconds and milliseconds, so the stored times fall on whole minutes in
    	// the default time zone.
    	cBeginTime.clear();
    	cBeginTime.set(bgcal.get(Calendar.YEAR), bgcal.get(Calendar.MONTH), bgcal.get(Calendar.DAY_OF_MONTH), bgcal.get(Calendar.HOUR_OF_DAY), bgcal.get(Calendar.MINUTE));
		long begint=cBeginTime.getTimeInMillis();		
    	Calendar cEndTime=Calendar.getInstance();
    	cEndTime.clear();
    	cEndTime.set(egcal.get(Calendar.YEAR), egcal.get(Calendar.MONTH), egcal.get(Calendar.DAY_OF_MONTH), egcal.get(Calendar.HOUR_OF_DAY), egcal.get(Calendar.MINUTE));
		long endt=cEndTime.getTimeInMillis();
		ContentResolver cr=ctx.getContentResolver();
			
		ContentValues values=new ContentValues();
		values.put(Events.DTSTART, begint);
		values.put(Events.DTEND, endt);
		values.put(Events.TITLE, editTitle.getEditableText().toString().trim());
		values.put(Events.ALL_DAY, checkfullday.isChecked());				
		// A 0 result means no colour matched the title, and the event colour is then left unset.
		int c=eventActionsClass.getColor(editTitle.getEditableText().toString().trim());
		if(c!=0){
			values.put(Events.EVENT_COLOR,c );	
		}
		values.put(Events.HAS_ALARM, 1);
		values.put(Events.STATUS, Events.STATUS_CONFIRMED);
		values.put(Events.HAS_ATTENDEE_DATA, 1);
		
		values.put(Events.CALENDAR_ID,calId);
		values.put(Events.EVENT_TIMEZONE, myCalendars.getDefaultTimeZone());
		
		Uri uri=cr.insert(Events.CONTENT_URI, values);
		// The provider returns a URI ending in the new event id, which links the reminder row to
		// this event.
		long id=Long.parseLong(uri.getLastPathSegment());
		
		// ten-minute reminder for the new event
		ContentValues values2=new ContentValues();
		values2.put(Reminders.MINUTES, 10);
		values2.put(Reminders.EVENT_ID, id);
		values2.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		cr.insert(Reminders.CONTENT_URI, values2);
		// Uses the Dialog back handling to dismiss after saving.
		super.onBackPressed();
    }
    
    /**
     * Opens the system insert-event screen prefilled with the same times, title and all-day flag,
     * letting the user choose the calendar and details there; the result comes back to the
     * activity under ACT_NEW_EVENT.
     */
    void addSetEvent(){
    	Calendar cBeginTime=Calendar.getInstance();
    	cBeginTime.clear();
    	cBeginTime.set(bgcal.get(Calendar.YEAR), bgcal.get(Calendar.MONTH), bgcal.get(Calendar.DAY_OF_MONTH), bgcal.get(Calendar.HOUR_OF_DAY), bgcal.get(Calendar.MINUTE));
    	Calendar cEndTime=Calendar.getInstance();
    	cEndTime.clear();
    	cEndTime.set(egcal.get(Calendar.YEAR), egcal.get(Calendar.MONTH), egcal.get(Calendar.DAY_OF_MONTH), egcal.get(Calendar.HOUR_OF_DAY), egcal.get(Calendar.MINUTE));
		
		Intent intent = new Intent(Intent.ACTION_INSERT)
	    .setType("vnd.android.cursor.item/event")
	    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cBeginTime.getTimeInMillis())
	    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cEndTime.getTimeInMillis())
	    .putExtra(Events.TITLE, editTitle.getEditableText().toString().trim())		        
	    .putExtra(Events.ALL_DAY, checkfullday.isChecked());
		

		activity.startActivityForResult(intent,ACT_NEW_EVENT);
		super.onBackPressed();
    }
    
    /**
     * Only a begin strictly after the end is rejected; equal begin and end pass.
     */
    boolean vaildBeginEndDate(){
    	Date bdate=bgcal.getTime();
    	Date edate=egcal.getTime();
    	if(bdate.after(edate)){
    		Toast.makeText(ctx, ctx.getString(R.string.s_begintime_endtime), Toast.LENGTH_LONG).show();
    		return false;
    	}
    	return true;
    }
    
    boolean invalidTitle(){
    	if(editTitle.getText().toString().trim().isEmpty()){
    		return true;
    	}
    	return false;
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.newevent, menu);
        this.menu=menu;
        return true;
    }
    
    /**
     * Checks run in order: with no enabled calendars nothing happens, Exit closes without
     * validating, an empty title shows a toast, and only then are Save or Set As tried with the
     * time check.
     */
    @Override
  	public boolean onMenuItemSelected(int featureId, MenuItem item) {
  		if(myCalendars.countCalGMailEnable()==0){
  			return super.onOptionsItemSelected(item);
  		}
  		int itemId=item.getItemId();  		
  		if(itemId==R.id.menuNewEventExit){
  			onBackPressed();
  			return super.onOptionsItemSelected(item);
  		}
  		if(invalidTitle()){
  			Toast.makeText(ctx, activity.getString(R.string.s_eventtitlecannotempty), Toast.LENGTH_SHORT).show();
  			return super.onOptionsItemSelected(item);
  		}
  		
  		// The views are refreshed even when addEvent returned early because no default calendar
  		// existed.
  		if(itemId==R.id.menuEventSave && myCalendars.countCalGMailEnable()>0 && vaildBeginEndDate()){
  			addEvent();
  			viewpast.refrash();
  			viewfuture.refrash();
  			return true;
  		}
  		
  		if(itemId==R.id.menuEventSetAs && myCalendars.countCalGMailEnable()>0 && vaildBeginEndDate()){
  			addSetEvent();
  			viewpast.refrash();
  			viewfuture.refrash();
  			return true;
  		}
  		return super.onOptionsItemSelected(item);
  	}		

}
