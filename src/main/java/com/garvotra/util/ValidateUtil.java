/*
 * Validates values typed into a user form (name, mail address, password and its confirmation, the
 * two zip code parts, birth date) and reports the first failure found in an OK dialog. Pure checks
 * such as validateForName, validateForMailAddress, isNumber, isAlphaNumeric and isValidDate return
 * a boolean or a Validate result enum. The isValidCheckFor... methods run those checks, turn a
 * failure into a string resource through Util.getResString, and show it with
 * DialogHelper.showOkDialog, using the caller's Activity and callback. Where an isSubmit flag
 * exists, an empty field fails silently unless the form is being submitted. The class holds no
 * fields.
 */
package com.garvotra.util;

import android.app.Activity;

import com.garvotra.R;
import com.garvotra.data.Validate;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.helper.CalenderHelper;
import com.garvotra.helper.DialogHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {

    public ValidateUtil() {
    }


    // Common
    public static boolean isNumber(String str) {
        /**
         * check whether target string holds only digits
         */

        Pattern pattern = Pattern.compile("^[0-9]*$");

        // Because the pattern is anchored with ^ and $, find() succeeds only when every char is an
        // ASCII digit; the * also lets the empty string match.
        Matcher matcher = pattern.matcher(str);

        // For example "0123" gives true, "12a" gives false and "" gives true.
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidDate(String inDate, String strFormat) {
        // setLenientにfalseを指定すると、366日など年月に対して異常な数値を入れた際に
        // parseメソッドでParseExceptionが発生する。

        try {
            // A pattern that SimpleDateFormat cannot read throws IllegalArgumentException here,
            // which this method does not catch.
            DateFormat format = new SimpleDateFormat(strFormat);
            format.setLenient(false);
            // With yyyyMMdd, "20230229" throws and returns false because 2023 has no Feb 29, while
            // "20240229" parses and returns true.
            format.parse(inDate);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isAlphaNumeric(String str) {
        //半角英数字のみ。半角スペースも許可されていない。

        Pattern pattern = Pattern.compile("^[A-Z0-9a-z]*$");

        Matcher matcher = pattern.matcher(str);

        // Same anchored find() as isNumber: only ASCII letters and digits pass, full-width
        // characters fail, and "" returns true.
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }


    // 名前(Name)
    public static boolean isValidCheckForName(Activity activity, OkCancelEtcDialogCallback callback, String inputValue, boolean isSubmit) {
        // Returns true only for Success. An ErrorEmpty result while not submitting returns false
        // with no dialog, and every other failure shows its message.
        Validate.ResultForName result = validateForName(inputValue);
        if (result != Validate.ResultForName.Success) {
            if (!isSubmit && result == Validate.ResultForName.ErrorEmpty) {
                // Submitじゃないから未入力のダイアログは出さない
                return false;
            } else {
                // Passes -1 as the dialog id and an empty title; the message comes from
                // getErrorStringForName, which is non-null here because result is not Success.
                DialogHelper.showOkDialog(activity, callback, -1, "", getErrorStringForName(result), null);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in order and the first failure wins. A 33-char string with an emoji gives
     * ErrorLength, not ErrorInvalidValue. length() counts UTF-16 chars, so each surrogate pair
     * uses 2 of the 32.
     */
    public static Validate.ResultForName validateForName(String inputValue) {
        Validate.ResultForName result = Validate.ResultForName.Success;

        // validate
        if (StringUtil.isEmpty(inputValue)) {
            result = Validate.ResultForName.ErrorEmpty;
        } else if (inputValue.length() > 32) {
            result = Validate.ResultForName.ErrorLength;
        } else if (isContainEmojiString(inputValue)) {
            result = Validate.ResultForName.ErrorInvalidValue;
        }

        return result;
    }

    // TODO: 共通処理化
    private static boolean isContainEmojiString(String text) {
        /**
         * 絵文字を含むかチェック
         *
         */
        boolean isEmoji = false;
        // Walks UTF-16 code units and stops at the first char or pair that falls in a flagged
        // range.
        for (int i = 0; i < text.length(); i++) {
            char hs = text.charAt(i);
            if (0xd800 <= hs && hs <= 0xdbff) {  //サロゲートペアの上位
                // A high surrogate in the last position has no partner to combine with and is
                // passed over.
                if (i + 1 < text.length()) {
                    // 未定義文字も対象になってしまう（ﾄﾞﾙtuﾞ、ﾄﾞｾﾞｯなどもNG）
                    // そこまで考慮はしない。
                    char ls = text.charAt(i + 1);
                    // Rebuilds the code point from the pair. For D83D DE00: (0x3D * 0x400) + 0x200
                    // + 0x10000 = 0x1F600, which lies within 0x1D000 to 0x1F77F, so the text is
                    // flagged.
                    int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        isEmoji = true;
                        break;
                    }
                }
            } else {
                // 特殊文字(マルバツなど)も対象になってしまう。
                // そこまで考慮はしない。
                if (0x2100 <= hs && hs <= 0x27bf) {
                    isEmoji = true;
                    break;
                }
            }
        }

        return isEmoji;
    }

    /**
     * Maps each error value to its message resource. Success falls to default and returns null, so
     * callers use this only after a failed check.
     */
    public static String getErrorStringForName(Validate.ResultForName result) {
        String errorString = null;
        switch (result) {
            case ErrorEmpty:
                errorString = Util.getResString(R.string.notice_for_validate_name_empty);
                break;
            case ErrorLength:
                errorString = Util.getResString(R.string.notice_for_validate_name_length_limit);
                break;
            case ErrorInvalidValue:
                errorString = Util.getResString(R.string.notice_for_validate_name_emoji);
                break;
            default:

                break;
        }
        return errorString;
    }


    // メールアドレス(MailAddress)
    public static boolean isValidCheckForMailAddress(Activity activity, OkCancelEtcDialogCallback callback, String inputValue, boolean isSubmit) {
        // Follows the same flow as isValidCheckForName: an empty value fails silently unless
        // isSubmit, and other failures show a dialog with id -1.
        Validate.ResultForMailAddress result = validateForMailAddress(inputValue);
        if (result != Validate.ResultForMailAddress.Success) {
            if (!isSubmit && result == Validate.ResultForMailAddress.ErrorEmpty) {
                // Submitじゃないから未入力のダイアログは出さない
                return false;
            } else {
                DialogHelper.showOkDialog(activity, callback, -1, "", getErrorStringForMailAddress(result), null);
                return false;
            }
        }
        return true;
    }

    /**
     * Emptiness is checked before the regex, so the regex is never given an empty or null-like
     * input that StringUtil.isEmpty rejects.
     */
    public static Validate.ResultForMailAddress validateForMailAddress(String inputValue) {
        Validate.ResultForMailAddress result = Validate.ResultForMailAddress.Success;

        // validate
        if (StringUtil.isEmpty(inputValue)) {
            result = Validate.ResultForMailAddress.ErrorEmpty;
        } else if (!isEmailString(inputValue)) {
            result = Validate.ResultForMailAddress.ErrorInvalidValue;
        }

        return result;
    }

    private static boolean isEmailString(String text) {
        /**
         * Checks that the whole text has the form of a mail address.
         *
         */

        Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        // 例：. % + -
        //Sample.User@gmail.com
        //「Sample.User」の部分
        //・「A-Z」が「大文字アルファベット」
        //・「a-z」が「小文字アルファベット」
        //・「0-9」が「数字」
        //・「\.」がドット(.)を意味する小数点記号、「.」とした場合は「あらゆる文字(1文字)」を意味します
        //・「_」がアンダースコア(_)
        //・「%」がパーセント(%)
        //・「+」がプラス(+)
        //・「-」がハイフン(-)
        //「@」
        //@記号
        //Sample.User@gmail.com
        //「gmail」の部分
        //・「A-Z」「a-z」「0-9」「.」「-」：上記と同様
        //Sample.User@gmail.com
        //「.」
        //ドット(.)を意味する小数点記号
        //あらゆる文字(1文字)の場合は「.」としてください。
        //Sample.User@gmail.com
        //「com」の部分
        //・「A-Z」「a-z」：上記と同様
        //・「{2,4}」:2文字以上4文字以下の文字数指定

        Matcher matcher = pattern.matcher(text);

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Success reaches default and yields null, as in getErrorStringForName.
     */
    public static String getErrorStringForMailAddress(Validate.ResultForMailAddress result) {
        String errorString = null;
        switch (result) {
            case ErrorEmpty:
                errorString = Util.getResString(R.string.notice_for_validate_mail_address_empty);
                break;
            case ErrorInvalidValue:
                errorString = Util.getResString(R.string.notice_for_validate_mail_address_invalid);
                break;
            default:

                break;
        }
        return errorString;
    }


    // バスワード(Password)
    public static boolean isValidCheckForPassword(Activity activity, OkCancelEtcDialogCallback callback, String inputValue, boolean isSubmit) {
        // validate
        if (StringUtil.isEmpty(inputValue)) {
            // Only the empty case depends on isSubmit. The character and length failures below
            // always show a dialog, and each dialog passes its string resource id as the dialog
            // id.
            if (isSubmit) {
                DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_password_empty, "", Util.getResString(R.string.notice_for_validate_password_empty), null);
            }
            return false;
        }
        // The character check runs before the length check, so "ab c" is reported as invalid
        // characters rather than as too short.
        if (!isAlphaNumeric(inputValue)) {
            DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_password_invalid, "", Util.getResString(R.string.notice_for_validate_password_invalid), null);
            return false;
        }
        // length validate
        if (inputValue.length() < 4 || 20 < inputValue.length()) {
            // Accepts 4 to 20 chars inclusive; 4 and 20 are also formatted into the message, so
            // the text and the rule stay in step.
            DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_password_length_invalid, "",
                    String.format(Util.getResString(R.string.notice_for_validate_password_length_invalid), 4, 20),
                    null);
            return false;
        }

        return true;
    }


    // 確認用バスワード(ConfirmPassword)
    public static boolean isValidCheckForConfirmPassword(Activity activity, OkCancelEtcDialogCallback callback, String inputValue, String password) {
        // validate
        if (StringUtil.isEmpty(inputValue)) {
            // There is no isSubmit flag here, so an empty confirmation always shows a dialog.
            DialogHelper.showOkDialog(activity, callback, R.string.register_mail_error_confirm_password_blank,
                    "", Util.getResString(R.string.register_mail_error_confirm_password_blank), null);
            return false;
        }
        // An exact, case-sensitive comparison. A null password makes equals return false, which
        // shows the mismatch dialog.
        if (!inputValue.equals(password)) {
            DialogHelper.showOkDialog(activity, callback, R.string.register_mail_error_unsame_password,
                    "", Util.getResString(R.string.register_mail_error_unsame_password), null);
            return false;
        }
        return true;
    }


    // 郵便番号Zip Code
    public static boolean isValidCheckForStrOfZipCode1(Activity activity, OkCancelEtcDialogCallback callback, String value) {
        // First zip code part: exactly 3 digits.
        return isValidCheckForStrOfZipCode(activity, callback, value, 3);
    }

    public static boolean isValidCheckForStrOfZipCode2(Activity activity, OkCancelEtcDialogCallback callback, String value) {
        // Second zip code part: exactly 4 digits.
        return isValidCheckForStrOfZipCode(activity, callback, value, 4);
    }

    public static boolean isValidCheckForStrOfZipCode(Activity activity, OkCancelEtcDialogCallback callback, String value, int max) {
        // isNumber accepts "", so an empty part gets past this check and is caught by the length
        // check instead.
        if (!isNumber(value)) {
            DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_zip_code_not_number,
                    "", Util.getResString(R.string.notice_for_validate_zip_code_not_number), null);
            return false;
        }
        // length validate
        if (value.length() != max) {
            // The length must equal max exactly; for example "12" with max 3 is rejected as the
            // wrong length.
            DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_zip_code_length_invalid,
                    "", Util.getResString(R.string.notice_for_validate_zip_code_length_invalid), null);
            return false;
        }

        return true;
    }

    /**
     * Tri-state result: both parts filled gives Success, both empty gives None, and exactly one
     * filled gives ErrorEmptyAnySome.
     */
    public static Validate.IsInput validateIsInputZipCode(String inputValue1, String inputValue2) {
        boolean flag1 = !StringUtil.isEmpty(inputValue1);
        boolean flag2 = !StringUtil.isEmpty(inputValue2);
        if (flag1 && flag2) {
            return Validate.IsInput.Success;
        } else if (!flag1 && !flag2) {
            return Validate.IsInput.None;
        } else {
            return Validate.IsInput.ErrorEmptyAnySome;
        }
    }


    // 生年月日(Birth)
    public static boolean isValidCheckForBirth(Activity activity, OkCancelEtcDialogCallback callback, String dateString, boolean isSubmit) {
        // validate
        if (StringUtil.isEmpty(dateString)) {
            // An empty date shows a dialog only on submit, but it returns false either way.
            if (isSubmit) {
                DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_birth_empty, "",
                        Util.getResString(R.string.notice_for_validate_birth_empty), null);
            }
            return false;
        }

        // A strict yyyyMMdd parse rejects impossible dates such as month 13 or Feb 30.
        if (!ValidateUtil.isValidDate(dateString, "yyyyMMdd")) {
            DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_birth_date_invalid, "",
                    Util.getResString(R.string.notice_for_validate_birth_date_invalid), null);
            return false;
        }

        // A date that passes the parse is still refused if CalenderHelper.getCalendar returns null
        // for it, and this case shows its own message.
        if (CalenderHelper.getCalendar(dateString, "yyyyMMdd") == null) {
            DialogHelper.showOkDialog(activity, callback, R.string.notice_for_validate_birth_not_date, "",
                    Util.getResString(R.string.notice_for_validate_birth_not_date), null);
            return false;
        }

        return true;
    }

    /**
     * Same tri-state rule as validateIsInputZipCode, applied across year, month and day; the year
     * uses a different placeholder test from month and day.
     */
    public static Validate.IsInput validateIsInputBirth(String value1, String value2, String value3) {
        boolean flag1 = isInputBirthYear(value1);
        boolean flag2 = isInputBirthMonthOrDay(value2);
        boolean flag3 = isInputBirthMonthOrDay(value3);
        if (flag1 && flag2 && flag3) {
            return Validate.IsInput.Success;
        } else if (!flag1 && !flag2 && !flag3) {
            return Validate.IsInput.None;
        } else {
            return Validate.IsInput.ErrorEmptyAnySome;
        }
    }

    public static boolean isInputBirthYear(String inputValue) {
        if (StringUtil.isEmpty(inputValue)) {
            return false;
        } else {
            // A non-empty value equal to the default_none_value_for_year resource counts as not
            // entered.
            return !inputValue.equals(Util.getResString(R.string.default_none_value_for_year));
        }
    }

    public static boolean isInputBirthMonthOrDay(String inputValue) {
        if (StringUtil.isEmpty(inputValue)) {
            return false;
        } else {
            // Month and day are compared against the default_none_value resource instead.
            return !inputValue.equals(Util.getResString(R.string.default_none_value));
        }
    }
}
