/*
 * Checks how MainActivity starts: the theme taken from the saved settings file, the three
 * ViewPager pages with their titles and fragments, the calendar permission request, and the pages
 * after recreation. Tests build the activity through start() or Robolectric and call idle() before
 * reading pages built later.
 */
package com.vellato.pastcalendarplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    /**
     * Resolves the theme's isLightTheme attribute; a non-zero data value means a light theme.
     */
    static boolean isLightTheme(MainActivity a) {
        TypedValue tv = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.isLightTheme, tv, true);
        return tv.data != 0;
    }

    @Test
    public void startsWithSavedThemeAndThreeTitledPagesInOrder() throws Exception {
        // The value after --- is 0 here and the test expects a light theme; with no file the next
        // test expects a dark one.
        writeFile("disabledcalendarid.txt", "0\n---\n0\n");
        start();

        assertTrue(isLightTheme(activity));
        ViewPager vp = activity.findViewById(R.id.pager);
        SectionsPagerAdapter adapter = (SectionsPagerAdapter) vp.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("Upcoming", adapter.getPageTitle(0));
        assertEquals("Past", adapter.getPageTitle(1));
        assertEquals("My calendars", adapter.getPageTitle(2));
        // The adapter hands back the activity's own fragments, not new ones.
        assertSame(activity.fragFuture, adapter.getItem(0));
        assertSame(activity.fragPast, adapter.getItem(1));
        assertSame(activity.fragMyCal, adapter.getItem(2));
    }

    @Test
    public void startsDarkWithoutSavedSettings() {
        start();
        assertFalse(isLightTheme(activity));
        assertEquals(android.R.style.Theme_DeviceDefault, themeUtils.cTheme1);
    }

    @Test
    public void asksForCalendarPermissionsAndBuildsPagesOnceGranted() {
        // Both permissions are denied before the activity is built, so setup() must request them
        // and build no pages.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertArrayEquals(MainActivity.CALENDAR_PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(activity.fragFuture);

        // One permission out of two is not enough: fragFuture stays null.
        activity.onRequestPermissionsResult(MainActivity.REQ_CALENDAR_PERMISSIONS, MainActivity.CALENDAR_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(activity.fragFuture);

        // Both are granted in the shadow application first, then the result reports both granted;
        // the pages exist after idle().
        shadowOf(app).grantPermissions(MainActivity.CALENDAR_PERMISSIONS);
        activity.onRequestPermissionsResult(MainActivity.REQ_CALENDAR_PERMISSIONS, MainActivity.CALENDAR_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void pagesAreBuiltAgainWhenTheActivityIsRecreated() {
        addEvent(PERSONAL, "Tomorrow", System.currentTimeMillis() + DAY, HOUR, null);
        // recreate() replaces the activity; the new one must load the seeded event into its
        // Upcoming list again.
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        assertEquals(Arrays.asList("Tomorrow"), titles(futureList()));
    }
}
