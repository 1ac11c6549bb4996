// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): the data of one push.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Has none of Firebase's accessors, such as getData.
 */
public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }
}
