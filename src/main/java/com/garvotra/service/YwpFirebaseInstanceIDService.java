package com.garvotra.service;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garvotra.helper.FirebaseNotificationHelper;
import com.garvotra.log.Logger;

/**
 * This class is receiver class for new token from Firebase.
 */
public class YwpFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Invoke when new token was requested from Firebase.
     */
    @Override
    public void onTokenRefresh() {
        Logger.d("FirebaseNotification --------- called onTokenRefresh.");

        // Disable notifications when push is turned off.
        if (FirebaseNotificationHelper.isPushOff()) {
            // Runs before the token update and only turns notifications off. Nothing here turns
            // them back on when push is enabled.
            FirebaseNotificationHelper.disableNotification();
        }

        // Called whether or not push is off.
        updateDeviceToken();
    }

    /**
     * operation to update device token. Currently does nothing.
     */
    private static void updateDeviceToken() {
    }
}
