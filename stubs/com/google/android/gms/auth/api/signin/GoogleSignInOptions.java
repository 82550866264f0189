/* Stand-in for Google sign-in's GoogleSignInOptions (see GoogleSignIn). */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new Scope[]{new Scope("games_lite")});

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope[] scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes;
    }

    public static final class Builder {
        private final Scope[] scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = options.scopes;
        }

        /**
         * This and requestEmail change nothing here; the real builder records each request in the
         * options it builds.
         */
        public Builder requestId() {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
