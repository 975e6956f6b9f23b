/*
 * Plain mutable statics. Only flag starts true; LoginModel sets isLogin and
 * TransparencyActivity.startLogin sets isStart.
 */
package com.weldatra.open;

/**
 * The SDK's login and floating-window state.
 */
public class FlagControl {
    public static boolean flag = true;
    public static boolean isLogin;
    public static boolean isStart;
    public static boolean isJump;
    public static boolean isJump2;
    public static boolean isJumpFromBaseToBase;
    public static boolean isFloatingOpen;
}
