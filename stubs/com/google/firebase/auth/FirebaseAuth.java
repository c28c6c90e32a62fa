// Stand-in for Firebase, which always refuses: no user is ever signed in; sign-in and password reset fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseNetworkException;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return refused();
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return refused();
    }

    public void signOut() {
    }

    static <T> Task<T> refused() {
        return Tasks.forException(new FirebaseNetworkException("No sign-in server in this build"));
    }
}
