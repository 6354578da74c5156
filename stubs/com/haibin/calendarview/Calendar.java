/*
 * Stand-in for the calendarview library: one day of the calendar, with the accessor names that
 * the app's views call (f day, h month, g lunar text, i scheme text, j scheme colour, l festival,
 * t today, u in the shown month, z weekend).
 */
package com.haibin.calendarview;

import java.util.GregorianCalendar;

public class Calendar {
    int year;
    int month;
    int day;
    boolean currentDay;
    boolean currentMonth;
    boolean weekend;
    String lunar = "";
    String scheme;
    int schemeColor;
    String festival = "";

    static Calendar of(int year, int month, int day, int shownMonth) {
        Calendar c = new Calendar();
        c.year = year;
        c.month = month;
        c.day = day;
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.currentDay = now.get(java.util.Calendar.YEAR) == year
                && now.get(java.util.Calendar.MONTH) + 1 == month
                && now.get(java.util.Calendar.DAY_OF_MONTH) == day;
        c.currentMonth = month == shownMonth;
        int weekDay = new GregorianCalendar(year, month - 1, day).get(java.util.Calendar.DAY_OF_WEEK);
        c.weekend = weekDay == java.util.Calendar.SATURDAY || weekDay == java.util.Calendar.SUNDAY;
        return c;
    }

    public int f() {
        return day;
    }

    public String g() {
        return lunar;
    }

    public int h() {
        return month;
    }

    public String i() {
        return scheme;
    }

    public int j() {
        return schemeColor;
    }

    public String l() {
        return festival;
    }

    public boolean t() {
        return currentDay;
    }

    public boolean u() {
        return currentMonth;
    }

    public boolean z() {
        return weekend;
    }
}
