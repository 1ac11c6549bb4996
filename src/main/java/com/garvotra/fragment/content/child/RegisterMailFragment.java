/*
 * Lets the user register an email address and password. The register button checks the three
 * fields, then sends the address and an encrypted password to the API. A non-success reply shows
 * an API error dialog. Success shows a completion dialog whose OK button returns to the previous
 * screen through the host activity. A connection error dialog's OK button sends the request again.
 * Each dialog's request code decides what onClickPositiveButton does for it.
 */
package com.garvotra.fragment.content.child;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.RegisterEmailModel;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.content.callback.ContentChildFragmentCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.EncryptHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.ValidateUtil;

public class RegisterMailFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    //==========================================================================
    //定数
    //==========================================================================

    /** メール登録API通信失敗ダイアログリクエストコード */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_REGISTER_EMAIL_API = 1006;
    /** メール登録API失敗ダイアログリクエストコード */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_REGISTER_EMAIL_API = 1007;
    /** メール登録完了ダイアログリクエストコード */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_COMPLETE_REGISTER_MAIL = 1008;

    //==========================================================================
    // 変数
    //==========================================================================

    private ContentChildFragmentCallback callback;

    /** Viewインスタンス */
    private EditText mailEditText;
    /**
     * The password fields are read only in paramCheck and connectRegisterEMailAPI. The
     * confirmation is checked but never sent.
     */
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;

    //==========================================================================
    // 進入点
    //==========================================================================

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_register_mail;
    }

    @Override
    protected void initialize() {
        initLayout();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ContentChildFragmentCallback)) {
            // Fails as soon as the fragment attaches, so onClickPositiveButton can use callback
            // without a type check.
            throw new ClassCastException("activity \u304c ContentChildFragmentCallback \u3092\u5b9f\u88c5\u3057\u3066\u3044\u307e\u305b\u3093");
        }
        this.callback = (ContentChildFragmentCallback) activity;
    }

    //==========================================================================
    // レイアウト
    //==========================================================================

    private void initLayout() {
        // Views are looked up once here. Later reads use these fields instead of searching the
        // layout again.
        mailEditText = (EditText) rootView.findViewById(R.id.register_mail_mail_edit_text);
        passwordEditText = (EditText) rootView.findViewById(R.id.register_mail_password_edit_text);
        confirmPasswordEditText = (EditText) rootView.findViewById(R.id.register_mail_confirm_password_edit_text);
        initButton();
    }

    private void initButton() {
        rootView.findViewById(R.id.register_mail_register_address_text_view).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        registerMail();
                    }
                });
    }

    //==========================================================================
    // メール登録
    //==========================================================================

    private void registerMail() {
        // The request is sent only after every check passes. A failed check just logs and leaves
        // the form as it is.
        if (paramCheck()) {
            connectRegisterEMailAPI();
        } else {
            Logger.d("registerMail ---- paramCheck error ");
        }
    }

    //==========================================================================
    // メールアドレス登録　API 関連
    //==========================================================================

    private void connectRegisterEMailAPI() {
        // Sends the address as typed and the password only after
        // EncryptHelper.makeEncryptedString. The fields are read again on each call, so a retry
        // sends whatever the fields hold at that moment.
        DialogHelper.showProgressDialog(getActivity());
        ConnectionManager.getInstance().getApiService().postRegisterEmail(
                mailEditText.getText().toString(),
                EncryptHelper.makeEncryptedString(passwordEditText.getText().toString()),
                new APICallback<>(getActivity(),
                        this,
                        new APIListener<RegisterEmailModel>() {
                            @Override
                            public void onSuccess(RegisterEmailModel model) {
                                completeConnectRegisterEMailAPI(model);
                            }

                            @Override
                            public void onFailure() {
                                // The connection error request code makes onClickPositiveButton
                                // send the whole request again.
                                DialogHelper.showConnectErrorDialog(getActivity(),
                                        RegisterMailFragment.this,
                                        OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_REGISTER_EMAIL_API);
                            }
                        }));
    }

    private void completeConnectRegisterEMailAPI(RegisterEmailModel model) {
        // A non-success code shows the server's message under the API error request code, which
        // onClickPositiveButton ignores, so the user stays on the form.
        if(model.getResponseCode() != ApiConstant.RESPONSE_CODE_SUCCESS) {
            DialogHelper.showAPIErrorDialog(getActivity(), RegisterMailFragment.this,
                    OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_REGISTER_EMAIL_API, model.getResponseMessage());
            return;
        }

        // Its positive button leads to onClickPositiveButton, which returns to the screen shown
        // before this one.
        DialogHelper.showOkDialog(getActivity(),
                this,
                OK_DIALOG_FRAGMENT_REQUEST_CODE_COMPLETE_REGISTER_MAIL,
                getString(R.string.register_mail_complete_register_title),
                getString(R.string.register_mail_complete_register_message),
                null);
    }

    //==========================================================================
    // その他ロジック
    //==========================================================================

    /**
     * 要件の各フィールドが正しい値の場合に true を返す
     *
     * @return true 要件に合致
     */
    private boolean paramCheck() {
        String mailAddress = mailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Each validator gets the activity and this fragment. The checks run in order: address,
        // password, confirmation, and the first false result ends the check.
        if (!ValidateUtil.isValidCheckForMailAddress(getActivity(), this, mailAddress, true)) {
            return false;
        }

        if (!ValidateUtil.isValidCheckForPassword(getActivity(), this, password, true)) {
            return false;
        }

        String confirmPassword = confirmPasswordEditText.getText().toString();
        // Receives both the confirmation and the plain password, before any encryption.
        if (!ValidateUtil.isValidCheckForConfirmPassword(getActivity(), this, confirmPassword, password)) {
            return false;
        }

        return true;
    }

    //==========================================================================
    // インターフェース
    //==========================================================================

    @Override
    public void onClickPositiveButton(int requestCode) {
        // Only two request codes lead to an action. The API error code falls to default and does
        // nothing here.
        switch (requestCode) {
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_COMPLETE_REGISTER_MAIL:
                // Asks the activity to show the screen from before this one once registration is
                // done.
                callback.onChangeContentChildFragment(callback.getBeforeFragmentType());
                break;

            case OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_REGISTER_EMAIL_API:
                // A retry shows the progress dialog again and re-reads the fields without running
                // paramCheck again.
                connectRegisterEMailAPI();
                break;

            default:
                break;
        }
    }

    /**
     * The negative and neutral callbacks are empty, so only the positive button of a dialog has an
     * effect here.
     */
    @Override
    public void onClickNegativeButton(int requestCode) {
    }

    @Override
    public void onClickNeutralButton(int requestCode) {
    }

}
