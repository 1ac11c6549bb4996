package com.garvotra.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garvotra.connect.callback.APICallback;
import com.garvotra.connect.callback.APIListener;
import com.garvotra.connect.manager.ConnectionManager;
import com.garvotra.connect.model.BaseModel;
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
     * operation to update device token: sends the current token to the server.
     */
    private static void updateDeviceToken() {
        ConnectionManager.getInstance().getApiService().postUpdateDeviceToken(FirebaseInstanceId.getInstance().getToken(),
                new APICallback<BaseModel>(null, null, new APIListener<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        Logger.d("FirebaseNotification --------- updateDeviceToken responseCode:" + model.getResponseCode());
                    }

                    @Override
                    public void onFailure() {
                        Logger.e("FirebaseNotification --------- updateDeviceToken failed.");
                    }
                }, true, true));
    }
}
