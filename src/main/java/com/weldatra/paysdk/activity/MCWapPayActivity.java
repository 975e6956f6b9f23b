/*
 * Declares an empty activity that only inherits MCBaseActivity's behavior.
 */
package com.weldatra.paysdk.activity;

public class MCWapPayActivity extends MCBaseActivity {

}
