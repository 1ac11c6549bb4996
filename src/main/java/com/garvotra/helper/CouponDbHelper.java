/*
 * Opens an encrypted SQLCipher database file kept at external storage, then the package name, then
 * couponNum.db. It holds one table of coupon numbers with optional date text. The constructor
 * builds the same path that getDbFilePath returns, so callers can find the file without opening
 * it. onCreate runs only when no file exists yet, and it creates the table from getCreateTableSql.
 */
package com.garvotra.helper;

import android.content.Context;

import com.garvotra.util.Util;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * クーポン番号を保存するための DB 関連
 * 暗号化されたsqlite(SQLCipher)を使用
 */
public class CouponDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "couponNum.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for an existing file. onCreate does not
     * run again for that file.
     */
    private static final int DB_VER = 1;
    public static final String TABLE = "CouponTable";
    public static final String NUMBER = "Number";
    public static final String DATE = "Date";
    public static final String DB_PASS = "YOUR_DB_PASSWORD";

    public CouponDbHelper(Context context) {
        // This path must stay identical to the one built in getDbFilePath, or the two would point
        // at different files.
        super(context,                                                                                // context
                Util.getExternalStoragePath() + File.separator + context.getPackageName() + File.separator + DB_NAME,  // 保存先を 外部ストレージ/PACKAGE/
                                                                                                    // CursorFactory←nullでいい
                null,
                DB_VER);                                                                            // DB Verision
    }

    /**
     * DBがない時に呼ばれる。テーブルを作成する
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateTableSql());
    }

    /**
     * DBのバージョンが上がった時に呼ばれる
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // アップグレード用
    }

    /**
     * Builds "create table CouponTable( No integer primary key autoincrement,Number text not
     * null,Date text);". Inserts must supply Number, while Date may be null and No is assigned by
     * the database.
     */
    public String getCreateTableSql(){
        StringBuffer sb = new StringBuffer();
        sb.append("create table ");
        sb.append(TABLE);
        sb.append("( No integer primary key autoincrement");
        sb.append("," + NUMBER + " text not null");
        sb.append("," + DATE + " text");
        sb.append(");");
        return sb.toString();
    }

    /**
     * 外部ストレージ上のDBファイルのパスを返す
     */
    public static String getDbFilePath(Context context) {
        // The result is an absolute path to the file and is the same string the constructor passes
        // as the database name.
        return Util.getExternalStoragePath() + File.separator + context.getPackageName() + File.separator + DB_NAME;
    }
}
