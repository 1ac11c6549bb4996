/*
 * Takes registration up to its confirm screen and then switches the in-process server into one
 * failure state before the final tap: maintenance, a lowest app version above the app's own, or
 * dropped connections. Each test then checks the screen or dialog the app shows for that state and
 * what its button does.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

public class ServerStatesTest extends AppTest {

    /**
     * Stops short of the register call, so the server state a test sets applies to that call.
     */
    private void toConfirmRegistration() {
        toRegisterOrLogin();
        tap(R.id.firstlaunch_register_text_view);
        type(R.id.registeruser_name_edit_text, "Hanako");
        tap(R.id.registeruser_register_text_view);
    }

    @Test
    public void maintenanceShowsTheMaintenanceScreen() {
        toConfirmRegistration();
        SERVER.setMaintenance(true);
        tap(R.id.confirmregisteruser_register_text_view);
        waitFor(() -> shows(R.id.error_incompatible_description_text_view));
        assertEquals(activity.getString(R.string.error_maintenance), text(R.id.error_incompatible_description_text_view));
        tap(R.id.error_positive_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppTooOldShowsTheUpdateScreenWhoseButtonOpensTheStore() {
        toConfirmRegistration();
        // 2000000 is above the app's own version, which RulesTest pins at 1000000, so the server
        // answers with its force-update code.
        SERVER.setLowestAppVersion(2000000);
        tap(R.id.confirmregisteruser_register_text_view);
        waitFor(() -> shows(R.id.error_incompatible_description_text_view));
        assertEquals(activity.getString(R.string.error_force_update), text(R.id.error_incompatible_description_text_view));
        tap(R.id.error_positive_button);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.garvotra", store.getDataString());
    }

    @Test
    public void aConnectionFailureShowsADialogThatRetries() {
        toConfirmRegistration();
        // The server drops connections unanswered, so the call fails as a connection error rather
        // than with a response code.
        SERVER.setUnreachable(true);
        tap(R.id.confirmregisteruser_register_text_view);
        waitFor(() -> dialog() != null);
        assertEquals(activity.getString(R.string.connect_error_dialog_message), dialogMessage());
        // The server is made reachable again before the retry, so the retried registration
        // completes and home appears.
        SERVER.setUnreachable(false);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shows(R.id.home_certificate_view));
    }
}
