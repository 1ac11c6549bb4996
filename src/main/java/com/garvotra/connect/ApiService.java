/*
 * Retrofit interface that declares the app's server endpoints as asynchronous calls. Each method
 * returns void and sends its parsed result to the callback passed as the last argument. Every POST
 * is form-encoded, with each parameter sent as the named form field, while the GET methods take no
 * parameters. All but getCloseDays report through APICallback typed to a model class; getCloseDays
 * uses Retrofit's plain Callback with a list of strings.
 */
package com.garvotra.connect;

import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.model.BaseModel;
import com.garvotra.connect.model.HistoryModel;
import com.garvotra.connect.model.HomeInfoModel;
import com.garvotra.connect.model.IsRegisteredEmailModel;
import com.garvotra.connect.model.LoginCheckModel;
import com.garvotra.connect.model.LoginUserModel;
import com.garvotra.connect.model.NewsVersion;
import com.garvotra.connect.model.PrivilegeListModel;
import com.garvotra.connect.model.RegisterEmailModel;
import com.garvotra.connect.model.RegisterUserModel;
import com.garvotra.connect.model.UpdateProfileModel;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface ApiService {
    //ログインチェック
    @FormUrlEncoded
    @POST("/api/v3/user/loginCheck")
    void postLoginCheck(@Field("deviceToken") String token, APICallback<LoginCheckModel> callback);

    //ユーザー登録
    @FormUrlEncoded
    @POST("/api/v3/user/register")
    void postRegisterUser(@Field("userName") String userName ,APICallback<RegisterUserModel> callback);

    //メールアドレス登録
    @FormUrlEncoded
    @POST("/api/v3/user/registerEmail")
    void postRegisterEmail(@Field("mailAddress") String mailAddress,@Field("password") String password,APICallback<RegisterEmailModel> callback);

    //ログイン
    @FormUrlEncoded
    @POST("/api/v3/user/login")
    void postLoginUser(@Field("mailAddress") String mailAddress,@Field("password") String password,APICallback<LoginUserModel> callback);

    //パスワードリセット
    @FormUrlEncoded
    @POST("/api/v3/user/resetPassword")
    void postResetPassword(@Field("mailAddress") String mailAddress,APICallback<BaseModel> callback);

    //デバイストークン更新
    @FormUrlEncoded
    @POST("/api/v3/user/updateDeviceToken")
    void postUpdateDeviceToken(@Field("deviceToken") String deviceToken,APICallback<BaseModel> callback);

    //デバイストークン削除
    @FormUrlEncoded
    @POST("/api/v3/user/deleteDeviceToken")
    void postDeleteDeviceToken(@Field("dummyData") String dummyData,APICallback<BaseModel> callback);

    //メールアドレス更新
    @FormUrlEncoded
    @POST("/api/v3/user/updateEmail")
    void postUpdateMail(@Field("mailAddress") String mailAddress,APICallback<BaseModel> callback);

    //パスワード更新
    @FormUrlEncoded
    @POST("/api/v3/user/updatePassword")
    void postUpdatePassword(@Field("mailAddress") String mailAddress,APICallback<BaseModel> callback);

    //ユーザーデータ更新
    @FormUrlEncoded
    @POST("/api/v3/user/updateProfile")
    void postUpdateProfile(@Field("userName") String userName,@Field("genderId") String genderId,@Field("birthday") String birthday,@Field("zipCode") String zipCode,APICallback<UpdateProfileModel> callback);

    //ヘブタン履歴
    @GET("/api/v3/member/history")
    void getHistory(APICallback<HistoryModel> callback);

    //休業日を取得
    @GET("/static/web/setting/closedDates.json")
    void getCloseDays(Callback<ArrayList<String>> callback);

    //ニュースバージョン取得
    @GET("/static/web/setting/newsVersionCheck.json")
    void getNewsVersion(APICallback<NewsVersion> callback);

    //特典リスト
    @GET("/api/v3/member/privilegeList")
    void getPrivilegeList(APICallback<PrivilegeListModel> callback);

    //ホーム情報
    @FormUrlEncoded
    @POST("/api/v3/home/info")
    void postHomeInfo(@Field("dummyData") String dummyData,APICallback<HomeInfoModel> callback);

    //メールアドレス登録済みチェック
    @GET("/api/v3/member/isRegisteredEmail")
    void getIsRegisteredEmail(APICallback<IsRegisteredEmailModel> callback);
}
