package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a signed-in account (the service can't be had here). Sign-in is never granted, so
 * the app is never handed one.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
