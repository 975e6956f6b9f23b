/*
 * Keeps a single static loading dialog for the whole app. show_Loading replaces any existing
 * dialog with a freshly built one, whose animated image and optional message come from named
 * resources. stop_Loading closes it. Both methods swallow exceptions, so a failed show or dismiss
 * raises no error to callers.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Loading {
	/**
	 * Only one loading dialog is tracked at a time; the static reference keeps its Context alive
	 * until stop_Loading or the next show_Loading clears it.
	 */
	private static Dialog mDialog;

	/**
	 * Builds the dialog but does not show it; canCancel controls whether Back can close it.
	 */
	private static Dialog createLoadingDialog(Context context, String msg,
			boolean canCancel) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(Brasaria_GetResId.GetId(context,
				"brasaria_loading_1", "layout"), null);// 得到加载view
		LinearLayout layout = (LinearLayout) v
				.findViewById(Brasaria_GetResId.GetId(context,
						"brasaria_loading", "id"));// 加载布局
		ImageView spaceshipImage = (ImageView) v
				.findViewById(Brasaria_GetResId.GetId(context,
						"brasaria_loadingimg", "id"));
		TextView tipTextView = (TextView) v
				.findViewById(Brasaria_GetResId.GetId(context,
						"brasaria_loadingmsg", "id"));// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, Brasaria_GetResId.GetId(context, "brasaria_loading_anim",
						"anim"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// A null msg hides the text view and leaves only the animated image.
		if(msg == null) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(msg);// 设置加载信息
		}

		Dialog loadingDialog = new Dialog(context,
				Brasaria_GetResId.GetId(context,
						"brasaria_loading_style_1", "style"));// 创建自定义样式dialog
		// 遮罩层暗部分
		loadingDialog.getWindow().setDimAmount(0f); 
		loadingDialog.setCancelable(canCancel);// 是否可以按“返回键”消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return loadingDialog;

	}

	public static void show_Loading(Context con, String msg, boolean canCancel) {
		// Any existing dialog is dismissed first, so repeated calls never stack spinners.
		if (mDialog != null) {
			try {
				mDialog.dismiss();
				mDialog = null;
			} catch (Exception e) {
			}
		}
		 Logs.i("info", "msg == " + msg + ", con == " + con );
		try {
			mDialog = createLoadingDialog(con, msg, canCancel);
			mDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses only while Brasaria_Entry_Model.mActivity exists and is not finishing. Otherwise
	 * mDialog is kept and is dismissed on the next show_Loading.
	 */
	public static void stop_Loading() {
		if (mDialog != null) {
			if (Brasaria_Entry_Model.mActivity != null
					&& !Brasaria_Entry_Model.mActivity.isFinishing()) {
				try {
					mDialog.dismiss();
					mDialog = null;
				} catch (Exception e) {
				}
			}
		}
	}

}
