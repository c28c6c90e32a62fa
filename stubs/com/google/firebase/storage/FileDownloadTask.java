// Stand-in for Firebase, which always refuses: holds the type of a finished download (never made).
package com.google.firebase.storage;

public final class FileDownloadTask {
    private FileDownloadTask() {
    }

    public static final class TaskSnapshot {
        private TaskSnapshot() {
        }
    }
}
