/*
 * Reads and updates the User cached in the UserDataManager singleton. Each write changes the
 * cached User first, then calls saveUserData, so what gets persisted is the state after the
 * change. The readers expect a non-null User, and so do the methods that change fields in place.
 */
package com.garvotra.helper;

import android.content.Context;

import com.garvotra.GarvoTra;
import com.garvotra.connect.model.RegisterUserModel;
import com.garvotra.connect.model.User;
import com.garvotra.connect.model.manager.UserDataManager;
import com.garvotra.data.Gender;
import com.garvotra.log.Logger;
import com.garvotra.util.StringUtil;

public class UserDataHelper {
    public static User getUserData(Context context){
        return UserDataManager.getInstance(context).getUser();
    }

    public static boolean hasMailAddress(){
        // Counts as missing when StringUtil.isEmpty accepts the stored address.
        return !StringUtil.isEmpty(UserDataHelper.getUserData(GarvoTra.getContext()).getMailAddress());
    }

    public static Gender getGenderId(){
        // The stored ID is used as an index into Gender.values(), so it depends on the enum's
        // declaration order.
        int genderDatabaseID = UserDataHelper.getUserData(GarvoTra.getContext()).getGenderId();
        Gender[] genderArray = Gender.values();
        // An ID outside the enum's range is logged and mapped to Gender.None; with three
        // constants, 3 or -1 both give None.
        if(genderDatabaseID >= genderArray.length || genderDatabaseID < 0){
            Logger.e("getGenderId error. genderId value is invalid");
            return Gender.None;
        }
        return genderArray[genderDatabaseID];
    }

    public static String getBirthDay(){
        return UserDataHelper.getUserData(GarvoTra.getContext()).getBirthday();
    }

    public static String getZipCode(){
        return UserDataHelper.getUserData(GarvoTra.getContext()).getZipCode();
    }

    public static void updateUserData(Context context, User user){
        // The User must be set before saving, because saveUserData writes whatever the manager
        // holds at that moment.
        UserDataManager.getInstance(context).setUser(user);
        UserDataManager.getInstance(context).saveUserData(context);
    }

    // 登録結果のユーザIDとユーザ名を保存する
    public static void registerUser(Context context, String userName , RegisterUserModel registerUserModel) {
        // Changes the cached User in place, so it requires a User to already exist before
        // registration.
        UserDataManager.getInstance(context).getUser().setUserId(registerUserModel.getUserId());
        UserDataManager.getInstance(context).getUser().setUserName(userName);
        UserDataManager.getInstance(context).saveUserData(context);
    }

    /**
     * メールアドレスを設定して保存する
     */
    public static void setMailAddress(Context context, String mailAddress){
        // The address is stored as given, and null or empty is not rejected here.
        UserDataManager.getInstance(context).getUser().setMailAddress(mailAddress);
        // 保存
        UserDataManager.getInstance(context).saveUserData(context);
    }


}
