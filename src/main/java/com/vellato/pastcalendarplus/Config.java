/*
 * Loads settings from the app-private file disabledcalendarid.txt. The first line is the
 * hide-repeating flag, then come calendar ids one per line until "---" or end of file, and the
 * line after the marker is the dark-theme flag. The constructor loads at once, and
 * loadDisabledCalendarList can run again to reload, clearing the list first. Without the file, the
 * list stays empty and both flags keep their current values. A second pass reopens the file only
 * to log its text.
 */
package com.vellato.pastcalendarplus;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Config {
    /**
     * Static, so each new Config replaces the context used by every instance.
     */
    static Context cx;
    ArrayList<String> disabledCalendarID = new ArrayList<String>();
    boolean isHideReptiEvents = false;
    boolean isDarkTheme = true;
    public Config(Context c) {
        cx = c;
        loadDisabledCalendarList();
    }

    public void loadDisabledCalendarList() {
        //Load disabled calendar index
        disabledCalendarID.clear();
        try {
            FileInputStream fis = cx.openFileInput("disabledcalendarid.txt");
            InputStreamReader sr = new InputStreamReader(fis);
            BufferedReader reader = new BufferedReader(sr);
            String str = null;
            String line = "";
            try {
                if ((line = reader.readLine()) != null) {//get hide repeat event option
                    try {
                        // Only an exact "1" enables hiding; any other text disables it.
                        isHideReptiEvents = (line.equals("1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            do {
                try {
                    line = reader.readLine();
                    if (line == null)
                        break;
                    if (line.equals("---"))
                        break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //add line to array list
                disabledCalendarID.add(line.trim());
            } while (true);
            try {//get dark theme option
                // If the id loop ended at end of file, this read returns null and isDarkTheme
                // keeps its value.
                if ((str = reader.readLine()) != null) {
                    try {

                        isDarkTheme = (str.equals("1"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                sr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //log the whole file
        String str = "";
        try {
            FileInputStream fis = cx.openFileInput("disabledcalendarid.txt");
            InputStreamReader sr = new InputStreamReader(fis);
            BufferedReader reader = new BufferedReader(sr);
            try {
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators; the text is only used for the log line.
                    str += line;
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("load txt", str+":"+isDarkTheme);
    }
}
