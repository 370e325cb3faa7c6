/*
 * Carries the logged-in union user's account, id and access token. LoginManager fills only the
 * access token. UserCenterAdapter shows the account, PayManager sends the id and token, and the
 * heartbeat reads the token.
 */
package com.oblalio.core.common.bean;

public class UnionUserInfo {
    private String union_user_account;
    private String union_user_id;
    private String access_token;

    public String getUnion_user_account() { return union_user_account; }

    public void setUnion_user_account(String union_user_account) { this.union_user_account = union_user_account; }

    public String getUnion_user_id() { return union_user_id; }

    public void setUnion_user_id(String union_user_id) { this.union_user_id = union_user_id; }

    public String getAccess_token() { return access_token; }

    public void setAccess_token(String access_token) { this.access_token = access_token; }
}
