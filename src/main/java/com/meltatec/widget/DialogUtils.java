/*
 * Builds a loading dialog from the om_dialog_loading_view layout with the OmMyDialogStyle theme
 * and PopWindowAnimStyle window animations, and returns it without showing it. Neither back nor an
 * outside touch cancels it, so the caller has to dismiss it.
 */
package com.meltatec.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.paysdk.R;

public class DialogUtils {

    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's own layout params are dropped; size comes
        // from the params given to setContentView and the window attributes below.
        View view = inflater.inflate(R.layout.om_dialog_loading_view,null);
        // 加载布局
        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.dialog_loading_view);
        // 提示文字
        TextView textView = (TextView) view.findViewById(R.id.tipTextView);
        Dialog loadingDialog = new Dialog(context,R.style.OmMyDialogStyle);
        loadingDialog.setCancelable(false);// 不可以用 back取消
        loadingDialog.setCanceledOnTouchOutside(false);// 不可以用“点击 外部”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The window spans the full width but is only as tall as its content, and the gravity
        // centers it; the changed attributes apply once written back with setAttributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        return loadingDialog;

    }
}
