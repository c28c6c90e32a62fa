// Stand-in for Firebase, which always refuses: read data; none is ever given.
package com.google.firebase.database;

public final class DataSnapshot {
    private DataSnapshot() {
    }

    public boolean exists() { return false; }
    public DataSnapshot child(String path) { return this; }
    public Object getValue() { return null; }
    public <T> T getValue(Class<T> type) { return null; }
}
