package com.garvotra.dialogfragment.callback;

/**
 * Receives which dialog button was pressed, along with the dialog's request code.
 */
public interface OkCancelEtcDialogCallback {
    void onClickPositiveButton(int requestCode);
    void onClickNegativeButton(int requestCode);
    void onClickNeutralButton(int requestCode);
}
