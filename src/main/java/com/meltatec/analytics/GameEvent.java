/*
 * Holds one domain event's names for the three analytics platforms. EventMatcherImpl creates one
 * only when all three values were found, and match picks one of them by platform.
 */
package com.meltatec.analytics;

/**
 * 游戏领域事件类
 */
public class GameEvent {

    public String adjustToke;
    public String firebaseEvent;
    public String facebookEvent;

    public GameEvent(String adjustToke, String firebaseEvent, String facebookEvent){
        this.adjustToke = adjustToke;
        this.firebaseEvent = firebaseEvent;
        this.facebookEvent = facebookEvent;
    }

    public String getFacebookEvent() {
        return facebookEvent;
    }

    public String getAdjustToke() {
        return adjustToke;
    }

    public String getFirebaseEvent() {
        return firebaseEvent;
    }
}
