package com.vellato.pastcalendarplus;

import android.app.Activity;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The device's calendars with the saved settings: which calendars are listed, whether repeating
 * events are hidden, the theme and the search text.
 */
public class MyCalendar extends Config {
    static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    static final String[] CALENDAR_PROJECTION = new String[]{
            Calendars._ID,
            Calendars.ACCOUNT_NAME,
            Calendars.ACCOUNT_TYPE,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.CALENDAR_COLOR,
            Calendars.CALENDAR_ACCESS_LEVEL,
    };
    Activity ac;
    String strSearch = "";
    ArrayList<MyCalDetailInfo> calendars = new ArrayList<MyCalDetailInfo>();

    public MyCalendar(Activity activity) {
        super(activity);
        ac = activity;
    }

    /**
     * Reads the calendars from the calendar provider; a calendar is enabled unless its id is in
     * disabledCalendarID.
     */
    public void loadCalendars() {
        calendars.clear();
        Cursor cur = cx.getContentResolver().query(Calendars.CONTENT_URI, CALENDAR_PROJECTION, null, null,
                Calendars.ACCOUNT_NAME + "," + Calendars._ID);
        while (cur.moveToNext()) {
            calendars.add(new MyCalDetailInfo(cur.getLong(0), cur.getString(3), cur.getString(4),
                    cur.getString(1), cur.getString(2), cur.getInt(5),
                    getDisabledCalIDIndex(cur.getLong(0)) == -1));
        }
        cur.close();
    }

    /**
     * Writes what loadDisabledCalendarList reads: hide repeat, the disabled ids, "---", dark theme.
     */
    public void saveDisabledCalendarList() {
        StringBuilder sb = new StringBuilder(isHideReptiEvents ? "1\n" : "0\n");
        for (String id : disabledCalendarID)
            sb.append(id).append("\n");
        sb.append("---\n").append(isDarkTheme ? "1\n" : "0\n");
        try {
            FileOutputStream out = cx.openFileOutput("disabledcalendarid.txt", Activity.MODE_PRIVATE);
            out.write(sb.toString().getBytes());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int countCalGMailEnable() {
        int count = 0;
        for (MyCalDetailInfo cal : calendars)
            if (cal.isEnable && GOOGLE_ACCOUNT_TYPE.equals(cal.accountType))
                count++;
        return count;
    }

    /**
     * The first enabled Google-account calendar that may be written to, or -1 when there is none.
     */
    public long getDefaultCalId() {
        for (MyCalDetailInfo cal : calendars)
            if (cal.isEnable && GOOGLE_ACCOUNT_TYPE.equals(cal.accountType)
                    && cal.accessLevel >= Calendars.CAL_ACCESS_CONTRIBUTOR)
                return cal.getID();
        return -1;
    }

    public String getDefaultTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public int getCalIndex(long id) {
        for (int i = 0; i < calendars.size(); i++)
            if (calendars.get(i).getID() == id)
                return i;
        return -1;
    }

    public int getDisabledCalIDIndex(long id) {
        return disabledCalendarID.indexOf(String.valueOf(id));
    }

    public void addToHeaderInfo(ArrayList<MyCalHeaderInfo> list) {
        MyCalHeaderInfo header = null;
        for (MyCalDetailInfo cal : calendars) {
            if (header == null || !header.getName().equals(cal.accountName)) {
                header = new MyCalHeaderInfo(cal.accountName);
                list.add(header);
            }
            header.getChildList().add(cal);
        }
    }

    public void refrashImangeInAmin() {
        ac.findViewById(R.id.imgRefresh).setVisibility(View.VISIBLE);
    }

    public void refrashImangeOutAmin() {
        ac.findViewById(R.id.imgRefresh).setVisibility(View.GONE);
    }
}
