/*
 * Keeps a lazily created single instance that stores the Context given to initFloating and turns
 * handler messages into floating-button state. Message 112 carries an InitBean: status 1 saves its
 * logo under "floating_pic" and sets FlagControl.isFloatingOpen, while any other status closes
 * TransparencyActivity.instance and clears the flag. Message 113 logs its payload and closes the
 * same activity. handFloating passes the stored context to PreSharedManager, so initFloating has
 * to run before a success message arrives.
 */
package com.weldatra.open;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.InitBean;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

public class InitFloatingModel {

    private static final String TAG = "InitFloatingModel";
    private static InitFloatingModel instance;
    private Context context;

    /**
     * Not synchronized, so the single instance holds only while every call comes from one thread.
     */
    public static InitFloatingModel getInstance(){
        if (instance == null){
            instance = new InitFloatingModel();
        }
        return instance;
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * object.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 112://成功
                    InitBean initBean = (InitBean) msg.obj;
                    handFloating(initBean);
                    break;

                case 113://失败
                    MCLog.e(TAG, msg.obj.toString());
                    TransparencyActivity.instance.closeActivity();
                    break;
            }
        }

    };

    private void handFloating(InitBean initBean){
        if(initBean.getStatus()==1){
            PreSharedManager.setString("floating_pic",initBean.getLogo(),context);
            FlagControl.isFloatingOpen=true;
        }else {
            TransparencyActivity.instance.closeActivity();
            FlagControl.isFloatingOpen=false;
        }
    }

    public void initFloating(Context context) {
        this.context =context;
    }
}
