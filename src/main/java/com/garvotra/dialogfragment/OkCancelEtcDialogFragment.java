/*
 * Builds an AlertDialog with one, two or three buttons from the fragment's arguments and reports
 * each button press, tagged with a request code, to the target fragment. onCreateDialog first
 * copies the argument Bundle into fields through initVariable, then builds the buttons, title,
 * message and cancelable flag from those fields. Empty button texts fall back to a default label.
 * Each click handler notifies the callback when one exists and then dismisses the dialog.
 */
package com.garvotra.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garvotra.R;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.util.StringUtil;

public class OkCancelEtcDialogFragment extends DialogFragment {

    public static final int DIALOG_TYPE_OK = 1; // 버튼 : OK 하나
    public static final int DIALOG_TYPE_CANCEL = 2; // 버튼 : OK / Cancel 두개
    public static final int DIALOG_TYPE_ETC = 3; // 버튼 : OK / Cancel / 기타1 , 3개

    /**
     * Set from the target fragment, so it is null when no target was set, and the cast throws
     * ClassCastException if the target does not implement the interface.
     */
    private OkCancelEtcDialogCallback callback;
    /**
     * requestCode is passed back unchanged with every click, so one target can tell several
     * dialogs apart.
     */
    private int requestCode, dialogType;
    private String titleText, messageText, okText, cancelText, etcText;
    private boolean isForbiddenCloseOutsideView;

    /**
     * getArguments() must be non-null or this throws. Missing int keys read as 0 and missing
     * strings as null, so a missing dialogType gives only the OK button.
     */
    private void initVariable() {
        Bundle bundle = getArguments();
        setRequestCode(bundle.getInt("requestCode"));
        setDialogType(bundle.getInt("dialogType"));
        setMessageText(bundle.getString("titleText"), bundle.getString("messageText"));
        setButtonText(bundle.getString("okText"), bundle.getString("cancelText"), bundle.getString("etcText"));
        // Defaults to false, so the dialog stays closable by back key or outside touch unless the
        // argument is explicitly true.
        setIsForbiddenCloseOutsideView(bundle.getBoolean("isForbiddenCloseOutsideView", false));

        callback = (OkCancelEtcDialogCallback) getTargetFragment();
    }

    private void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    private void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    private void setMessageText(String title, String messageText) {
        this.titleText = title;
        this.messageText = messageText;
    }

    private void setButtonText(String okText, String cancelText, String etcText) {
        this.okText = okText;
        this.cancelText = cancelText;
        this.etcText = etcText;
    }

    private void setIsForbiddenCloseOutsideView(boolean isForbiddenCloseOutsideView) {
        this.isForbiddenCloseOutsideView = isForbiddenCloseOutsideView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initVariable();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(getDialogText(okText, R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clickPositiveButton();
                    }
                });
        // Type 2 or 3 adds Cancel. Type 3 also gets the neutral button below, so type 1 or any
        // unknown value shows OK alone.
        if(dialogType == DIALOG_TYPE_CANCEL || dialogType == DIALOG_TYPE_ETC) {
            builder.setNegativeButton(getDialogText(cancelText, R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            clickNegativeButton();
                        }
                    });
        }
        if(dialogType == DIALOG_TYPE_ETC) {
            // The fallback here is an empty string, so a type 3 dialog with no etcText gets a
            // blank neutral label.
            builder.setNeutralButton(getDialogText(etcText, ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            clickNeutralButton();
                        }
                    });
        }

        if(!StringUtil.isEmpty(titleText)) builder.setTitle(titleText);
        if(!StringUtil.isEmpty(messageText)) builder.setMessage(messageText);
        // A false value blocks both back-key and touch-outside dismissal. Only the buttons can
        // then close the dialog.
        builder.setCancelable(!isForbiddenCloseOutsideView);

        return builder.create();
    }

    /**
     * Resolves the resource id to text first, even when it goes unused, then defers to the String
     * overload.
     */
    private String getDialogText(String text, int defaultTextId) {
        return getDialogText(text, getString(defaultTextId));
    }

    private String getDialogText(String text, String defaultText) {
        // Null and empty text both count as missing and take the default.
        if(StringUtil.isEmpty(text)) return defaultText;
        else return text;
    }

    /**
     * The callback runs before dismiss(), so the target sees the click while the dialog is still
     * attached.
     */
    private void clickPositiveButton() {
        if(callback != null) callback.onClickPositiveButton(requestCode);
        dismiss();
    }

    private void clickNegativeButton() {
        if(callback != null) callback.onClickNegativeButton(requestCode);
        dismiss();
    }

    private void clickNeutralButton() {
        if(callback != null) callback.onClickNeutralButton(requestCode);
        dismiss();
    }
}
