/*
 * Holds a user id and token for the real-name check. LogicAction builds one from the game uid and
 * the union access token.
 */
package com.oblalio.core.common.bean;

public class UserInfo {
    private String userAccount;
    private String uid;
    private String token;

    public void setUserAccount(String userAccount) { this.userAccount = userAccount; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }
}
