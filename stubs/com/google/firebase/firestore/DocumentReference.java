// Stand-in for a Cloud Firestore document (not served here): reads and writes its collection's
// in-memory documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final Map<String, Map<String, Object>> documents;
    private final String id;

    DocumentReference(Map<String, Map<String, Object>> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        // Completes at once, unlike Firestore, whose reads finish asynchronously.
        return Tasks.forResult(new DocumentSnapshot(documents.get(id)));
    }

    public Task<Void> set(Map<String, ?> data) {
        documents.put(id, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    /** With merge(), the only option: the given fields replace theirs, the others stay. */
    public Task<Void> set(Map<String, ?> data, SetOptions options) {
        documents.computeIfAbsent(id, key -> new HashMap<>()).putAll(data);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = documents.get(id);
        if (fields == null) {
            return Tasks.forException(new IllegalStateException("No document to update: " + id));
        }
        fields.putAll(data);
        return Tasks.forResult(null);
    }
}
