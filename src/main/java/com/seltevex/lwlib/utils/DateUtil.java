/*
 * Static date helpers that build a fresh Calendar in the default time zone on every call. The
 * getters read one field each, date and time assemble a Date from fields, and format and parse
 * wrap a new SimpleDateFormat.
 */
package com.seltevex.lwlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，月份从 1 开始
 */
public class DateUtil {

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0, so March is read as 2 and returned as 3.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }

    public static Date date(int year, int month, int day) {
        return date(year, month, day, 0, 0, 0);
    }

    public static Date date(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes milliseconds and every field not set below, so equal arguments give equal
        // Dates instead of carrying the current time's milliseconds.
        c.clear();
        // Month 12 becomes index 11, December; the default Calendar is lenient, so month 13 rolls
        // over to January of the next year.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    public static Date time(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // After clear() only hour and minute are set, so the date part is the Calendar's epoch day
        // in the local time zone.
        c.clear();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    public static String format(Date date, String pattern) {
        // The pattern is applied in the default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 无法解析时返回当前时间
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
