/* Stand-in for Google sign-in's GoogleSignInClient (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        return new Task<>(account, account == null ? new ApiException("sign-in required") : null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        return new Task<>(null, null);
    }

    /**
     * Only signs out; the real call also revokes the access the app was granted.
     */
    public Task<Void> revokeAccess() {
        return signOut();
    }
}
