// Stand-in for Firebase, which always refuses: unknown account (never thrown by the stand-in).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {
}
