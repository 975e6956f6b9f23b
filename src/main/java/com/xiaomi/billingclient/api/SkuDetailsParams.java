/*
 * Carries the sku list and sku type for BillingClient.querySkuDetailsAsync, set through the
 * Builder and copied into final fields when build runs.
 */
package com.xiaomi.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private final List<String> skuList;
    private final String skuType;

    private SkuDetailsParams(Builder builder) {
        skuType = builder.type;
        // The list reference is kept, not copied, so changes to the caller's list after build
        // change what the query sends; a null list is not rejected here.
        skuList = builder.list;
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    public List<String> getSkuList() {
        return skuList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder{
        private List<String> list;
        private String type;

        private Builder() {
        }

        public SkuDetailsParams build(){
            return new SkuDetailsParams(this);
        }

        public Builder setSkusList(List<String> skusList){
            list = skusList;
            return this;
        }

        /**
         * The annotation marks "inapp" or "subs" as the expected values, but any string is stored
         * as given.
         */
        public Builder setType(@BillingClient.SkuType String skuType){
            type = skuType;
            return this;
        }
    }
}
