/*
 * Formats a status into a fixed text, so 1005 gives "请求失败(1005)".
 */
package com.weldatra.paysdk.utils;

/**
 * The text of a server status that came without a message.
 */
public class MCErrorCodeUtils {
    public static String getErrorMsg(int status) {
        return "请求失败(" + status + ")";
    }
}
