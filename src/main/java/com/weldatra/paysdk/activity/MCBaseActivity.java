/*
 * Lets the SDK's screens look up layout ids by name through MCHInflaterUtils, using the activity
 * itself as the context.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * Base of the SDK's screens.
 */
public class MCBaseActivity extends Activity {
    public int getLayout(String name) {
        return MCHInflaterUtils.getLayout(this, name);
    }
}
