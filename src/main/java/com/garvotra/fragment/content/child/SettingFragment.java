/*
 * Shows the saved profile values and the push notification setting, all read from shared
 * preferences, and writes the push switch back to preferences whenever it changes. Initialization
 * attaches the switch listener first and then fills the views, so the initial setChecked may fire
 * the listener, which only stores the value that was just loaded.
 */
package com.garvotra.fragment.content.child;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.garvotra.R;
import com.garvotra.data.GenderType;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.util.BirthdayUtil;
import com.garvotra.util.SharedPreferencesUtil;
import com.garvotra.util.StringUtil;

/**
 * プロフィール設定画面
 *
 */
public class SettingFragment extends BaseFragment {

    /**
     * Listeners are attached before the views are filled, so the switch listener is already active
     * when updateView sets its state.
     */
    @Override
    protected void initialize() {
        initLayout();
        updateView();
    }

    private void initLayout() {
        initButton();
    }

    private void initButton() {
        Switch pushSwitch = rootView.findViewById(R.id.setting_push_switch);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is persisted right away; updateIconTextView reads the same key back,
                // with true as its default.
                SharedPreferencesUtil.savePreferences(getActivity(), R.string.is_push_on_pref, isChecked);
            }
        });
        rootView.findViewById(R.id.setting_profile_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void updateView() {
        updateProfileText();
        updateIconTextView();
    }

    private void updateProfileText() {
        updateProfileText(R.id.setting_name_text_view, R.string.user_name_pref);
        updateProfileText(R.id.setting_mail_text_view, R.string.user_mail_pref);
        updateProfileText(R.id.setting_address_text_view, R.string.user_address_pref);
        // The stored birthday string, or "" when none is saved, is formatted by BirthdayUtil
        // before display instead of going through the empty check used for the other fields.
        updateProfileText(R.id.setting_birthday_text_view, BirthdayUtil.getBirthdayDisplayText(getActivity(), SharedPreferencesUtil.loadPreferences(getActivity(), R.string.user_birthday_pref, "")));

        // A missing gender preference falls back to 0, which GenderType.valueOf maps to its value
        // for that code.
        final GenderType genderType = GenderType.valueOf(SharedPreferencesUtil.loadPreferences(getActivity(), R.string.user_gender_pref, 0));
        updateProfileText(R.id.setting_gender_text_view, getString(genderType.getStringID()));
    }

    private void updateProfileText(int id, int keyID) {
        // The preference is read twice: once to test for emptiness and once for the text. An empty
        // or missing value shows the setting_no_value placeholder instead of a blank field.
        updateProfileText(id, StringUtil.isEmpty(SharedPreferencesUtil.loadPreferences(getActivity(), keyID, "")) ? getString(R.string.setting_no_value) : SharedPreferencesUtil.loadPreferences(getActivity(), keyID, ""));
    }

    private void updateProfileText(int id, String text) {
        final TextView textView = rootView.findViewById(id);
        textView.setText(text);
    }

    private void updateIconTextView() {
        final Switch pushSwitch = rootView.findViewById(R.id.setting_push_switch);
        // With no saved preference the switch starts checked, so push is treated as on by default.
        pushSwitch.setChecked(SharedPreferencesUtil.loadPreferences(getActivity(), R.string.is_push_on_pref, true));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_setting;
    }
}
