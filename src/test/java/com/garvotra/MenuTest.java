/*
 * Robolectric tests for the side menu and the screens it leads to: push settings, contact mail,
 * news and web pages, back-key handling, token refresh and analytics screen names. Each test
 * registers a member first, then opens menu entries with menu() and checks views, started intents,
 * stored preferences, or what the shared SERVER holds. The push tests read the token from SERVER
 * and the local switch from FirebaseNotificationHelper, so both sides of a change are checked.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.garvotra.helper.Base64Helper;
import com.garvotra.helper.FirebaseNotificationHelper;
import com.garvotra.helper.UserDataHelper;
import com.garvotra.service.YwpFirebaseInstanceIDService;
import com.garvotra.util.SharedPreferencesUtil;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuTest extends AppTest {

    /**
     * Valid only after registration, since it reads the member id stored for the current activity.
     */
    private String userId() {
        return UserDataHelper.getUserData(activity).getUserId();
    }

    @Test
    public void switchingPushOffDropsTheTokenAndAFailureSwitchesItBackOn() {
        registerAtHome("Hanako");
        // Gives the server a token first, so that switching push off can be seen to clear it.
        api("/api/v3/user/updateDeviceToken", userId(), "deviceToken=token-1");
        menu(R.string.menu_push_settings);
        CheckBox push = view(R.id.setting_push_check_button);
        assertTrue(push.isChecked());
        // The push settings screen also shows the app version.
        assertEquals("1.0.0", text(R.id.setting_push_version_value));

        tap(R.id.setting_push_check_button);
        // Switching off runs asynchronously, so the wait covers both the dialog and the local
        // flag; the server must then hold an empty token.
        waitFor(() -> dialog() != null && FirebaseNotificationHelper.isPushOff());
        assertEquals("", SERVER.getMember(userId()).deviceToken);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Switching back on changes the local flag at once, before the dialog is closed.
        tap(R.id.setting_push_check_button);
        assertFalse(FirebaseNotificationHelper.isPushOff());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        // With the server unreachable, switching off fails and the checkbox returns to checked, so
        // push stays on locally.
        SERVER.setUnreachable(true);
        tap(R.id.setting_push_check_button);
        waitFor(push::isChecked);
        assertFalse(FirebaseNotificationHelper.isPushOff());
    }

    @Test
    public void contactOpensAMailChooserToSupportWithTheMemberCode() {
        registerAtHome("Hanako");
        menu(R.string.menu_contact_us);
        tap(R.id.contact_button);
        // The contact button starts a chooser that wraps the real SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@garvotra.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body must include the member's encoded code so support can identify the member.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Base64Helper.encode(userId())));
    }

    @Test
    public void theMenuShowsNewsAndEachLinkOpensItsScreen() {
        registerAtHome("Hanako");
        WebView drawer = view(R.id.drawer_view);
        // At registration the drawer web view loads the new-menu page, and the header icon shows
        // the unread-news drawable.
        assertEquals(activity.getString(R.string.webview_url_new_menu), shadowOf(drawer).getLastLoadedUrl());
        assertEquals(R.drawable.menu_new, shadowOf(view(R.id.content_header_menu_image_view).getBackground()).getCreatedFromResId());

        menu(R.string.menu_news);
        assertEquals(activity.getString(R.string.webview_url_information), loadedUrl(R.id.web_view));
        // Opening news stores news version 2 under the news_version key, where -1 would mean
        // nothing was stored, and resets the header icon to normal.
        assertEquals(2, SharedPreferencesUtil.loadPreferences(activity, activity.getString(R.string.news_version), -1));
        assertEquals(R.drawable.menu_normal, shadowOf(view(R.id.content_header_menu_image_view).getBackground()).getCreatedFromResId());

        // Each row pairs a menu label with the string resource holding the URL that label must
        // load.
        int[][] pages = {{R.string.menu_how_to, R.string.webview_url_how_to}, {R.string.menu_faq, R.string.webview_url_q_and_a},
                {R.string.menu_user_policy, R.string.webview_url_agreement}, {R.string.menu_privacy_policy, R.string.webview_url_privacy}};
        for (int[] page : pages) {
            menu(page[0]);
            assertEquals(activity.getString(page[1]), loadedUrl(R.id.web_view));
        }
        menu(R.string.menu_membership_information);
        assertTrue(shows(R.id.user_info_setting_name_edit));
        menu(R.string.menu_contact_us);
        assertTrue(shows(R.id.contact_button));
        menu(R.string.menu_push_settings);
        assertTrue(shows(R.id.setting_push_check_button));
        menu(R.string.menu_close);
        // Waits a second for the drawer's closing animation before checking that it is shut.
        later(1000);
        assertFalse(((DrawerLayout) view(R.id.content_root_view)).isDrawerOpen(drawer));
    }

    @Test
    public void backOnContentScreensStepsBackAndOnHomeClosesTheApp() {
        registerAtHome("Hanako");
        // Back from a web content screen or from membership info returns home, and back on home
        // finishes the activity.
        menu(R.string.menu_user_policy);
        back();
        waitFor(() -> shows(R.id.home_certificate_view));
        menu(R.string.menu_membership_information);
        back();
        waitFor(() -> shows(R.id.home_certificate_view));
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTokenRefreshKeepsPushOffAndSendsTheTokenToTheServer() {
        registerAtHome("Hanako");
        // Saves push as off before the refresh, to check that the refresh leaves it off.
        SharedPreferencesUtil.savePreferences(activity, R.string.is_push_on_pref, false);
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(activity.getPackageName());
        // Resolving the service proves the manifest registers a service for the instance-id
        // action, so this intent would reach it.
        assertNotNull(activity.getPackageManager().resolveService(refresh, 0));

        // Creates the service with the refresh intent and starts it with flags 0 and start id 1.
        Robolectric.buildService(YwpFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The token reaches the server asynchronously, so the wait holds until it is non-empty,
        // while push stays off locally.
        waitFor(() -> !SERVER.getMember(userId()).deviceToken.isEmpty());
        assertTrue(FirebaseNotificationHelper.isPushOff());
    }

    @Test
    public void eachContentScreenReportsItsNameToAnalytics() {
        Tracker tracker = GarvoTra.getDefaultTracker();
        // The tracker is shared, so hits sent before this test are skipped by starting the count
        // here.
        int before = tracker.getSentHits().size();
        registerAtHome("Hanako");
        tap(R.id.home_privilege_image_view);
        menu(R.string.menu_user_policy);
        menu(R.string.menu_push_settings);

        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : tracker.getSentHits().subList(before, tracker.getSentHits().size())) {
            screens.add(hit.get(Tracker.SCREEN_NAME));
        }
        // Home comes from landing after registration, and each later entry comes from the screen
        // opened in turn.
        assertEquals(List.of("Home", "Privileges", "Terms", "Push settings"), screens);
    }
}
