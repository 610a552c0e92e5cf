// Plain stand-in for Firebase's FirebaseInstanceId: no registration exists, so getToken answers null.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Always null: there is no Firebase connection. */
    public String getToken() {
        return null;
    }
}
