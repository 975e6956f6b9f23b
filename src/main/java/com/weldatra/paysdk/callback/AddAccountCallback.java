/*
 * Receives the name typed into AddAccountDialog, already trimmed; it may be empty.
 */
package com.weldatra.paysdk.callback;

/**
 * The implementation decides whether the name is accepted and whether to close the dialog.
 */
public interface AddAccountCallback {
    void addAccount(String account);
}
