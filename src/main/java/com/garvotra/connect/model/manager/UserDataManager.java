/*
 * Keeps the current User in a process-wide instance and moves it to and from shared preferences.
 * The first getInstance call loads the user with loadUserData; later calls return the same
 * instance and ignore their Context. saveUserData writes the string fields and the gender ID back
 * through two maps keyed by preference resource IDs. Changes made through setUser or on the User
 * object stay in memory until saveUserData is called.
 */
package com.garvotra.connect.model.manager;

import android.content.Context;

import com.garvotra.R;
import com.garvotra.connect.model.User;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class UserDataManager {

    private static UserDataManager instance;

    private UserDataManager(Context context) {
        // Loading in the constructor means getUser returns a User right after the first
        // getInstance.
        setUser(loadUserData(context));
    }

    // インスタンスを生成する
    public static UserDataManager getInstance(Context context) {
        // インスタンス・フィールド定数がnullであれば、インスタンスを生成する
        if (instance == null) {
            instance = new UserDataManager(context);
        }
        return instance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    private User user;

    // 設定から USER DATAを読み込み
    public static User loadUserData(Context context) {
        User user = new User();
        user.setBirthday(SharedPreferencesUtil.loadPreferences(context, R.string.user_birthday_pref, ""));
        // Missing preferences default to empty strings and a gender ID of 0, so a fresh install
        // yields a User with an empty user ID.
        user.setGenderId(SharedPreferencesUtil.loadPreferences(context, R.string.user_gender_pref, 0));
        user.setMailAddress(SharedPreferencesUtil.loadPreferences(context, R.string.user_mail_pref, ""));
        user.setUserId(SharedPreferencesUtil.loadPreferences(context, R.string.user_id_pref, ""));
        user.setUserName(SharedPreferencesUtil.loadPreferences(context, R.string.user_name_pref, ""));
        user.setZipCode(SharedPreferencesUtil.loadPreferences(context, R.string.user_address_pref, ""));
        return user;
    }

    public void saveUserData(Context context) {
        // Writes both maps in one call. Each key is a preference resource ID matching the ones
        // loadUserData reads.
        SharedPreferencesUtil.savePreferences(context, makeSaveUserDataStringMap(), makeSaveUserDataIntegerMap(), null);
    }

    private Map<Integer, String> makeSaveUserDataStringMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(R.string.user_id_pref, getUser().getUserId());          // ユーザーID
        map.put(R.string.user_name_pref, getUser().getUserName());    // ユーザーネーム
        // The mail address is saved as empty unless UserDataHelper reports one, so the stored
        // value can be blank even when the User holds an address.
        map.put(R.string.user_mail_pref, !UserDataHelper.hasMailAddress() ? "" : getUser().getMailAddress()); // メールアドレス
        map.put(R.string.user_birthday_pref, getUser().getBirthday());  // birthday
        map.put(R.string.user_address_pref, getUser().getZipCode());    // address
        return map;
    }

    private Map<Integer, Integer> makeSaveUserDataIntegerMap() {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        // The gender ID goes in its own map because it is stored as an integer, not a string.
        map.put(R.string.user_gender_pref, getUser().getGenderId());          // genderId
        return map;
    }


}
