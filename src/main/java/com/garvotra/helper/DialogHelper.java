/*
 * Central entry point for the app's dialogs. It keeps one shared progress dialog in a static
 * field, replacing it on each show. All the OK, OK/Cancel and OK/Cancel/Etc variants funnel into
 * one private method. That method packs texts and flags into a bundle, binds the callback Fragment
 * as the target and shows an OkCancelEtcDialogFragment. The same class also opens web page
 * dialogs, a birthday date picker and a number picker, and both pickers report the chosen value as
 * a string through DialogHelperCallback.
 */
package com.garvotra.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.garvotra.R;
import com.garvotra.dialog.DateTimePickerDialog;
import com.garvotra.dialog.NumberPickerDialog;
import com.garvotra.dialogfragment.OkCancelEtcDialogFragment;
import com.garvotra.dialogfragment.WebViewDialogFragment;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.picker.NumberPicker;
import com.garvotra.util.BirthdayUtil;
import com.garvotra.util.Util;

import java.util.Date;

public class DialogHelper {
    /**
     * Holds the only progress dialog this class tracks, so at most one is shown through it at a
     * time.
     */
    private static AlertDialog sProgressDialog          = null;

    /**
     * Fixed request codes for the dialogs this class builds itself, returned through the callback
     * so the receiver can tell which dialog was answered.
     */
    public static final int OK_DIALOG_FINISH_APP        = 99999;
    public static final int OK_DIALOG_CHANGE_PASS       = 99998;
    public static final int OK_DIALOG_CHANGE_MAIL       = 99997;

    /**
     * progressDialogを生成する
     */
    public static void showProgressDialog(Activity activity) {
        // Closes any earlier progress dialog first, so a second call does not leave an old one on
        // screen with no reference to it.
        dismissProgressDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View linearLayout = layoutInflater.inflate(R.layout.dialog_progress, null);
        builder.setView(linearLayout);
        // The back key cannot close it; only dismissProgressDialog removes it.
        builder.setCancelable(false);
        sProgressDialog = builder.create();
        sProgressDialog.show();
    }

    /**
     * progressDialogが表示されていれば非表示にする
     */
    public static void dismissProgressDialog() {
        if(sProgressDialog == null) return;
        // A dialog that exists but is no longer showing returns here, so its reference stays set
        // until the next showProgressDialog replaces it.
        if(!sProgressDialog.isShowing()) return;
        sProgressDialog.dismiss();
        sProgressDialog = null;
    }

    /**
     * 接続エラーが発生したことを表すダイアログを表示する。
     */
    public static void showConnectErrorDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback, int currentRequestCode) {
        // The title comes from resources, and this is the only wrapper here that passes true for
        // isForbiddenCloseOutsideView.
        DialogHelper.showOkCancelEtcDialog(activity, okCancelEtcDialogCallback, currentRequestCode, OkCancelEtcDialogFragment.DIALOG_TYPE_OK,
                activity.getString(R.string.connect_error_dialog_title),
                activity.getString(R.string.connect_error_dialog_message),
                activity.getString(R.string.connect_error_dialog_ok), null, null,
                true);
    }

    /**
     * API内部でエラーが発生したことを表すダイアログを表示する。
     * @param errorMessage エラーメッセージ
     */
    public static void showAPIErrorDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback, int currentRequestCode, String errorMessage) {
        // The title is null and the message is the caller's error text, shown as given.
        DialogHelper.showOkCancelEtcDialog(activity, okCancelEtcDialogCallback, currentRequestCode, OkCancelEtcDialogFragment.DIALOG_TYPE_OK,
                null, errorMessage,
                activity.getString(R.string.connect_error_dialog_ok), null, null,
                false);
    }

    /**
     * Okボタンのみのダイアログを表示。
     */
    public static void showOkDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback, int requestCode, String titleText, String messageText, String okText) {
        DialogHelper.showOkCancelEtcDialog(activity, okCancelEtcDialogCallback, requestCode, OkCancelEtcDialogFragment.DIALOG_TYPE_OK,
                titleText, messageText,
                okText, null, null,
                false);
    }

    /**
     * アプリを終了するダイアログを表示する
     */
    public static void showFinishDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback, String messageText) {
        // Texts are read through Util.getResString rather than the activity, and the request code
        // is always OK_DIALOG_FINISH_APP.
        DialogHelper.showOkCancelEtcDialog(activity, okCancelEtcDialogCallback, OK_DIALOG_FINISH_APP, OkCancelEtcDialogFragment.DIALOG_TYPE_OK,
                Util.getResString(R.string.time_sync_error_dialog_title), messageText,
                Util.getResString(R.string.dialog_finish_application), null, null,
                false);
    }

    /**
     * パスワード変更適用ダイアログを表示する
     */
    public static void showSendPassDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback){
        // This dialog and the mail one both use the change_pass_dialog_title title; only the
        // message differs.
        DialogHelper.showOkDialog(activity, okCancelEtcDialogCallback, OK_DIALOG_CHANGE_PASS,
                Util.getResString(R.string.change_pass_dialog_title),
                Util.getResString(R.string.change_pass_dialog_message),
                Util.getResString(R.string.dialog_ok));
    }

    /**
     * メールアドレス変更のダイアログを表示する
     */
    public static void showSendMailDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback){
        DialogHelper.showOkDialog(activity, okCancelEtcDialogCallback, OK_DIALOG_CHANGE_MAIL,
                Util.getResString(R.string.change_pass_dialog_title),
                Util.getResString(R.string.change_mail_dialog_message),
                Util.getResString(R.string.dialog_ok));
    }

    /**
     * OK, Cancelボタンが付いたダイアログを表示。
     */
    public static void showOkCancelDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback, int requestCode, String titleText, String messageText, String okText, String cancelText) {
        // Uses the CANCEL type with a null etc text, so only the OK and Cancel labels are
        // supplied.
        DialogHelper.showOkCancelEtcDialog(activity, okCancelEtcDialogCallback, requestCode, OkCancelEtcDialogFragment.DIALOG_TYPE_CANCEL,
                titleText, messageText,
                okText, cancelText, null,
                false);
    }

    /**
     * OK, Cancel, Etcボタンが付いたダイアログを表示。
     */
    public static void showOkCancelEtcDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback, int requestCode, String titleText, String messageText, String okText, String cancelText, String etcText) {
        DialogHelper.showOkCancelEtcDialog(activity, okCancelEtcDialogCallback, requestCode, OkCancelEtcDialogFragment.DIALOG_TYPE_ETC,
                titleText, messageText,
                okText, cancelText, etcText,
                false);
    }

    /**
     * 指定した種類のボタンが付いたダイアログを表示。
     */
    private static void showOkCancelEtcDialog(Activity activity, OkCancelEtcDialogCallback okCancelEtcDialogCallback, int requestCode, int dialogType, String titleText, String messageText, String okText, String cancelText, String etcText, boolean isForbiddenCloseOutsideView) {
        // The callback becomes the target Fragment, so it must be a non-null Fragment; anything
        // else throws before any dialog is built.
        if(okCancelEtcDialogCallback == null || !(okCancelEtcDialogCallback instanceof Fragment)) {
            throw new RuntimeException("callback is not Fragment");
        }

        OkCancelEtcDialogFragment okCancelEtcDialogFragment = new OkCancelEtcDialogFragment();
        Bundle bundle = FragmentArgumentHelper.makeOkCancelEtcDialogFragmentArguments(requestCode, dialogType, titleText, messageText, okText, cancelText, etcText, isForbiddenCloseOutsideView);
        okCancelEtcDialogFragment.setArguments(bundle);

        // The target request code is 0, while the real requestCode travels in the arguments
        // bundle.
        okCancelEtcDialogFragment.setTargetFragment((Fragment) okCancelEtcDialogCallback,
                0);
        // The fragment is made non-cancelable no matter the flag; isForbiddenCloseOutsideView only
        // reaches it through the bundle.
        okCancelEtcDialogFragment.setCancelable(false);
        okCancelEtcDialogFragment.show(activity.getFragmentManager(),
                "OkCancelEtcDialogFragment");
    }

    /**
     * 利用規約のダイアログを表示。
     */
    public static void showAgreementDialog(Activity activity) {
        DialogHelper.showWebViewDialog(activity, R.string.webview_url_agreement);
    }

    /**
     * プライバシーポリシーのダイアログを表示。
     */
    public static void showPrivacyDialog(Activity activity) {
        DialogHelper.showWebViewDialog(activity, R.string.webview_url_privacy);
    }
    /**
     * お問い合わせのダイアログを表示。
     */
    public static void showContactDialog(Activity activity) {
        // Passes 0 where the other two dialogs pass a URL string resource ID.
        DialogHelper.showWebViewDialog(activity, 0);
    }

    /**
     * ウェブページを表示するダイアログを表示。
     */
    private static void showWebViewDialog(Activity activity, int urlID) {
        // Both wrappers above funnel here, and the dialog is shown under the fixed tag
        // "WebViewDialogFragment".
        DialogFragment dialogFragment = WebViewDialogFragment.newInstance(urlID);
        dialogFragment.show(activity.getFragmentManager(), "WebViewDialogFragment");
    }

    /**
     * DateTimePickerDialogで誕生日設定のダイアログを表示する
     * @param birthday 生年月日
     * @param callback 生年月日設定のコールバック
     */
    public static void showBirthdaySettingDialog(Activity activity, String birthday, final DialogHelperCallback callback){
        // The picker starts on the parsed birthday when BirthdayUtil accepts it, and on the
        // current time otherwise.
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(activity, new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(DatePicker view, TimePicker timePicker, int year, int month, int day, int hour, int minutes) {
                // Only year, month and day reach BirthdayUtil; the hour and minutes from the
                // picker are ignored.
                callback.onOK(BirthdayUtil.getBirthdayDataString(year, month, day));
            }

            // Cancelling does nothing, so the callback is never called and the caller sees no
            // result.
            @Override public void onCancel() {
            }
        }, new Date(BirthdayUtil.isBirthDay(birthday)?BirthdayUtil.getBirthdayDate(birthday):System.currentTimeMillis()));

        dateTimePickerDialog.setTitle("");
        dateTimePickerDialog.show();
    }

    /**
     * Receives the chosen value as text from both the birthday and number pickers.
     */
    public interface DialogHelperCallback {
        void onOK(String string);
    }

    public static void showNumberPickerDialog(Activity activity, String[] numberList, final DialogHelperCallback callback){
        // A start index of 0 selects the first entry of numberList.
        showNumberPickerDialog(activity, numberList, 0, callback);
    }

    public static void showNumberPickerDialog(Activity activity, String[] numberList, int startIndex, final DialogHelperCallback callback){
        // The callback gets the text of the selected entry, not its index; cancelling calls
        // nothing.
        final NumberPickerDialog dialog = new NumberPickerDialog(activity, numberList, startIndex, new NumberPickerDialog.OnNumberSetListener() {
            @Override
            public void onNumberSet(NumberPicker view, String text) {
                callback.onOK(text);
            }

            @Override public void onCancel() {
            }
        });
        dialog.setTitle("");
        dialog.show();
    }
}
