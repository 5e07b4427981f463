package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id, which is not served here: getInstance() gives the one
 * instance and getToken() its token, made on first use on this device.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // A random UUID here, while Firebase issues tokens from its servers.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
