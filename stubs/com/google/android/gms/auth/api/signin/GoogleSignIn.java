/*
 * Stand-in for Google Play services sign-in (com.google.android.gms): Google's apps and servers
 * that do its work are not on this machine. The sign-in screen is answered through the activity
 * result: data with the extras "id" and "email" of the account signs it in; no data, or data
 * without an id (as with RESULT_CANCELED), fails with an ApiException. The account stays signed in
 * until signOut or revokeAccess.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            return new Task<>(null, new ApiException("sign-in cancelled"));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"));
        return new Task<>(lastSignedInAccount, null);
    }
}
