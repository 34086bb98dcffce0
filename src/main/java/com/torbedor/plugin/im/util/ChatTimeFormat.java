/*
 * Turns a millisecond timestamp into a Chinese label for chat messages or conversation lists,
 * relative to the current clock. Each public formatter tests today, then yesterday, then this
 * week, then this year, and the first match picks the pattern. Yesterday must be tested before the
 * week check because a yesterday timestamp can also fall in the same week. Day bounds are TimeInfo
 * ranges built from the default-zone Calendar, and every call reads the current time afresh.
 */
package com.torbedor.plugin.im.util;

import com.hyphenate.util.TimeInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeFormat {

    /**
     * Builds the span from 00:00:00.000 to 23:59:59.999 of the current day in the default time
     * zone.
     */
    private static TimeInfo todayRange() {
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long start = startCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);
        long end = endCal.getTime().getTime();

        TimeInfo t = new TimeInfo();
        t.setStartTime(start);
        t.setEndTime(end);
        return t;
    }

    private static String weekdayName(Date date) {
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an array
        // index; for example, Wednesday is 4 and gives index 3.
        int dayIdx = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayIdx < 0) dayIdx = 0;
        return weekdays[dayIdx];
    }

    private static TimeInfo yesterdayRange() {
        Calendar startCal = Calendar.getInstance();
        // Stepping back one day before clearing the time fields lets Calendar handle month and
        // year rollover, so 1 March becomes the last day of February.
        startCal.add(Calendar.DAY_OF_MONTH, -1);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long yesterdayStart = startCal.getTime().getTime();

        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.DAY_OF_MONTH, -1);
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endCal.set(Calendar.MILLISECOND, 999);
        long yesterdayEnd = endCal.getTime().getTime();

        TimeInfo t = new TimeInfo();
        t.setStartTime(yesterdayStart);
        t.setEndTime(yesterdayEnd);
        return t;
    }

    private static boolean isToday(long msgTime) {
        TimeInfo today = todayRange();
        return msgTime > today.getStartTime() && msgTime < today.getEndTime();
    }

    private static boolean isSameWeek(Date timeStamp) {
        Calendar calNow = Calendar.getInstance();
        calNow.setFirstDayOfWeek(Calendar.MONDAY);   // 设置周一为第一天
        int weekOfYearNow = calNow.get(Calendar.WEEK_OF_YEAR);
        int weekYearNow = calNow.getWeekYear();

        // The Monday start set above stays on calNow, so the timestamp's week uses the same rule;
        // a Sunday therefore groups with the Monday six days before it.
        calNow.setTime(timeStamp);

        // The week number and the year it belongs to are compared, so late December in week 1
        // of the next year does not match week 1 of its own January.
        return calNow.get(Calendar.WEEK_OF_YEAR) == weekOfYearNow && calNow.getWeekYear() == weekYearNow;
    }

    private static boolean isSameYear(Date timeStamp) {
        Calendar calNow = Calendar.getInstance();
        int year = calNow.get(Calendar.YEAR);
        calNow.setTime(timeStamp);
        return calNow.get(Calendar.YEAR) == year;
    }

    public static String formatChatTime(long timestamp) {
        Date msgDate = new Date(timestamp);
        String format;

        if (isToday(timestamp)) {
            format = "HH:mm";
        } else if (isYesterday(timestamp)) {
            format = "昨天 HH:mm";
        } else if (isSameYear(msgDate) && isSameWeek(msgDate)) {
            format = weekdayName(msgDate) + " HH:mm";
        } else if (isSameYear(msgDate)) {
            format = "MM月dd日 HH:mm";
        } else {
            format = "yyyy年MM月dd日 HH:mm";
        }

        // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, out of
        // shared state.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
        return sdf.format(msgDate);
    }

    public static String formatConversationTime(long timestamp) {
        Date msgDate = new Date(timestamp);
        String format;

        if (isToday(timestamp)) {
            format = "HH:mm";
        } else if (isYesterday(timestamp)) {
            // Unlike formatChatTime, the yesterday and weekday labels return directly with no
            // time; only today shows HH:mm.
            return "昨天";
        } else if (isSameYear(msgDate) && isSameWeek(msgDate)) {
            return weekdayName(msgDate);
        } else if (isSameYear(msgDate)) {
            format = "MM月dd日";
        } else {
            format = "yyyy年MM月dd日";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
        return sdf.format(msgDate);
    }

    /**
     * Works like isToday, but tests against the range from yesterdayRange.
     */
    private static boolean isYesterday(long msgTime) {
        TimeInfo yesterday = yesterdayRange();
        return msgTime > yesterday.getStartTime() && msgTime < yesterday.getEndTime();
    }
}
