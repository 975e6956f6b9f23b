/*
 * A dialog offering two buttons, skip or register. Either button closes the dialog and reports
 * Regist_skip (1) or Regist_GO (2) through Individual_Touch_callback.
 */
package brasaria.android.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Regist_Individual extends Dialog implements android.view.View.OnClickListener {
	public static final int Regist_skip = 1;
	public static final int Regist_GO   = 2;
	private Context mContext;
	private Button mSkip;
	private Button mRegist;
	private Individual_Touch_callback mcallback;
	/**
	 * resid is the theme passed to Dialog, not a layout; the layout is looked up by name in
	 * onCreate.
	 */
	public Brasaria_Regist_Individual(Context context, int resid,Individual_Touch_callback callback) {
		super(context, resid);
		mContext = context;
		mcallback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_regist_individual_account", "layout"));
		mSkip   = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_individual_skip_btn", "id"));
		mRegist = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_individual_btn", "id"));
		
		mSkip.setOnClickListener(this);
		mRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The view is compared by identity with the two buttons, so clicks from any other view are
		// ignored. The dialog is dismissed before the callback runs.
		if(v == mSkip) {
			dismiss();
			mcallback.onTouch(Regist_skip);
		} else if (v == mRegist) {
			dismiss();
			mcallback.onTouch(Regist_GO);
		}
	}
	
	public interface Individual_Touch_callback {
		public abstract void onTouch(int resid);
	}
}
