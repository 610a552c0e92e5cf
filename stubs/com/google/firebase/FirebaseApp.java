// Plain stand-in for Firebase's FirebaseApp: there is no Firebase configuration here, so initializeApp answers null.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private FirebaseApp() {
    }

    /** Returns null: no google-services options are available (as when the real SDK finds none). */
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
