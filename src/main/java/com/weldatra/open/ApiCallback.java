/*
 * Static holders shared by the game and the SDK's screens. A value stays until it is overwritten
 * and nothing here clears it, so a later screen sees whatever was set last.
 */
package com.weldatra.open;

/**
 * What the game hands to the SDK's screens: the order being paid and the share observer.
 */
public class ApiCallback {
    private static OrderInfo order;
    private static ShareObserver shareObsv;

    public interface ShareObserver {
        void onFinish(GPShareResult result);
    }

    /**
     * Null until setOrder is first called.
     */
    public static OrderInfo order() {
        return order;
    }

    public static void setOrder(OrderInfo orderInfo) {
        order = orderInfo;
    }

    public static ShareObserver getShareObsv() {
        return shareObsv;
    }

    public static void setShareObsv(ShareObserver observer) {
        shareObsv = observer;
    }
}
