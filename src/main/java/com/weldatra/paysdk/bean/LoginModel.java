/*
 * A singleton that applies a login outcome to FlagControl.isLogin and PersonalCenterModel. On
 * success the user is stored before the flag is set, so code that sees isLogin true finds the user
 * already there.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.open.FlagControl;
import com.weldatra.paysdk.entity.UserLogin;

/**
 * Ends a login: the account becomes the logged-in one, or the SDK stays logged out.
 */
public class LoginModel {
    private static final LoginModel instance = new LoginModel();

    public static LoginModel instance() {
        return instance;
    }

    /**
     * @param guest      whether the account is a guest account
     * @param thirdParty whether it came from a third-party sign-in
     */
    public void loginSuccess(boolean guest, boolean thirdParty, UserLogin user) {
        PersonalCenterModel.getInstance().setUser(user, guest);
        FlagControl.isLogin = true;
    }

    /**
     * loginFail and logout only clear the flag. The stored user stays until
     * PersonalCenterModel.clearUserInfoAll runs.
     */
    public void loginFail() {
        FlagControl.isLogin = false;
    }

    public void logout() {
        FlagControl.isLogin = false;
    }
}
