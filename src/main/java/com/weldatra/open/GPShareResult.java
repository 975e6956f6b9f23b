/*
 * Holds one integer result code, zero unless a caller sets it.
 */
package com.weldatra.open;

public class GPShareResult {
    public int mResultCode=0;
}
