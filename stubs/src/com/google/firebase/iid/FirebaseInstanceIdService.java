// Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid up to 19, not served by any Maven
// registry; no Firebase host here). The platform starts it with "com.google.firebase.INSTANCE_ID_EVENT"
// when the token changes, which calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
