/*
 * Settings page that lists calendars under headers and offers toggles for each calendar, for
 * hiding repeated events, for search and for the dark theme. Each change writes to the shared
 * MyCalendar object and then calls Sync. After a one-second delay, Sync refreshes the future and
 * past fragments by moving the pager to each of their pages in turn and ends on page 2.
 * myCalendars and dialogNewEvent are static, so the latest constructor call sets them for every
 * instance.
 */
package com.vellato.pastcalendarplus;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class view_mycalendar extends Fragment {
    ViewPager vp;
    /**
     * Static and reassigned in the constructor; the listeners below all read this shared value.
     */
    static MyCalendar myCalendars;
    static view_newevent dialogNewEvent;
    public ExpandableListView myExpList;
    MyCalendarListAdapter listAdapter;
    ArrayList<MyCalHeaderInfo> calList = new ArrayList<MyCalHeaderInfo>();
    view_future fragFuture;
    view_past fragPast;

    public view_mycalendar(MyCalendar myCalendars, view_future fragFuture, view_past fragPast, view_newevent dNewEvent) {
        this.myCalendars = myCalendars;
        this.fragFuture = fragFuture;
        this.fragPast = fragPast;
        this.dialogNewEvent = dNewEvent;
    }

    /**
     * Must run after onCreateView has set listAdapter and myExpList.
     */
    public void ExpandAll()    {
        for (int i = 0; i < listAdapter.getGroupCount(); i++)
            myExpList.expandGroup(i);
    }

    public void Sync() {
        Log.e("process", "sync");
        myCalendars.refrashImangeInAmin();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Order matters: page 0 then the future refresh, page 1 then the past refresh, and
                // finally page 2, which leaves the user on this page. vp has to be assigned from
                // outside before Sync runs.
                vp.setCurrentItem(0, false);
                fragFuture.refrash();
                vp.setCurrentItem(1, false);
                fragPast.refrash();
                vp.setCurrentItem(2, false);
                myCalendars.refrashImangeOutAmin();
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.view_mycalendar, container, false);

        myExpList = view.findViewById(R.id.listCalendar);
        myCalendars.addToHeaderInfo(calList);

        // The adapter is built with the static context MyCalendar.cx, not this fragment's context.
        listAdapter = new MyCalendarListAdapter(MyCalendar.cx, calList);
        myExpList.setAdapter(listAdapter);
        ExpandAll();

        myExpList
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        ArrayList<MyCalDetailInfo> calArray = calList.get(
                                groupPosition).getChildList();
                        MyCalDetailInfo calInfo = calArray.get(childPosition);

                        TextView txtCalID = v.findViewById(R.id.itemID);
                        CheckBox chkbox = v.findViewById(R.id.itemCheck);
                        // The tapped row's checkbox is flipped first, and its new state then
                        // drives everything below.
                        chkbox.setChecked(!chkbox.isChecked());

                        // Enabled state is written to the calendars entry found by ID, not to the
                        // row's own info object.
                        int calIndex = myCalendars.getCalIndex(calInfo.getID());
                        myCalendars.calendars.get(calIndex).isEnable = chkbox.isChecked();
                        if (chkbox.isChecked()) {
                            // disabledCalendarID holds IDs as strings. Enabling removes the entry
                            // if it is present, and -1 means it is absent; disabling appends the
                            // ID.
                            int i = myCalendars.getDisabledCalIDIndex(calInfo.getID());
                            if (i != -1)
                                myCalendars.disabledCalendarID.remove(i);
                        } else
                            myCalendars.disabledCalendarID.add(String.valueOf(calInfo.getID()));

                        // Saving before Sync means the saved list already matches the new
                        // selection when both pages reload.
                        myCalendars.saveDisabledCalendarList();
                        Sync();

                        // Returning false leaves the click unconsumed, so the list's default
                        // handling still runs.
                        return false;
                    }
                });

        CheckBox chkHideRepeat = view.findViewById(R.id.checkHideRepe);
        chkHideRepeat.setChecked(myCalendars.isHideReptiEvents);
        chkHideRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved through the same save call used for the disabled list, then both pages
                // reload.
                myCalendars.isHideReptiEvents = isChecked;
                myCalendars.saveDisabledCalendarList();
                Sync();
            }
        });

        EditText editSearch = view.findViewById(R.id.editSearch);

        editSearch.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action applies the text, so typing alone changes nothing until
                // the user submits.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    myCalendars.strSearch = editSearch.getText().toString();
                    Sync();
                    return true;
                }
                return false;
            }
        });

        editSearch.setOnKeyListener(new EditText.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes no keys, so every key press reaches the field's normal handling.
                return false;
            }
        });

        SwitchCompat swDarkTheme = view.findViewById(R.id.swDarkTheme);
        swDarkTheme.setChecked(myCalendars.isDarkTheme);
        swDarkTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set before changeToTheme saves and restarts the activity. The new
                // instance takes its theme from themeUtils.cTheme.
                myCalendars.isDarkTheme = isChecked;
                if (isChecked)
                    themeUtils.changeToTheme(MainActivity.myCalendars.ac, themeUtils.BLACK);
                else
                    themeUtils.changeToTheme(MainActivity.myCalendars.ac, themeUtils.LIGHT);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
