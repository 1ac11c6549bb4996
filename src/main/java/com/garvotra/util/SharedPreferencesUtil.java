package com.garvotra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotra.GarvoTra;

import java.util.Iterator;
import java.util.Map;

/**
 * SharedPreferences に値の保存・読み込みを行う。
 * 
 */
public class SharedPreferencesUtil {

	///////////////////////////////////////////////////
	// common

	/**
	 * SharedPreferences を取得する。
	 * 
	 * @param context コンテキスト
	 * @return SharedPreferences
	 */
	public static SharedPreferences getSharedPreferences(Context context) {

		// Returns null only when context is null. The file is named after the package and is
		// private to the app.
		SharedPreferences sharedPreferences = null;

		// SharedPreferences を取得する。
		if(context != null){
			sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}

		return sharedPreferences;
	}

	/*******************************************************
	 *
	 * 保存データを削除する
	 *
	 *******************************************************/
	public static void removePreferences(Context context, int strId) {

		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}

		// SharedPreferences から削除する
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		// commit writes to disk synchronously on the calling thread, and its success result is
		// ignored. The key is resolved from the string resource, the same way as in the int-ID
		// save methods.
		sharedPreferences.edit()
				.remove(context.getString(strId))
				.commit();
	}

	///////////////////////////////////////////////////
	// boolean

	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param key キー
	 * @param value 保存する値
	 */
	private static void savePreferences(Context context, String key, boolean value) {
		
		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}
		
		// SharedPreferences に値を保存する。
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		// Reading this key back with a getter of another type throws ClassCastException, so each
		// key must keep one type.
		sharedPreferences.edit()
			.putBoolean(key, value)
			.commit();
	}

	/**
	 * 値を読み込む。
	 * 
	 * @param context コンテキスト
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	private static boolean loadPreferences(Context context, String key, boolean defValue) {
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			return defValue;
		}
		
		// SharedPreferences から値を読み込む。
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		return sharedPreferences.getBoolean(key, defValue);
	}
	
	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param strId キー
	 * @param value 保存する値
	 */
	public static void savePreferences(Context context, int strId, boolean value) {
		// 取得に失敗した場合は何もしない。
		if(context == null){
			// This check is needed here because the key is resolved with context.getString before
			// delegating.
			return;
		}
		
		// SharedPreferences に値を保存する。
		savePreferences(context, context.getString(strId), value);
	}
	
	/**
	 * 値を読み込む。
	 * 
	 * @param context コンテキスト
	 * @param strId キー
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	public static boolean loadPreferences(Context context, int strId, boolean defValue) {
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			return defValue;
		}
		
		// SharedPreferences から値を読み込む。
		return loadPreferences(context, context.getString(strId), defValue);
	}

	///////////////////////////////////////////////////
	// int

	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param key キー
	 * @param value 保存する値
	 */
	public static void savePreferences(Context context, String key, int value) {
		
		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}

		// SharedPreferences に値を保存する。
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		sharedPreferences.edit()
			.putInt(key, value)
			.commit();
	}

	/**
	 * 値を読み込む。
	 * 
	 * @param context コンテキスト
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	public static int loadPreferences(Context context, String key, int defValue) {
		
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			return defValue;
		}

		// SharedPreferences から値を読み込む。
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		return sharedPreferences.getInt(key, defValue);
	}
	
	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param strId キー
	 * @param value 保存する値
	 */
	public static void savePreferences(Context context, int strId, int value) {
		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}
		
		// SharedPreferences に値を保存する。
		savePreferences(context, context.getString(strId), value);
	}

	/**
	 * 値を読み込む。
	 * 
	 * @param context コンテキスト
	 * @param strId キー
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	public static int loadPreferences(Context context, int strId, int defValue) {
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			return defValue;
		}
		
		// SharedPreferences から値を読み込む。
		return loadPreferences(context, context.getString(strId), defValue);
	}
	
	///////////////////////////////////////////////////
	// string

	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param key キー
	 * @param value 保存する値
	 */
	public static void savePreferences(Context context, String key, String value) {

		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}
		
		// SharedPreferences に値を保存する。
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		// A null value removes the key instead of storing null.
		sharedPreferences.edit()
			.putString(key, value)
			.commit();
		
	}
	
	/**
	 * 値を読み込む。
	 * 
	 * @param context コンテキスト
	 * @param key キー
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	public static String loadPreferences(Context context, String key, String defValue) {
		
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			return defValue;
		}
		
		// SharedPreferences から値を読み込む。
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		return sharedPreferences.getString(key, defValue);
		
	}
	
	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param strId キー
	 * @param value 保存する値
	 */
	public static void savePreferences(Context context, int strId, String value) {
		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}
		
		// SharedPreferences に値を保存する。
		savePreferences(context, context.getString(strId), value);
	}
	
	/**
	 * 値を読み込む。
	 * 
	 * @param context コンテキスト
	 * @param strId キー
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	public static String loadPreferences(Context context, int strId, String defValue) {
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			return defValue;
		}
		
		// SharedPreferences から値を読み込む。
		return loadPreferences(context, context.getString(strId), defValue);
	}
	
	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param strMap キーと保存する文字列値
	 * @param intMap キーと保存する数値
	 * @param boolMap キーと保存する値
	 */
	public static void savePreferences(Context context, Map<Integer, String> strMap, Map<Integer, Integer> intMap, Map<Integer, Boolean> boolMap) {
		
		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}
		
		// All three maps go into one editor and one commit, so their values are written together.
		// A null map is skipped.
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// String
		if (strMap != null){
			Iterator<Integer> it = strMap.keySet().iterator();
			while(it.hasNext()) {
				int key = it.next();
				// Map keys are string resource IDs, not key strings.
				editor.putString(context.getString(key), strMap.get(key));
			}
		}
		
		// Integer
		if (intMap != null){
			Iterator<Integer> it = intMap.keySet().iterator();
			while(it.hasNext()) {
				int key = it.next();
				editor.putInt(context.getString(key), intMap.get(key));
			}
		}
		
		// Boolean
		if (boolMap != null){
			Iterator<Integer> it = boolMap.keySet().iterator();
			while(it.hasNext()) {
				int key = it.next();
				editor.putBoolean(context.getString(key), boolMap.get(key));
			}
		}
		
		editor.commit();
	}

	/**
	 * 値を読み込む。
	 *
	 * @param context コンテキスト
	 * @param strId 文字列リソースID
	 * @param index インデックス
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	public static boolean loadPreferences(Context context, int strId, int index, boolean defValue) {
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			// For the indexed methods, the string resource must be a format pattern that takes one
			// integer. For example, a pattern "item_%d" with index 3 uses key "item_3".
			return defValue;
		}

		// インデックス付きキーを生成する。
		String key = String.format(context.getString(strId), index);

		// SharedPreferences から値を読み込む。
		return loadPreferences(context, key, defValue);
	}

	/**
	 * 値を読み込む。
	 * 
	 * @param context コンテキスト
	 * @param strId 文字列リソースID
	 * @param index インデックス
	 * @param defValue デフォルト値
	 * @return 読み込んだ値
	 */
	public static String loadPreferences(Context context, int strId, int index, String defValue) {
		// 取得に失敗した場合はデフォルト値を戻す。
		if(context == null){
			return defValue;
		}
		
		// インデックス付きキーを生成する。
		String key = String.format(context.getString(strId), index);
		
		// SharedPreferences から値を読み込む。
		return loadPreferences(context, key, defValue);
	}
	
	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param strId 文字列リソースID
	 * @param index インデックス
	 * @param value 保存する値
	 */
	public static void savePreferences(Context context, int strId, int index, boolean value) {
		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}
		
		// インデックス付きキーを生成する。
		String key = String.format(context.getString(strId), index);
		
		// SharedPreferences に値を保存する。
		savePreferences(context, key, value);
	}

	/**
	 * 値を保存する。
	 * 
	 * @param context コンテキスト
	 * @param strId キー
	 * @param index インデックス
	 * @param value 保存する値
	 */
	public static void savePreferences(Context context, int strId, int index, String value) {
		
		// 取得に失敗した場合は何もしない。
		if(context == null){
			return;
		}
		
		// キーを作成する。
		String key = String.format(context.getString(strId), index);
		
		// SharedPreferences に値を保存する。
		savePreferences(context, key, value);
	}

	/*******************************************************
	 *
	 * 値が保存されているかどうかを返す。
	 *
	 * @param resourceId キーの文字列リソースID
	 * @return 保存されていればtrue
	 *******************************************************/
	public static boolean isValueDidSet(int resourceId){
		// 取得に失敗した場合はFALSEを戻す。
		if(GarvoTra.getContext() == null){
			// Uses the application context, not one passed in.
			return false;
		}

		// SharedPreferences の valueが保存している場合だけTRUE
		// 文字列以外の型で保存されている場合もTRUEを返す
		String key = GarvoTra.getContext().getString(resourceId);
		SharedPreferences sp = getSharedPreferences(GarvoTra.getContext());

		try{
			// "no value" is the not-set sentinel, so a stored string equal to "no value" reports
			// false.
			String value = sp.getString(key, "no value");
			if (! "no value".equals(value)) {
				return true;
			}
		}catch (ClassCastException e){
			// getString throws ClassCastException when the key holds another type, which still
			// means a value is set.
			return true;
		}

		return false;
	}

}
