// Stand-in for Firebase, which always refuses: why a read was cancelled.
package com.google.firebase.database;

public final class DatabaseError {
    DatabaseError() {
    }

    public String getMessage() {
        return "No database server in this build";
    }
}
