/*
 * Serves three account flows on one screen, chosen by MainActivity's current content type:
 * changing the mail address, changing the password and resetting the password. initLayout sets the
 * texts and the email field's visibility for the mode. The send button runs sendMail, which
 * validates input where needed and calls one of three API methods. A success response code opens a
 * completion dialog whose positive button hands control back to the activity. The mode is re-read
 * from MainActivity on every call rather than stored, so each step follows the value current at
 * that moment.
 */
package com.garvotra.fragment.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotra.MainActivity;
import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.BaseModel;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.data.FragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.util.ValidateUtil;

public class ChangeUserInfoFragment
    extends BaseFragment
    implements OkCancelEtcDialogCallback  {

    /**
     * Request code for the API error dialog, shared by all three requests.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_CHANGE_USER = 1003;

    /**
     * Set in initLayout and read by sendMail. It is only used in the CHANGE_MAIL and RESET_PASS
     * modes.
     */
    private EditText emailEditText;

    private BaseFragmentCallback callback;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_change_user_info;
    }

    @Override
    protected void initialize() {
        initLayout();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof BaseFragmentCallback) {
            this.callback = (BaseFragmentCallback) activity;
        }
        else {
            throw new ClassCastException("activity が BaseFragmentCallback を実装していません");
        }
    }


    private void initLayout() {

        TextView titleView = (TextView) rootView.findViewById(R.id.change_user_info_title);
        TextView detail1View = (TextView) rootView.findViewById(R.id.change_user_info_detail1);
        TextView detail2View = (TextView) rootView.findViewById(R.id.change_user_info_detail2);
        LinearLayout emailLayout = (LinearLayout) rootView.findViewById(R.id.change_user_mail_address_input_layout);

        this.emailEditText = (EditText) rootView.findViewById(R.id.change_user_mail_address_input);

        // CHANGE_PASS hides the address input because the password request uses the stored
        // address, while the other two modes need a typed address. For any other content type, the
        // texts and visibility stay as the layout defines them.
        if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.CHANGE_PASS) {
            emailLayout.setVisibility(View.GONE);
            titleView.setText(getString(R.string.change_user_pass_title));
            detail1View.setText(getString(R.string.change_user_pass_detail1));
            detail2View.setText(getString(R.string.change_user_pass_detail2));
        }
        else if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.CHANGE_MAIL) {
            emailLayout.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.change_user_mail_address_title));
            detail1View.setText(getString(R.string.change_user_mail_address_detail1));
            detail2View.setText(getString(R.string.change_user_mail_address_detail2));
        }
        else if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.RESET_PASS) {
            emailLayout.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.reset_user_pass_title));
            detail1View.setText(getString(R.string.reset_user_pass_detail1));
            detail2View.setText(getString(R.string.reset_user_pass_detail2));
        }

        // This listener is the only caller of sendMail, so emailEditText is always assigned before
        // sendMail reads it.
        View view = rootView.findViewById(R.id.change_user_info_send_mail);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMail();
            }
        });

    }

    private void showDialog() {
        // CHANGE_MAIL gets the mail dialog, while CHANGE_PASS and RESET_PASS both get the password
        // dialog. Any other type shows nothing.
        if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.CHANGE_MAIL) {
            DialogHelper.showSendMailDialog(getActivity(), this);
        }
        else if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.CHANGE_PASS) {
            DialogHelper.showSendPassDialog(getActivity(), this);
        }
        else if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.RESET_PASS) {
            DialogHelper.showSendPassDialog(getActivity(), this);
        }
    }

    /**
     * Routes the send by mode. CHANGE_MAIL posts the typed address to postUpdateMail and
     * RESET_PASS posts it to postResetPassword. Any other mode, CHANGE_PASS included, posts the
     * stored user's address to postUpdatePassword.
     */
    private void sendMail() {


        if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.CHANGE_MAIL
            || MainActivity.getCurrentContentFragmentType() == ContentFragmentType.RESET_PASS) {
            this.emailEditText.clearFocus();
            String emailAddress = this.emailEditText.getText().toString();

            // An address that fails ValidateUtil's check ends the send here, before any progress
            // dialog or request is started.
            if (!ValidateUtil.isValidCheckForMailAddress(getActivity(), this, emailAddress, true)) {
                return;
            }

            if (MainActivity.getCurrentContentFragmentType() == ContentFragmentType.CHANGE_MAIL) {
                sendMailApi(emailAddress);
            }
            else {
                sendResetApi(emailAddress);
            }
        }
        else {
            // パスワード変更
            sendPassApi(UserDataHelper.getUserData(getActivity()).getMailAddress());
        }
    }

    /**
     * Shows the progress dialog, then posts the address to postResetPassword. The result arrives
     * through the APIListener wrapped in an APICallback bound to this fragment.
     */
    private void sendResetApi(final String mailAddress) {

        DialogHelper.showProgressDialog(getActivity());

        ConnectionManager.getInstance().getApiService()
            .postResetPassword(mailAddress, new APICallback<BaseModel>(getActivity(), this, new APIListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // Only the success response code leads to the completion dialog; other codes are
                // not handled in this listener.
                if (result.getResponseCode().intValue() == ApiConstant.RESPONSE_CODE_SUCCESS) {
                    showDialog();
                }
            }

            @Override
            public void onFailure() {
                // A failure shows the API error dialog with the shared request code and the
                // message "error".
                DialogHelper.showAPIErrorDialog(getActivity(), ChangeUserInfoFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_CHANGE_USER, "error");
            }
        }));

    }

    /**
     * Same sequence as sendResetApi, but posts to postUpdatePassword with the address taken from
     * the stored user data.
     */
    private void sendPassApi(String mailAddress) {

        DialogHelper.showProgressDialog(getActivity());

        ConnectionManager.getInstance().getApiService()
            .postUpdatePassword(mailAddress, new APICallback<BaseModel>(getActivity(), this, new APIListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result.getResponseCode().intValue() == ApiConstant.RESPONSE_CODE_SUCCESS) {
                    showDialog();
                }
            }

            @Override
            public void onFailure() {
                DialogHelper.showAPIErrorDialog(getActivity(), ChangeUserInfoFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_CHANGE_USER, "error");
            }
        }));
    }

    /**
     * Same sequence again, posting the newly typed address to postUpdateMail.
     */
    private void sendMailApi(String mailAddress) {

        DialogHelper.showProgressDialog(getActivity());

        ConnectionManager.getInstance().getApiService()
            .postUpdateMail(mailAddress, new APICallback<BaseModel>(getActivity(), this, new APIListener<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result.getResponseCode().intValue() == ApiConstant.RESPONSE_CODE_SUCCESS) {
                    showDialog();
                }
            }

            @Override
            public void onFailure() {
                DialogHelper.showAPIErrorDialog(getActivity(), ChangeUserInfoFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_CHANGE_USER, "error");
            }
        }));
    }

    /**
     * A positive press on the mail or password completion dialog returns the user to SPLASH.
     */
    @Override
    public void onClickPositiveButton(int requestCode) {
        // Any other request code, including OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_CHANGE_USER,
        // reaches default and leaves the screen as it is.
        switch (requestCode) {

            case DialogHelper.OK_DIALOG_CHANGE_MAIL:
            case DialogHelper.OK_DIALOG_CHANGE_PASS:
                this.callback.onRequestChangeFragment(FragmentType.SPLASH);

                break;

            default:
                break;
        }
    }

    @Override
    public void onClickNegativeButton(int requestCode) {}

    @Override
    public void onClickNeutralButton(int requestCode) {}
}
