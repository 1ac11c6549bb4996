/*
 * Keeps coupon numbers taken from scanned URL strings in the SQLCipher table CouponTable, each
 * with an expiry time in milliseconds. insertCouponNum extracts the number through getCouponNum
 * and SplitUrlString, computes the expiry with getDate and replaces any row with the same number;
 * isCouponExist and selectCouponInfo read the table. Each of the three database methods loads the
 * SQLCipher libraries, opens its own connection through CouponDbHelper and closes it in a finally
 * block, so no connection is shared between calls.
 */
package com.garvotra.util;

import android.content.ContentValues;
import android.content.Context;

import com.garvotra.R;
import com.garvotra.connect.model.CouponInfo;
import com.garvotra.helper.CouponDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class DbUtil {
    /**
     * クーポン番号のデータベース登録
     *
     * @param context  Activity
     * @param urlString Barcode
     */
    public static void insertCouponNum(Context context,String urlString) {
        if (urlString.isEmpty()) {
            return;
        }
        String couponNum = getCouponNum(context,urlString);
        // A URL without a recognised coupon prefix yields an empty number, and nothing is stored.
        if (couponNum.isEmpty()) {
            return;
        }
        // The native SQLCipher libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(context);
        ContentValues values = new ContentValues();
        values.put("Number", couponNum);
        // Date holds getDate's result: the next local midnight, or Long.MAX_VALUE for disposable
        // coupons.
        values.put("Date", getDate(context, urlString));
        CouponDbHelper ywpdbHelper = new CouponDbHelper(context);
        SQLiteDatabase db = ywpdbHelper.getWritableDatabase("YOUR_DATABASE_PASSPHRASE");
        try {
            // Deleting before inserting keeps one row per number and refreshes its expiry when the
            // same coupon is scanned again; isCouponExist opens a second, readable connection
            // while this writable one is open.
            if (isCouponExist(context, couponNum)) {
                String sql = "DELETE FROM CouponTable WHERE Number= ?";
                db.execSQL(sql, new Object[]{couponNum});
            }
            db.insert("CouponTable", null, values);
        } finally {
            db.close();
        }
    }

    public static boolean isCouponExist(Context context, String couponNum) {
        String sql = "SELECT Number FROM CouponTable WHERE Number = ? limit 1";
        SQLiteDatabase.loadLibs(context);
        CouponDbHelper ywpdbHelper = new CouponDbHelper(context);
        SQLiteDatabase db = ywpdbHelper.getReadableDatabase("YOUR_DATABASE_PASSPHRASE");

        boolean result = false;

        try {
            Cursor cursor = db.rawQuery(sql, new String[]{couponNum});
            // Any returned row marks the number as present; LIMIT 1 means at most one row is read.
            while (cursor.moveToNext()) {
                result = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return result;
    }

    public static ArrayList<CouponInfo> selectCouponInfo(Context context) {
        ArrayList<CouponInfo> couponInfoList = new ArrayList<>();
        SQLiteDatabase.loadLibs(context);
        CouponDbHelper ywpdbHelper = new CouponDbHelper(context);
        SQLiteDatabase db = ywpdbHelper.getReadableDatabase("YOUR_DATABASE_PASSPHRASE");
        try {
            // Every row is read, whatever its Date, in the order SQLite returns them.
            Cursor cursor = db.rawQuery("SELECT * FROM CouponTable", null);

            while (cursor.moveToNext()) {
                CouponInfo coupon = new CouponInfo();
                coupon.setCouponId(cursor.getString(cursor.getColumnIndex("Number")));
                coupon.setDate(cursor.getString(cursor.getColumnIndex("Date")));
                couponInfoList.add(coupon);
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return couponInfoList;
    }

    /**
     * UrlStringからクーポン番号を取得
     *
     * @param urlString Urldata
     * @return クーポン番号
     */
    public static String getCouponNum(Context context, String urlString) {

        //バージョン名のQueryParameter
        String enableCouponVersion = "?" + context.getString(R.string.versionNameElement) + StringUtil.getVersionName(context);

        // parts[1] begins with the matched coupon prefix. The forms that carry the version query ("?"
        // + versionNameElement + app version name) are stripped first, so the whole suffix goes in
        // one replace.
        String[] parts = SplitUrlString(context, urlString);
        // A URL without any coupon prefix has no coupon number.
        if (parts == null) {
            return "";
        }
        //_uが付いている場合は_uごと取り除く
        if (parts[1].contains("_u")) {
            // Worked case, with P for the matched prefix, E for coupon_number_end_prefix and Q for
            // the version query: parts[1] "P123_uEQ" becomes "P123", so the returned number keeps
            // the prefix. Q is removed only when it directly follows the end marker.
            if (urlString.contains(enableCouponVersion)) {
                return parts[1].replace("_u" + context.getString(R.string.coupon_number_end_prefix) + enableCouponVersion, "");
            }
            return parts[1].replace("_u" + context.getString(R.string.coupon_number_end_prefix), "");
        } else if (urlString.contains(enableCouponVersion)) {
            // Without _u the same shape, "P123EQ", also gives "P123".
            return parts[1].replace(context.getString(R.string.coupon_number_end_prefix) + enableCouponVersion, "");
        }
        return parts[1].replace(context.getString(R.string.coupon_number_end_prefix), "");
    }

    /**
     * urlをクーポン接頭辞より前の部分と、接頭辞以降の部分に分ける
     *
     * @param url urlstring
     */
    private static String[] SplitUrlString(Context context, String url) {
        // Null or empty input has no coupon part. The prefixes are then tried in the fixed order
        // regular, premium, heb, every, and the first one found in the URL wins.
        if (url == null || "".equals(url)) {
            return null;
        } else if (url.contains(context.getString(R.string.coupon_regular_prefix))) {
            // split treats the prefix as a regular expression and cuts at every match, so parts[1]
            // holds only the text up to a second occurrence.
            String[] parts = url.split(context.getString(R.string.coupon_regular_prefix));
            // split removes the matched text, so the prefix is put back at the start of parts[1].
            parts[1] = context.getString(R.string.coupon_regular_prefix) + parts[1];
            return parts;
        } else if (url.contains(context.getString(R.string.coupon_premium_prefix))) {
            String[] parts = url.split(context.getString(R.string.coupon_premium_prefix));
            parts[1] = context.getString(R.string.coupon_premium_prefix) + parts[1];
            return parts;
        } else if (url.contains(context.getString(R.string.coupon_heb_prefix))) {
            String[] parts = url.split(context.getString(R.string.coupon_heb_prefix));
            parts[1] = context.getString(R.string.coupon_heb_prefix) + parts[1];
            return parts;
        } else if (url.contains(context.getString(R.string.coupon_every_prefix))) {
            String[] parts = url.split(context.getString(R.string.coupon_every_prefix));
            parts[1] = context.getString(R.string.coupon_every_prefix) + parts[1];
            return parts;
        }
        return null;
    }

    /**
     * クーポンの有効日時取得(使い捨てクーポン以外は翌日0時)
     *
     * @param urlString クーポンのURL文字列
     * @return long型の有効日時
     */
    private static long getDate(Context context, String urlString) {

        // Disposable coupons keep the largest Date value as their expiry.
        Date endDate = new Date(Long.MAX_VALUE);
        if (!urlString.contains(context.getString(R.string.disposable_coupon))) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // Adding a day first and then zeroing hour, minute and second gives the start of
            // tomorrow in local time; the six-field set leaves MILLISECOND untouched, and round
            // then clears it.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            endDate = round(cal.getTime());
        }
        return endDate.getTime();
    }

    /**
     * ミリ秒を切り捨て秒に丸めを行う
     *
     * @param date 丸めたいDate型
     *             ミリ秒単位
     * @return    丸めたデータ
     * ミリ秒単位
     */
    private static Date round(Date date) {
        // Subtracts the remainder below one second: a time ending in 1734 ms becomes one ending in
        // 1000 ms.
        return new Date(date.getTime() - date.getTime() % 1000L);
    }
}
