/*
 * A singleton holding the logged-in UserLogin, which LoginModel sets. With no user, every getter
 * returns "". channelAndGame points to the same shared ChannelAndGameInfo instance.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.UserLogin;

/**
 * The logged-in account.
 */
public class PersonalCenterModel {
    private static final PersonalCenterModel instance = new PersonalCenterModel();
    public ChannelAndGameInfo channelAndGame = ChannelAndGameInfo.getInstance();
    private UserLogin user;

    public static PersonalCenterModel getInstance() {
        return instance;
    }

    /**
     * Sets the guest flag together with the user, so the two never disagree.
     */
    void setUser(UserLogin user, boolean guest) {
        this.user = user;
        channelAndGame.setYk(guest);
    }

    public String getUserId() {
        return user == null ? "" : user.getAccountUserId();
    }

    public String getAccount() {
        return user == null ? "" : user.getUserName();
    }

    public String getIs_uc() {
        return user == null ? "" : user.getIs_uc();
    }

    /** The small account chosen to play ("" for the main account). */
    public String getSmallAccountUserID() {
        return "";
    }

    /**
     * Drops the user and resets the guest flag to false; FlagControl.isLogin is left as it is.
     */
    public void clearUserInfoAll() {
        setUser(null, false);
    }
}
