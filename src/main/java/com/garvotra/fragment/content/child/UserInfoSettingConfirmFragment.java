/*
 * Shows a read-only confirmation of the profile values that the caller passes in through the
 * setters, and sends them to the server when the confirm button is pressed. Initialization reuses
 * the editing layout: each edit layout is hidden and its matching read-only layout is shown. A
 * successful response updates the locally cached user data and shows an OK dialog tagged with a
 * string resource ID. Pressing that dialog's positive button notifies the parent through
 * UserInfoSettingConfirmCallback and pops this screen off the back stack.
 */
package com.garvotra.fragment.content.child;

import android.view.View;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.UpdateProfileModel;
import com.garvotra.data.Gender;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.StringUtil;
import com.garvotra.util.Util;

/**
 * ユーザ情報設定確認画面
 */
public class UserInfoSettingConfirmFragment extends BaseFragment implements OkCancelEtcDialogCallback {
    /**
     * Optional. It is null-checked before use, so when it is unset the screen just closes after a
     * successful save.
     */
    private UserInfoSettingConfirmCallback callback;
    private String userName;
    /**
     * Must be set before the view is built, because updateGenderView and the API call both call
     * ordinal() on it without a null check.
     */
    private Gender genderId;
    private String birthday;
    /**
     * Expected to hold at least seven characters when it is non-empty, because updateZipCodeView
     * slices indexes 0–3 and 3–7.
     */
    private String zipCode;

    public void setCallback(UserInfoSettingConfirmCallback callback) {
        this.callback = callback;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGenderId(Gender genderId) {
        this.genderId = genderId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    protected void initialize() {
        initLayout();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_user_info_setting_confirm;
    }

    private void initLayout() {
        initButton();
        updateNameView();
        updateMailAddressView();
        updateGenderView();
        updateBirthView();
        updateZipCodeView();
    }

    private void initButton() {
        rootView.findViewById(R.id.user_info_setting_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectPostUpdateProfileAPI();
            }
        });
    }

    private void updateNameView() {
        rootView.findViewById(R.id.user_info_setting_name_edit).setVisibility(View.GONE);
        final TextView nameTextView = rootView.findViewById(R.id.user_info_setting_name_value);
        nameTextView.setVisibility(View.VISIBLE);
        nameTextView.setText(userName);
    }

    private void updateMailAddressView() {
        rootView.findViewById(R.id.user_info_setting_mail_edit_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.user_info_setting_pass_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.user_info_setting_mail_no_edit_layout).setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the edit button's space in the layout while preventing
        // edits on this screen.
        rootView.findViewById(R.id.user_info_edit_mail_button).setVisibility(View.INVISIBLE);

        // The password row is shown only when a mail address exists, with its edit button hidden
        // as well.
        if (UserDataHelper.hasMailAddress()) {
            ((TextView) rootView.findViewById(R.id.user_info_setting_mail_value)).setText(UserDataHelper.getUserData(getActivity()).getMailAddress());
            rootView.findViewById(R.id.user_info_setting_pass_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.user_info_edit_pass_button).setVisibility(View.INVISIBLE);
        }
    }

    private void updateGenderView() {
        rootView.findViewById(R.id.user_info_setting_gender_edit_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.user_info_setting_gender_no_edit_layout).setVisibility(View.VISIBLE);

        // For Gender.None the value text is left as the layout provides it; every other gender is
        // shown through StringUtil.
        if (genderId.ordinal() != Gender.None.ordinal()) {
            ((TextView) rootView.findViewById(R.id.user_info_setting_gender_value)).setText(StringUtil.getGenderNameText(genderId));
        }
    }

    private void updateBirthView() {
        rootView.findViewById(R.id.user_info_setting_birth_edit_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.user_info_setting_birth_no_edit_layout).setVisibility(View.VISIBLE);

        // An empty birthday leaves the layout's default text; otherwise StringUtil formats the
        // stored string for display.
        if (!StringUtil.isEmpty(birthday)) {
            ((TextView) rootView.findViewById(R.id.user_info_setting_birth_no_edit_value)).setText(StringUtil.getDispBirthText(birthday));
        }
    }

    private void updateZipCodeView() {
        rootView.findViewById(R.id.user_info_setting_zip_code_edit_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.user_info_setting_zip_code_no_edit_layout).setVisibility(View.VISIBLE);

        // Inserts a hyphen after the third digit, e.g. "1234567" becomes "123-4567".
        if (!StringUtil.isEmpty(zipCode)) {
            ((TextView) rootView.findViewById(R.id.user_info_setting_zip_code_value)).setText(zipCode.substring(0, 3) + "-" + zipCode.substring(3, 7));
        }
    }

    //サーバーにプロフィール情報の更新リクエスト
    private void connectPostUpdateProfileAPI() {
        // The progress dialog is shown before the request is sent; the callbacks below do not
        // close it themselves.
        DialogHelper.showProgressDialog(getActivity());
        // Gender is sent as its ordinal in string form, e.g. an ordinal of 2 becomes "2".
        ConnectionManager.getInstance().getApiService().postUpdateProfile(
                userName,
                Integer.toString(genderId.ordinal()),
                birthday,
                zipCode,
                new APICallback<>(getActivity(), this, new APIListener<UpdateProfileModel>() {
                    @Override
                    public void onSuccess(final UpdateProfileModel result) {
                        completeConnectPostUpdateProfileAPI(result);
                    }

                    @Override
                    public void onFailure() {
                        // A failed request is only logged, and the user stays on this screen.
                        Logger.d("onFailure UserInfoSetting");
                    }
                }));
    }

    // サーバーからのプロフィール情報更新リクエストが成功した場合
    private void completeConnectPostUpdateProfileAPI(final UpdateProfileModel response) {
        // Only the success code updates the cached user data and opens the completion dialog; any
        // other code is only logged.
        if (response.getResponseCode() == ApiConstant.RESPONSE_CODE_SUCCESS) {
            UserDataHelper.updateUserData(getActivity(), response.getUser());

            // プロフィール設定完了ダイヤログを表示する
            DialogHelper.showOkDialog(getActivity(),
                    this,
                    R.string.notice_for_complete_update_profile,
                    "",
                    Util.getResString(R.string.notice_for_complete_update_profile), null);
        } else {
            Logger.d("completeConnectPostUpdateProfileAPI error --- " + response);
        }
    }

    /**
     * The dialog tag is the string resource ID that was passed to showOkDialog, which lets this
     * handler tell the completion dialog apart from any other.
     */
    @Override
    public void onClickPositiveButton(final int tag) {
        switch (tag) {
            case R.string.notice_for_complete_update_profile:
                // プロフィールの更新完了の通知をうけ、親画面に保存コールバックを伝播する
                if (callback != null) {
                    // The parent is notified before the pop, while this fragment is still
                    // attached.
                    callback.onSave();
                }
                // プロフィール確認画面をbackstackから削除
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNegativeButton(final int tag) {
    }

    @Override
    public void onClickNeutralButton(int tag) {

    }

    /**
     * Implemented by the screen that opens this one, so that it learns a profile save finished
     * before the confirmation is removed.
     */
    public interface UserInfoSettingConfirmCallback {
        void onSave();
    }
}
