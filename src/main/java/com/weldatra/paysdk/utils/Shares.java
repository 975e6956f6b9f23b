package com.weldatra.paysdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.bean.ShareInfo;

/**
 * Shares the text and link through the Facebook, Twitter, LINE, QQ or WeChat app, or, without the
 * app, through its web share page where there is one.
 */
public class Shares {
    public static void Facebook(Activity activity, ShareInfo info, ProgressDialog dialog) {
        share(activity, info, dialog, "com.facebook.katana", "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(info.shareUrl));
    }

    public static void Twitter(Activity activity, ShareInfo info, ProgressDialog dialog) {
        share(activity, info, dialog, "com.twitter.android",
                "https://twitter.com/intent/tweet?text=" + Uri.encode(info.text) + "&url=" + Uri.encode(info.shareUrl));
    }

    public static void Line(Activity activity, ShareInfo info, ProgressDialog dialog) {
        share(activity, info, dialog, "jp.naver.line.android",
                "https://social-plugins.line.me/lineit/share?url=" + Uri.encode(info.shareUrl));
    }

    /** Through the app alone (QQ, WeChat), or one of its screens ("package/.Screen"): without it, a toast says so. */
    public static void App(Activity activity, ShareInfo info, String app) {
        share(activity, info, null, app, null);
    }

    private static void share(Activity activity, ShareInfo info, ProgressDialog dialog, String app, String webPage) {
        ComponentName screen = ComponentName.unflattenFromString(app);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(screen == null ? app : screen.getPackageName())
                .setComponent(screen).putExtra(Intent.EXTRA_SUBJECT, info.title)
                .putExtra(Intent.EXTRA_TEXT, info.text + " " + info.shareUrl);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (webPage == null) {
                ToastUtil.show(activity, intent.getPackage() + " is not installed");
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)));
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
