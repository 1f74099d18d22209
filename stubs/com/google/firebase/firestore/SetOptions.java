// Stand-in for Cloud Firestore's write options (not served here): merge() is the only one called.
package com.google.firebase.firestore;

public final class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
