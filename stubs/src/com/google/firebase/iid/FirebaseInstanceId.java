// Stand-in for Firebase's FirebaseInstanceId (firebase-iid up to 19, not served by any Maven
// registry). No Firebase host registers this device here, so there is no token: getToken answers
// null, as the SDK does before registration.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
