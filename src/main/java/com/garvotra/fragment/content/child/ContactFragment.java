/*
 * Shows one button that opens a chooser for sending an email built from string resources. The
 * subject and recipient come straight from resources, and the body is a format string filled with
 * the Base64-encoded user id.
 */
package com.garvotra.fragment.content.child;

import android.content.Intent;
import android.view.View;

import com.garvotra.R;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.helper.Base64Helper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.util.Util;

public class ContactFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initialize() {
        initLayout();
    }

    private void initLayout() {
        initButton();
    }

    private void initButton() {
        this.rootView.findViewById(R.id.contact_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMailer();
            }
        });
    }

    private void showMailer() {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // The message/rfc822 type narrows the chooser toward email apps.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of recipients, here holding one address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Util.getResString(R.string.contact_send_message_address)});
        intent.putExtra(Intent.EXTRA_SUBJECT, Util.getResString(R.string.contact_send_message_title));
        // The body resource must contain a format specifier to receive the encoded user id.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(Util.getResString(R.string.contact_send_message_body), Base64Helper.encode(UserDataHelper.getUserData(getActivity()).getUserId())));

        startActivity(Intent.createChooser(intent, Util.getResString(R.string.contact_send_intent_message)));
    }
}
