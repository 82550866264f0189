/* Stand-in for Google sign-in's GoogleSignInAccount (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

/**
 * Holds only id and email; the real account also has a display name and photo URL.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
