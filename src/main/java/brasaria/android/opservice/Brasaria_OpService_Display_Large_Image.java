/*
 * Dialog that shows one image at full size, filled by Brasaria_OpService_Update_Image for the
 * index given at construction. Its views are built with the service activity's static instance as
 * Context, so that field must be set before the dialog is shown.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Display_Large_Image extends Dialog {
	int mPos;
	public Brasaria_OpService_Display_Large_Image(Context context,int themeResId,int Pos) {
		super(context, themeResId);
		mPos = Pos;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(Brasaria_OpService_Activity.mOpService_Activity);
		ImageView image = new ImageView(Brasaria_OpService_Activity.mOpService_Activity);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 10 dp margins above and below, converted to pixels for this screen.
		params2.setMargins(0, dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10), 0,dip2px(Brasaria_OpService_Activity.mOpService_Activity, 10)); 
		layout.setLayoutParams(params2);
		Logs.i("info", "Display_Large_Image onCreate mPos ="+mPos);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		Brasaria_OpService_Update_Image.getInstance().displayLargeImage(image, mPos, 512);
		layout.addView(image);
		setContentView(layout);
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: density 2.75 gives 10 × 2.75 +
	 * 0.5 = 28.0, so 28 px.
	 */
	private int dip2px(Context context, float dipValue){ 
	    final float scale = context.getResources().getDisplayMetrics().density; 
	        return (int)(dipValue * scale + 0.5f); 
	}
}
