// Stand-in for Firebase Instance ID (not served here). The token is made on the device the first
// time it is asked for and kept until deleteInstanceId; no server is involved.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here, while Firebase's getToken gives null until a token has been fetched.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /**
     * Forgets the token, so the next getToken makes a new one. Declared to throw as the real call
     * does on a network failure; this stand-in never does.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
