/*
 * Holds one callback at a time; null until set. Setting a new callback replaces the previous one,
 * so only the latest pay can be answered.
 */
package com.weldatra.paysdk.bean;

/**
 * Holds the game's callback for the pay in progress.
 */
public class MCPayModel {
    private static final MCPayModel instance = new MCPayModel();
    private PayCallback pck;

    public interface PayCallback {
        /** "0": paid; "-1": failed or cancelled. */
        void callback(String result);
    }

    public static MCPayModel Instance() {
        return instance;
    }

    public PayCallback getPck() {
        return pck;
    }

    public void setPck(PayCallback pck) {
        this.pck = pck;
    }
}
