/*
 * Robolectric tests for onboarding: refused storage permission, the tutorial, registration, login
 * and password reset. Each test starts from a fresh launch or from toRegisterOrLogin(), answers
 * the storage prompt, and moves through the screens with taps, typing and the back key. Each test
 * then checks dialog messages, the visible views, or the member records on the shared SERVER.
 * Where the server answers asynchronously, a step waits for the dialog or view before checking it,
 * while checks made only on the device are read at once.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class OnboardingTest extends AppTest {

    @Test
    public void refusedStorageShowsTheRetryScreenWhoseButtonAsksAgain() {
        launch();
        // An interrupted prompt answers with empty arrays.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        idle();
        // Asking again while the rationale flag is true makes the refusal count as a one-time
        // refusal, which shows its own message and no negative button.
        tap(R.id.error_positive_button);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answerStoragePrompt(false);
        assertEquals(activity.getString(R.string.error_write_db_permission_ones_error), text(R.id.error_get_permission_text_view));
        assertFalse(shows(R.id.error_negative_button));
        // Back on the retry screen leaves the retry screen in place.
        back();
        assertTrue(shows(R.id.error_positive_button));

        // Prompts are compared by identity, so a different object after the tap proves that a new
        // request was made.
        Object firstPrompt = shadowOf(activity).getLastRequestedPermission();
        tap(R.id.error_positive_button);
        assertNotSame(firstPrompt, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void storageRefusedForGoodOpensTheAppSettingsOrRunsTheSplashAgain() {
        launch();
        // With the rationale flag left false, a refusal counts as permanent, so the positive
        // button opens this package's app settings and the negative button asks again.
        answerStoragePrompt(false);
        assertEquals(activity.getString(R.string.error_write_db_permission_permanent_error), text(R.id.error_get_permission_text_view));

        tap(R.id.error_positive_button);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.garvotra", settings.getDataString());

        Object firstPrompt = shadowOf(activity).getLastRequestedPermission();
        tap(R.id.error_negative_button);
        assertNotSame(firstPrompt, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theTutorialHasFourPagesAndTheLastLeadsToRegisterOrLogin() {
        launch();
        // Back is pressed while the prompt shows, and the activity is then recreated.
        back();
        // Android makes the activity anew while the prompt shows: the splash runs alone and asks again.
        activity = controller.recreate().get();
        // A single child in fragment_frame shows that only the splash was added after recreation.
        assertEquals(1, ((android.view.ViewGroup) view(R.id.fragment_frame)).getChildCount());
        answerStoragePrompt(true);
        // After the 2000 ms splash delay the tutorial pager appears.
        later(2000);
        ViewPager pager = view(R.id.tutorial_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Back on the tutorial does not leave it.
        back();
        assertTrue(shows(R.id.tutorial_pager));
        // Index 3 is the last of the four pages, and idle lets the pager settle before its button
        // is tapped.
        pager.setCurrentItem(3);
        idle();
        tap(R.id.tutorial_pager_button);
        assertTrue(shows(R.id.firstlaunch_register_text_view));
        assertTrue(shows(R.id.firstlaunch_login_text_view));
    }

    @Test
    public void registeringANameLandsOnHome() {
        toRegisterOrLogin();
        tap(R.id.firstlaunch_register_text_view);
        tap(R.id.registeruser_register_text_view);
        // An empty name gives the no-name error, and the next name has 26 letters plus 7 digits,
        // 33 characters in all, which gives the too-long error.
        assertEquals(activity.getString(R.string.registeruser_error_no_name), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        type(R.id.registeruser_name_edit_text, "abcdefghijklmnopqrstuvwxyz1234567");
        tap(R.id.registeruser_register_text_view);
        assertEquals(activity.getString(R.string.registeruser_error_longer_name), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        type(R.id.registeruser_name_edit_text, "Hanako");
        tap(R.id.registeruser_register_text_view);
        // Only the start of the text is matched, so extra text may follow the name on the
        // confirmation screen.
        assertTrue(text(R.id.confirmregisteruser_name_text_view).startsWith("Hanako"));
        tap(R.id.confirmregisteruser_register_text_view);
        waitFor(() -> shows(R.id.home_certificate_view));
        assertEquals("Hanako", text(R.id.home_certificate_name_text_view));
        assertEquals("Hanako", SERVER.getMember(com.garvotra.helper.UserDataHelper.getUserData(activity).getUserId()).userName);
    }

    @Test
    public void registrationStepsGoBackOneStepWithTheBackKey() {
        toRegisterOrLogin();
        tap(R.id.firstlaunch_register_text_view);
        type(R.id.registeruser_name_edit_text, "Hanako");
        tap(R.id.registeruser_register_text_view);
        back();
        assertTrue(shows(R.id.registeruser_name_edit_text));
        back();
        assertTrue(shows(R.id.firstlaunch_login_text_view));
        tap(R.id.firstlaunch_login_text_view);
        tap(R.id.loginuser_reset_password);
        back();
        assertTrue(shows(R.id.loginuser_email_edit_text));
        back();
        assertTrue(shows(R.id.firstlaunch_login_text_view));
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggingInWithMailAndPasswordLandsOnHome() {
        String userId = memberWithMail("Taro", "taro@example.com", "secret1");
        // The profile birthday 19900101 should leave month and day 0101 stored after login, which
        // is what the final check reads.
        api("/api/v3/user/updateProfile", userId, "userName=Taro&genderId=1&zipCode=&birthday=19900101");
        toRegisterOrLogin();
        tap(R.id.firstlaunch_login_text_view);
        // This address has no dot after the at sign, so it is rejected on the device and the
        // dialog appears without a wait; the wrong password is rejected by the server, hence the
        // wait that follows.
        type(R.id.loginuser_email_edit_text, "taro@example");
        tap(R.id.loginuser_register_text_view);
        assertEquals(activity.getString(R.string.notice_for_validate_mail_address_invalid), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        type(R.id.loginuser_email_edit_text, "taro@example.com");
        type(R.id.loginuser_password_edit_text, "wrong1");
        tap(R.id.loginuser_register_text_view);
        waitFor(() -> dialog() != null);
        assertEquals("The mail address or the password is wrong.", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        type(R.id.loginuser_password_edit_text, "secret1");
        tap(R.id.loginuser_register_text_view);
        waitFor(() -> shows(R.id.home_certificate_view));
        assertEquals("Taro", text(R.id.home_certificate_name_text_view));
        assertBirthdayDaysHold("0101");
    }

    @Test
    public void resettingThePasswordSendsTheMailAndReturnsToTheSplash() {
        memberWithMail("Taro", "taro@example.com", "secret1");
        toRegisterOrLogin();
        tap(R.id.firstlaunch_login_text_view);
        tap(R.id.loginuser_reset_password);
        // The reset screen reuses the change-user-info layout and shows the reset title.
        assertEquals(activity.getString(R.string.reset_user_pass_title), text(R.id.change_user_info_title));
        type(R.id.change_user_mail_address_input, "taro@example.com");
        tap(R.id.change_user_info_send_mail);
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.change_pass_dialog_message), dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // After OK the splash shows again with no dialog left over, and the usual 2000 ms later
        // the tutorial appears.
        assertTrue(shows(R.id.splash_root_view));
        assertNull(dialog());
        later(2000);
        assertTrue(shows(R.id.tutorial_pager_image));
    }
}
