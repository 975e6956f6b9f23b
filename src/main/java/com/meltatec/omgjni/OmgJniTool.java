/*
 * Declares three static native entry points backed by omgjnitool-lib, which the static initializer
 * loads when the class is first initialized.
 */
package com.meltatec.omgjni;

import android.content.Context;

public class OmgJniTool {

    static {
        System.loadLibrary("omgjnitool-lib");
    }

    /**
     * 将字节数组转成字符串
     */
    public static native String method1(byte[] secretKey);

    /**
     * 将字符串转成字节数组
     */
    public static native byte[] method2(String str);

    public static native boolean method0(Context context);
}
