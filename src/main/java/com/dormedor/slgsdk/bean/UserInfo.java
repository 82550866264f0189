/*
 * Value object pairing an open id with a token, both set in the constructor and exposed through
 * getters only; toString prints the token in full.
 */
package com.dormedor.slgsdk.bean;

public class UserInfo {
    private String openId;
    private String token;

    public UserInfo(String id, String token) {
        this.openId = id;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }


    @Override
    public String toString() {
        return "UserInfo{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
