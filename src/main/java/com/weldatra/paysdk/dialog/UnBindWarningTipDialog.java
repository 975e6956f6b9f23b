/*
 * Shows a frameless warning dialog built from dialog_mch_unbind_warning_tip, with OK and cancel
 * buttons, following the same flow as UnBindTipDialog. Builder collects an optional OK listener,
 * create injects it with setOkClick, and show commits the fragment. OK dismisses and then calls
 * the listener, while cancel just dismisses. Between onCreateView and onDestroyView the host
 * window is half transparent, and onStart centres the dialog at 80% of the shorter screen side.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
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

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.utils.MCLog;

public class UnBindWarningTipDialog extends DialogFragment {

    private static final String TAG = "UnBindWarningTipDialog";
    /**
     * Host activity; onAttach overwrites whatever the constructor stored, and the window code
     * casts it to Activity.
     */
    private Context context;

    /**
     * Framework re-creation path; no OK listener is set on an instance built this way.
     */
    public UnBindWarningTipDialog() {
    }

    public UnBindWarningTipDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME; //style 样式
        int theme= R.style.MCCustomDialog; //theme 主题
        setStyle(style, theme);
    }

    /**
     * Null unless set through setOkClick; a null value leaves OK as a plain dismiss.
     */
    private View.OnClickListener onClickListener;

    public void setOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_mch_unbind_warning_tip, container, false);
        //背景透明度
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Changes the host activity's window alpha, which stays at 0.5 until onDestroyView sets it
        // back to 1.
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);

        // Builder-created dialogs always have this bundle, even though it is empty, so the button
        // wiring below runs for them.
        Bundle args = getArguments();
        if (args == null) {
            return dialogView;
        }
        Button mOkBtn = (Button) dialogView.findViewById(R.id.btn_mch_update_ok);
        Button mCancelBtn = (Button) dialogView.findViewById(R.id.btn_mch_update_cancel);

        //点击确定
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissal is requested first, then the optional listener is called with the
                // clicked button.
                dismissAllowingStateLoss();

                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        //点击取消
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Both checks must pass; otherwise the window is never made non-focusable and the system
        // bars are left alone.
        if (getDialog() != null) {
            Window thisWindow = getDialog().getWindow();
            if (thisWindow != null) {
                // 显示前不获取焦点，显示后恢复焦点并隐藏系统栏
                thisWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // On show, the window becomes focusable again and the system bars are hidden; this
                // overwrites any earlier show listener on the Dialog.
                getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        thisWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        hideSystemUI(thisWindow);
                    }
                });
            }
        }
        return dialogView;
    }

    private void hideSystemUI(Window window) {
        // Chooses between two fixed flag sets by API level (19 or higher, or lower) and applies
        // the result to the decor view.
        int flags = Build.VERSION.SDK_INT >= 19 ? 7942 : 3847;
        window.getDecorView().setSystemUiVisibility(flags);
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

        Window window = getDialog().getWindow();
        //获取屏幕尺寸
        WindowManager m = window.getWindowManager();
        Point size = new Point();
        // The width uses the smaller of x and y times 0.8; a 1440x2560 screen gives 1152 in either
        // orientation.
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
         * Never filled; it only keeps getArguments from returning null.
         */
        private Bundle mBundle = new Bundle();
        private UnBindWarningTipDialog dialog;
        private View.OnClickListener mmRegisterClick;

        public Builder() {
        }

        private UnBindWarningTipDialog create(Activity context) {
            this.dialog = new UnBindWarningTipDialog(context);

            dialog.setArguments(mBundle);
            dialog.setOkClick(mmRegisterClick);

            return dialog;
        }

        /**
         * Returns the builder for chaining, e.g. new Builder().setOKClick(listener).show(activity,
         * manager).
         */
        public Builder setOKClick(View.OnClickListener onClickListener) {
            mmRegisterClick = onClickListener;
            return this;
        }

        /**
         * A null manager is logged and null returned; otherwise a fresh dialog is added under TAG
         * and committed even if state was already saved.
         */
        public UnBindWarningTipDialog show(Activity context, FragmentManager manager) {
            if (manager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            UnBindWarningTipDialog dialog = create(context);
            MCLog.d(TAG, "show UnBindTipDialog.");
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();

            return dialog;
        }
    }

}
