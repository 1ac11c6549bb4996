/*
 * Validates, formats and parses birthdays kept as eight-digit yyyyMMdd strings. isBirthDay gates
 * getBirthdayDisplayText, getBirthdayDataString builds such a string from calendar fields, and
 * getBirthdayDate turns one back into epoch milliseconds.
 */
package com.garvotra.util;

import android.content.Context;

import com.garvotra.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BirthdayUtil {
    public static boolean isBirthDay(String birthday) {
        if (StringUtil.isEmpty(birthday)) {
            return false;
        }
        // Only the length and the digits are checked, not the date itself: "1999-1-1" has eight
        // characters but fails parseInt.
        if (birthday.length() != 8) {
            return false;
        }
        try {
            Integer.parseInt(birthday);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static String getBirthdayDisplayText(Context context, String birthday) {
        if (!isBirthDay(birthday)) {
            return "";
        }
        // The year, month and day suffixes come from string resources and follow each pattern
        // field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.setting_birthday_year)
                + "MM" + context.getString(R.string.setting_birthday_month)
                + "dd" + context.getString(R.string.setting_birthday_day));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(sdf2.parse(birthday, new ParsePosition(0)));
    }

    /**
     * 生年月日のデータ文字列取得(区切り文字なし)
     *
     * @param year  年
     * @param month 月(0～)
     * @param day   日
     * @return 生年月日のデータ文字列
     */
    public static String getBirthdayDataString(int year, int month, int day) {
        Calendar birthdayCal = Calendar.getInstance();
        birthdayCal.set(Calendar.YEAR, year);
        // The month is 0-based here, so 0 yields "01" in the result; Calendar is lenient by
        // default, so out-of-range values roll over into the next field.
        birthdayCal.set(Calendar.MONTH, month);
        birthdayCal.set(Calendar.DATE, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(birthdayCal.getTimeInMillis());
    }

    public static long getBirthdayDate(String birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // parse returns null when no date can be read, and getTime then throws, so the input needs
        // a readable yyyyMMdd value.
        return sdf.parse(birthday, new ParsePosition(0)).getTime();
    }
}
