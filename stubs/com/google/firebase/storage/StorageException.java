// Stand-in for Firebase, which always refuses: a failed transfer and its code.
package com.google.firebase.storage;

public class StorageException extends Exception {
    public static final int ERROR_OBJECT_NOT_FOUND = 1;
    public static final int ERROR_NOT_AUTHENTICATED = 2;

    private final int code;

    StorageException(int code) {
        super("No storage server in this build");
        this.code = code;
    }

    public int getErrorCode() { return code; }
}
