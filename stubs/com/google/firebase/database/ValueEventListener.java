// Stand-in for Firebase, which always refuses: receives a read's data or its cancellation.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
