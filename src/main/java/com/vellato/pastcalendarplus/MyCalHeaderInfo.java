package com.vellato.pastcalendarplus;

import java.util.ArrayList;

/**
 * One account on the my calendars page, with its calendars as children.
 */
public class MyCalHeaderInfo {
    private String name;
    private ArrayList<MyCalDetailInfo> childList = new ArrayList<MyCalDetailInfo>();

    public MyCalHeaderInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<MyCalDetailInfo> getChildList() {
        return childList;
    }
}
