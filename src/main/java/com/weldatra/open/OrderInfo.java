/*
 * A value object whose fields are set once in the constructor and only read afterwards. Nothing
 * here validates or parses them, so nulls and malformed values reach every reader unchanged. The
 * game passes it through ApiCallback.setOrder to the pay screens.
 */
package com.weldatra.open;

/**
 * The goods the game asks to pay for.
 */
public class OrderInfo {
    private final String productID;
    private final String productName;
    /**
     * Stored as text in yuan, so "6.00" reaches the readers exactly as the game gave it.
     */
    private final String goodsPriceYuan;
    private final String productDesc;
    /**
     * Extra data from the game, passed on unchanged.
     */
    private final String extendInfo;
    private final String roleName;
    private final String serverName;

    public OrderInfo(String productID, String productName, String goodsPriceYuan, String productDesc,
                     String extendInfo, String roleName, String serverName) {
        this.productID = productID;
        this.productName = productName;
        this.goodsPriceYuan = goodsPriceYuan;
        this.productDesc = productDesc;
        this.extendInfo = extendInfo;
        this.roleName = roleName;
        this.serverName = serverName;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getGoodsPriceYuan() {
        return goodsPriceYuan;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}
