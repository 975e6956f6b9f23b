/*
 * Mutable statics with no synchronization. The app ids start as "", and the flags and the count
 * start as false and 0 until something sets them.
 */
package com.weldatra.paysdk.common;

/**
 * The third-party app ids and which sign-ins the server offers (set from its login-type list).
 */
public class Constant {
    public static String WXAPPID = "";
    public static String QQAPPID = "";
    public static String LINEAPPID = "";
    /** How many third-party accounts are bound. */
    public static int BindCount;
    public static boolean haveGoogle;
    public static boolean haveFacebook;
    public static boolean haveWeChat;
    public static boolean haveQQ;
    public static boolean haveTwittwe;
    public static boolean haveLine;
    public static boolean haveWeibo;
    public static boolean haveBaidu;
    public static boolean HaveRequested;
}
