// Stand-in for a Cloud Storage for Firebase location (not served here).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class StorageReference {
    private final Map<String, Uri> files;
    private final String path;

    StorageReference(Map<String, Uri> files, String path) {
        this.files = files;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(files, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public StorageTask<Void> putFile(Uri uri) {
        files.put(path, uri);
        return new StorageTask<>(Tasks.forResult(null));
    }

    /**
     * Returns the uploaded Uri itself here, unlike Firebase, which returns an https download URL.
     */
    public Task<Uri> getDownloadUrl() {
        Uri uri = files.get(path);
        return uri != null ? Tasks.forResult(uri) : Tasks.forException(new IllegalStateException("No file at " + path));
    }
}
