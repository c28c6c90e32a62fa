// Stand-in for Firebase, which always refuses: uploads, downloads and download URLs fail with StorageException.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public final class StorageReference {
    StorageReference() {
    }

    public StorageReference child(String path) {
        return this;
    }

    public Task<Void> putFile(Uri uri) {
        return refused();
    }

    public Task<Uri> getDownloadUrl() {
        return refused();
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File file) {
        return refused();
    }

    private static <T> Task<T> refused() {
        return Tasks.forException(new StorageException(StorageException.ERROR_NOT_AUTHENTICATED));
    }
}
