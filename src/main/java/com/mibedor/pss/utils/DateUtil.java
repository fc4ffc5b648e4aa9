/*
 * Static helpers that format Date values and millisecond or second timestamps into fixed patterns,
 * parse yyyy-MM-dd and full date-time text back, and do day or week arithmetic with Calendar. Each
 * call builds its own SimpleDateFormat with the device's default time zone, so no formatter is
 * shared between calls.
 */
package com.mibedor.pss.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT2 = "yyyy-MM-dd";

    public static String currentDate2StringByDay() {
        return dateToStringByDay(new Date());
    }

    /**
     * 日期转换成字符串(以天为单位)
     */
    public static String dateToStringByDay(Date date) {
        return dateToString(date, DATE_FORMAT2);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToString(Date date, String format) {
        // A null date gives null; an empty format falls back to DATE_FORMAT, so a blank pattern
        // prints both date and time.
        if (date == null) {
            return null;
        }
        if (TextUtils.isEmpty(format)) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            return sdf.format(date);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        }


    }


    /**
     * 获取系统当前时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrenttime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        return df.format(new Date());// new Date()为获取当前系统时间

    }

    /**
     * 获取前一周时间
     */
    public static String getPreviousWeek() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cl = Calendar.getInstance();

        cl.setTime(new Date());
        // Rolls back seven days from now and keeps the time of day; getPreviousWeekDate returns
        // the same instant as a Calendar instead of a string.
        cl.add(Calendar.WEEK_OF_YEAR, -1);// 一周
        Date dateFrom = cl.getTime();
        return sdf.format(dateFrom);
    }

    public static Calendar getPreviousWeekDate() {
        Calendar cl = Calendar.getInstance();
        cl.setTime(new Date());
        cl.add(Calendar.WEEK_OF_YEAR, -1);// 一周
        return cl;
    }

    /**
     * 将秒级时间戳格式化为日期时间字符串
     */
    public static final String date(int timestamp) {
        // The int overloads take seconds and multiply by 1000, while the long overloads take
        // milliseconds as they are: date(1) formats 1000 ms after the epoch, date(1L) only 1 ms.
        return date("yyyy-MM-dd HH:mm:ss", timestamp);
    }

    public static final String date(long timestamp) {
        return date("yyyy-MM-dd HH:mm:ss", timestamp);
    }

    public static final String toDatebyDay(long timestamp) {
        // Zero or negative timestamps give null instead of the epoch day.
        if (timestamp > 0) {
            return date("yyyy-MM-dd", timestamp);
        }
        return null;
    }

    public static final String date(String format, int timestamp) {
        // The 1000L makes the product long; 2,000,000,000 * 1000 would overflow an int.
        long l = timestamp * 1000L;
        return date(format, l);
    }

    public static final String date(String format, long timestamp) {
        return new SimpleDateFormat(format).format(new Date(timestamp));
    }

    /**
     * 获取当前日期偏移value天后零点的毫秒数
     */
    public static long getTimeInMillis(int value) {
        Calendar curCalendar = Calendar.getInstance();
        // A value of 0 gives today's midnight and -1 yesterday's; adding first lets month and year
        // boundaries roll over.
        curCalendar.add(Calendar.DATE, value);
        int year = curCalendar.get(Calendar.YEAR);
        int month = curCalendar.get(Calendar.MONTH);
        int day = curCalendar.get(Calendar.DATE);
        curCalendar.set(year, month, day, 0, 0, 0);
        // Setting hour, minute and second leaves the current milliseconds in place, so they are
        // cleared here.
        curCalendar.set(Calendar.MILLISECOND, 0);
        long curMills = curCalendar.getTimeInMillis();

        return curMills;
    }

    /**
     * 按yyyy-MM-dd解析日期，为空时取当天
     */
    public static Date toDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        // Null or empty text means today, giving today's midnight; unparseable text leaves null
        // after the stack trace.
        if (time == null || time.equals("")) {
            time = currentDate2StringByDay();
        }
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //long转为date
    public static Date longToDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return date;
    }

    public static Long stingToLong(TextView date) {
        // Parses the trimmed text as yyyy-MM-dd into midnight milliseconds; returns null when it
        // does not match.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Long val = null;
        try {
            Date d = simpleDateFormat.parse(date.getText().toString().trim());
            long l = d.getTime();
            val = l;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return val;
    }

    public static Long stingToLong(String date) {
        // Needs the full yyyy-MM-dd HH:mm:ss form, so a bare date fails parsing and yields null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long val = null;
        try {
            Date d = simpleDateFormat.parse(date.trim());
            long l = d.getTime();
            val = l;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * 检测时间差是否在半个小时以上
     */
    public static boolean checkDateTime(long time1, long time2) {
        // 30 * 60 * 1000 = 1,800,000 ms; the absolute value makes argument order irrelevant, and
        // exactly half an hour counts as true.
        return Math.abs(time1 - time2) >= 30 * 60 * 1000;
    }

    /**
     * 将时间戳格式化为时:分
     */
    public static String getCurrenttimeHM(long time) {
        // Uses the 24-hour clock, so an afternoon time prints like 14:05.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
        Date date = new Date(time);
        return df.format(date);

    }
}
