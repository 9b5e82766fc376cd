package com.vellato.pastcalendarplus;

/**
 * One calendar of the device: its id, name, colour (a decimal int text), account and whether its
 * events are listed.
 */
public class MyCalDetailInfo {
    private long id;
    private String name;
    private String color;
    String accountName;
    String accountType;
    int accessLevel;
    boolean isEnable;

    public MyCalDetailInfo(long id, String name, String color, String accountName, String accountType,
                           int accessLevel, boolean isEnable) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.accountName = accountName;
        this.accountType = accountType;
        this.accessLevel = accessLevel;
        this.isEnable = isEnable;
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
