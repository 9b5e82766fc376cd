/*
 * Keeps the chosen theme in static fields and applies it when an activity is created.
 * changeToTheme stores the choice, saves the calendar list through the main activity's shared
 * object, and restarts the activity. The restarted activity's creation then calls
 * onActivityCreateSetTheme, which picks the light or dark styles from that stored value.
 */
package com.vellato.pastcalendarplus;

import android.app.Activity;
import android.content.Intent;

public class themeUtils {
    public static final int BLACK = 0, LIGHT = 1;
    public static int cTheme;
    public static int cTheme1;

    public static void changeToTheme(Activity activity, int theme) {
        cTheme = theme;
        cTheme1 = theme;
        MainActivity.myCalendars.saveDisabledCalendarList();
        // The activity is finished and started again because a theme only takes effect when the
        // activity is created.
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    public static void onActivityCreateSetTheme(Activity activity) {

        // Any value other than LIGHT selects dark, including the default 0 (BLACK).
        if (cTheme != LIGHT) {
            activity.setTheme(R.style.AppDarkTheme);
            cTheme1 = android.R.style.Theme_DeviceDefault;
            // Only an activity whose title equals the settings action string switches to the
            // dialog variant of the theme.
            if (!"Past Calendar Plus".equals((String) activity.getTitle()))
                if ((activity.getString(R.string.action_settings)).equals((String) activity.getTitle()))
                    activity.setTheme(R.style.AppDarkDialogTheme);
        } else {
            activity.setTheme(R.style.AppLightTheme);
            cTheme1 = android.R.style.Theme_DeviceDefault_Light;
            if (!"Past Calendar Plus".equals((String) activity.getTitle()))
                if ((activity.getString(R.string.action_settings)).equals((String) activity.getTitle()))
                    activity.setTheme(R.style.AppLightDialogTheme);
        }
    }
}
