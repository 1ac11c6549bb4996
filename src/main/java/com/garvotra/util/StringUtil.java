/*
 * Small string helpers for input checks, version numbers, list dumps and display text. isOKEmail
 * and isOKPassword both start from isEmpty and accept empty input. getGenderNameText and
 * getDispBirthText take their texts from string resources through Util.getResString, and
 * getDispBirthText parses the birthday with BirthdayUtil.getBirthdayDate.
 */
package com.garvotra.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garvotra.R;
import com.garvotra.data.Gender;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 文字列編集のUTILクラス */
public class StringUtil {

	// versionNameのフォーマット算出用係数
	private static final int VERSION_NAME_COEFFICIENT = 1000;
	
	/**
	 * 引数で与えられた文字列がnull or "" or 長さ0 ならtrue, false
	 * @param s
	 * @return true / false
	 */
	public static boolean isEmpty(String s) {
		if (s == null || s.length() == 0 || s.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 引数で与えられた文字列が空もしくはメールの形式を満たしている場合true、それ以外の時falseを返す
	 * @param s
	 * @return true / false
	 */
	public static boolean isOKEmail(String s) {
		// Empty input passes, so a required field needs its own isEmpty check.
		if (isEmpty(s)) {
			return true;
		}
		// @があり、最後の.が@より後にある
		int arrobase = s.indexOf("@");
		int lastDot = s.lastIndexOf(".");
		if (arrobase != -1 && lastDot != -1 && lastDot > arrobase) {
			return true;
		}
		return false;
	}

	/**
	 * 引数で与えられた文字列が空もしくはパスワードの形式を満たしている場合true、それ以外の時falseを返す
	 * @param s パスワード文字列
	 * @return 入力された文字列がパスワードの形式を満たしているか否かの判定結果
	 */
	public static boolean isOKPassword(String s) {
		if (isEmpty(s)) {
			return true;
		}
		// Only the length is checked: "abc" fails and "abcd" passes.
		if (s.length() < 4) {
			return false;
		}
		return true;
	}
	
	/**
	 * versionNameからサーバに送信する型に計算し返却。
	 * 
	 * @param versionName
	 *            バージョン名
	 * @return "."区切りの各要素を、右端から順に1000の0乗、1乗…で重み付けして合計した数値の文字列
	 */
	public static String getVersionNameSendText(String versionName) {

		String[] versionParts = versionName.split("\\.");

		int sendNumberText = 0;
		for (int i = 0; i < versionParts.length; i++) {
			// Parts are weighted from the right: "1.2.3" gives 3 + 2×1000 + 1×1000000 = 1002003.
			// The sum is formed in double and then cast, so a total above Integer.MAX_VALUE
			// saturates there; a non-numeric part throws NumberFormatException.
			sendNumberText = (int) (sendNumberText + Integer.parseInt(versionParts[versionParts.length - 1 - i]) * Math.pow(VERSION_NAME_COEFFICIENT, i));
		}
		return String.valueOf(sendNumberText);
	}

	/**
	 * リスト表示文字列を返す<br/>
	 * 例：0:A, 1:B<br/>
	 * @param list Listオブジェクト
	 * @return 整形された文字列
	 */
	public static String dumpList(List<?> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String cont = "";
		for (int i=0; i<list.size(); i++) {
			// The first element gets no separator: a list of A and B becomes "[0:A, 1:B]", and an
			// empty list gives "[]".
			if (i != 0) {
				cont = ", ";
			}
			sb.append(cont).append(i).append(":").append(list.get(i));
		}
		sb.append("]");
		return sb.toString();
	}
	
	public static String getGenderNameText(Gender gender) {
		 switch(gender) {
		    case None:
		        return Util.getResString(R.string.setting_no_value);
		    case Male:
		        return Util.getResString(R.string.setting_gender_male);
		    case Female:
		        return Util.getResString(R.string.setting_gender_female);
		    case Other:
		        return Util.getResString(R.string.setting_gender_other);
		    default:
		        return Util.getResString(R.string.setting_no_value);
		    }
	}
	
	public static String getDispBirthText(String birth) {
		Calendar cal = Calendar.getInstance(); 
		long birthDate = BirthdayUtil.getBirthdayDate(birth);
		cal.setTime(new Date(birthDate));
		// Calendar months are 0-based, hence the + 1 before year, month and day fill the resource
		// format.
		return String.format(Util.getResString(R.string.format_for_disp_birth_day), cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

    public static String getVersionName(Context context) {
        String versionName = "";

        // パッケージマネージャーをインスタンス化
        PackageManager packageManager = context.getPackageManager();
        try {
            // バージョン名の取得
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the empty string is returned.
            e.printStackTrace();
        }
        return versionName;
    }
}
