/*
 * Keeps user_id and access_token from a login reply. optString turns a missing key into an empty
 * string, so neither field is null. toString joins the two with a space.
 */
package com.oblalio.core.server.login;

import org.json.JSONObject;

public class LoginResponse {
    private String user_id;
    private String access_token;

    public LoginResponse(JSONObject data) {
        user_id = data.optString("user_id");
        access_token = data.optString("access_token");
    }

    public String getUser_id() { return user_id; }

    public String getAccess_token() { return access_token; }

    @Override
    public String toString() { return user_id + " " + access_token; }
}
