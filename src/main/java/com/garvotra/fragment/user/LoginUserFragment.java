/*
 * Runs the login screen: it checks the email and password, posts the email and an encrypted
 * password to the login API, and on success stores the user data and a premium flag. If the device
 * clock is set to automatic, it switches the connection manager to its JSON service and fetches
 * the close days. It then builds a three-day birthday window (day before, day, day after), moves
 * any entry that falls on a close day to a new day after the end of the list, and puts the list on
 * the activity's intent before opening the content screen. Otherwise it re-initializes the
 * standard service and opens the content screen directly. Both error dialogs resend the login when
 * their positive button is tapped.
 */
package com.garvotra.fragment.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.BirthDayEventModel;
import com.garvotra.connect.model.LoginUserModel;
import com.garvotra.data.FragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.EncryptHelper;
import com.garvotra.helper.FirebaseNotificationHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.Util;
import com.garvotra.util.ValidateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ログイン画面
 */
public class LoginUserFragment extends BaseFragment implements
        OkCancelEtcDialogCallback {

    /**
     * Log tag passed to Logger in the connection-manager setup methods.
     */
    private static final String TAG = "LoginUserFragment";

    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_ERROR_MAIL = 1000;

    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_ERROR_PASSWORD = 1001;

    /**
     * Given to the connection error dialog; onClickPositiveButton matches it to resend the login.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_LOGIN_USER = 1002;

    /**
     * Given to the API error dialog; onClickPositiveButton matches it to resend the login just
     * like the connection error code.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_LOGIN_USER = 1003;

    /**
     * コールバック
     */
    private BaseFragmentCallback callback;

    /**
     * メールアドレス入力
     */
    private EditText emailEditText;

    /**
     * パスワード入力
     */
    private EditText passwordEditText;

    @Override
    protected void initialize() {
        initLayout();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_login_user;
    }

    /**
     * Keeps the host activity as the navigation callback, so every screen switch goes through it;
     * a host without BaseFragmentCallback fails here with ClassCastException instead of later on a
     * tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseFragmentCallback) {
            callback = (BaseFragmentCallback) activity;
        } else {
            throw new ClassCastException("activity が BaseFragmentCallback を実装していません");
        }
    }

    /**
     * Takes both input fields from rootView so the click handlers can read their current text,
     * then wires the buttons.
     */
    private void initLayout() {
        emailEditText = (EditText) rootView
                .findViewById(R.id.loginuser_email_edit_text);
        passwordEditText = (EditText) rootView
                .findViewById(R.id.loginuser_password_edit_text);
        initButton();
    }

    private void initButton() {
        // Tapping the view with this id runs the login flow.
        rootView.findViewById(R.id.loginuser_register_text_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLoginButton();
                    }
                });
        // Back returns to the register-or-login start screen.
        rootView.findViewById(R.id.loginuser_back_text_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRequestChangeFragment(FragmentType.REGISTER_OR_LOGIN);
                    }
                });

        // パスワード再設定ボタン
        rootView.findViewById(R.id.loginuser_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // パスワード再設定フラグメント表示
                callback.onRequestChangeFragment(FragmentType.RESET_PASSWORD);
            }
        });
    }

    /**
     * Email is checked before password, and each failed check returns at once, so when the email
     * fails the password is never checked and no request is sent; both validators get this
     * fragment as their dialog callback.
     */
    private void clickLoginButton() {
        if (!ValidateUtil.isValidCheckForMailAddress(getActivity(), this,
                emailEditText.getText().toString(), true)) {
            return;
        }

        if (!ValidateUtil.isValidCheckForPassword(getActivity(), this,
                passwordEditText.getText().toString(), true)) {
            return;
        }

        connectLoginUserAPI();
    }

    /**
     * ログインAPI接続
     */
    private void connectLoginUserAPI() {

        // Shown before the asynchronous request is sent, on the same activity later used for the
        // result dialogs.
        DialogHelper.showProgressDialog(getActivity());

        // The email is sent as typed and the password only through EncryptHelper; APICallback
        // wraps the listener so that a response goes to completeLoginUserAPI and a failed request
        // shows the connection error dialog.
        ConnectionManager.getInstance().getApiService()
                .postLoginUser(emailEditText.getText().toString(),
                        EncryptHelper.makeEncryptedString(passwordEditText.getText().toString()),
                        new APICallback<LoginUserModel>(getActivity(), this,
                                new APIListener<LoginUserModel>() {
                            @Override
                            public void onSuccess(LoginUserModel response) {
                                completeLoginUserAPI(response);
                            }
                            @Override
                            public void onFailure() {
                                // エラーダイアログ
                                DialogHelper.showConnectErrorDialog(getActivity(),
                                        LoginUserFragment.this,
                                        OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_LOGIN_USER);
                            }
                        }));
    }

    /**
     * ログインAPI完了時
     *
     * @param loginUserModel ログインモデル
     */
    private void completeLoginUserAPI(final LoginUserModel loginUserModel) {


        // APIエラーチェック
        if (ApiConstant.RESPONSE_CODE_SUCCESS != loginUserModel.getResponseCode()) {
            // The server answered but reported a non-success code: its message is shown, nothing
            // is saved, and the dialog's positive button resends the login.
            DialogHelper.showAPIErrorDialog(getActivity(), this,
                    OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_LOGIN_USER,
                    loginUserModel.getResponseMessage());
            return;
        }

        // ログインユーザー情報保存
        UserDataHelper.updateUserData(getActivity(), loginUserModel.getUser());

        // プレミアムか否か判定してユーザー情報として保存
        if (loginUserModel.getMember().getMemberDv() == 2) {
            // Only a member division of exactly 2 stores true; every other value stores false, so
            // a flag saved by an earlier login is always overwritten.
            SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_premiere_pref, true);
        } else {
            SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_premiere_pref, false);
        }

        // Firebase通知の初期化
        FirebaseNotificationHelper.initialize();
        // 時計自動
        if (Util.isTimeAuto(getActivity())) {
            // The close-day request goes through the JSON API service, so it is set up first; the
            // standard service is restored in completeCheckDataFromBirthDayEvent.
            initConnectionManagerForJSON();
            // Close days arrive as strings and are compared directly with the yyyyMMdd dates in
            // the birthday list.
            ConnectionManager.getInstance().getApiService()
                    .getCloseDays(new Callback<ArrayList<String>>() {
                        @Override
                        public void success(ArrayList<String> closeDayList, Response response) {

                            // Starts empty so the finally block still has a list to pass on when
                            // the birthday is empty or cannot be parsed.
                            ArrayList<BirthDayEventModel> birthDayModelList = new ArrayList<>();

                            try {

                                // The return still runs the finally block, so an empty list is
                                // passed on and the content screen opens anyway.
                                if ("".equals(loginUserModel.getUser().getBirthday())) {
                                    // 誕生日未登録の場合は処理なし
                                    return;
                                }

                                //誕生日リストを作成
                                birthDayModelList = makeBirthDayEventList(loginUserModel);

                                // 誕生日ユーザーが休み判定
                                for (int i = 0; i < closeDayList.size(); i++) {
                                    // For each close day in order, the first birthday entry with
                                    // the same date is replaced: a day after the current last
                                    // entry is appended and the match is removed. With days D-1,
                                    // D, D+1 and D closed, the list becomes D-1, D+1, D+2. An
                                    // appended day is only compared with close days later in
                                    // closeDayList, so if D+2 comes after D there it is shifted
                                    // again.
                                    for (BirthDayEventModel birthDayEventModel : birthDayModelList) {

                                        // 休みなら切り替える
                                        if (closeDayList.get(i).equals(
                                                birthDayEventModel.getDate())) {

                                            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
                                            SimpleDateFormat sdfDays = new SimpleDateFormat("MM/dd");

                                            // 日付をCalender型に変換
                                            Date lastDate = sdfDate.parse(birthDayModelList.get(birthDayModelList.size() - 1).getDate());
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(lastDate);

                                            // 日付値に+1
                                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                                            // リストの最後に追加
                                            String date = sdfDate.format(calendar.getTime());
                                            String days = sdfDays.format(calendar.getTime());
                                            final BirthDayEventModel newModel = new BirthDayEventModel();
                                            newModel.setDate(date);
                                            newModel.setDateText(days);
                                            // Removing during the for-each is allowed only because
                                            // the break right after stops the loop before the
                                            // iterator advances; without it the next step would
                                            // throw ConcurrentModificationException.
                                            birthDayModelList.add(birthDayModelList.size(), newModel);

                                            // 対象のイベントは取り除く
                                            birthDayModelList.remove(birthDayEventModel);
                                            break;
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                // A parse failure is only printed; the list may be empty or partly
                                // shifted, and the finally block still passes it on.
                                e.printStackTrace();
                            } finally {
                                // Runs on every return and on a caught ParseException, so a
                                // birthday problem never blocks the move to the content screen.
                                completeCheckDataFromBirthDayEvent(birthDayModelList);
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // When the close-day request fails, an empty list is passed on, so the
                            // content screen opens with no birthday entries.
                            completeCheckDataFromBirthDayEvent(new ArrayList<BirthDayEventModel>());
                        }
                    });
        } else {
            // With a manual clock no close days are fetched and nothing is put on the intent.
            initConnectionManager();
            goHomeFragment();
        }
    }

    /**
     * 誕生日リストを作成
     *
     * @param loginUserModel ログインレスポンス
     * @return 誕生日リスト
     * @throws ParseException 誕生日の形式が不正な場合
     */
    private ArrayList<BirthDayEventModel> makeBirthDayEventList(LoginUserModel loginUserModel) throws ParseException {
        ArrayList<BirthDayEventModel> birthDayModelList = new ArrayList<>();

        String date = loginUserModel.getUser().getBirthday();
        // yyyyMMdd is the form compared with close days; MM/dd is stored as the entry's date text.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfDays = new SimpleDateFormat("MM/dd");
        // Throws ParseException when the birthday does not match yyyyMMdd; the caller catches it
        // and carries on with an empty list.
        Date birthDate = sdfDate.parse(date);
        final Calendar calendar = Calendar.getInstance();
        // The current year is read before setTime replaces the calendar's time with the birth
        // date.
        final int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(birthDate);
        // The year is replaced before the day is subtracted, so the first entry is the day before
        // this year's birthday, also across a new year.
        calendar.set(Calendar.YEAR, currentYear);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        //　三日分取得　（誕生日前日、当日、翌日）
        for (int i = 0; i <= 2; i++) {
            // Each step formats the calendar's current day before moving it forward, so the three
            // entries are consecutive days; Calendar.add rolls over month ends, so a birthday on
            // the first of a month starts from the previous month's last day.
            date = sdfDate.format(calendar.getTime());
            String days = sdfDays.format(calendar.getTime());

            final BirthDayEventModel newModel = new BirthDayEventModel();
            newModel.setDate(date);
            newModel.setDateText(days);
            birthDayModelList.add(newModel);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return birthDayModelList;
    }


    /**
     * 共通処理終了後、HOME画面表示
     *
     * @param birthDayEventModelList 誕生日リスト
     */
    private void completeCheckDataFromBirthDayEvent(ArrayList<BirthDayEventModel> birthDayEventModelList) {
        // Homeフラグメントに渡す
        getActivity().getIntent().putParcelableArrayListExtra(
                getString(R.string.intent_key_birth_day_event), birthDayEventModelList);

        // The standard API service replaces the JSON one used for the close days before
        // navigation; the list has already been put on the activity's intent under the
        // birthday-event key for the next screen to read.
        initConnectionManager();
        goHomeFragment();
    }

    /**
     * ConnectionManager初期化
     */
    private void initConnectionManagerForJSON() {

        // Builds the JSON variant of the API service on the application context, so it is not tied
        // to this fragment's activity.
        Logger.v(TAG, "initConnectionManager");
        // API Service生成
        ConnectionManager.getInstance().initApiServiceForJson(
                getActivity().getApplicationContext());
    }

    /**
     * ConnectionManager初期化
     */
    private void initConnectionManager() {

        // Builds the standard API service on the application context; both login paths call this
        // before opening the content screen.
        Logger.v(TAG, "initConnectionManager");
        // API Service生成
        ConnectionManager.getInstance().initApiService(
                getActivity().getApplicationContext());
    }

    /**
     * Asks the host activity to switch to the content screen.
     */
    private void goHomeFragment() {
        callback.onRequestChangeFragment(FragmentType.CONTENT);
    }

    @Override
    public void onClickPositiveButton(int requestCode) {
        // Either error dialog resends the login with the current field values and without running
        // validation again; dialogs with other request codes do nothing.
        switch (requestCode) {
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_LOGIN_USER:
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_LOGIN_USER:
                // ログインAPI接続
                connectLoginUserAPI();
                break;
            default:
                break;
        }

    }

    /**
     * The negative button does nothing for any request code.
     */
    @Override
    public void onClickNegativeButton(int requestCode) {
        // do nothing
    }

    /**
     * The neutral button does nothing for any request code.
     */
    @Override
    public void onClickNeutralButton(int requestCode) {
        // do nothing
    }
}
