// Stand-in for a Cloud Firestore collection (not served here): its documents, by id, in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final Map<String, Map<String, Object>> documents;

    CollectionReference(Map<String, Map<String, Object>> documents) {
        this.documents = documents;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(documents, documentPath);
    }

    /**
     * Results keep the map's order here, unlike Firestore, which sorts them by document ID.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (Map<String, Object> data : documents.values()) {
            snapshots.add(new QueryDocumentSnapshot(data));
        }
        return Tasks.forResult(new QuerySnapshot(snapshots));
    }
}
