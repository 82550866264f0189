/* Stand-in for Facebook's AccessToken (see FacebookSdk): set by a successful login, cleared by logOut. */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;
    private final String userName;

    public AccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
