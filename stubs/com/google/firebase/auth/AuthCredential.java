// Stand-in for Firebase, which always refuses: an e-mail and password pair (never checked).
package com.google.firebase.auth;

public final class AuthCredential {
    AuthCredential() {
    }
}
