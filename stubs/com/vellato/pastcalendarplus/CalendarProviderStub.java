/*
 * Stand-in for the system calendar provider (authority com.android.calendar), which Robolectric
 * lacks. It keeps calendars, events and reminders in SQLite and answers instances/when/<begin>/<end>
 * by expanding each event, repeating ones by their RRULE, into one row per occurrence that overlaps
 * the window. Only what the app, the start and the tests call is here. Not part of the app.
 */
package com.vellato.pastcalendarplus;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.Duration;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarProviderStub extends ContentProvider {
    private static final String[] TABLES = {"calendars", "events", "reminders"};
    private static final int INSTANCES = 10, EVENT_ID = 11;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++)
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i], i);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
    }

    private SQLiteOpenHelper helper;

    /** Registers the stand-in for the calendar authority in Robolectric's ContentResolver. */
    public static void install() {
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table calendars (_id integer primary key, account_name text, account_type text,"
                        + " calendar_displayName text, calendar_color integer, ownerAccount text,"
                        + " calendar_access_level integer)");
                db.execSQL("create table events (_id integer primary key, calendar_id integer, title text,"
                        + " description text, eventLocation text, eventTimezone text, dtstart integer, dtend integer,"
                        + " duration text, allDay integer, availability integer, eventColor integer, rrule text,"
                        + " hasAlarm integer, eventStatus integer, hasAttendeeData integer)");
                db.execSQL("create table reminders (_id integer primary key, event_id integer, minutes integer,"
                        + " method integer)");
                db.execSQL("create table instances (event_id integer, begin integer, \"end\" integer, title text,"
                        + " description text, eventLocation text, eventTimezone text, allDay integer,"
                        + " availability integer, eventColor integer, calendar_color integer, calendar_id integer,"
                        + " rrule text, hasAlarm integer, ownerAccount text, duration text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        if (match == INSTANCES) {
            List<String> seg = uri.getPathSegments();
            fillInstances(db, Long.parseLong(seg.get(2)), Long.parseLong(seg.get(3)));
            return db.query("instances", projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Only the three tables and instances/when/<begin>/<end> are answered; a query on
        // events/<id> or an unknown URI indexes TABLES with 11 or -1 and fails with an array index
        // error, while the real calendar provider answers events/<id> and rejects unknown URIs
        // with IllegalArgumentException.
        return db.query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Rebuilds the instances table with every occurrence that overlaps [from, to]. */
    private void fillInstances(SQLiteDatabase db, long from, long to) {
        db.delete("instances", null, null);
        Cursor ev = db.rawQuery("select _id, dtstart, dtend, duration, rrule, eventTimezone from events", null);
        while (ev.moveToNext()) {
            long begin = ev.getLong(1);
            long length = ev.isNull(2) ? Duration.parse(ev.getString(3)).toMillis() : ev.getLong(2) - begin;
            if (ev.isNull(4)) {
                addInstance(db, ev.getLong(0), begin, length, from, to);
                continue;
            }
            TimeZone tz = ev.isNull(5) ? TimeZone.getDefault() : TimeZone.getTimeZone(ev.getString(5));
            try {
                RecurrenceRuleIterator it = new RecurrenceRule(ev.getString(4)).iterator(new DateTime(tz, begin));
                while (it.hasNext()) {
                    long start = it.nextMillis();
                    if (start > to)
                        break;
                    addInstance(db, ev.getLong(0), start, length, from, to);
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("bad rrule " + ev.getString(4), e);
            }
        }
        ev.close();
    }

    private void addInstance(SQLiteDatabase db, long id, long begin, long length, long from, long to) {
        if (begin > to || begin + length < from)
            return;
        db.execSQL("insert into instances select e._id, ?, ?, e.title, e.description, e.eventLocation,"
                + " e.eventTimezone, coalesce(e.allDay, 0), coalesce(e.availability, 0), e.eventColor,"
                + " c.calendar_color, e.calendar_id, e.rrule, coalesce(e.hasAlarm, 0), c.ownerAccount, e.duration"
                + " from events e join calendars c on c._id = e.calendar_id where e._id = ?",
                new Object[]{begin, begin + length, id});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts the values as given with no checks; the real provider rejects a new event that
        // lacks its calendar id, start or time zone.
        long id = helper.getWritableDatabase().insertOrThrow(TABLES[MATCHER.match(uri)], null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only events/<id> can be updated here; the real provider also updates calendars and
        // reminders.
        if (MATCHER.match(uri) != EVENT_ID)
            throw new UnsupportedOperationException(uri.toString());
        return helper.getWritableDatabase().update("events", values, "_id = ?",
                new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws here, while the real provider deletes events and reminders.
        throw new UnsupportedOperationException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the real provider, which returns a MIME type for the
        // URIs it knows.
        return null;
    }

    /**
     * Fills the calendar through the ContentResolver from a text file of lines
     * "calendar|id|account name|account type|display name|#colour|access level" and
     * "event|calendar id|title|days from today|HH:MM|minutes|rrule|description|location".
     */
    public static void load(ContentResolver cr, String path) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("calendar")) {
                    addCalendar(cr, Long.parseLong(f[1]), f[2], f[3], f[4], f[5], Integer.parseInt(f[6]));
                } else if (f[0].equals("event")) {
                    String[] hm = f[4].split(":");
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(f[3]));
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                    c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    addEvent(cr, Long.parseLong(f[1]), f[2], c.getTimeInMillis(), Long.parseLong(f[5]) * 60000,
                            f[6].isEmpty() ? null : f[6], f[7], f[8]);
                }
            }
        }
    }

    public static void addCalendar(ContentResolver cr, long id, String account, String type, String name,
                                   String color, int access) {
        ContentValues v = new ContentValues();
        v.put(Calendars._ID, id);
        v.put(Calendars.ACCOUNT_NAME, account);
        v.put(Calendars.ACCOUNT_TYPE, type);
        v.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        v.put(Calendars.CALENDAR_COLOR, Color.parseColor(color));
        v.put(Calendars.OWNER_ACCOUNT, account);
        v.put(Calendars.CALENDAR_ACCESS_LEVEL, access);
        cr.insert(Calendars.CONTENT_URI, v);
    }

    /** Inserts an event of the given length; a repeating one keeps the length as its DURATION. */
    public static long addEvent(ContentResolver cr, long calendar, String title, long begin, long length,
                                String rrule, String description, String location) {
        ContentValues v = new ContentValues();
        v.put(Events.CALENDAR_ID, calendar);
        v.put(Events.TITLE, title);
        v.put(Events.DTSTART, begin);
        if (rrule == null) {
            v.put(Events.DTEND, begin + length);
        } else {
            v.put(Events.DURATION, "PT" + length / 60000 + "M");
            v.put(Events.RRULE, rrule);
        }
        v.put(Events.DESCRIPTION, description);
        v.put(Events.EVENT_LOCATION, location);
        v.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return ContentUris.parseId(cr.insert(Events.CONTENT_URI, v));
    }
}
