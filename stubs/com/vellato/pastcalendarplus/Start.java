/*
 * The start: does the host's part of running the app. It puts the calendar provider stand-in in
 * place, grants the calendar permissions, fills the calendar from a data file (-Dcalendar.data, by
 * default stubs/calendar-data.txt), starts MainActivity under Robolectric, prints what each page
 * lists and writes a picture of each page to target/page-<n>.png. Not part of the app.
 */
package com.vellato.pastcalendarplus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarProviderStub.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderStub.load(app.getContentResolver(), System.getProperty("calendar.data", "stubs/calendar-data.txt"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager vp = activity.findViewById(R.id.pager);
        ExpandableListView[] lists = {activity.fragFuture.futureEvents.myExpList,
                activity.fragPast.pastEvents.myExpList, activity.fragMyCal.myExpList};
        for (int page = 0; page < lists.length; page++) {
            System.out.println("== " + vp.getAdapter().getPageTitle(page));
            ExpandableListAdapter adapter = lists[page].getExpandableListAdapter();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                System.out.println(texts(adapter.getGroupView(g, true, null, lists[page])));
                for (int c = 0; c < adapter.getChildrenCount(g); c++)
                    System.out.println("    " + texts(adapter.getChildView(g, c, false, null, lists[page])));
            }
            vp.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/page-" + page + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("pictures: target/page-0.png, page-1.png, page-2.png");
    }

    /** The shown texts of a row, a check box as [x] or [ ]. */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return "";
        if (v instanceof CompoundButton)
            return (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + ((TextView) v).getText();
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty())
                sb.append(sb.length() > 0 ? "  " : "").append(t);
        }
        return sb.toString();
    }
}
