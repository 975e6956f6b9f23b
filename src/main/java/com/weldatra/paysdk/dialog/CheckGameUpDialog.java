/*
 * Shows a frameless dialog that cannot be cancelled, whose OK button starts login through
 * TransparencyActivity after asking for phone-state permission on API 23 and later. Builder.show
 * creates the fragment with an empty argument bundle and adds it with a commit that tolerates
 * saved state. onCreateView makes the host activity's window half transparent. onStart sizes the
 * dialog to 80% of the shorter screen side and centres it. The style, layout and button id are
 * looked up by name at run time through MCHInflaterUtils.
 */
package com.weldatra.paysdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.grantor.PermissionListener;
import com.weldatra.paysdk.grantor.PermissionsUtil;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 检查游戏更新dialog
 */

public class CheckGameUpDialog extends DialogFragment {

    private static final String TAG = "CheckGameUpDialog";
    /**
     * Host activity, set by the second constructor and replaced in onAttach; it is cast to
     * Activity to reach its window, so it must be one.
     */
    private Context context;

    /**
     * Used when the framework re-creates the fragment; context then comes only from onAttach.
     */
    public CheckGameUpDialog() {
    }

    public CheckGameUpDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME; //style 样式
        // The theme id is resolved by name through MCHInflaterUtils rather than taken from R.
        int theme = MCHInflaterUtils.getIdByName(context, "style", "MCCustomDialog");// theme 主题
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(
                MCHInflaterUtils.getIdByName(context, "layout", "dialog_mch_check_up"), container, false
        );
        //背景透明度
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the host activity's window, not the dialog; full opacity is restored in
        // onDestroyView.
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);

        // Without arguments the layout is returned with no click handling; dialogs made by Builder
        // always carry a bundle, even an empty one, so they get the OK handler.
        Bundle args = getArguments();
        if (args == null) {
            return dialogView;
        }
        Button mOkBtn = (Button) dialogView.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mch_update_ok"));
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and later READ_PHONE_STATE is requested; the granted and denied
                // callbacks both start login, so the answer only changes what is logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionsUtil.requestPermission(context, new PermissionListener() {
                                @Override
                                public void permissionGranted(String[] permissions) {
                                    MCLog.e(TAG, "用户同意手机识别码授权");
                                    TransparencyActivity.instance.startLogin();
                                }

                                @Override
                                public void permissionDenied(String[] permissions) {
                                    MCLog.e(TAG, "用户拒绝手机识别码授权");
                                    TransparencyActivity.instance.startLogin();
                                }
                            },
                            Manifest.permission.READ_PHONE_STATE);
                } else {
                    TransparencyActivity.instance.startLogin();
                }
                // Runs after either branch, so every OK tap closes the dialog; it is the only way
                // out, because Builder makes the dialog non-cancelable.
                dismissAllowingStateLoss();
            }
        });
        return dialogView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        // Dialog窗口的大小和位置是通过Window类来设置的
        Window window = getDialog().getWindow();
        //获取屏幕尺寸
        WindowManager m = window.getWindowManager();
        Point size = new Point();
        // The width is 80% of the shorter side. A 1920x1080 landscape display has x >= y, giving
        // 1080*0.8 = 864, and 1080x1920 portrait gives the same 864.
        m.getDefaultDisplay().getSize(size);
        if (size.x >= size.y)
            window.getAttributes().width = (int) (size.y * 0.8); // 设置宽度
        else
            window.getAttributes().width = (int) (size.x * 0.8); // 设置宽度

        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dialog窗口居中显示
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    //通过内部builder类来创建Dialog并展示出来
    public static class Builder {
        /**
         * Stays empty but non-null, which is what lets onCreateView wire the OK button.
         */
        private Bundle mBundle = new Bundle();
        private CheckGameUpDialog dialog;

        public Builder() {
        }

        private CheckGameUpDialog create(Activity context) {
            this.dialog = new CheckGameUpDialog(context);

            dialog.setArguments(mBundle);
            dialog.setCancelable(false);//不可取消
            return dialog;
        }
        public CheckGameUpDialog show(Activity context, FragmentManager manager) {
            // A null manager is logged and yields null instead of a dialog.
            if (manager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            CheckGameUpDialog dialog = create(context);
            MCLog.d(TAG, "show CheckGameUpDialog.");
            FragmentTransaction transaction = manager.beginTransaction();
            // Added under TAG without a container; commitAllowingStateLoss avoids the exception a
            // plain commit throws after the activity has saved its state.
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }
    }
}
