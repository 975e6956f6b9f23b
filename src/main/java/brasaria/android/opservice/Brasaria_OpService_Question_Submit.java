/*
 * Runs a modal support dialog where the user picks a question category, writes a description,
 * optionally attaches screenshots and gives an email, then submits it to the server. On creation
 * it requests the category list over the network, fills two parallel lists from the reply and
 * builds a drop-down from them. Screenshots live in the shared Brasaria_OpService_Update_Image
 * singleton, which this dialog clears on open and on every close path. Submission validates the
 * input, stores the email in shared preferences, posts the question, and on success uploads the
 * images using the ids the server returns. Every close path hides the dialog and reloads the web
 * view with the URL given at construction.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

/**
 * Acts as its own click listener for every interactive view and as the item listener of the
 * category drop-down, so all user input arrives through onClick and onItemClick.
 */
public class Brasaria_OpService_Question_Submit extends Dialog  implements android.view.View.OnClickListener,Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener{
	private static final String Log_Tag = "Quetion_Submit ==>";
	/**
	 * Parallel to categoryIdList: entry i of each comes from the same typeList element.
	 * showSpinWindow appends to both and nothing clears them.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> categoryIdList = new ArrayList<String>();
	/**
	 * Category id sent with the question; showSpinWindow sets it to the first entry and
	 * setQuestionType replaces it when the user picks another.
	 */
	private String mQuestionType;
	/**
	 * Base64 form of the description text with line breaks stripped, built in submitQuestionQuest.
	 */
	private String mQuestionDescribe;
	/**
	 * The three ids below come from the submit reply and are passed unchanged to the image upload;
	 * they fall back to empty strings when the reply lacks them.
	 */
	private String mQId ;
	private String mChildId ;
	private String mIndex ;
	private Context mContext;
	private RelativeLayout mBackDialog;
	private RelativeLayout mQuestion_Type_Layout;
	private Button mUpdate_Image_btn;
	private Button mSubmit_Quetion_btn;
	private TextView mQuestionTypeView;
	private LinearLayout mScreenshotLayout;
	private LinearLayout mUpImageLayout1;
	private LinearLayout mUpImageLayout2;
	private ImageView mUpImageIcon1;
	private ImageView mUpImageIcon2;
	private ImageView mDelImageView1;
	private ImageView mDelImageView2;
	private EditText mDescribeText;
	/**
	 * Created only when the category list has at least one entry, so it stays null until then.
	 */
	private Brasaria_OpService_Question_PopWindow mSpinerPopWindow;
	private Brasaria_OpService_FgManager mFgManeger;    
	/**
	 * Always set to an empty string before submitting, because only the email contact field is
	 * shown.
	 */
	private String mPhone; 
	private String mEmail;
	private RelativeLayout mPhone_Layout;
	private RelativeLayout mEmail_Layout;
	private EditText mEmailText;
	private TextView mQuestionContactView;	
	/**
	 * URL handed to reloadWebView whenever the dialog closes, by key, button or submit result.
	 */
	private String mReloadUrl ;
	public Brasaria_OpService_Question_Submit(Context context, int theme,String reloadurl){
		  super(context, theme);
		  mContext = context;
		  mReloadUrl  = reloadurl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",Log_Tag+"onCreate");
		// Layout and view ids are looked up by resource name through Brasaria_GetResId instead of
		// generated R constants.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_question", "layout"));
		setCanceledOnTouchOutside(true);//外部点击取消
		mBackDialog      =(RelativeLayout)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_question_back", "id"));	
		//提交问题
		View brasaria_service_binding_question =(View)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_binding_question", "id"));
		// Most views are found inside the question container; the description and email edit texts
		// are found from the dialog root instead.
		mQuestion_Type_Layout =(RelativeLayout)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_type_layout", "id"));
		//上传截图及提交按钮
		mUpdate_Image_btn     =(Button)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_up_screenshot_btn", "id"));
		mSubmit_Quetion_btn   =(Button)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_submit_btn", "id"));
		//设置分类类型
		mQuestionTypeView    =(TextView)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_type_text", "id"));
		//显示上传图片信息
		mUpImageLayout1      =(LinearLayout)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_upimage_layout1", "id"));
		mUpImageLayout2      =(LinearLayout)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_upimage_layout2", "id"));
		//截图布局
		mScreenshotLayout    =(LinearLayout)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_up_screenshot_layout", "id"));
		//显示图片
		mUpImageIcon1        =(ImageView)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_image1_icon", "id"));
		mUpImageIcon2        =(ImageView)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_image2_icon", "id"));
		//删除图片
		mDelImageView1       =(ImageView)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_del_image1_title", "id"));
		mDelImageView2       =(ImageView)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_del_image2_title", "id"));
		//问题描述
		mDescribeText        =(EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_describe_edittext", "id"));
		//绑定手机
		mPhone_Layout        =(RelativeLayout)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_phone_relativelayout", "id"));
	    //绑定邮箱
		mEmail_Layout        =(RelativeLayout)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_email_relativelayout", "id"));
		//邮箱信息
		mEmailText           =(EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_email_edittext", "id"));
		//联系方式
		mQuestionContactView=(TextView)brasaria_service_binding_question.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_contact_title", "id"));
		
		// Starts the category request; the drop-down is built asynchronously when the reply
		// arrives.
		getQuestionList();
		// Drops any screenshots left in the shared singleton so the image slots start empty.
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		//添加点击事件监听
		mBackDialog.setOnClickListener(this);
		mQuestion_Type_Layout.setOnClickListener(this);
		mUpdate_Image_btn.setOnClickListener(this);
		mSubmit_Quetion_btn.setOnClickListener(this);
		mDelImageView1.setOnClickListener(this);
		mDelImageView2.setOnClickListener(this);
		mUpImageIcon1.setOnClickListener(this);
		mUpImageIcon2.setOnClickListener(this);
		// The web view stays hidden while this dialog is up; the close paths bring it back through
		// reloadWebView.
		Brasaria_OpService_Entry.getInstance().hideWebview();
		// Must exist before getUserEmail below; it reads preferences through the static activity
		// reference.
		mFgManeger = new Brasaria_OpService_FgManager();
		
		// 只显示邮箱
	   	mPhone_Layout.setVisibility(View.GONE);
	   	// Only the email contact row is offered; the phone row stays hidden.
	   	mEmail_Layout.setVisibility(View.VISIBLE);
	   	mQuestionContactView.setText(Brasaria_GetResId.GetString(mContext, "brasaria_service_question_email"));
	   	String email = mFgManeger.getUserEmail();
	   	// Prefills the email field with the address saved by an earlier submission.
	   	if(!Brasaria_Statics.IsNull(email))
	   	{
	   		mEmailText.setText(email);
	   	}
	}
	//按键处理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on only at key-up, closing the dialog the same way as the back view; its
		// down and repeat events are consumed below so the dialog's default cancel never runs.
		// Menu and search are swallowed in every phase.
		if(event.getAction()==KeyEvent.ACTION_UP){
			  if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				  Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
				  Brasaria_OpService_Update_Image.getInstance().clearImageData();
				  Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
				  return true;
			  }else if(event.getKeyCode()==KeyEvent.KEYCODE_MENU){
				  return true;
			  }else if(event.getKeyCode()==KeyEvent.KEYCODE_SEARCH){
				  return true;
			  }
		  }if(event.getAction()==KeyEvent.ACTION_DOWN || event.getAction()==KeyEvent.ACTION_MULTIPLE){
			  if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				  return true;
			  }else if(event.getKeyCode()==KeyEvent.KEYCODE_MENU){
				  return true;
			  }else if(event.getKeyCode()==KeyEvent.KEYCODE_SEARCH){
				  return true;
			  }
		  }
    
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Close sequence: hide the dialog, discard the screenshots, then reload the web view.
		if(v==mBackDialog)
		{
			Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
			Brasaria_OpService_Update_Image.getInstance().clearImageData();
			Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
		}else if(v==mQuestion_Type_Layout)
		{	
			// The drop-down exists only once categories have loaded, so taps before then do
			// nothing.
			if(nameList.size()>0)
			mSpinerPopWindow.showAsDropDown(mQuestion_Type_Layout);
		}
		else if(v==mUpdate_Image_btn)
		{
			// The callback reads the image count after the new image is added: a count of 1 fills
			// slot 1 with image 0, a count of 2 fills slot 2 with image 1, and any other count
			// only shows the screenshot area.
			Brasaria_OpService_Update_Image.getInstance().updateGameImage(new Brasaria_OpServiceCallBack() {					
				@Override
				public void Brasaria_Success(JSONObject result) {
					int motoimageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
					if(motoimageCount>0)
					mScreenshotLayout.setVisibility(View.VISIBLE);
					if(motoimageCount==1)
					{
						mUpImageLayout1.setVisibility(View.VISIBLE);						
						Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon1,0,64);
					}else if(motoimageCount==2)
					{
						mUpImageLayout2.setVisibility(View.VISIBLE);					
						Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon2,1,64);
					}
				}
				
				@Override
				public void Brasaria_Fail(JSONObject result) {
					
					// A failure with a null result shows no message.
					if(result!=null){
					  Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_update_error_message"), Toast.LENGTH_SHORT);
					}
				}
			});
		}else if(v==mSubmit_Quetion_btn){
			submitQuestionQuest();
		}else if(v==mDelImageView1){
			// Removes image 0. If one image is left (the former second, now at index 0) it moves
			// into slot 1 and slot 2 hides; e.g. 2 images minus 1 leaves count 1. With none left
			// the whole screenshot area hides.
			Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
			int motoimageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
			if(motoimageCount == 1){
				mUpImageLayout1.setVisibility(View.VISIBLE);
				Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon1,0,64);
				mUpImageLayout2.setVisibility(View.GONE);
			}else{
				mUpImageLayout1.setVisibility(View.GONE);
				mUpImageLayout2.setVisibility(View.GONE);
				mScreenshotLayout.setVisibility(View.GONE);
			}
		}else if(v==mDelImageView2){
			// Slot 2 maps to index 1 when two images are stored but to index 0 when only one is.
			// Slot 1 and the screenshot area keep their visibility.
			int motoimageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
			if(motoimageCount == 1){
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
			}else{
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(1);
			}
			mUpImageLayout2.setVisibility(View.GONE);
		}else if(v==mUpImageIcon1){
			Brasaria_OpService_Display_Large_Image display_Large_Image =null;
			// The preview dialog is built on the static activity reference, not on this dialog's
			// context.
			display_Large_Image = new Brasaria_OpService_Display_Large_Image(Brasaria_OpService_Activity.mOpService_Activity,Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style", "style"),0);
			display_Large_Image.show();
		}else if(v==mUpImageIcon2){
			Brasaria_OpService_Display_Large_Image display_Large_Image =null;
			// Same slot-to-index mapping as the delete handler for slot 2.
			int motoimageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
			if(motoimageCount == 1){
				display_Large_Image = new Brasaria_OpService_Display_Large_Image(Brasaria_OpService_Activity.mOpService_Activity,Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style", "style"),0);
			}else{
				display_Large_Image = new Brasaria_OpService_Display_Large_Image(Brasaria_OpService_Activity.mOpService_Activity,Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style", "style"),1);
			}
			display_Large_Image.show();
		}
		
	}

	@Override
	public void onItemClick(int pos) 	
	{
		// Called by the drop-down with the chosen row index.
		setQuestionType(pos);
	}
	//提交问题
	private void submitQuestionQuest()
	{
		String describe =mDescribeText.getText().toString();		
		// Encoded before validation, so it is recomputed on each attempt; getBytes uses the
		// platform default charset.
		mQuestionDescribe = new String(Base64.encodeBase64(describe.getBytes())).replaceAll("\r|\n","");//去掉回车和换行符
		Logs.i("info",Log_Tag+"mQuestionDescribe ="+describe.length());
		// The length rule counts raw characters, so a nine-character description is rejected and a
		// ten-character one passes.
		if(Brasaria_Statics.IsNull(describe)||describe.length()<10)
		{
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_question_describe_formaterror"), Toast.LENGTH_SHORT);
		}
		else{
			
		   mEmail = mEmailText.getText().toString();
		   mPhone ="";	   
		   // The email is required and must pass checkEmailType; either failure shows a message
		   // and stops without a request.
		   if(Brasaria_Statics.IsNull(mEmail))
		   {
			   Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_binging_email_null"), Toast.LENGTH_SHORT);
			   return;
		   }else if(!checkEmailType(mEmail))
		   {
			   Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_question_email_formaterror"), Toast.LENGTH_SHORT);
			   return;
		   }
			
			Logs.i("info",Log_Tag+"mEmail ="+mEmail);
			// Saved before the request is sent, so it is kept even if submission fails.
			mFgManeger.setUserEmail(mEmail);//更新Email
			toSubmitQuestion();
		}
	}
	//配置提交问题类型
	private void setQuestionType(int pos)
	{
		String strName;
		// Negative positions are ignored; otherwise name and id come from the same index of the
		// two parallel lists.
		if(pos<0 || pos>(nameList.size())){
			return;
		}else{
			strName =nameList.get(pos);	
			mQuestionType =categoryIdList.get(pos);
			mQuestionTypeView.setText(strName);
		}
	}
	//显示问题类型列表
	private void showSpinWindow(JSONObject result) {
		Logs.i("info","service showSpinWindow");
		// A null reply leaves the lists empty and the drop-down unbuilt.
		if(result==null)
			return;
		try {
   
			// Expects a "typeList" array whose objects hold "categoryName" and "categoryId"; a
			// missing key throws, which is logged and ends the loop.
			JSONArray typeList = result.getJSONArray("typeList");
			int l = typeList.length();
			if(l>0)
			{			
				for (int i = 0; i < l; i++) {
					JSONObject typeObj = typeList.getJSONObject(i);
					nameList.add(typeObj.getString("categoryName"));
					categoryIdList.add(typeObj.getString("categoryId"));
				}
				// The drop-down is sized to the category row's current width and the first
				// category becomes the default choice.
				mSpinerPopWindow = new Brasaria_OpService_Question_PopWindow(mContext); 
				mSpinerPopWindow.refreshData(nameList, 0);
				mSpinerPopWindow.setItemListener(this);
				mSpinerPopWindow.setWidth(mQuestion_Type_Layout.getWidth());
				mQuestionTypeView.setText(nameList.get(0));
				mQuestionType =categoryIdList.get(0);
			}
		} catch (Exception e) {
			Logs.i("info","service showSpinWindow e ="+e);
		}
	}
	//获取问题列表
	private void getQuestionList()
	{
		Brasaria_OpService_Net.getInstance(mContext).getQuestionlist(new Brasaria_OpServiceCallBack() {
			
			@Override
			public void Brasaria_Success(final JSONObject result) {
				// Both outcomes close the loading indicator; on failure no drop-down is built.
				CloseLoading();
				showSpinWindow(result);
			}
			
			@Override
			public void Brasaria_Fail(JSONObject result) {
				CloseLoading();
			}
		});
		// The indicator is shown after the request is started and closed by either callback.
		showLoading();
		
		
	}

	private void toSubmitQuestion()
	{
		// The number of stored screenshots is sent as a decimal string.
		String motoImageCounts = Integer.toString(Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount());
		Brasaria_OpService_Net.getInstance(mContext).toSubmitQuestion(mQuestionType, mQuestionDescribe, mPhone, mEmail, motoImageCounts, new Brasaria_OpServiceCallBack() {
			
			@Override
			public void Brasaria_Success(final JSONObject result) {
				Logs.i("info","toSubmitQuestion success");
				try {
	   
					 // If any of the three keys is missing, all three become empty strings, even
					 // ones already read.
					 mQId    = result.getString("qId");
					 mChildId= result.getString("childId");
					 mIndex  = result.getString("index");
				} catch (Exception e) {
					mQId    = "";
					mChildId= "";
					mIndex  = "";
				}
				// Image upload and closing run on the UI thread of the static activity. With
				// images present, the upload is started and the dialog closes at once without
				// waiting for its result.
				Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
					public void run() {
						Logs.i("info","toSubmitQuestion qid ="+mQId+" childId ="+mChildId+" index ="+mIndex);
						int motoimageCount = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
						if(motoimageCount>0){
							Brasaria_OpService_Net.getInstance(mContext).toUpdateImage(mQId, mChildId, mIndex, new Brasaria_OpServiceCallBack() {
								
								@Override
								public void Brasaria_Success(JSONObject result) {
									Logs.i("info","toSubmitQuestion postImageFile Brasaria_Success");
								}
								
								@Override
								public void Brasaria_Fail(JSONObject result) {
									
									Logs.i("info","toSubmitQuestion postImageFile Brasaria_Fail");
									// Upload failures are only logged; the user sees no message.
									if(result!=null){
										try {
											String errorMessage = result.getString("reset");
											if(errorMessage!=null)
											{
												Logs.i("info","toSubmitQuestion postImageFile error_message ="+errorMessage);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
							closeQuestionDialog();
						    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
						}else{
						    closeQuestionDialog();
						    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
						}
					}});
				// The confirmation toast is issued right after posting the runnable, before the
				// upload or the close need have run.
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_submit_msg"), Toast.LENGTH_LONG);
			}
			
			@Override
			public void Brasaria_Fail(JSONObject result) {
				Logs.i("info","toSubmitQuestion fail");
			    if(result!=null){
					try {
						// The server's "reset" text is formatted into the network error message;
						// the dialog then closes and the web view reloads either way.
						String errorMessage = result.getString("reset");
						if(errorMessage!=null){
							Brasaria_Toast.makeText(mContext, String.format(Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_netlink_error_message"),errorMessage), Toast.LENGTH_SHORT);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
			    closeQuestionDialog();
			    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
			}
		});
		// Closed by closeQuestionDialog on both outcomes.
		showLoading();
		
	} 
	
	/**
	 * Does not reload the web view; every caller does that right after.
	 */
	private void closeQuestionDialog(){
		CloseLoading();
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
	}
	private void showLoading(){
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
	}
	private void CloseLoading(){
		
		Brasaria_Loading.stop_Loading();
	}
	
	
	/*
	*Email格式验证
	*/
	private boolean checkEmailType(String str)
	{
		if(Brasaria_Statics.IsNull(str))
			return false;
		else{
			// [\s\S] matches any character including whitespace and line breaks, and matches()
			// needs the whole string to fit, so at least one character is required on each side of
			// an @. For example "a@b" and "a b@c" pass while "@b" and "ab@" fail.
			String regex = "[\\s\\S]+@[\\s\\S]+";
			if(str.matches(regex))
				return true;
			else
				return false;
		}
	 }
	// local shared data storage 

	class Brasaria_OpService_FgManager {
		/**
		 * Preference file and key names used by all four accessors; each call reopens the
		 * preferences instead of caching them.
		 */
		static final String preFile = "BrasariaOpServicePrefs";
		String mUserPhone = "userphone";
		String mUserEmail = "useremail";
		public String getUserPhone() {
			// Reads through the static activity reference, so it requires
			// Brasaria_OpService_Activity.mOpService_Activity to be set.
			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			// Returns an empty string when nothing has been stored yet.
			return prefs.getString(mUserPhone, "");
		}
		public void setUserPhone(String userPhone) {
			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(mUserPhone, userPhone);
			// commit writes synchronously on the calling thread; its boolean result is ignored.
			editor.commit();
		}
		public String getUserEmail() {
			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			// Returns an empty string when no email has been stored yet.
			return prefs.getString(mUserEmail, "");
		}
		public void setUserEmail(String userEmail) {
			SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(mUserEmail, userEmail);
			editor.commit();
		}
	}


	

}
