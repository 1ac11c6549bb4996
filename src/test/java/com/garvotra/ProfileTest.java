/*
 * Walks the membership-information screens through the UI against the in-process server and checks
 * both what the screens show and what the server stored. The profile test picks gender and a
 * birthday by dragging drum pickers through pick. It then trips the birthday and zip-code checks
 * one at a time, passes the confirm fragment and reads the member back from SERVER to compare
 * stored formats with shown ones. The other two tests register a mail from the certificate screen,
 * and change mail and password from the membership menu. Each test first calls
 * registerAtHome("Hanako"), so a member exists on the server before any screen is used.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garvotra.helper.UserDataHelper;
import com.garvotra.picker.DrumPickerUtil;
import com.garvotra.picker.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.MallApiServer;

public class ProfileTest extends AppTest {

    /** Taps a birthday part, drags its picker down (to earlier values) by the given rows and taps OK. */
    private void pick(int partId, int rows) {
        tap(partId);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker drum = picker.findViewById(R.id.number_picker_custom);
        // Pins the drum at 150 display-scaled units tall, the layout whose 40-unit rows the drag
        // distance below is computed from.
        assertEquals((int) (150 * DrumPickerUtil.getDisplayScale(activity)), drum.getHeight());
        // Truncated to whole pixels before use: at scale 1.5 a row is 60 px, and at scale 1.0 it
        // is 40 px.
        float rowHeight = (int) (40 * DrumPickerUtil.getDisplayScale(activity));
        long start = SystemClock.uptimeMillis();
        float x = drum.getWidth() / 2f;
        drum.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The finger moves straight down by whole rows from y 10; at scale 1.0, 16 rows end at 10
        // + 16 × 40 = 650.
        drum.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_MOVE, x, 10 + rows * rowHeight, 0));
        drum.dispatchTouchEvent(MotionEvent.obtain(start, start + 5000, MotionEvent.ACTION_UP, x, 10 + rows * rowHeight, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theProfileIsCheckedConfirmedStoredAndThenLocksGenderAndBirthday() {
        registerAtHome("Hanako");
        menu(R.string.menu_membership_information);
        assertEquals("Hanako", text(R.id.user_info_setting_name_edit));
        // Confirming before a birthday is chosen stops at the birthday warning, which is dismissed
        // before any field is filled.
        tap(R.id.user_info_setting_confirm_button);
        assertEquals(activity.getString(R.string.register_birth_day_warn), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        tap(R.id.user_info_setting_gender_female);
        // The year drag covers the distance from the current year to 1990, so it lands on 1990
        // only when the year drum opens on the current year; the assertions below check where each
        // of the three drags ended.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        pick(R.id.user_info_setting_birth_year, year - 1990);
        pick(R.id.user_info_setting_birth_month, 8);
        pick(R.id.user_info_setting_birth_day, 16);
        assertEquals("1990", text(R.id.user_info_setting_birth_year_value));
        assertEquals("8", text(R.id.user_info_setting_birth_month_value));
        assertEquals("16", text(R.id.user_info_setting_birth_day_value));
        // Only the first zip part is filled, so confirming trips the warning for a partly empty
        // zip code.
        type(R.id.user_info_setting_zip_code1_edit, "123");
        tap(R.id.user_info_setting_confirm_button);
        assertEquals(activity.getString(R.string.notice_for_validate_zip_code_empty_anysome), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        // A letter in the second part trips the not-a-number warning next.
        type(R.id.user_info_setting_zip_code2_edit, "45a7");
        tap(R.id.user_info_setting_confirm_button);
        assertEquals(activity.getString(R.string.notice_for_validate_zip_code_not_number), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // With both parts numeric, confirming opens the confirm fragment instead of a warning
        // dialog.
        type(R.id.user_info_setting_zip_code2_edit, "4567");
        tap(R.id.user_info_setting_confirm_button);
        // Lookups go through this fragment's frame because the editing screen uses the same ids,
        // for example user_info_setting_confirm_button.
        View confirm = view(R.id.frame_for_confirm_fragment);
        assertEquals("Female", ((android.widget.TextView) confirm.findViewById(R.id.user_info_setting_gender_value)).getText().toString());
        // The two zip parts are shown joined by a hyphen: 123 and 4567 give 123-4567.
        assertEquals("123-4567", ((android.widget.TextView) confirm.findViewById(R.id.user_info_setting_zip_code_value)).getText().toString());
        confirm.findViewById(R.id.user_info_setting_confirm_button).performClick();
        // The update goes to the server first, so the completion dialog is waited for rather than
        // expected at once.
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.notice_for_complete_update_profile), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        // The server's updateProfile keeps the form values as sent, so these are the app's own
        // formats: the birthday as yyyyMMdd, female as gender id 2 and the zip code without its
        // hyphen.
        MallApiServer.Member stored = SERVER.getMember(UserDataHelper.getUserData(activity).getUserId());
        assertEquals("19900816", stored.birthday);
        assertEquals(2, stored.genderId);
        assertEquals("1234567", stored.zipCode);
        // Once stored, gender and birthday move to non-editable views, and the birthday shows as
        // year/month/day without zero padding.
        assertTrue(shows(R.id.user_info_setting_gender_no_edit_layout));
        assertEquals("1990/8/16", text(R.id.user_info_setting_birth_no_edit_value));
    }

    @Test
    public void aMailRegisteredFromTheCertificateReturnsToIt() {
        registerAtHome("Hanako");
        // A member registered by name alone has no mail, so the certificate first shows its
        // no-mail view; the QR layout appears only after a mail is registered.
        tap(R.id.home_certificate_image_view);
        waitFor(() -> shows(R.id.certificate_no_mail_address_view));
        tap(R.id.certificate_register_mail_address_text_view);
        type(R.id.register_mail_mail_edit_text, "hanako@example.com");
        type(R.id.register_mail_password_edit_text, "abcd1");
        // The confirmation differs from the password, which gives the unsame-password error;
        // afterwards only the confirmation is retyped.
        type(R.id.register_mail_confirm_password_edit_text, "abcd2");
        tap(R.id.register_mail_register_address_text_view);
        assertEquals(activity.getString(R.string.register_mail_error_unsame_password), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        type(R.id.register_mail_confirm_password_edit_text, "abcd1");
        tap(R.id.register_mail_register_address_text_view);
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.register_mail_complete_register_message), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shows(R.id.certificate_qr_image_layout));
        assertEquals("hanako@example.com", SERVER.getMember(UserDataHelper.getUserData(activity).getUserId()).mailAddress);
    }

    @Test
    public void changingTheMailAndThePasswordSendsTheMailAndReturnsToTheSplash() {
        registerAtHome("Hanako");
        String userId = UserDataHelper.getUserData(activity).getUserId();
        // The mail is registered through the API rather than the UI, and the app is relaunched, so
        // it starts with a member who already has a mail.
        api("/api/v3/user/registerEmail", userId, "mailAddress=hanako@example.com&password=x");
        relaunch();
        waitFor(() -> shows(R.id.home_certificate_view));

        menu(R.string.menu_membership_information);
        tap(R.id.user_info_edit_mail_button);
        assertEquals(activity.getString(R.string.change_user_mail_address_title), text(R.id.change_user_info_title));
        type(R.id.change_user_mail_address_input, "hanako@example.org");
        // Mail and password changes share this send button; only the title, asserted above, tells
        // the two screens apart.
        tap(R.id.change_user_info_send_mail);
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.change_mail_dialog_message), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("hanako@example.org", SERVER.getMember(userId).mailAddress);
        waitFor(() -> shows(R.id.home_certificate_view));

        menu(R.string.menu_membership_information);
        tap(R.id.user_info_edit_pass_button);
        assertEquals(activity.getString(R.string.change_user_pass_title), text(R.id.change_user_info_title));
        // Nothing is typed here; the server answers updatePassword with success only when the
        // form's mailAddress belongs to a member, which the success dialog shows happened.
        tap(R.id.change_user_info_send_mail);
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.change_pass_dialog_message), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the password dialog the app goes back to the splash screen, which then leads on to
        // home again.
        assertTrue(shows(R.id.splash_root_view));
        waitFor(() -> shows(R.id.home_certificate_view));
    }
}
