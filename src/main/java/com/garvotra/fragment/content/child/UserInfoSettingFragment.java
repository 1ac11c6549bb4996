/*
 * Collects the user's profile edits (name, gender, birthday, postal code) and shows mail and
 * password entries, then hands validated values to a confirm fragment. initialize builds the
 * screen once: it loads the stored gender into genderForSelect, wires every button, and fills each
 * section from UserDataHelper. Gender and birthday show an editable layout only while nothing is
 * stored, and a read-only layout afterwards. The confirm button runs the birthday pre-check and
 * then moveNext, which validates each field in turn and stops at the first dialog. On success
 * showConfirmFragment places a child fragment; its save callback refreshes the read-only sections,
 * and onBackBtn removes it.
 */
package com.garvotra.fragment.content.child;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotra.MainActivity;
import com.garvotra.R;
import com.garvotra.GarvoTra;
import com.garvotra.data.ContentFragmentType;
import com.garvotra.data.Gender;
import com.garvotra.data.Validate;
import com.garvotra.dialogfragment.callback.OkCancelEtcDialogCallback;
import com.garvotra.fragment.base.BaseFragment;
import com.garvotra.fragment.content.callback.ContentChildFragmentCallback;
import com.garvotra.helper.DialogHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.log.Logger;
import com.garvotra.util.StringUtil;
import com.garvotra.util.Util;
import com.garvotra.util.ValidateUtil;

import java.util.Calendar;

/**
 * Passes itself as the dialog callback for every OK dialog opened here, so validation dialogs
 * report button presses back to this fragment.
 */
public class UserInfoSettingFragment extends BaseFragment implements OkCancelEtcDialogCallback {

    /**
     * Host activity, set in onAttach; used to switch the content area to other screens, such as
     * mail registration, mail or password change, and home.
     */
    private ContentChildFragmentCallback callback;
    /**
     * Non-null only while the confirm fragment opened by showConfirmFragment is on screen;
     * onBackBtn uses this to choose between closing it and leaving for home.
     */
    private UserInfoSettingConfirmFragment childFragment;
    /**
     * Gender currently chosen with the two toggle buttons; it starts as the stored gender and is
     * passed to the confirm fragment as is.
     */
    private Gender genderForSelect = Gender.None;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_user_info_setting;
    }

    @Override
    protected void initialize() {

        initLayout();
    }

    /**
     * Stores the host as the navigation callback and fails fast with ClassCastException if the
     * host does not implement ContentChildFragmentCallback, so later clicks never meet a missing
     * callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ContentChildFragmentCallback) {
            callback = (ContentChildFragmentCallback) activity;
        } else {
            throw new ClassCastException("activity が ContentChildFragmentCallback を実装していません");
        }
    }

    private void initVariable() {

        genderForSelect = UserDataHelper.getGenderId();
    }

    /**
     * initVariable must run before updateGenderView, since the gender view reads genderForSelect
     * to decide which toggle to highlight.
     */
    private void initLayout() {

        initVariable();
        initButton();

        updateNameView();
        updateMailAddressView();
        updateGenderView();
        updateBirthView();
        updateZipCodeView();
    }

    private void initFontIcon() {

    }

    private void initButton() {

        rootView.findViewById(R.id.user_info_setting_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A stored birthday cannot be edited here, so the picker values are checked only
                // when none is stored yet.
                if (StringUtil.isEmpty(UserDataHelper.getBirthDay())) {
                    String yearStr = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_year_value)).getText().toString();
                    String monthStr = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_month_value)).getText().toString();
                    String dayStr = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_day_value)).getText().toString();

                    Validate.IsInput isInput = ValidateUtil.validateIsInputBirth(yearStr, monthStr, dayStr);
                    switch (isInput) {
                        // Both a partly filled birthday and one left fully unset stop here with
                        // the same warning, so moveNext never receives a birthday with no fields
                        // chosen.
                        case ErrorEmptyAnySome:
                        case None:
                            DialogHelper.showOkDialog(getActivity(),
                                    UserInfoSettingFragment.this,
                                    R.string.register_birth_day_warn,
                                    "",
                                    getString(R.string.register_birth_day_warn),
                                    null);
                            return;
                        case Success:
                            // ok
                            moveNext();
                            break;
                        default:
                            break;
                    }
                } else {
                    moveNext();
                }
            }
        });

        rootView.findViewById(R.id.user_info_setting_mail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mail registration is allowed only once a birthday has been stored; until then a
                // message dialog is shown instead of switching screens.
                if (StringUtil.isEmpty(UserDataHelper.getBirthDay())) {
                    DialogHelper.showOkDialog(getActivity(),
                            UserInfoSettingFragment.this,
                            R.string.register_birth_day_message,
                            "",
                            getString(R.string.register_birth_day_message),
                            null);
                } else {
                    callback.onChangeContentChildFragment(ContentFragmentType.MAIL_REGISTER);
                }
            }
        });

        rootView.findViewById(R.id.user_info_edit_mail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current content type is recorded on MainActivity before the switch, for both
                // mail and password changes.
                MainActivity.setCurrentContentFragmentType(ContentFragmentType.CHANGE_MAIL);
                callback.onChangeContentChildFragment(ContentFragmentType.CHANGE_MAIL);
            }
        });

        rootView.findViewById(R.id.user_info_edit_pass_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.setCurrentContentFragmentType(ContentFragmentType.CHANGE_PASS);
                callback.onChangeContentChildFragment(ContentFragmentType.CHANGE_PASS);
            }
        });
        // The male and female buttons only change the local choice and repaint the toggles;
        // nothing is stored until the confirm flow saves it.
        rootView.findViewById(R.id.user_info_setting_gender_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                genderForSelect = Gender.Male;
                updateGenderView();
            }
        });
        rootView.findViewById(R.id.user_info_setting_gender_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                genderForSelect = Gender.Female;
                updateGenderView();
            }
        });
        rootView.findViewById(R.id.user_info_setting_birth_year).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker();
            }
        });
        rootView.findViewById(R.id.user_info_setting_birth_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPicker();
            }
        });
        rootView.findViewById(R.id.user_info_setting_birth_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDayPicker();
            }
        });
    }

    private void updateNameView() {

        // Reads the name through the application context; an empty stored name leaves whatever the
        // layout already shows.
        String name = UserDataHelper.getUserData(GarvoTra.getContext()).getUserName();
        if (!StringUtil.isEmpty(name)) {
            ((TextView) rootView.findViewById(R.id.user_info_setting_name_edit)).setText(name);
        }
    }

    private void updateMailAddressView() {

        // With a stored mail address the address is shown read-only with edit buttons for mail and
        // password; without one the entry layout is shown and the password row stays hidden.
        if (UserDataHelper.hasMailAddress()) {
            ((TextView) rootView.findViewById(R.id.user_info_setting_mail_value)).setText(UserDataHelper.getUserData(getActivity()).getMailAddress());
            rootView.findViewById(R.id.user_info_setting_mail_edit_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.user_info_setting_mail_no_edit_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.user_info_edit_mail_button).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.user_info_setting_pass_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.user_info_edit_pass_button).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.user_info_setting_mail_edit_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.user_info_setting_mail_no_edit_layout).setVisibility(View.GONE);

            rootView.findViewById(R.id.user_info_setting_pass_layout).setVisibility(View.GONE);
        }

        // Closes any progress dialog still showing once the mail section has been laid out.
        DialogHelper.dismissProgressDialog();
    }

    /**
     * Decides editability from the stored gender, not from genderForSelect: once a gender is
     * stored the toggles are hidden and the read-only label shows the current selection text.
     */
    private void updateGenderView() {

        if (UserDataHelper.getGenderId().ordinal() != Gender.None.ordinal()) {
            rootView.findViewById(R.id.user_info_setting_gender_edit_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.user_info_setting_gender_no_edit_layout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.user_info_setting_gender_value)).setText(StringUtil.getGenderNameText(genderForSelect));
        } else {
            rootView.findViewById(R.id.user_info_setting_gender_edit_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.user_info_setting_gender_no_edit_layout).setVisibility(View.GONE);
            updateGenderView(genderForSelect);
        }
    }

    private void updateGenderView(Gender genderId) {

        // Exactly one toggle is highlighted for Male or Female, and neither for None.
        switch (genderId) {
            case None:
                updateMaleView(false);
                updateFemaleView(false);
                break;
            case Male:
                updateMaleView(true);
                updateFemaleView(false);
                break;
            case Female:
                updateMaleView(false);
                updateFemaleView(true);
                break;
        }
    }

    /**
     * Selected state pairs the blue left-rounded background with white text; unselected uses white
     * background and black text.
     */
    private void updateMaleView(boolean isSelect) {
        TextView textView = (TextView) rootView.findViewById(R.id.user_info_setting_gender_male);
        textView.setBackgroundResource(isSelect ? R.drawable.button_radius_left_blue_small : R.drawable.button_radius_left_white_small);
        textView.setTextColor(isSelect ? Color.WHITE : Color.BLACK);
    }

    /**
     * Same scheme as the male toggle, with the right-rounded backgrounds for the other end of the
     * button pair.
     */
    private void updateFemaleView(boolean isSelect) {
        TextView textView = (TextView) rootView.findViewById(R.id.user_info_setting_gender_female);
        textView.setBackgroundResource(isSelect ? R.drawable.button_radius_right_blue_small : R.drawable.button_radius_right_white_small);
        textView.setTextColor(isSelect ? Color.WHITE : Color.BLACK);
    }

    /**
     * An empty stored birthday shows the pickers; otherwise the read-only row shows the stored
     * value formatted by StringUtil.getDispBirthText.
     */
    private void updateBirthView() {

        String birth = UserDataHelper.getBirthDay();
        if (StringUtil.isEmpty(birth)) {
            rootView.findViewById(R.id.user_info_setting_birth_edit_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.user_info_setting_birth_no_edit_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.user_info_setting_birth_edit_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.user_info_setting_birth_no_edit_layout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.user_info_setting_birth_no_edit_value)).setText(StringUtil.getDispBirthText(birth));
        }
    }

    /**
     * The stored code is split into a three-character first field and a four-character second
     * field; for example "1234567" fills "123" and "4567".
     */
    private void updateZipCodeView() {

        String zipCode = UserDataHelper.getZipCode();
        if (!StringUtil.isEmpty(zipCode)) {
            ((EditText) rootView.findViewById(R.id.user_info_setting_zip_code1_edit)).setText(zipCode.substring(0, 3));
            ((EditText) rootView.findViewById(R.id.user_info_setting_zip_code2_edit)).setText(zipCode.substring(3, 7));
        }
    }

    /**
     * Builds picker entries from 1900 up to the year before the current calendar year, then
     * appends the "none" label as the last entry.
     */
    private String[] getYearList() {

        Calendar cal = Calendar.getInstance();
        int todayYear = cal.get(Calendar.YEAR);

        // selectNo is both the count of year entries and the index of the "none" slot; a calendar
        // year 125 past 1900 gives 125 years at indexes 0 to 124 and "none" at index 124 + 1.
        int selectNo = todayYear - 1900;
        String[] yearList = new String[selectNo + 1];
        for (int i = 0; i < selectNo; i++) {
            yearList[i] = Integer.toString(1900 + i);
        }

        yearList[selectNo] = Util.getResString(R.string.default_none_value_for_year);
        return yearList;
    }

    private void showYearPicker() {

        // The currently shown label decides the initial wheel position, so reopening the picker
        // starts at the previously chosen year.
        String target = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_year_value)).getText().toString();
        String[] yearList = getYearList();

        // init position
        int selectNo = yearList.length - 1;    // NONEに対応する。
        for (int i = 0; i < yearList.length; i++) {
            if (yearList[i].equals(target)) {
                selectNo = i;
                break;
            }
        }

        // The chosen entry is written straight back into the label; validation happens later in
        // the confirm flow.
        DialogHelper.showNumberPickerDialog(getActivity(), yearList, selectNo, new DialogHelper.DialogHelperCallback() {
            @Override
            public void onOK(String value) {

                Logger.d("Year --------- value:" + value);
                ((TextView) rootView.findViewById(R.id.user_info_setting_birth_year_value)).setText(value);
            }
        });


    }

    private void showMonthPicker() {

        String target = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_month_value)).getText().toString();
        // Months run from 12 down to 1 with "none" last, giving thirteen entries; the shown label
        // picks the start index as in the year picker.
        String[] monthList = {"12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1", Util.getResString(R.string.default_none_value)};

        int selectNo = monthList.length - 1;    // NONEに対応する。
        for (int i = 0; i < monthList.length; i++) {
            if (monthList[i].equals(target)) {
                selectNo = i;
                break;
            }
        }

        // Writes the picked month text, possibly the "none" label, back to the month label.
        DialogHelper.showNumberPickerDialog(getActivity(), monthList, selectNo, new DialogHelper.DialogHelperCallback() {
            @Override
            public void onOK(String value) {

                Logger.d("Month --- value:" + value);
                ((TextView) rootView.findViewById(R.id.user_info_setting_birth_month_value)).setText(value);
            }
        });
    }

    private void showDayPicker() {

        String target = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_day_value)).getText().toString();
        // Days run from 31 down to 1 with "none" last, thirty-two entries in all; any day 1 to 31
        // can be picked for any month, so calendar validity is left to isValidCheckForBirth.
        String[] dayList = {"31", "30", "29", "28", "27", "26", "25", "24", "23", "22", "21",
                "20", "19", "18", "17", "16", "15", "14", "13", "12", "11", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1", Util.getResString(R.string.default_none_value)};

        int selectNo = dayList.length - 1;  // NONEに対応する。
        for (int i = 0; i < dayList.length; i++) {
            if (dayList[i].equals(target)) {
                selectNo = i;
                break;
            }
        }

        // Writes the picked day text, possibly the "none" label, back to the day label.
        DialogHelper.showNumberPickerDialog(getActivity(), dayList, selectNo, new DialogHelper.DialogHelperCallback() {
            @Override
            public void onOK(String value) {

                Logger.d("Day --- value:" + value);
                ((TextView) rootView.findViewById(R.id.user_info_setting_birth_day_value)).setText(value);
            }
        });
    }

    private String getNameString() {
        return ((EditText) rootView.findViewById(R.id.user_info_setting_name_edit)).getText().toString();
    }

    /**
     * Validates name, then birthday, then postal code; each failing check shows its own dialog and
     * returns, so only the first problem is reported per tap.
     */
    private void moveNext() {

        /*
         * 入力チェック
         */
        // 【 name 】
        String nameStr = getNameString();
        // パラメータ チェック
        if (ValidateUtil.isValidCheckForName(getActivity(), this, nameStr, true) == false) {
            // チェックエラーのため、ここで終了
            Logger.d("connectPostUpdateProfileAPI -- param check failure for name. name:" + nameStr);
            return;
        }

        // 【 birth 】
        String birthStr = "";
        // A stored birthday is reused unchanged; only when none is stored are the three picker
        // labels read and checked.
        String birth = UserDataHelper.getBirthDay();
        if (StringUtil.isEmpty(birth)) {
            String yearStr = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_year_value)).getText().toString();
            String monthStr = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_month_value)).getText().toString();
            String dayStr = ((TextView) rootView.findViewById(R.id.user_info_setting_birth_day_value)).getText().toString();
            // 存在チェック
            Validate.IsInput isInput = ValidateUtil.validateIsInputBirth(yearStr, monthStr, dayStr);
            // None reaches the default case and leaves birthStr empty, but the confirm button has
            // already stopped that case before calling moveNext.
            switch (isInput) {
                case ErrorEmptyAnySome:
                    DialogHelper.showOkDialog(getActivity(),
                            this,
                            R.string.notice_for_validate_birth_empty_anysome,
                            "",
                            Util.getResString(R.string.notice_for_validate_birth_empty_anysome),
                            null);
                    return;
                case Success:
                    // ok
                    birthStr = String.format("%1$04d%2$02d%3$02d", Integer.parseInt(yearStr), Integer.parseInt(monthStr), Integer.parseInt(dayStr));
                    // パラメータ チェック
                    if (ValidateUtil.isValidCheckForBirth(getActivity(), this, birthStr, false) == false) {
                        // チェックエラーのため、ここで終了
                        Logger.d("connectPostUpdateProfileAPI -- param check failure for birthday. birthday:" + birthStr);
                        return;
                    }
                    break;
                default:
                    break;
            }
        } else {
            birthStr = birth;
        }

        // 【 zip code 】
        String zipCode1Str = ((TextView) rootView.findViewById(R.id.user_info_setting_zip_code1_edit)).getText().toString();
        String zipCode2Str = ((TextView) rootView.findViewById(R.id.user_info_setting_zip_code2_edit)).getText().toString();

        // Both postal fields empty falls through to default and sends an empty zip code to the
        // confirm screen; one field empty is rejected with a dialog.
        Validate.IsInput isInput = ValidateUtil.validateIsInputZipCode(zipCode1Str, zipCode2Str);
        String zipCodeStr = "";
        switch (isInput) {
            case ErrorEmptyAnySome:
                DialogHelper.showOkDialog(getActivity(),
                        this,
                        R.string.notice_for_validate_zip_code_empty_anysome,
                        "",
                        Util.getResString(R.string.notice_for_validate_zip_code_empty_anysome),
                        null);
                return;
            case Success:
                // ok
                // パラメータ チェック
                if (ValidateUtil.isValidCheckForStrOfZipCode1(getActivity(), this, zipCode1Str) == false) {
                    // チェックエラーのため、ここで終了
                    Logger.d("connectPostUpdateProfileAPI -- param check failure for zipCode 1. zipCode:" + zipCodeStr);
                    return;
                }
                // パラメータ チェック
                if (ValidateUtil.isValidCheckForStrOfZipCode2(getActivity(), this, zipCode2Str) == false) {
                    // チェックエラーのため、ここで終了
                    Logger.d("connectPostUpdateProfileAPI -- param check failure for zipCode 2. zipCode:" + zipCodeStr);
                    return;
                }
                // Joins the two validated halves back into one string, the same form that
                // updateZipCodeView splits when displaying a stored code.
                zipCodeStr = zipCode1Str + zipCode2Str;
                break;
            default:
                break;
        }

        // Gender is not validated, so None may be passed on when no toggle was pressed.
        showConfirmFragment(nameStr, genderForSelect, birthStr, zipCodeStr);
    }

    /**
     * Creates a new confirm fragment each time, copies the collected values into it, and registers
     * a save callback before placing it.
     */
    private void showConfirmFragment(String name, Gender gender, String birth, String zipCode) {

        childFragment = new UserInfoSettingConfirmFragment();
        childFragment.setUserName(name);
        childFragment.setGenderId(gender);
        childFragment.setBirthday(birth);
        childFragment.setZipCode(zipCode);
        childFragment.setCallback(new UserInfoSettingConfirmFragment.UserInfoSettingConfirmCallback() {
            @Override
            public void onSave() {

                // The save callback may arrive after this fragment lost its activity, so the UI
                // refresh is skipped then and runs on the UI thread otherwise.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Re-running the gender and birthday updates switches them to
                            // read-only rows once the save has stored the values, and the scroll
                            // view returns to the top.
                            updateGenderView();
                            updateBirthView();

                            ((ScrollView) rootView.findViewById(R.id.user_info_setting_scroll_view)).setScrollY(0);
                        }
                    });
                }
                // Cleared even when the refresh is skipped, so a later back press navigates home
                // instead of removing a finished child.
                childFragment = null;
            }
        });

        // The confirm fragment goes into its own frame within this layout and is put on the back
        // stack.
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_for_confirm_fragment, childFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Back first closes an open confirm fragment; only with none open does it ask the host to show
     * the home screen, guarding against a null callback.
     */
    public void onBackBtn() {

        if (childFragment != null) {
            // Removes the child directly instead of popping the back stack, then forgets it so the
            // next back press leaves the screen.
            getFragmentManager().beginTransaction().remove(childFragment).commit();
            childFragment = null;
        } else {
            if (callback != null) {
                callback.onChangeContentChildFragment(ContentFragmentType.HOME);
            }
        }
    }

    /**
     * OK dialogs opened here need no follow-up, so positive, negative and neutral presses only
     * dismiss the dialog.
     */
    @Override
    public void onClickPositiveButton(int reqCode) {

    }

    @Override
    public void onClickNegativeButton(int reqCode) {

    }

    @Override
    public void onClickNeutralButton(int reqCode) {

    }
}
