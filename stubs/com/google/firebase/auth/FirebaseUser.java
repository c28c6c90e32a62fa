// Stand-in for Firebase, which always refuses: a signed-in user; none is ever made, and its requests fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public final class FirebaseUser {
    private FirebaseUser() {
    }

    public String getUid() { return null; }
    public String getEmail() { return null; }
    public String getDisplayName() { return null; }
    public Task<Void> reauthenticate(AuthCredential credential) { return FirebaseAuth.refused(); }
    public Task<Void> updatePassword(String password) { return FirebaseAuth.refused(); }
    public Task<Void> updateProfile(UserProfileChangeRequest request) { return FirebaseAuth.refused(); }
}
