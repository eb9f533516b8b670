/*
 * Handles a new instance ID token: it fetches the current token from FirebaseInstanceId, logs that
 * it changed, and passes the token to sendRegistrationToServer.
 */
package com.melvirex;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Push Notification Feature
 */

public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService_DREG", "token refreshed");
        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {

    }
}
