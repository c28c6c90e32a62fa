// Stand-in for Firebase, which always refuses: a display-name change (never applied).
package com.google.firebase.auth;

public final class UserProfileChangeRequest {
    private UserProfileChangeRequest() {
    }

    public static class Builder {
        public Builder setDisplayName(String name) { return this; }
        public UserProfileChangeRequest build() { return new UserProfileChangeRequest(); }
    }
}
