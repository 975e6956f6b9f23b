/*
 * The API object is created when the class loads and returned on every call, so a listener set on
 * it is seen everywhere.
 */
package com.weldatra.open;

/**
 * Hands out the SDK's single API object.
 */
public class MCApiFactory {
    private static final MCApi API = new MCApi();

    public static MCApi getMCApi() {
        return API;
    }
}
