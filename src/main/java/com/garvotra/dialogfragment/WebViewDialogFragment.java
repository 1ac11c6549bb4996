/*
 * Shows a full-screen, title-less, transparent dialog whose WebView loads a URL read from a string
 * resource. newInstance stores the resource id in the arguments, and onCreateDialog resolves it to
 * text before building the dialog. Layout setup must come before the button and WebView lookups,
 * because findViewById finds nothing until setContentView has run. A tap on the outside_view
 * element dismisses the dialog.
 */
package com.garvotra.dialogfragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvotra.R;
import com.garvotra.helper.FragmentArgumentHelper;

public class WebViewDialogFragment extends DialogFragment {

    /**
     * The int is a string resource id holding the URL, not the URL text itself.
     */
    public static DialogFragment newInstance(int url) {
        DialogFragment f = new WebViewDialogFragment();
        f.setArguments(FragmentArgumentHelper.makeWebViewDialogFragmentArguments(url));

        return f;
    }

    private String url;

    private void initVariable() {
        Bundle bundle = getArguments();
        // Needs non-null arguments, and getString throws if the id stored under "urlID" is not a
        // valid string resource.
        setURL(bundle.getInt("urlID"));
    }

    public void setURL(int urlId) {
        url = getString(urlId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initVariable();

        Dialog dialog = new Dialog(getActivity());
        initDialog(dialog);
        initWebView(dialog);

        return dialog;
    }

    private void initDialog(Dialog dialog) {
        initLayout(dialog);
        initButton(dialog);
    }

    private void initButton(Dialog dialog) {
        dialog.findViewById(R.id.outside_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initLayout(Dialog dialog) {
        // Must be called before setContentView, or Android throws when the feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_web_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background plus MATCH_PARENT makes the dialog window cover the whole
        // screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initWebView(Dialog dialog) {
        WebView webView = (WebView) dialog.findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
