// Stand-in for Firebase, which always refuses: the failure its tasks report (no server is reached).
package com.google.firebase;

public class FirebaseNetworkException extends Exception {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
