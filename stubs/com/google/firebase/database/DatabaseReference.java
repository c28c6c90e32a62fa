// Stand-in for Firebase, which always refuses: every read calls onCancelled, every write fails.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseNetworkException;

import java.util.Map;

public final class DatabaseReference {
    DatabaseReference() {
    }

    public DatabaseReference child(String path) {
        return this;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listener.onCancelled(new DatabaseError());
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onCancelled(new DatabaseError());
    }

    public Task<Void> updateChildren(Map<String, Object> values) {
        return Tasks.forException(new FirebaseNetworkException("No database server in this build"));
    }
}
