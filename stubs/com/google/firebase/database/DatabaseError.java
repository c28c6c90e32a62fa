// Stand-in for Firebase, which always refuses: why a read was cancelled.
package com.google.firebase.database;

public final class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
