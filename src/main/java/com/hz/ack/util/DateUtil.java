/*
 * Static helpers that convert between date strings in four fixed patterns, Date objects and epoch
 * values, and shift dates with Calendar arithmetic. Every formatter and calendar is built per call
 * with the JVM's default time zone and locale, so results follow the device settings. The parse
 * helpers print the stack trace and return null when the text does not match. The Date formatters
 * return an empty string for a null Date. listHourSlots is built on nowDateTime, addToDateTime and
 * toDateString.
 */
package com.hz.ack.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
    /**
     * Each method builds a new SimpleDateFormat from one of these patterns on every call, so no
     * formatter instance is shared between calls or threads.
     */
    private static final String datePattern = "yyyy-MM-dd";
    private static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private static final String monthMinutePattern = "MM-dd HH:mm";
    private static final String minutePattern = "yyyy-MM-dd HH:mm";

    /**
     * 添加时间
     * @param field
     * @param amount
     * @param date
     * @return
     */
    public static String addToDate(Integer field, Integer amount , String date){
        // The input must be yyyy-MM-dd and field is a Calendar field constant; amount may be
        // negative. The time part is cut off when formatting back, so HOUR_OF_DAY with amount 30
        // starts from midnight, lands at 06:00 two days on, and returns that date.
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        Date dd = null;
        try {
            dd = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dd);
            calendar.add(field , amount);
            dd = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(dd);
    }
    /**
     * 根据日期获取季度
     */
    public static Integer getQuarter(String date){
        // Reads characters 5 and 6, the month in a yyyy-MM-dd style string; chars 08 give 8 and
        // quarter 3. Any value above 9, and also 0, falls into the last branch and yields 4. A
        // non-digit or a string shorter than 7 characters throws.
        Integer month = Integer.parseInt(date.substring(5,7));
        if(month >=1 && month <=3){
            return 1;
        }else if(month >= 4 && month <= 6){
            return 2;
        }else if(month >= 7 && month <= 9){
            return 3;
        }else {
            return 4;
        }
    }
    public static String formatEpochSeconds(String time){
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
        // Appending three zeros turns seconds into milliseconds as text, e.g. "12" becomes 12000.
        // The input must be a plain integer string or Long.valueOf throws NumberFormatException.
        Long timelong = Long.valueOf(time + "000");
        Date date = new Date(timelong);  //将秒转为毫秒
        return sdf.format(date);
    }
    public static List<String> listDatesBetween(String start, String end) {
        // Returns every day from start to end inclusive as yyyy-MM-dd, or null if either string
        // fails to parse. When start is after end the list is empty. Each date is also printed to
        // standard output.
        List<String> result = null;
        try {
            result = new ArrayList<String>();

            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);

            Calendar d1 = Calendar.getInstance();
            Calendar d2 = Calendar.getInstance();
            d1.setTime(sdf.parse(start));
            d2.setTime(sdf.parse(end));

            d1.setTime(sdf.parse(start));

            while (!d1.after(d2)) {
                String date = sdf.format(d1.getTime());

                result.add(date);

                System.out.println(date);
                // Calendar.add carries the day over into the next month and year, so a range
                // crossing a year boundary keeps going correctly.
                d1.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }
    /**
     * 判断结束时间是否早于开始时间加n天
     * @param start
     * @param end
     * @param interval
     * @return
     */
    public static boolean isWithinDays(String start,String end, int interval) {
        // Both strings must be yyyy-MM-dd HH:mm. The check is strict: with interval 1, an end at
        // the same clock time one day later gives false, and one minute earlier gives true.
        Date date = parseMinute(start);
        return parseMinute(end).before(addDays(date, interval));
    }
    /**
     * Validates if a Date is between two dates. The equals method could be used if the Date contains date, minutes and seconds
     *
     * @param date
     * @param initialDate
     * @param finalDate
     * @return boolean
     */
    public static boolean isBetween(final Date date, final Date initialDate, final Date finalDate) {
        // Both bounds are inclusive: an exact millisecond match with either bound returns true
        // first. Otherwise the date must lie strictly after initialDate and strictly before
        // finalDate. If initialDate is later than finalDate, only those exact matches can return
        // true.
        boolean valid = false;

        if (date.getTime() == initialDate.getTime()
                || date.getTime() == finalDate.getTime()) {
            valid = true;
        } else {
            // Date to check
            Calendar dateToCheck = Calendar.getInstance();
            dateToCheck.setTime(date);

            // Initial Date to compare
            Calendar initialDateToCompare = Calendar.getInstance();
            initialDateToCompare.setTime(initialDate);

            // Final Date to compare
            Calendar finalDateToCompare = Calendar.getInstance();
            finalDateToCompare.setTime(finalDate);

            if (dateToCheck.after(initialDateToCompare)
                    && dateToCheck.before(finalDateToCompare)) {
                valid = true;
            }
        }
        return valid;
    }

    public static String toDateString(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        // Takes a yyyy-MM-dd HH:mm:ss string and keeps only its date part; null input gives an
        // empty string.
        return (dateTime == null ? "" : sdf.format(parseDateTime(dateTime)));
    }
    public static String toDateTimeString(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
        // Parses a date-only string and formats it at local midnight, so the time part is always
        // 00:00:00.
        return (date == null ? "" : sdf.format(parseDate(date)));
    }

    private static Date addField(final Date date, final int field, final int amount) {
        // Calendar.add carries overflow into larger fields and clamps the day when the target
        // month is shorter; adding one month to the 31st of a month followed by a 30-day month
        // gives the 30th.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    public static Date addDays(final Date date, final int amount) {
        return addField(date, Calendar.DAY_OF_MONTH, amount);
    }

    public static Date addMonths(final Date date, final int amount) {
        return addField(date, Calendar.MONTH, amount);
    }

    public static Date addWeeks(final Date date, final int amount) {
        return addField(date, Calendar.WEEK_OF_YEAR, amount);
    }

    public static Date addYears(final Date date, final int amount) {
        return addField(date, Calendar.YEAR, amount);
    }
    public static String formatMonthMinute(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(monthMinutePattern);
        return (date == null ? "" : sdf.format(date));
    }
    public static String formatMinute(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(minutePattern);
        return (date == null ? "" : sdf.format(date));
    }
    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
        return (date == null ? "" : sdf.format(date));
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        return (date == null ? "" : sdf.format(date));
    }
    public static String formatDuration(long seconds) {
        // Hours are not wrapped at 24: 3725 seconds gives 1:02:05 and 90000 gives 25:00:00.
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60;
        long secs = seconds % 60;
        return String.format("%d:%02d:%02d", hours, minutes, secs);
    }
    public static String formatDurationWithPattern(long seconds,String pattern) {
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60;
        long secs = seconds % 60;
        // The pattern receives hours, minutes and seconds as three long arguments in that order,
        // so it needs three matching integer conversions such as %02d.
        return String.format(pattern, hours, minutes, secs);
    }

    public static long now() {
        return new Date().getTime();
    }

    public static long currentTimeSeconds() {
        // Integer division truncates the current milliseconds to whole seconds.
        return System.currentTimeMillis() / 1000L;
    }

    public static Date today() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            // Formatting now as a date and parsing it back drops the time, giving local midnight
            // of the current day.
            return sdf.parse(todayString());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            // parse(String) reads from the start of the text and ignores anything after the match,
            // so a full date-time string also yields midnight of its day. The default lenient mode
            // rolls out-of-range parts forward, e.g. month 13 becomes January of the next year.
            return sdf.parse(date);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseMinute(String minute) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(minutePattern);
            return sdf.parse(minute);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static Date parseNow() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
            // Round-tripping through nowDateTime truncates the current time to whole seconds.
            return sdf.parse(nowDateTime());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseDateTime(String dateTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
            return sdf.parse(dateTime);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String nowDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
        return sdf.format(new Date());
    }
    public static String nowMinute() {
        SimpleDateFormat sdf = new SimpleDateFormat(minutePattern);
        return sdf.format(new Date());
    }

    public static String todayString() {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        return sdf.format(new Date());
    }

    /**
     * DateFormat.format(Object) accepts the boxed long as a Number and treats it as epoch
     * milliseconds.
     */
    public static String formatMillis(long millis) {
        // Create a DateFormat for formatting the date in a specific pattern
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimePattern);

        // Format the milliseconds into a string
        return (dateFormat.format(millis));
    }
    public static String nowMonthMinute() {
        SimpleDateFormat sdf = new SimpleDateFormat(monthMinutePattern);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /*
     * 获取时间段
     */
    public static List<String> listHourSlots() {
        List<String> hourSlotList = new ArrayList<>();

        // 获取当前小时和未来24小时
        String currentDateTime = DateUtil.nowDateTime(); // 格式为："yyyy-MM-dd HH:mm:ss"
        // Characters 11 and 12 of a yyyy-MM-dd HH:mm:ss string hold the hour.
        String currentHour = currentDateTime.substring(11, 13); // 获取当前小时
        for (int i = 1; i <= 24; i++) {
            // Each of the 24 slots takes the next hour after the current one, wrapping with modulo
            // 24. At hour 22, i=1 gives 23 and i=2 gives 0, and i=24 returns to the current hour.
            String nextHour = String.valueOf((Integer.parseInt(currentHour) + i) % 24);
            // Zero-pads single-digit hours, so 0 becomes "00".
            StringBuilder timeKeyBuilder = Integer.parseInt(nextHour) < 10 ? new StringBuilder("0").append(nextHour) : new StringBuilder(nextHour);
            String nextHourTime = timeKeyBuilder.append(":00").toString();

            // 获取当前日期+nextHourTime
            String slotDateTime = DateUtil.addToDateTime(i - 24, Calendar.HOUR_OF_DAY, DateUtil.nowDateTime()); // 格式为："yyyy-MM-dd HH:mm:ss"
            // The date part comes from now shifted by i−24 hours, between 23 hours earlier and
            // now, and is joined with the slot's clock time. Each entry looks like yyyy-MM-dd
            // HH:00:00_HH:00. At hour 22, i=1 takes its date from 23 hours earlier, the previous
            // day, while i=2 takes it from 22 hours earlier, the current day.
            String slotStart = DateUtil.toDateString(slotDateTime) + " " + nextHourTime + ":00"; // 格式为："yyyy-MM-dd HH:mm:ss"

            hourSlotList.add(slotStart + "_" + nextHourTime);
        }

        return hourSlotList;
    }
    /**
     * 传入日期时间时返回另一个日期时间，该参数可以负数用以计算之前时间
     * @param amount
     * @param field  GregorianCalendar.HOUR
     * @param date
     * @return
     */
    public static String addToDateTime(
            Integer amount, Integer field, String date){
        // Works like addToDate but at second precision and with amount first. Negative amounts
        // move backwards: amount -2 with HOUR_OF_DAY at 01:30:00 gives 23:30:00 on the previous
        // day.
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
        Date dd = null;
        try {
            dd = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dd);
            calendar.add(field , amount);
            dd = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(dd);
    }

    /**
     * 当前时间增量格式化
     * @param amount
     * @param field
     * @return
     */
    public static String formatNowOffset(Integer amount, Integer field) {
        // The shifted time is formatted at minute precision, so seconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat(minutePattern);
        Date dd = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dd);
        calendar.add(field , amount);
        dd = calendar.getTime();
        return sdf.format(dd);
    }

}
