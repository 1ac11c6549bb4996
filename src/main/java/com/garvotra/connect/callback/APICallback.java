/*
 * Adapts Retrofit's success and failure callbacks into one shared handling step before results go
 * to an APIListener. Each callback first dismisses the shared progress dialog, unless the caller
 * asked to dismiss it manually. A handler then decides whether to pass the result on. On success
 * it checks the BaseModel response code and may show an OK dialog or send a broadcast instead. On
 * failure it turns JSON parse errors and unknown-host errors into error dialogs. Setting
 * isManualImplementCallback skips both handlers, so every result reaches the listener.
 */
package com.garvotra.connect.callback;

import android.app.Activity;

import com.google.gson.JsonSyntaxException;
import com.garvotra.R;
import com.garvotra.connect.ApiConstant;
import com.garvotra.connect.model.BaseModel;
import com.garvotra.connect.model.NewsVersion;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.Util;

import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class APICallback<T> implements Callback<T> {

    private static final String TAG = "APICallback";

    private OkCancelEtcDialogCallback callback;
    private APIListener<T> listener;
    private Activity mActivity;
    /**
     * When true, success and failure leave the progress dialog open so the caller can dismiss it.
     * The shorter constructors leave it false.
     */
    private boolean isManualDismissProgressDialog;
    /**
     * When true, response codes and error causes are not inspected, and this class raises no
     * dialog or broadcast.
     */
    private boolean isManualImplementCallback;

    public APICallback(Activity activity, OkCancelEtcDialogCallback callback, APIListener<T> listener) {
        this.mActivity = activity;
        this.callback = callback;
        this.listener = listener;
    }

    public APICallback(Activity activity, OkCancelEtcDialogCallback callback, APIListener<T> listener, boolean isManualDismissProgressDialog) {
        this.mActivity = activity;
        this.callback = callback;
        this.listener = listener;
        this.isManualDismissProgressDialog = isManualDismissProgressDialog;
    }

    public APICallback(Activity activity, OkCancelEtcDialogCallback callback, APIListener<T> listener,
                       boolean isManualDismissProgressDialog, boolean isManualImplementCallback) {
        this.mActivity = activity;
        this.callback = callback;
        this.listener = listener;
        this.isManualDismissProgressDialog = isManualDismissProgressDialog;
        this.isManualImplementCallback = isManualImplementCallback;
    }

    /**
     * 通信成功時
     * 共通処理
     *
     * @param t
     * @param response
     * @see Callback#success(Object, Response)
     */
    @Override
    public void success(T t, Response response) {
        Logger.d(TAG, "APIConnect", "success", "response:\n" + t);
        if(!isManualDismissProgressDialog) {
            DialogHelper.dismissProgressDialog();
        }
        // NewsVersion and String results skip the response-code check, even when
        // isManualImplementCallback is false. Any other T must be a BaseModel, because
        // handleOnSuccess casts it.
        if (t instanceof NewsVersion || t instanceof String) {
            listener.onSuccess(t);

        } else {
            // A false return means the response was already handled here, so the listener's
            // onSuccess is not called.
            if (!handleOnSuccess(t, response)) {
                return;
            }
            listener.onSuccess(t);
        }
    }

    /**
     * 通信失敗時
     * 共通処理
     *
     * @param error
     * @see Callback#failure(RetrofitError)
     */
    @Override
    public void failure(RetrofitError error) {
        Logger.d(TAG, "APIConnect", "failure", "error:" + error);
        if(!isManualDismissProgressDialog) {
            DialogHelper.dismissProgressDialog();
        }
        if (!handleOnFailure(error)) {
            return;
        }
        listener.onFailure();
    }

    /**
     * 通信成功時の共通処理
     * APIのステータスが失敗の場合のエラーハンドリング
     *
     * @param t
     * @param response
     * @return
     */
    private boolean handleOnSuccess(T t, Response response) {

        if (isManualImplementCallback) {
            return true;
        }
        BaseModel model = (BaseModel) t;
        // The success code, the retry-dialog code and any unrecognized code all count as
        // deliverable. Only the dialog, maintenance and force-update codes stop delivery.
        switch (model.getResponseCode()) {
            case ApiConstant.RESPONSE_CODE_SUCCESS:
            case ApiConstant.RESPONSE_CODE_DIALOG_DISP_RETRY:
                return true;

            case ApiConstant.RESPONSE_CODE_DIALOG_DISP:
                // Shows the server's message in an OK dialog whose buttons report to the supplied
                // dialog callback; the listener is not told.
                DialogHelper.showOkDialog(mActivity, callback, -1, "", model.getResponseMessage(), null);
                return false;
            case ApiConstant.RESPONSE_CODE_MAINTENANCE:
            case ApiConstant.RESPONSE_CODE_FORCE_UPDATE:
                // Maintenance and force-update pass their response code to the main activity by
                // broadcast.
                Util.sendBroadCastToMainActivity(model.getResponseCode());
                return false;
            default:
                return true;
        }
    }


    /**
     * 通信失敗時の共通処理
     *
     * @param error
     * @return
     */
    private boolean handleOnFailure(RetrofitError error) {

        if (isManualImplementCallback) {
            return true;
        }
        // Only a JSON parse failure or an unresolvable host produces a dialog here. Any other
        // cause, including none, falls through to listener.onFailure.
        if (error.getCause() instanceof JsonSyntaxException) {
            DialogHelper.showOkDialog(mActivity, callback, -1, "", Util.getResString(R.string.connect_server_error_dialog_message), null);
            return false;
        } else if (error.getCause() instanceof UnknownHostException) {
            DialogHelper.showOkDialog(mActivity, callback, -1, "", Util.getResString(R.string.connect_error_dialog_message), null);
            return false;
        }
        return true;
    }
}
