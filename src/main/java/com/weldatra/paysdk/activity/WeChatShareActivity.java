/*
 * Fetches the share icon on a background thread, then on the main thread passes title, message and
 * link to Shares.App for a WeChat target chosen by toFriend. onCreate reads the extras and starts
 * the download thread. setFloatingPic stores the result in the bitmap field and always posts
 * GET_BITMAP_SUCCESS to handler, which runs on the main thread. The handler finishes without
 * sharing when bitmap is null; otherwise wechatShare starts the share and finishes.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.weldatra.paysdk.bean.ShareInfo;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.Shares;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WeChatShareActivity extends Activity {
    private String TAG = "WeChatShareActivity";

    private String title;
    private String message;
    private String url;
    private String icon;
    private Boolean toFriend;
    /**
     * Kept as a field and written only from the download thread.
     */
    private HttpURLConnection conn;
    /**
     * Written on the download thread and read by handler after the message arrives; null means no
     * usable icon.
     */
    private Bitmap bitmap;
    /**
     * Posted for every outcome, success or not; the handler decides what to do by checking bitmap.
     */
    private final int GET_BITMAP_SUCCESS = 0X1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        // A missing toFriend extra defaults to true, which leads to wechatShare(0).
        toFriend = getIntent().getBooleanExtra("toFriend", true);

        // Networking runs off the main thread, and the handler brings control back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setFloatingPic(icon);
            }
        }).start();
    }

    /**
     * Downloads the share icon and scales it to a 150x150 thumbnail.
     */
    private void setFloatingPic(String imageURL) {
        // With an empty URL the handler is told at once and finishes without sharing.
        if (TextUtils.isEmpty(imageURL)) {
            MCLog.e(TAG, "imageURL is null");
            handler.sendEmptyMessage(GET_BITMAP_SUCCESS);
            return;
        }
        InputStream is = null;
        try {
            URL url = new URL(imageURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // Only a 200 response reads the icon. Every outcome posts the message from finally.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    // If decoding returns null, for example because the body is not an image,
                    // bitmap stays null and the share is skipped.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                }
            }
        } catch (MalformedURLException e) {
            // A non-200 response or an IOException also leaves bitmap unset, which is null on a
            // fresh activity, so the handler finishes without sharing.
            bitmap = null;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(GET_BITMAP_SUCCESS);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_BITMAP_SUCCESS) {
                if (bitmap == null) {
                    Log.e(TAG, "sdk# WeChat Share bitmap is null");
                    finish();
                    return;
                }
                if (toFriend) {
                    wechatShare(0);
                } else {
                    wechatShare(1);
                }
            }
        }
    };

    /**
     * Flag 1 targets the component string ending in ShareToTimeLineUI, and flag 0 targets the bare
     * package. As in QQShareActivity, the icon is not passed on, and the activity finishes right
     * after Shares.App.
     */
    private void wechatShare(int flag) {
        ShareInfo info = new ShareInfo();
        info.title = title;
        info.text = message;
        info.shareUrl = url;
        Shares.App(this, info, flag == 1 ? "com.tencent.mm/.ui.tools.ShareToTimeLineUI" : "com.tencent.mm");
        finish();
    }
}
