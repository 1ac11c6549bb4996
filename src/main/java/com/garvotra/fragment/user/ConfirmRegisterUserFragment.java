/*
 * Shows the temporary user name saved in preferences for confirmation, and registers it with the
 * server. initialize loads the name first and then builds the layout. The register button posts
 * the name through postRegisterUser. On a success response code, the temporary preference is
 * removed, the user is stored locally, Firebase notifications are initialized and the activity is
 * asked for CONTENT. Connection failures and error response codes each open a dialog whose
 * positive button retries the same request.
 */
package com.garvotra.fragment.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.RegisterUserModel;
import com.garvotra.data.FragmentType;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.base.callback.BaseFragmentCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.FirebaseNotificationHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.util.SharedPreferencesUtil;

public class ConfirmRegisterUserFragment
    extends BaseFragment
    implements OkCancelEtcDialogCallback  {

    /**
     * Request codes for the connection and API error dialogs. onClickPositiveButton handles both
     * the same way.
     */
    private static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_REGISTER_USER = 1000;
    public static final int OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_REGISTER_USER = 1001;

    private BaseFragmentCallback callback;

    /**
     * Loaded once in initVariable and kept after the preference is removed, so the displayed text,
     * the registration and every retry use the same value.
     */
    private String tempName;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_confirm_register_user;
    }

    @Override
    protected void initialize() {
        // initVariable must run first, because initText and the register request both read
        // tempName.
        initVariable();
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

    private void initVariable() {
        // An absent preference yields an empty string, which is then displayed and sent as the
        // name.
        tempName = SharedPreferencesUtil.loadPreferences(getActivity(), R.string.user_name_temp_pref, "");
    }

    private void initLayout() {
        initButton();
        initText();
    }

    private void initButton() {

        View registerButton = rootView.findViewById(R.id.confirmregisteruser_register_text_view);
        registerButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickRegisterButton();
                }
            });

        rootView.findViewById(R.id.confirmregisteruser_back_text_view)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back only switches the fragment; the temporary name stays in
                    // preferences.
                    callback.onRequestChangeFragment(FragmentType.REGISTER_USER);
                }
            });
    }

    private void initText() {
        TextView textView = (TextView) rootView.findViewById(R.id.confirmregisteruser_name_text_view);
        // For a stored name "abc", the text is "abc", then a tab, then the
        // confirmregisteruser_name string.
        textView.setText(tempName + "\t" + getString(R.string.confirmregisteruser_name));
    }

    private void clickRegisterButton() {
        connectRegisterUserAPI();
    }

    private void connectRegisterUserAPI() {

        DialogHelper.showProgressDialog(getActivity());

        ConnectionManager.getInstance().getApiService()
            .postRegisterUser(tempName, new APICallback<RegisterUserModel>(getActivity(), this, new APIListener<RegisterUserModel>() {
            @Override
            public void onSuccess(RegisterUserModel result) {
                completeConnectRegisterUserAPI(result);
            }

            @Override
            public void onFailure() {
                // onFailure opens the connection error dialog with request code 1000, not the API
                // error dialog.
                DialogHelper.showConnectErrorDialog(getActivity(), ConfirmRegisterUserFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_REGISTER_USER);
            }
        }));

    }

    private void completeConnectRegisterUserAPI(RegisterUserModel result) {

        // A response whose code is not success shows the server's response message in the API
        // error dialog and stops. The temporary preference is left in place.
        if (result.getResponseCode().intValue() != ApiConstant.RESPONSE_CODE_SUCCESS) {
            DialogHelper.showAPIErrorDialog(getActivity(), ConfirmRegisterUserFragment.this, OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_REGISTER_USER, result.getResponseMessage());
            return;
        }
        // temp_dataは消す
        SharedPreferencesUtil.removePreferences(getActivity(), R.string.user_name_temp_pref);

        // ユーザー登録
        UserDataHelper.registerUser(getActivity(), tempName, result);

        // FCM 初期化
        FirebaseNotificationHelper.initialize();

        this.callback.onRequestChangeFragment(FragmentType.CONTENT);
    }

    @Override
    public void onClickPositiveButton(int requestCode) {
        switch (requestCode) {
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_CONNECTION_ERROR_REGISTER_USER:
            case OK_DIALOG_FRAGMENT_REQUEST_CODE_API_ERROR_REGISTER_USER:
                // A retry resends tempName unchanged, with a new progress dialog and request.
                connectRegisterUserAPI();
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
