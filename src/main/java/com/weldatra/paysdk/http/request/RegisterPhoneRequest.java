/*
 * Registers an account from a plain JSON answer. On success it builds a UserLogin from the
 * server's user_id plus the account and password the caller passed in. The answer is not read for
 * those two values.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.UserLogin;

import org.json.JSONObject;

/**
 * 注册: 1 with the new account (UserLogin), 137 with the error.
 */
public class RegisterPhoneRequest extends MCRequest {
    private final String account;
    private final String password;

    public RegisterPhoneRequest(Handler handler, String account, String password) {
        super(handler, 1, 137, false);
        this.account = account;
        this.password = password;
    }

    @Override
    protected Object result(JSONObject json) {
        // Only these three fields are set; the login status, token and the rest stay null.
        UserLogin user = new UserLogin();
        user.setAccountUserId(json.optString("user_id"));
        user.setUserName(account);
        user.setPassword(password);
        return user;
    }
}
