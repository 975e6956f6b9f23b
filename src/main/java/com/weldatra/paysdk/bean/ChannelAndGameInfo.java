/*
 * A singleton created when the class loads. Its strings start as "", so the getters return no null
 * before init, though init may store nulls. The guest flag changes only through the
 * package-private setter that PersonalCenterModel.setUser calls.
 */
package com.weldatra.paysdk.bean;

/**
 * The game and channel this SDK runs for (set by the game at start), and whether the logged-in
 * account is a guest.
 */
public class ChannelAndGameInfo {
    private static final ChannelAndGameInfo instance = new ChannelAndGameInfo();
    private String gameId = "";
    private String gameName = "";
    private String gameAppId = "";
    private String channelId = "";
    private String channelName = "";
    private final String adId = "";
    private boolean yk;

    public static ChannelAndGameInfo getInstance() {
        return instance;
    }

    /**
     * Overwrites all five values at once; a second call replaces the earlier ones.
     */
    public void init(String gameId, String gameName, String gameAppId, String channelId, String channelName) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameAppId = gameAppId;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    /** The Adjust device id sent with the pay reports ("": none known). */
    public String getAdId() {
        return adId;
    }

    /** True while a guest account is logged in. */
    public boolean isYk() {
        return yk;
    }

    /**
     * Package-private so that only code in this package, namely PersonalCenterModel, changes it.
     */
    void setYk(boolean yk) {
        this.yk = yk;
    }
}
