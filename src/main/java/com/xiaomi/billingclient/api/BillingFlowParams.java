/*
 * Holds the purchase arguments read by BillingClient.launchBillingFlow: the SkuDetails whose sku
 * is bought, two publisher-side ids and a webhook URL. Values are collected in the nested Builder
 * and copied into final fields by the private constructor, so an instance does not change after
 * build.
 */
package com.xiaomi.billingclient.api;

public class BillingFlowParams {
    private final SkuDetails mSkuDetails;
    private final String mObfuscatedAccountId;
    private final String mObfuscatedProfileId;
    private final String mWebHookUrl;

    /**
     * Returns the Builder for BillingFlowParams
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     *
     * @return the id of account in the third-party publisher.
     */
    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }

    /**
     *
     * @return the id of profile in the third-party publisher.
     */
    public String getObfuscatedProfileId() {
        return mObfuscatedProfileId;
    }

    /**
     *
     * @return the details of the sku(product) which the user wants to purchase.
     */
    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    /**
     * On the service path this is sent in its own call before the purchase; on the H5 path it
     * becomes the webhook field of the JSON request.
     */
    public String getWebHookUrl(){
        return mWebHookUrl;
    }

    /**
     * No field is checked here, so unset values stay null; launchBillingFlow calls getSku() on the
     * SkuDetails, so a purchase needs setSkuDetails.
     */
    private BillingFlowParams(Builder builder) {
        mSkuDetails = builder.skuDetails;
        mObfuscatedAccountId = builder.obfuscatedAccountId;
        mObfuscatedProfileId = builder.obfuscatedProfileId;
        mWebHookUrl = builder.webHookUrl;
    }

    public static class Builder{
        private SkuDetails skuDetails;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;
        private String webHookUrl;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId){
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public Builder setWebHookUrl(String url){
            this.webHookUrl = url;
            return this;
        }

        /**
         * Each build makes a new instance from the builder's current values, so one builder can
         * produce several params objects.
         */
        public BillingFlowParams build(){
            return new BillingFlowParams(this);
        }
    }
}
