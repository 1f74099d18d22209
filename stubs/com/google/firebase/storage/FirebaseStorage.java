// Stand-in for Cloud Storage for Firebase, which is not served here: each stored file's Uri kept by
// path in memory for the process, shared by every getInstance().
package com.google.firebase.storage;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    private final Map<String, Uri> files = new HashMap<>();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(files, "");
    }
}
