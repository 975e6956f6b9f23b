/*
 * Shows a frameless confirmation dialog with OK and cancel buttons over a half-transparent host
 * window. Builder.setOKClick stores a listener, which create hands to the fragment through
 * setOkClick. OK dismisses the dialog and then invokes that listener, while cancel only dismisses.
 * The dialog window starts non-focusable and, once shown, regains focus and hides the system bars
 * via hideSystemUI. onStart centres it at 80% of the shorter screen side, and onDestroyView
 * returns the host window to full opacity.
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

public class UnBindTipDialog extends DialogFragment {

    private static final String TAG = "UnBindTipDialog";
    /**
     * Host activity from the constructor or onAttach; it is cast to Activity to reach its window,
     * so it must be one.
     */
    private Context context;

    /**
     * Used when the framework re-creates the fragment; the OK listener is not carried over then
     * and stays null.
     */
    public UnBindTipDialog() {
    }

    public UnBindTipDialog(Context context) {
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
        int theme = R.style.MCCustomDialog; //theme 主题
        setStyle(style, theme);
    }

    /**
     * Optional OK action; when null, OK only dismisses.
     */
    private View.OnClickListener onClickListener;

    public void setOkClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_mch_unbind_tip, container, false);
        //背景透明度
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the host activity's window, not the dialog, until onDestroyView resets alpha to 1.
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);

        // Builder always sets a bundle, even an empty one, so its dialogs reach the button wiring;
        // without one the view has no handlers.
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

                // Dismissal is requested before the listener runs, and the listener receives the
                // OK button as its view.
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

        // Focus and system-bar handling are set up only if the dialog and its window already exist
        // at this point.
        if (getDialog() != null) {
            Window thisWindow = getDialog().getWindow();
            if (thisWindow != null) {
                // 显示前不获取焦点，显示后恢复焦点并隐藏系统栏
                thisWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Replaces any show listener set earlier, since a Dialog holds only one.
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
        // Picks one of two fixed visibility flag sets, depending on whether the API level is at
        // least 19, and applies it to the decor view.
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
        // Same sizing as the width rule below: 80% of the smaller dimension, so 720x1280 gives 576
        // in either orientation.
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
         * Empty bundle whose only job is to make getArguments non-null.
         */
        private Bundle mBundle = new Bundle();
        private UnBindTipDialog dialog;
        private View.OnClickListener mmRegisterClick;

        public Builder() {
        }

        private UnBindTipDialog create(Activity context) {
            this.dialog = new UnBindTipDialog(context);

            dialog.setArguments(mBundle);
            // The listener is passed even when null; create runs on each show, so each dialog gets
            // whatever listener was set at that moment.
            dialog.setOkClick(mmRegisterClick);

            return dialog;
        }

        public Builder setOKClick(View.OnClickListener onClickListener) {
            mmRegisterClick = onClickListener;
            return this;
        }

        /**
         * Returns null when the manager is null; otherwise it adds the new dialog under TAG with a
         * commit that tolerates saved state.
         */
        public UnBindTipDialog show(Activity context, FragmentManager manager) {
            if (manager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            UnBindTipDialog dialog = create(context);
            MCLog.d(TAG, "show UnBindTipDialog.");
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();

            return dialog;
        }
    }
}
