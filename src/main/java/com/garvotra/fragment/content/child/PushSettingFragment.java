/*
 * Shows a check box that turns push notifications on or off, and the app version. Turning on is
 * done locally through FirebaseNotificationHelper. Turning off first asks the server to delete the
 * device token, and notifications are disabled only when the response code is success. After a
 * failed connection or a non-success reply, the check box goes back to checked.
 */
package com.garvotra.fragment.content.child;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.BaseModel;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.FirebaseNotificationHelper;
import com.garvotra.util.Util;

public class PushSettingFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_push_setting;
    }

    @Override
    protected void initialize() {
        initLayout();
    }

    //==========================================================================
    // 画面初期化
    //==========================================================================

    private void initLayout() {
        initText();
        initButton();
        updatePushStateView();
    }

    //==========================================================================
    // UI　表示制御
    //==========================================================================

    private void updatePushStateView() {
        // The check state is the stored push setting, taken as the opposite of isPushOff.
        updatePushStateView(!FirebaseNotificationHelper.isPushOff());
    }

    private void updatePushStateView(boolean isOn) {
        ((CheckBox) rootView.findViewById(R.id.setting_push_check_button)).setChecked(isOn);
    }

    //==========================================================================
    // 文字など
    //==========================================================================

    private void initText() {
        ((TextView) rootView.findViewById(R.id.setting_push_version_value)).setText(Util.getMyVer());
    }

    //==========================================================================
    // ボタン
    //==========================================================================

    private void initButton() {
        final CheckBox checkButton = (CheckBox) rootView.findViewById(R.id.setting_push_check_button);
        // An OnClickListener on a CheckBox runs after the box has toggled itself, so isChecked
        // already holds the state the user asked for.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestForUpdatePushState(checkButton.isChecked());
            }
        });
    }

    //==========================================================================
    // ロジック
    //==========================================================================

    /**
     * プッシュ設定を変更する
     *
     * @param isOn true の場合プッシュ通知を受け取るようにする。
     */
    private void requestForUpdatePushState(boolean isOn) {
        DialogHelper.showProgressDialog(getActivity());
        // Turning on needs no server call, so the progress dialog is shown and closed at once, and
        // the completion dialog follows.
        if (isOn) {
            FirebaseNotificationHelper.enableNotification();
            updatePushStateView(true);
            DialogHelper.dismissProgressDialog();
            // The string resource id is also used as the request code. The dialog callbacks are
            // empty, so it triggers nothing.
            DialogHelper.showOkDialog(getActivity(),
                    this,
                    R.string.notice_for_complete_update_device_token,
                    "",
                    Util.getResString(R.string.notice_for_complete_update_device_token),
                    null);
        } else {
            // Turning off waits for the server. The box stays unchecked until onResult decides.
            connectDeleteDeviceToken(new ApiResult() {
                @Override
                public void onResult(boolean isSuccess) {
                    DialogHelper.dismissProgressDialog();
                    if (isSuccess) {
                        FirebaseNotificationHelper.disableNotification();
                        updatePushStateView(false);
                        DialogHelper.showOkDialog(getActivity(),
                                PushSettingFragment.this,
                                R.string.notice_for_complete_update_device_token,
                                "",
                                Util.getResString(R.string.notice_for_complete_update_device_token),
                                null);
                    } else {
                        // 失敗時はチェック状態を元に戻す
                        updatePushStateView(true);
                    }
                }
            });
        }
    }

    //==========================================================================
    // Device Token　API 関連
    //==========================================================================

    private void connectDeleteDeviceToken(final ApiResult apiResult) {
        // Sends the text of R.string.dummy as the token argument. A connection failure is handled
        // here in onFailure and never reaches apiResult. Any server reply, successful or not, goes
        // through completeDeleteDeviceToken.
        ConnectionManager.getInstance().getApiService().postDeleteDeviceToken(Util.getResString(R.string.dummy),
                new APICallback<>(getActivity(), this,
                        new APIListener<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel model) {
                                completeDeleteDeviceToken(model, apiResult);
                            }

                            @Override
                            public void onFailure() {
                                DialogHelper.dismissProgressDialog();
                                // 通知は無効化されていないのでチェック状態を戻す
                                updatePushStateView(true);
                            }
                        }));
    }

    private void completeDeleteDeviceToken(BaseModel model, ApiResult apiResult) {
        // Any response code other than RESPONSE_CODE_SUCCESS counts as failure.
        apiResult.onResult(model.getResponseCode() == ApiConstant.RESPONSE_CODE_SUCCESS);
    }

    /**
     * All three dialog callbacks are empty, so the completion dialog only informs the user.
     */
    @Override
    public void onClickPositiveButton(int requestCode) {
    }

    @Override
    public void onClickNegativeButton(int requestCode) {
    }

    @Override
    public void onClickNeutralButton(int requestCode) {
    }

    //==========================================================================
    // 子クラス
    //==========================================================================

    private interface ApiResult{
        /**
         * Lets the delete request report its outcome back to requestForUpdatePushState.
         */
        void onResult(boolean isSuccess);
    }

}
