// Stand-in for Firebase, which always refuses: wrong password (never thrown by the stand-in).
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
}
