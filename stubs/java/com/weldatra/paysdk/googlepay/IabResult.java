/*
 * Stand-in for the In-app Billing v3 helper's result (see IabHelper).
 */
package com.weldatra.paysdk.googlepay;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // The sample shows a description here, not the number.
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
