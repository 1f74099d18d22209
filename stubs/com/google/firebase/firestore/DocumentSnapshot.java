// Stand-in for a Cloud Firestore document's contents at the time of a read (not served here).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data = new HashMap<>();

    DocumentSnapshot(Map<String, Object> data) {
        if (data != null) {
            this.data.putAll(data);
        }
    }

    /** Null when the field is absent; a ClassCastException when its value is not text. */
    public String getString(String field) {
        return (String) data.get(field);
    }
}
