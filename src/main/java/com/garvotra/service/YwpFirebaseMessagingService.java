package com.garvotra.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvotra.log.Logger;

/**
 * This class is receiver class for Push.
 */
public class YwpFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Invoke when send push.
     *
     * @param remoteMessage sent push data from Firebase.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the message is logged. No notification is built or shown from here.
        Logger.d("FirebaseNotification --------- RemoteMessage: " + remoteMessage);
    }
}
