// Stand-in for Firebase, which always refuses: the result of a sign-in (never given).
package com.google.firebase.auth;

public interface AuthResult {
}
