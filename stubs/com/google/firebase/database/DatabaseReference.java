// Stand-in for a Firebase Realtime Database location (not served here).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference {
    private final Map<String, Object> values;
    private final String path;

    DatabaseReference(Map<String, Object> values, String path) {
        this.values = values;
        this.path = path;
    }

    /**
     * Unlike Firebase, no check rejects '.', '#', '$', '[' or ']' in the path.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(values, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        values.put(path, value);
        return Tasks.forResult(null);
    }
}
