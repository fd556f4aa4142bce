package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for the sign-in options (the service can't be had here): what the app asks for.
 */
public class GoogleSignInOptions {
    /**
     * Requests no ID here; Play services' DEFAULT_SIGN_IN already requests ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);
    final boolean email;
    final boolean id;

    GoogleSignInOptions(boolean email, boolean id) {
        this.email = email;
        this.id = id;
    }

    public static class Builder {
        private boolean email;
        private boolean id;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            id = options.id;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, id);
        }
    }
}
