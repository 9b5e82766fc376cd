/*
 * Loads instances from the platform Calendar provider for a window before or after now and groups
 * them under day labels in an expandable list. refrash() must run first, because the click
 * handlers index eventList by list position. refrash() reads the past or future mode, the
 * all-events toggle, the search text and the disabled calendars held by MyCalendar. A tap opens
 * the event in the calendar app, and a long press starts an insert screen prefilled with a copy on
 * today's date. Both handlers first record the chosen event's title and calendar color in the
 * shared EventDetailInfo, so the activity handling the result can read them.
 */
package com.vellato.pastcalendarplus;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarEvent {
    /**
     * Positions in INSTANCE_PROJECTION. refrash also reads columns 3 to 15 by bare number, so
     * reordering the projection changes what every one of those reads returns.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_BEGIN_INDEX = 1;
    private static final int PROJECTION_TITLE_INDEX = 2;
    /**
     * Request codes for startActivityForResult, so the host activity can tell a return from
     * viewing apart from a return from copying.
     */
    public static final int ACT_CALL_CALENDAR = 1;
    public static final int ACT_CALL_COPY_CALENDAR = 2;

    static final String[] INSTANCE_PROJECTION = new String[]{
            CalendarContract.Instances.EVENT_ID,      // 0
            CalendarContract.Instances.BEGIN,         // 1
            CalendarContract.Instances.TITLE,          // 2
            CalendarContract.Instances.END,          // 3
            CalendarContract.Instances.DESCRIPTION,          // 4
            CalendarContract.Instances.EVENT_LOCATION,          // 5
            CalendarContract.Instances.EVENT_TIMEZONE,          // 6
            CalendarContract.Instances.ALL_DAY,          // 7
            CalendarContract.Instances.AVAILABILITY,          // 8
            CalendarContract.Instances.EVENT_COLOR,          // 9
            CalendarContract.Instances.CALENDAR_COLOR,          // 10
            CalendarContract.Instances.CALENDAR_ID,          // 11
            CalendarContract.Instances.RRULE,          // 12
            CalendarContract.Instances.HAS_ALARM,          // 13
            CalendarContract.Instances.OWNER_ACCOUNT,          // 14
            CalendarContract.Instances.DURATION,          // 15
    };
    public ExpandableListView myExpList;
    view_mycalendar vmyCal;
    MyCalendar myCalendars;
    /**
     * "p" selects the past window with newest groups first; refrash treats any other value as the
     * future window.
     */
    String pastOrFuture = "";
    /**
     * Rebuilt by refrash; the group and child positions reported by the list are used directly as
     * indexes here, so it must stay the list the adapter was built from.
     */
    ArrayList<EventHeaderInfo> eventList = new ArrayList<>();
    View view;
    String sortString = " BEGIN";
    /**
     * Owned by the caller; the tap and long-press handlers overwrite its title and calendar color
     * before leaving the screen, and the tap also sets its id.
     */
    EventDetailInfo activityEventResult;
    Cursor curEvent = null;

    private EventListAdapter listAdapter;

    public CalendarEvent(View view_r, MyCalendar myCalendarsSet, String strPastOrFuture, EventDetailInfo act) {
        view = view_r;
        myCalendars = myCalendarsSet;
        pastOrFuture = strPastOrFuture;
        activityEventResult = act;

        myExpList = view_r.findViewById(R.id.listEvent);

        myExpList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView listView, View v,
                                        int groupPos, int childPos, long id) {

                long event_id;
                TextView txtev = v.findViewById(R.id.itemID);
                // The id comes from the text of the row's itemID view, so Long.parseLong throws if
                // that view holds anything but a plain number.
                event_id = Long.parseLong((String) txtev.getText());

                // For an event listed under several days, the child under a later day holds that
                // day's shifted begin, so the viewer receives the begin of the row that was
                // tapped.
                long begindatetime_date_val = eventList.get(groupPos).getChildList()
                        .get(childPos).begindatetime;
                long enddatetime_date_val = eventList.get(groupPos).getChildList()
                        .get(childPos).enddatetime;

                Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event_id);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(eventUri);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begindatetime_date_val);
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, enddatetime_date_val);

                activityEventResult.id = event_id;
                activityEventResult.calendar_color = eventList.get(groupPos).getChildList().get(childPos).calendar_color;
                activityEventResult.title = eventList.get(groupPos).getChildList().get(childPos).title;

                // The result comes back to myCalendars.ac tagged with ACT_CALL_CALENDAR.
                myCalendars.ac.startActivityForResult(intent, ACT_CALL_CALENDAR);

                return true;
            }
        });

        myExpList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is decoded as a packed position; child is -1 when a group header was
                // long-pressed, which does nothing but still returns true to consume the press.
                int group = ExpandableListView.getPackedPositionGroup(id);
                int child = ExpandableListView.getPackedPositionChild(id);

                if (child != -1) {
                    EventDetailInfo tmp_eventDetail;
                    tmp_eventDetail = eventList.get(group).getChildList().get(child);

                    // copy keeps the time of day, on the whole minute, but is placed on today's date
                    Calendar beginTime = new GregorianCalendar();
                    Calendar endTime = new GregorianCalendar();
                    // Both calendars start from the current instant, a few milliseconds apart.
                    // Seconds and milliseconds are zeroed so the equals test below depends only on
                    // the hour and minute set later.
                    beginTime.set(Calendar.SECOND, 0);
                    beginTime.set(Calendar.MILLISECOND, 0);
                    endTime.set(Calendar.SECOND, 0);
                    endTime.set(Calendar.MILLISECOND, 0);

                    Date begDate = new Date(tmp_eventDetail.begindatetime);
                    Date endDate = new Date(tmp_eventDetail.enddatetime);
                    // Hour and minute are read in the default time zone and parsed back to ints;
                    // an event at 09:05 gives beg_hour 9 and beg_minute 5.
                    SimpleDateFormat mFormat_Hour = new SimpleDateFormat("H");
                    SimpleDateFormat mFormat_Minute = new SimpleDateFormat("m");
                    int beg_hour = Integer.parseInt(mFormat_Hour.format(begDate));
                    int beg_minute = Integer.parseInt(mFormat_Minute.format(begDate));
                    int end_hour = Integer.parseInt(mFormat_Hour.format(endDate));
                    int end_minute = Integer.parseInt(mFormat_Minute.format(endDate));

                    // Year, month and day come from today's calendar, so only the time of day is
                    // taken from the source event. An all-day event running from midnight to
                    // midnight gives begin 0:00 and end 0:00; they are equal, so the end becomes
                    // 1:00.
                    beginTime.set(beginTime.get(Calendar.YEAR), beginTime.get(Calendar.MONTH), beginTime.get(Calendar.DAY_OF_MONTH), beg_hour, beg_minute);
                    endTime.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH), end_hour, end_minute);
                    // When begin and end come out equal, the end moves one hour later so the new
                    // event is not zero length. An end before the begin, such as 22:00 to 07:00,
                    // moves to the next day.
                    if (beginTime.equals(endTime)) {
                        endTime.add(Calendar.HOUR, 1);
                    } else if (endTime.before(beginTime)) {
                        endTime.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    // Every field except the two times is copied unchanged from the source
                    // instance; the item MIME type asks for an event insert screen.
                    Intent intent_insert = new Intent(Intent.ACTION_INSERT)
                            .setType("vnd.android.cursor.item/event")
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                            .putExtra(Events.TITLE, tmp_eventDetail.title)
                            .putExtra(Events.CALENDAR_ID, tmp_eventDetail.calendar_id)//Instances.CALENDAR_ID
                            .putExtra(Events.OWNER_ACCOUNT, tmp_eventDetail.owner_account)//Instances.OWNER_ACCOUNT
                            .putExtra(Events.DESCRIPTION, tmp_eventDetail.description)//Instances.DESCRIPTION
                            .putExtra(Events.EVENT_LOCATION, tmp_eventDetail.event_location)//Instances.EVENT_LOCATION
                            .putExtra(Events.EVENT_TIMEZONE, tmp_eventDetail.event_timezone)//Instances.EVENT_TIMEZONE
                            .putExtra(Events.ALL_DAY, tmp_eventDetail.isFullDay)//Instances.ALL_DAY
                            .putExtra(Events.AVAILABILITY, tmp_eventDetail.availability)//Instances.AVAILABILITY
                            .putExtra(Events.EVENT_COLOR, tmp_eventDetail.color)//Instances.EVENT_COLOR
                            .putExtra(Events.CALENDAR_COLOR, tmp_eventDetail.calendar_color);//Instances.CALENDAR_COLOR

                    Toast.makeText(MyCalendar.cx, myCalendars.ac.getString(R.string.s_copy), Toast.LENGTH_SHORT).show();
                    activityEventResult.title = tmp_eventDetail.title;
                    activityEventResult.calendar_color = eventList.get(group).getChildList().get(child).calendar_color;
                    // Title and color are stored before launching so the result handler for
                    // ACT_CALL_COPY_CALENDAR can use them.
                    copyEvent(intent_insert);
                }
                return true;
            }
        });
    }

    void copyEvent(Intent intent_insert) {
        myCalendars.ac.startActivityForResult(intent_insert, ACT_CALL_COPY_CALENDAR);
    }

    /**
     * Unlike the tap handler, this passes no begin or end extras.
     */
    public void viewEvent(long id) {
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(eventUri);
        myCalendars.ac.startActivityForResult(intent, ACT_CALL_CALENDAR);
    }

    /**
     * Recolors the stored event of every listed entry. getColor looks up a color for the title; 0
     * means no match, and then the calendar color string is parsed as a decimal int. The update
     * targets the Events row by id, so a multi-day event listed under several days is written once
     * per listing. It goes through view_mycalendar.myCalendars rather than this object's
     * myCalendars.
     */
    public void changeAllEventColor() {
        for (int group = 0; group < eventList.size(); group++) {
            ArrayList<EventDetailInfo> lstTmp = eventList.get(group).getChildList();
            for (int child = 0; child < lstTmp.size(); child++) {

                EventDetailInfo event = lstTmp.get(child);

                int color = view_newevent.eventActionsClass.getColor(event.title);
                if (color == 0)//no matching color
                    color = Integer.parseInt(event.calendar_color);
                ContentValues values = new ContentValues();

                values.put(Events.EVENT_COLOR, color);

                Uri updateUri = ContentUris.withAppendedId(Events.CONTENT_URI, event.id);

                view_mycalendar.myCalendars.ac.getContentResolver().update(updateUri, values, null, null);
            }
        }
    }

    /**
     * The false argument expands each group without animation.
     */
    public void ExpandAll() {
        for (int i = 0; i < eventList.size(); i++) {
            myExpList.expandGroup(i, false);
        }
    }

    /**
     * Builds a group label from the localized short date pattern plus a space, an optional
     * relative word, and the abbreviated weekday. refrash groups events by exact label text. The
     * week tests run before the day tests. If today is day 100 and the date is day 101 in the same
     * week, the result is tomorrow. If day 101 falls in the next week, the result is next instead.
     */
    String getDate(long date_val) {
        String rtnDate = "";
        Calendar cal_date = new GregorianCalendar();
        cal_date.setTimeInMillis(date_val);
        Calendar dd = new GregorianCalendar();
        Date dt_date = new Date(date_val);

        // Casts the platform date format to SimpleDateFormat to reuse its pattern with a trailing
        // space.
        String strDateFormat = ((SimpleDateFormat) (DateFormat.getDateFormat(MyCalendar.cx))).toLocalizedPattern();
        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat + " ");
        SimpleDateFormat format_Day = new SimpleDateFormat("EEE");

        rtnDate = dateFormat.format(dt_date);
        if (cal_date.get(Calendar.WEEK_OF_YEAR) - 1 == dd.get(Calendar.WEEK_OF_YEAR)) {
            rtnDate += myCalendars.ac.getResources().getString(R.string.s_next);
        } else if (cal_date.get(Calendar.WEEK_OF_YEAR) + 1 == dd.get(Calendar.WEEK_OF_YEAR)) {
            rtnDate += myCalendars.ac.getResources().getString(R.string.s_previous);
        } else if (cal_date.get(Calendar.DAY_OF_YEAR) - 1 == dd.get(Calendar.DAY_OF_YEAR)) {
            rtnDate += myCalendars.ac.getResources().getString(R.string.s_tomorrow);
        } else if (cal_date.get(Calendar.DAY_OF_YEAR) + 1 == dd.get(Calendar.DAY_OF_YEAR)) {
            rtnDate += myCalendars.ac.getResources().getString(R.string.s_yesterday);
        } else if (cal_date.get(Calendar.DAY_OF_YEAR) == dd.get(Calendar.DAY_OF_YEAR)) {
            rtnDate += myCalendars.ac.getResources().getString(R.string.s_today);
        } else if (cal_date.get(Calendar.WEEK_OF_YEAR) == dd.get(Calendar.WEEK_OF_YEAR)) {
            rtnDate += myCalendars.ac.getResources().getString(R.string.s_this);
        }
        rtnDate += format_Day.format(dt_date);

        return rtnDate;
    }

    /**
     * Computes the query window, queries the provider, groups rows into day labels, sorts groups
     * and installs a new adapter. Past mode runs from one month ago, or from 1990-01-01 with the
     * toggle checked, up to now. Future mode runs from now to one month ahead, or to 2049-01-01.
     */
    public void refrash() {
        ToggleButton tb = view.findViewById(R.id.tbtnAllEvents);

        Calendar calMax = Calendar.getInstance();
        Calendar calMin = Calendar.getInstance();
        long setting_start_date_val = 0;
        long setting_start_date_max_val = 0;
        if (pastOrFuture.equals("p")) {
            //from one month ago (or from 1990 for all events) up to now
            if (tb.isChecked()) {
                calMin.set(1990, Calendar.JANUARY, 1, 0, 0);
            } else {
                // MONTH - 1 in January gives -1, which the lenient calendar rolls back to December
                // of the previous year; 15 January becomes 15 December.
                calMin.set(calMin.get(Calendar.YEAR), calMin.get(Calendar.MONTH) - 1, calMin.get(Calendar.DAY_OF_MONTH), calMin.get(Calendar.HOUR_OF_DAY), calMin.get(Calendar.MINUTE));
            }
            setting_start_date_val = calMin.getTimeInMillis();
            calMax.set(calMax.get(Calendar.YEAR), calMax.get(Calendar.MONTH), calMax.get(Calendar.DAY_OF_MONTH), calMax.get(Calendar.HOUR_OF_DAY), calMax.get(Calendar.MINUTE));
            setting_start_date_max_val = calMax.getTimeInMillis();
            sortString = " BEGIN DESC";
        } else {
            if (tb.isChecked()) {
                calMax.set(2049, Calendar.JANUARY, 1, 0, 0);
            } else {
                calMax.set(calMax.get(Calendar.YEAR), calMax.get(Calendar.MONTH) + 1, calMax.get(Calendar.DAY_OF_MONTH), calMax.get(Calendar.HOUR_OF_DAY), calMax.get(Calendar.MINUTE));
            }
            setting_start_date_max_val = calMax.getTimeInMillis();
            calMin.set(calMin.get(Calendar.YEAR), calMin.get(Calendar.MONTH), calMin.get(Calendar.DAY_OF_MONTH), calMin.get(Calendar.HOUR_OF_DAY), calMin.get(Calendar.MINUTE));
            setting_start_date_val = calMin.getTimeInMillis();
            sortString = " BEGIN";
        }

        ContentResolver cr = MyCalendar.cx.getContentResolver();

        // The search text goes in as bound arguments wrapped in % for a substring match on title,
        // description or location.
        String tmpSelectCalendarStr = "(" + CalendarContract.Instances.TITLE + " like ?" +
                " or " + CalendarContract.Instances.DESCRIPTION + " like ?" +
                " or " + CalendarContract.Instances.EVENT_LOCATION + " like ?) ";

        // Adds one placeholder per disabled calendar. With two ids the loop builds "not in (?,?,)
        // ", the replace turns that into "not in (?,?) ", and the ids fill argument slots 3 and 4.
        if (myCalendars.disabledCalendarID.size() > 0) {

            tmpSelectCalendarStr += " and " + CalendarContract.Instances.CALENDAR_ID + " not in (";
        }
        String[] selectionArgs = new String[myCalendars.disabledCalendarID.size() + 3];
        selectionArgs[0] = "%" + myCalendars.strSearch + "%";
        selectionArgs[1] = "%" + myCalendars.strSearch + "%";
        selectionArgs[2] = "%" + myCalendars.strSearch + "%";

        for (int i = 0; i < myCalendars.disabledCalendarID.size(); i++) {
            tmpSelectCalendarStr += "?" + ",";
            selectionArgs[3 + i] = myCalendars.disabledCalendarID.get(i);
        }
        if (myCalendars.disabledCalendarID.size() > 0) {
            tmpSelectCalendarStr += ") ";
            tmpSelectCalendarStr = tmpSelectCalendarStr.replace(",)", ")");
        }
        //hide repeating events when that option is set
        if (myCalendars.isHideReptiEvents)
            tmpSelectCalendarStr += " and " + CalendarContract.Instances.RRULE + " is null ";
        // The Instances URI carries the window's begin and end millis as path segments; the
        // provider returns one row per occurrence inside that window.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, setting_start_date_val);
        ContentUris.appendId(builder, setting_start_date_max_val);

        // sortString only orders the cursor rows; the groups are sorted again after grouping.
        curEvent = cr.query(builder.build(), INSTANCE_PROJECTION, tmpSelectCalendarStr, selectionArgs, sortString);

        eventList.clear();

        while (curEvent.moveToNext()) {
            long currentId = curEvent.getLong(PROJECTION_ID_INDEX);
            long begindatetime_date_val = curEvent.getLong(PROJECTION_BEGIN_INDEX);
            // A null title becomes an empty string so label and copy code always gets a string.
            String title = curEvent.isNull(PROJECTION_TITLE_INDEX) ? "" : curEvent.getString(PROJECTION_TITLE_INDEX).trim();


            // Event color is column 9; when it is null, the calendar color from column 10 is used.
            String color = curEvent.getString(9);

            String standard_color = curEvent.getString(10);

            if (color == null)
                color = standard_color;//color standard of calendar
            long tmpBeg = begindatetime_date_val;
            //list the event under every day it spans, and a zero-length one under its first day
            while (tmpBeg < curEvent.getLong(3) || tmpBeg == begindatetime_date_val) {
                if (eventList.size() == 0) {
                    // Columns 13 and 7 become booleans by comparing to "1", and a non-null column
                    // 12 marks a repeating event.
                    eventList.add(new EventHeaderInfo(currentId, getDate(tmpBeg),
                            title,
                            color,
                            tmpBeg, curEvent.getLong(3),

                            curEvent.getString(13).equals("1"),
                            curEvent.getString(12) != null,
                            curEvent.getString(7).equals("1"),
                            standard_color,
                            curEvent.getString(5),
                            curEvent.getString(12),
                            curEvent.getLong(11),
                            curEvent.getString(14),
                            curEvent.getString(15),
                            curEvent.getString(6)
                    ));
                } else {
                    boolean eventAdded = false;
                    // Groups match by label text; a new group is created only when no label
                    // matches, so each label occurs once and the entry joins at most one group.
                    for (int i = 0; i < eventList.size(); i++) {
                        if (eventList.get(i).getName().equals(getDate(tmpBeg))) {
                            //add the event as a child
                            eventList.get(i).addChild(currentId,
                                    title,
                                    color,
                                    tmpBeg,
                                    curEvent.getLong(3),
                                    curEvent.getString(13).equals("1"),
                                    curEvent.getString(12) != null,

                                    curEvent.getString(7).equals("1"),//Instances.ALL_DAY

                                    standard_color,
                                    curEvent.getString(5),
                                    curEvent.getString(12),
                                    curEvent.getLong(11),
                                    curEvent.getString(14),
                                    curEvent.getString(15),
                                    curEvent.getString(6)
                            );
                            eventAdded = true;
                        }
                    }
                    if (!eventAdded) {
                        //create a new group for the event
                        eventList.add(new EventHeaderInfo(currentId, getDate(tmpBeg),
                                title,
                                color,
                                tmpBeg, curEvent.getLong(3),
                                curEvent.getString(13).equals("1"),
                                curEvent.getString(12) != null,
                                curEvent.getString(7).equals("1"),
                                standard_color,
                                curEvent.getString(5),
                                curEvent.getString(12),
                                curEvent.getLong(11),
                                curEvent.getString(14),
                                curEvent.getString(15),
                                curEvent.getString(6)
                        ));
                    }
                }
                //advance one day
                Calendar startCalendar = Calendar.getInstance();
                // Adding a calendar day keeps the local time of day across daylight-saving
                // changes, where adding 24 hours of millis would not.
                startCalendar.setTimeInMillis(tmpBeg);
                startCalendar.add(Calendar.DAY_OF_MONTH, 1);
                tmpBeg = startCalendar.getTimeInMillis();
            }

        }//while
        // The cursor is closed here after all rows are read.
        curEvent.close();

        //Sort
        class mySortClass implements Comparator<EventHeaderInfo> {

            @Override
            public int compare(EventHeaderInfo hi1, EventHeaderInfo hi2) {
                // Compares the getBeginValStr strings of two groups: ascending in "f" mode,
                // descending otherwise.
                if (pastOrFuture.equals("f"))
                    return (hi1.getBeginValStr()).compareTo(hi2.getBeginValStr());
                else
                    return (hi2.getBeginValStr()).compareTo(hi1.getBeginValStr());
            }

        }
        Collections.sort(eventList, new mySortClass());

        // Set up our adapter
        Log.e("eventList.size()", String.valueOf(eventList.size()));
        // A new adapter replaces the old one on every refresh, and ExpandAll then opens every
        // group.
        listAdapter = new EventListAdapter(view.getContext(), eventList, pastOrFuture);
        Log.e("listAdapter", String.valueOf(listAdapter.getGroupCount()));
        myExpList.setAdapter(listAdapter);

        myExpList.refreshDrawableState();
        ExpandAll();
    }

    public void setToListPast() {
        // Only sets the mode; refrash must run for the list to change.
        pastOrFuture = "p";
    }

    public void setToListFuture() {
        pastOrFuture = "f";
    }

}
