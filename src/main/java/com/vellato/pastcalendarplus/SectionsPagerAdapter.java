/*
 * Gives a ViewPager the fragments passed at construction, in varargs order, and titles taken from
 * a fixed table of three string resources. The page count comes from the title table, so callers
 * must pass at least three fragments.
 */
package com.vellato.pastcalendarplus;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A [FragmentPagerAdapter] that supplies the pages and the titles of
 * the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = new int[]{
            R.string.title_section1,
            R.string.title_section2,
            R.string.title_section3
    };
    private final Context mContext;
    private final Fragment[] mPages;

    public SectionsPagerAdapter(Context context, FragmentManager fm, Fragment... pages) {
        super(fm);
        mContext = context;
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance each time for a given position.
        return mPages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes the title table, so it has to stay within 0 to 2.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return TAB_TITLES.length;
    }
}
