/*
 * Pairs a response code with a debug message, set through the Builder and fixed by the private
 * constructor. BillingClient returns such a result from launchBillingFlow and passes one to its
 * listeners.
 */
package com.xiaomi.billingclient.api;

public class BillingResult {
    private final int errCode;
    private final String errMsg;

    private BillingResult(Builder builder) {
        errCode = builder.code;
        errMsg = builder.message;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * @return The debug message of this result
     */
    public String getDebugMessage() {
        return errMsg;
    }

    /**
     * @return Constant represents different response code
     */
    public int getResponseCode() {
        return errCode;
    }

    public static class Builder{
        /**
         * An unset code stays 0, which BillingClient.BillingResponseCode names OK, and an unset
         * message stays null.
         */
        private int code;
        private String message;

        private Builder() {
        }

        public BillingResult build(){
            return new BillingResult(this);
        }

        public Builder setDebugMessage(String debugMessage){
            message = debugMessage;
            return this;
        }

        public Builder setResponseCode(int responseCode){
            code = responseCode;
            return this;
        }
    }
}
