/*
 * Converts between date strings and Calendar objects with a caller-given SimpleDateFormat pattern,
 * and reads the current Unix time in seconds. Parsing and formatting use the default locale and
 * time zone, so a round trip only gives back the same text when the same pattern is used.
 */
package com.garvotra.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalenderHelper {

    /**
     * 日付のStringの値からCalenderを取得する
     * @return Calendar or null
     */
    public static Calendar getCalendar(String date,String format){
        Calendar calendar = Calendar.getInstance();                                                 // calendarを取得

        // A new formatter is built on every call. A date that does not match the pattern makes
        // parse throw ParseException, which is turned into a null return.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            calendar.setTimeInMillis(sdf.parse(date).getTime());                                    // sdfのformatで設定した形に変換
        }catch (ParseException e){                                                                  // formatと異なる場合
            return null;
        }
        return calendar;
    }

    public static String getDateString(Calendar calendar,String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }

    /**
     * UnixTimeは、1970年1月1日 00:00:00 協定世界時(UTC)からの経過秒数
     */
    public static long getUnixTime(){
        // Integer division drops the milliseconds, so 1500 ms past a second boundary still gives
        // the earlier whole second.
        return System.currentTimeMillis() / 1000L;
    }

}
