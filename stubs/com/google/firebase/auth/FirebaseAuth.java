// Stand-in for Firebase Authentication, which is not served here: starts signed in as one local
// member; signOut() signs out for the rest of the process.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /**
     * Starts signed in, unlike real Firebase.
     */
    private FirebaseUser currentUser = new FirebaseUser("socio-local", "socio@upbgandia.example");

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
