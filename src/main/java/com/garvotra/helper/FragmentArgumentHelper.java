/*
 * Packs fragment arguments into Bundles under fixed string keys. The code that reads these bundles
 * must use the same key strings.
 */
package com.garvotra.helper;

import android.os.Bundle;

public class FragmentArgumentHelper {

    // ダイアログ共通で使う
    public static Bundle makeOkCancelEtcDialogFragmentArguments(
            int requestCode, int dialogType, String titleText, String messageText, String okText, String cancelText, String etcText, boolean isForbiddenCloseOutsideView) {
        Bundle bundle = new Bundle();
        // Renaming a key here without changing the matching read leaves the reader with default
        // values. Null texts are stored as null.
        bundle.putInt("requestCode",           requestCode);
        bundle.putInt("dialogType",            dialogType);
        bundle.putString("titleText",          titleText);
        bundle.putString("messageText",        messageText);
        bundle.putString("okText",             okText);
        bundle.putString("cancelText",         cancelText);
        bundle.putString("etcText",            etcText);
        // Stored only as a flag for the dialog fragment to read.
        bundle.putBoolean("isForbiddenCloseOutsideView", isForbiddenCloseOutsideView);

        return bundle;
    }

    public static Bundle makeWebViewDialogFragmentArguments(int urlID) {
        Bundle bundle = new Bundle();
        // The value is a string resource ID, or 0 when called from showContactDialog.
        bundle.putInt("urlID", urlID);
        return bundle;
    }

    public static Bundle makeBannerFragmentArguments(int position, int bannerId, String imageURL, String linkURL) {
        Bundle bundle = new Bundle();
        // position and bannerId are stored as given, and null URLs are stored as null.
        bundle.putInt("position", position);
        bundle.putInt("bannerId", bannerId);
        bundle.putString("imageURL", imageURL);
        bundle.putString("linkURL", linkURL);
        return bundle;
    }
}
