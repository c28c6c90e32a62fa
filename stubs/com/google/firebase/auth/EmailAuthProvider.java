// Stand-in for Firebase, which always refuses: makes an e-mail credential.
package com.google.firebase.auth;

public final class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential();
    }
}
