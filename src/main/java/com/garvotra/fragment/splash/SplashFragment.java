/*
 * Runs the startup sequence: permission checks, an optional login check with the server, then a
 * choice between the tutorial and the content screen. onCreate raises isOnCreate, and the next
 * onResume clears it and starts initPermission. Granted permissions lead to processSplash, and
 * denials lead to an error screen. With a saved user name, the login-check API runs. Its success
 * may refresh user data and put a birthday list, adjusted for closed days, into the activity's
 * intent, before the registered-email check. That path reaches changeNextFragment through
 * completeCheckData and completeDelay, which set the two flags it needs.
 */
package com.garvotra.fragment.splash;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garvotra.MainActivity;
import com.garvotra.R;
import com.garvotra.GarvoTra;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.BirthDayEventModel;
import com.garvotra.connect.model.IsRegisteredEmailModel;
import com.garvotra.connect.model.LoginCheckModel;
import com.garvotra.data.FragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.FirebaseNotificationHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.log.Logger;
import com.garvotra.permission.PermissionManager;
import com.garvotra.permission.PermissionManagerCallback;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.StringUtil;
import com.garvotra.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashFragment extends BaseFragment  implements OkCancelEtcDialogCallback {

    /**
     * Log tag, also passed to PermissionManager with each permission request.
     */
    public static final String TAG = "SplashFragment";

    /**
     * Request codes that tell onClickPositiveButton which dialog was answered. They only need to
     * differ from each other and from any other code handled there.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_LOGIN_CHECK_API = 1000;
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_LOGIN_CHECK_API = 1001;

    /**
     * 初期化処理が完了したかどうか。
     */
    private boolean isCompleteInitialize;

    /**
     * スプラッシュ画面の遅延が完了しているかどうか。
     */
    private boolean isCompletedDelay;

    /**
     * Raised by onCreate and cleared by the first onResume, so the permission flow starts once per
     * fragment creation and not on every resume.
     */
    private boolean isOnCreate = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnCreate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isOnCreate){
            isOnCreate = false;

            initVariable();

            // IMEI取得
            initPermission();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_splash;
    }

    /**
     * Only logs. hasMailAddress reads stored user data here and does not influence the startup
     * flow.
     */
    @Override
    protected void initialize() {
        // メールアドレス登録済みかどうかをログ出力する。
        Logger.v(TAG, "initialize hasMailAddress:" + hasMailAddress());
    }

    private void initVariable() {
        // Both gate flags start false, so changeNextFragment proceeds only after both have been
        // set again by the flow.
        isCompleteInitialize = false;
        isCompletedDelay = false;
    }

    private void initPermission(){
        Logger.v(TAG, "initIMEI ----- Activity:" + getActivity());

        // An empty saved uuid means phone state is still needed, so READ_PHONE_STATE and then
        // WRITE_EXTERNAL_STORAGE are requested. Otherwise only storage is requested. Below API
        // level 23 (M), permissions are granted at install, so no prompt is made.
        if (StringUtil.isEmpty(SharedPreferencesUtil.loadPreferences(getActivity(), R.string.uuid_pref, ""))) {
            // バージョンが古いようであれば許可不要なので
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                processSplash();
            } else {
                // 既に確認が出来ていて問題無ければ
                if (SharedPreferencesUtil.loadPreferences(getActivity(), R.string.is_permission_confirm, false)) {
                    processSplash();
                } else {
                    PermissionManager.getInstance(getActivity(), Manifest.permission.READ_PHONE_STATE, TAG, new PermissionManagerCallback() {
                        @Override
                        public void onApproved() {
                            // Storage is asked for only after phone state is approved, so a
                            // phone-state denial never reaches this prompt.
                            PermissionManager.getInstance(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, TAG, new PermissionManagerCallback() {
                                @Override
                                public void onApproved() {
                                    Logger.v("initIMEI onApproved Activity:" + getActivity());
                                    SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_permission_confirm, true);
                                    processSplash();
                                }

                                @Override
                                public void onDenied(boolean canCallAgain) {
                                    // canCallAgain picks the error screen. True leads to the
                                    // one-time error, whose button retries through the splash
                                    // screen. False leads to the permanent error, whose button
                                    // opens the app settings.
                                    SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_permission_confirm, false);
                                    ((MainActivity) getActivity()).onRequestChangeFragment(
                                            canCallAgain ? FragmentType.WRITE_DB_PERMISSION_ONES_ERROR : FragmentType.WRITE_DB_PERMISSION_PERMANENT_ERROR
                                    );
                                }
                            }).checkPermission();
                        }

                        @Override
                        public void onDenied(boolean canCallAgain) {
                            Logger.v(TAG, "initIMEI onDenied canCallAgain:" + canCallAgain);
                            SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_permission_confirm, false);
                            ((MainActivity) getActivity()).onRequestChangeFragment(
                                    canCallAgain ? FragmentType.UUID_PERMISSION_ONES_ERROR : FragmentType.UUID_PERMISSION_PERMANENT_ERROR
                            );
                        }
                    }).checkPermission();
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                processSplash();
            } else {
                // 既に確認が出来ていて問題無ければ
                if (SharedPreferencesUtil.loadPreferences(getActivity(), R.string.is_permission_confirm, false)) {
                    processSplash();
                } else {
                    PermissionManager.getInstance(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, TAG, new PermissionManagerCallback() {
                        @Override
                        public void onApproved() {
                            SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_permission_confirm, true);
                            processSplash();
                        }

                        @Override
                        public void onDenied(boolean canCallAgain) {
                            SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_permission_confirm, false);
                            ((MainActivity) getActivity()).onRequestChangeFragment(
                                    canCallAgain ? FragmentType.WRITE_DB_PERMISSION_ONES_ERROR : FragmentType.WRITE_DB_PERMISSION_PERMANENT_ERROR
                            );
                        }
                    }).checkPermission();
                }
            }
        }
    }

    private void processSplash(){

        // Permission callbacks can arrive after the fragment has left its activity. The steps
        // below call methods on the activity and would throw NullPointerException.
        if(getActivity() == null){
            Logger.e("initIMEI ------- but cannot getActivity");
            return;
        }

        // ログインチェック
        // ユーザー名が保存されているかどうかで判断する。
        if(!StringUtil.isEmpty(UserDataHelper.getUserData(GarvoTra.getContext()).getUserName())) {

            // ログインチェックAPIをリクエスト
            connectLoginCheckAPI();
        } else {
            // ログインチェックAPIにはリクエストしない
            // チュートリアルへ
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The fragment may have left its activity during the delay.
                    if (getActivity() == null) {
                        return;
                    }
                    ((MainActivity)getActivity()).onRequestChangeFragment(FragmentType.TUTORIAL);
                }
            }, 2000);
        }
    }

    /**
     * メールアドレスを保持しているかどうか返す。
     */
    private boolean hasMailAddress(){

        // Reads stored user data only and makes no network call.
        return !StringUtil.isEmpty(UserDataHelper.getUserData(getActivity()).getMailAddress());
    }

    /**
     * ユーザIDを保持しているかどうか返す。
     */
    private boolean hasUserID(){

        return !StringUtil.isEmpty(UserDataHelper.getUserData(getActivity()).getUserId());
    }

    /**
     * ログインチェックAPIを呼び出す。
     */
    private void connectLoginCheckAPI() {
        Logger.v("connectLoginCheckAPI ------ gcm registrationId : " + FirebaseInstanceId.getInstance().getToken());
        // A failed request shows a connection error dialog. Its OK button calls this method again
        // through onClickPositiveButton.
        DialogHelper.showProgressDialog(getActivity());
        ConnectionManager.getInstance().getApiService().postLoginCheck(FirebaseInstanceId.getInstance().getToken(), new APICallback<LoginCheckModel>(getActivity(), this, new APIListener<LoginCheckModel>() {
            @Override
            public void onSuccess(LoginCheckModel loginCheckModel) {
                completeConnectLoginCheckAPI(loginCheckModel);
            }

            @Override
            public void onFailure() {
                DialogHelper.showConnectErrorDialog(getActivity(), SplashFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_LOGIN_CHECK_API);
            }
        }, false, true));
    }

    /**
     * ログインチェックAPIが終了したときのメソッド
     */
    private void completeConnectLoginCheckAPI(LoginCheckModel loginCheckModel){
        // There are three outcomes. An error code shows an API error dialog whose OK button
        // retries. A nonzero user status saves the user and may build the birthday list. Status 0
        // goes straight to the email check and sets no birthday extra.
        if (loginCheckModel.getResponseCode().intValue() != ApiConstant.RESPONSE_CODE_SUCCESS) {
            DialogHelper.showAPIErrorDialog(getActivity(), this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_LOGIN_CHECK_API, loginCheckModel.getResponseMessage());
        } else if(loginCheckModel.getUserStatus() != 0) {

            // UserDataを保存
            UserDataHelper.updateUserData(getActivity(), loginCheckModel.getUser());
            // BirthDayEventListを取得する
            if(Util.isTimeAuto(getActivity())) { // 時間が自動の場合のみ、営業日カウントを行う
                // Skipped when the device clock is not automatic. In that case the intent gets no
                // birthday extra at all, not even an empty one.
                ConnectionManager.getInstance().getApiService().getCloseDays(new Callback<ArrayList<String>>() {
                    @Override
                    public void success(ArrayList<String> closeDaysList, Response response) {

                        ArrayList<BirthDayEventModel> birthDayList = new ArrayList<BirthDayEventModel>();

                        try{
                            // An empty birthday returns early, but the finally block still runs,
                            // so an empty list is stored in the intent.
                            if ("".equals(loginCheckModel.getUser().getBirthday())) {
                                return;
                            }
                            birthDayList = makeBirthDayEventList(loginCheckModel); // 仮リストを作り

                            // Each closed day that matches an entry causes the day after the
                            // list's current last entry to be appended and the matched entry
                            // removed, so the list stays at three. Example with the year omitted:
                            // entries 0614, 0615, 0616 and a closed day 0615 give 0614, 0616,
                            // 0617. A later closed day 0617 then yields 0618. Matching is by
                            // string equality, so only closed days in yyyyMMdd form can match.
                            for (int i = 0;i < closeDaysList.size();i++) {
                                for (BirthDayEventModel birthDayModel : birthDayList) {
                                    if (closeDaysList.get(i).equals(birthDayModel.getDate())) {
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                                        SimpleDateFormat dateTextFormat = new SimpleDateFormat("MM/dd");
                                        Date date = dateFormat.parse(birthDayList.get(birthDayList.size() - 1).getDate());
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);
                                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                                        String dateStr = dateFormat.format(calendar.getTime());
                                        String dateTextStr = dateTextFormat.format(calendar.getTime());

                                        BirthDayEventModel addBirthDayEventModel = new BirthDayEventModel();
                                        addBirthDayEventModel.setDate(dateStr);
                                        addBirthDayEventModel.setDateText(dateTextStr);
                                        birthDayList.add(birthDayList.size(), addBirthDayEventModel);
                                        // The break right after the removal ends iteration over
                                        // the list just modified, which would otherwise throw
                                        // ConcurrentModificationException, and moves on to the
                                        // next closed day.
                                        birthDayList.remove(birthDayModel);
                                        break;
                                    }
                                }
                            }
                        }catch(ParseException e) {
                            e.printStackTrace();
                        } finally {
                            completeCheckDataFromBirthDayEvent(birthDayList);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // 営業日カウントAPIが失敗した場合は空のリストで続行する
                        completeCheckDataFromBirthDayEvent(new ArrayList<BirthDayEventModel>());
                    }
                });
            } else {
                // 時間が自動でない場合
                checkMailAddress();
            }
        } else {
            checkMailAddress();
        }
    }

    private void completeCheckDataFromBirthDayEvent(ArrayList<BirthDayEventModel> birthDayEventList) {
        // The list travels as a Parcelable extra on the activity's own intent, not as a return
        // value. The flow then continues to the email check.
        getActivity().getIntent().putParcelableArrayListExtra(getString(R.string.intent_key_birth_day_event), birthDayEventList);
        checkMailAddress();
    }

    /**
     * Builds three consecutive entries starting the day before this year's birthday, each holding
     * a yyyyMMdd date and an MM/dd label. Example: a birthday with month and day 0101 gives 12/31
     * of the previous year, 01/01 and 01/02.
     */
    private ArrayList<BirthDayEventModel> makeBirthDayEventList(LoginCheckModel loginCheckModel) throws ParseException {
        ArrayList<BirthDayEventModel> birthDayList = new ArrayList<BirthDayEventModel>();
        String birthDay = loginCheckModel.getUser().getBirthday();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateTextFormat = new SimpleDateFormat("MM/dd");
        Date date = dateFormat.parse(birthDay);
        Calendar calendar = Calendar.getInstance();
        // The current year is read before setTime replaces the calendar's time with the birth
        // date, which would otherwise lose it.
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(date);
        // The year is replaced before stepping back one day, so the first entry is the day before
        // this year's birthday, also across a new year.
        calendar.set(Calendar.YEAR, year);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i <= 2;i++) {
            // 最終リストで利用する「Date」用、画面表示用の日付文字列
            String dateStr = dateFormat.format(calendar.getTime());
            String dateTextStr = dateTextFormat.format(calendar.getTime());

            BirthDayEventModel birthDayEventModel = new BirthDayEventModel();
            birthDayEventModel.setDate(dateStr);
            birthDayEventModel.setDateText(dateTextStr);
            birthDayList.add(birthDayEventModel);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return birthDayList;
    }

    /**
     * スプラッシュの遅延を完了させる。
     */
    private void completeDelay(){

        Logger.v("completeDelay");

        // コンテンツ領域の高さを保存
        if(SharedPreferencesUtil.loadPreferences(getActivity(), R.string.content_view_height_pref, 0) == 0) {
            SharedPreferencesUtil.savePreferences(getActivity(), R.string.content_view_height_pref, rootView.findViewById(R.id.splash_root_view).getHeight());
        }

        // changeNextFragment returns early unless this flag and isCompleteInitialize are both
        // true.
        isCompletedDelay = true;

        changeNextFragment();
    }

    private void checkMailAddress(){

        // メールアドレス登録済み判定APIを呼び出す。
        ConnectionManager.getInstance().getApiService().getIsRegisteredEmail(new APICallback<IsRegisteredEmailModel>(getActivity(), this, new APIListener<IsRegisteredEmailModel>() {
            @Override
            public void onSuccess(IsRegisteredEmailModel isRegisteredEmailModel) {

                // メールアドレスを保持しているかどうかの処理で利用するため、取得したメールアドレスを保持する。
                UserDataHelper.setMailAddress(getActivity(), isRegisteredEmailModel.getMailAddress());
                completeCheckData();
            }

            @Override
            public void onFailure() {
                // A failed email check does not block startup. It continues as on success but
                // leaves the stored mail address unchanged.
                completeCheckData();
            }
        }));
    }

    private void completeCheckData(){
        // Set before completeDelay so that the gate in changeNextFragment can pass.
        isCompleteInitialize = true;
        completeDelay();
    }

    private void changeNextFragment() {
        // 初期値チェック中か遅延中の場合は何もしない。
        if(!isCompletedDelay || !isCompleteInitialize){
            return;
        }

        // Notification setup runs only for users with an ID. hasUserID reads stored user data,
        // which the login check may have just updated.
        if(hasUserID()) {
            FirebaseNotificationHelper.initialize();
        }

        // ユーザーIDの有無で、次のStateを決定。
        ((MainActivity) getActivity()).onRequestChangeFragment(hasUserID() ? FragmentType.CONTENT : FragmentType.TUTORIAL);
    }

    @Override
    public void onClickPositiveButton(int requestCode) {
        // Both error dialogs retry the login check while the splash screen stays visible. Other
        // request codes are ignored.
        switch (requestCode){
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_LOGIN_CHECK_API:
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_LOGIN_CHECK_API:
                // OK:API呼び出しリトライ(スプラッシュ画面のまま)
                connectLoginCheckAPI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNeutralButton(int requestCode) {

    }

    @Override
    public void onClickNegativeButton(int requestCode) {
    }
}
