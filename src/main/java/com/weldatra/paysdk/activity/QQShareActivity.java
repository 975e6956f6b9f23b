/*
 * Receives title, message and link extras and passes them to Shares.App with one of two package
 * names chosen by toFriend, then finishes at once. onCreate drives everything: it reads the intent
 * and calls shareToQQ when toFriend is true or missing, or shareToQzone otherwise. Both paths
 * reach share, which builds the ShareInfo.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldatra.open.GPShareResult;
import com.weldatra.paysdk.bean.ShareInfo;
import com.weldatra.paysdk.utils.Shares;

public class QQShareActivity extends Activity {

    private static final String TAG = "QQShareActivity";

    private String type;
    private String title;
    private String message;
    private String url;
    private String icon;
    private Boolean toFriend;

    private GPShareResult shareResult;
    private Bundle params;

    private void shareToQQ() {
        share("com.tencent.mobileqq");
    }

    private void shareToQzone() {
        share("com.qzone");
    }

    /**
     * Only title, text and shareUrl are filled; the icon extra is not passed on. finish runs right
     * after Shares.App, so the activity never stays on screen.
     */
    private void share(String app) {
        ShareInfo info = new ShareInfo();
        info.title = title;
        info.text = message;
        info.shareUrl = url;
        Shares.App(this, info, app);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        toFriend = getIntent().getBooleanExtra("toFriend", true);
        shareResult = new GPShareResult();
        params = new Bundle();
        if (toFriend) {
            type = "QQ";
            shareToQQ();
        } else {
            type = "QQ\u7a7a\u95f4";
            shareToQzone();
        }
    }
}
