/*
 * Name entry step of user registration: it fills the field with a name kept in preferences from an
 * earlier attempt, checks that the name is not empty and no longer than 32 characters, saves it
 * back to the same temporary preference and asks the host activity to show the confirmation
 * screen. Failed checks show an OK dialog and stay on this screen, while back returns to the start
 * screen.
 */
package com.garvotra.fragment.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garvotra.R;
import com.garvotra.data.FragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.StringUtil;

/**
 * ユーザ登録（ユーザ情報入力）画面
 */
public class RegisterUserFragment extends BaseFragment implements
        OkCancelEtcDialogCallback {

    /**
     * Used for both the empty-name and too-long-name dialogs; none of the dialog callbacks act on
     * it.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_ERROR_NO_NAME = 1000;

    /**
     * コールバック
     */
    private BaseFragmentCallback callback;

    /**
     * 名前入力
     */
    private EditText nameEditText;

    @Override
    protected void initialize() {
        initLayout();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_register_user;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host as the navigation callback, and throws ClassCastException when it lacks
        // BaseFragmentCallback.
        if (activity instanceof BaseFragmentCallback) {
            callback = (BaseFragmentCallback) activity;
        } else {
            throw new ClassCastException("activity が BaseFragmentCallback を実装していません");
        }
    }

    private void initLayout() {
        // initText runs after this lookup because it writes into the field.
        nameEditText = (EditText) rootView
                .findViewById(R.id.registeruser_name_edit_text);
        initButton();
        initText();
    }

    private void initButton() {
        rootView.findViewById(R.id.registeruser_register_text_view)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickRegisterButton();
                    }
                });
        rootView.findViewById(R.id.registeruser_back_text_view)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 1個戻る
                        callback.onRequestChangeFragment(
                                FragmentType.REGISTER_OR_LOGIN);
                    }
                });
    }

    /**
     * The preference defaults to an empty string, so when no name was ever saved the check returns
     * and the field stays as laid out.
     */
    private void initText() {

        // 以前途中まで入力した情報が残っている場合
        String userName = SharedPreferencesUtil.loadPreferences(
                getActivity(), R.string.user_name_temp_pref, "");
        if (StringUtil.isEmpty(userName)) {
            return;
        }

        // 再表示
        nameEditText.setText(userName);
    }

    private void clickRegisterButton() {
        // An empty name stops here before the length check and before anything is saved.
        if (StringUtil.isEmpty(nameEditText.getText().toString())) {
            DialogHelper.showOkDialog(
                    getActivity(), this,
                    OK_DIALOG_FRAGMENT_REQUEST_CODE_ERROR_NO_NAME,
                    getString(R.string.registeruser_error_register),
                    getString(R.string.registeruser_error_no_name),
                    null);
            return;
        }
        // The limit counts UTF-16 chars of the raw text: 32 passes and 33 fails; only a name that
        // passes is saved to the temporary preference, where initText finds it next time, and then
        // the confirmation screen is requested.
        if (nameEditText.getText().toString().length() > 32) {
            DialogHelper.showOkDialog(
                    getActivity(), this,
                    OK_DIALOG_FRAGMENT_REQUEST_CODE_ERROR_NO_NAME,
                    getString(R.string.registeruser_error_register),
                    getString(R.string.registeruser_error_longer_name),
                    null);
            return;
        }

        // 入力名前を一時保存
        SharedPreferencesUtil.savePreferences(
                getActivity(), R.string.user_name_temp_pref,
                nameEditText.getText().toString());

        // 登録確認画面へ
        callback.onRequestChangeFragment(
                FragmentType.CONFIRM_REGISTER_USER);
    }

    /**
     * No request code leads to an action, so an error dialog leaves the user on this screen to
     * edit the name.
     */
    @Override
    public void onClickPositiveButton(int requestCode) {
        // do nothing
    }

    @Override
    public void onClickNegativeButton(int requestCode) {
        // do nothing
    }

    @Override
    public void onClickNeutralButton(int requestCode) {
        // do nothing
    }
}
