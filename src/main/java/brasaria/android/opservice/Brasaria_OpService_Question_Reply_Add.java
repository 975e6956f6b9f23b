/*
 * A dialog for adding a follow-up to an existing question, made of typed text plus up to two
 * screenshots held in the shared Brasaria_OpService_Update_Image singleton. onCreate binds the
 * views and clears any leftover image data, and onClick routes each tap to picking, deleting or
 * previewing an image, or to submitting. A submit Base64-encodes the text and needs either text or
 * at least one image. It then sends the text and the image count through Brasaria_OpService_Net.
 * On success, the qId, childId and index from the reply drive the image upload, and then the
 * dialogs close and the web page at mReloadUrl is reloaded. The image store is shared, so the
 * close button, the back key and closeAddQuestionDialog each clear it.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

/**
 * Built with a theme, the id of the question being answered and the page to reload afterwards; it
 * is also the click listener for every clickable view it binds.
 */
public class Brasaria_OpService_Question_Reply_Add extends Dialog implements View.OnClickListener {

    private static final String 	Log_Tag = "Question_Add ==>";

    private Context mContext;

    private ImageView mCloseDialog;
    private Button mUpdate_Image_btn;     	//玩家上传图片按钮
    private Button mSubmit_Quetion_btn;   	//玩家新增问题提交按钮
    private EditText mDescribeText;			//问题简述

    private LinearLayout mUpImageLayout1;	//第一张上传图片区域
    private LinearLayout mUpImageLayout2;	//第二张上传图片区域
    private LinearLayout mScreenshotLayout;//截图区域
    private ImageView mDelImageView1;		//删除第一张
    private ImageView mDelImageView2;		//删除第二张
    private ImageView mUpImageIcon1;		//第一张上传小图片
    private ImageView mUpImageIcon2;		//第二张上传小图片

    /**
     * Id of the question this reply belongs to, passed unchanged to toSubmitAddQuestion.
     */
    private String 	mQId;
    private String mReloadUrl;		//提交完问题，刷新页面链接

    /**
     * These three are set only in the submit success callback and then passed to toUpdateImage; if
     * reading any of them from the reply fails, all three become empty strings.
     */
    private String mQId1;//后台返回的qId
    private String mChildId;//后台返回的child id
    private String mIndex;//后台返回的index

    /**
     * Holds the Base64 form of the typed text with line breaks removed, not the raw text.
     */
    private String mQuestionDescribe;//问题简述

    public Brasaria_OpService_Question_Reply_Add(Context context, int theme, String qId, String reloadUrl) {
        super(context, theme);
        mContext = context;
        mQId = qId;
        mReloadUrl = reloadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate");
        // The layout and every view id are looked up by resource name, so the layout must contain
        // views with these exact names; the casts and setOnClickListener calls below assume each
        // one exists.
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_reply_add_question", "layout"));
        setCanceledOnTouchOutside(true);

        mCloseDialog=(ImageView)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_service_add_question_close", "id"));
        mUpdate_Image_btn=(Button)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_add_question_up_screenshot_btn", "id"));
        mSubmit_Quetion_btn=(Button)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_add_question_submit_btn", "id"));
        mDescribeText=(EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_add_question_edittext", "id"));

        mUpImageLayout1 = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_reply_upimage_layout1", "id"));
        mUpImageLayout2 = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_reply_upimage_layout2", "id"));
        mScreenshotLayout = (LinearLayout)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_add_question_up_screenshot_layout", "id"));

        mDelImageView1 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_reply_del_image1_title", "id"));
        mDelImageView2 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_reply_del_image2_title", "id"));
        mUpImageIcon1 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_reply_image1_icon", "id"));
        mUpImageIcon2 = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_reply_image2_icon", "id"));

        mCloseDialog.setOnClickListener(this);
        mUpdate_Image_btn.setOnClickListener(this);
        mSubmit_Quetion_btn.setOnClickListener(this);

        mDelImageView1.setOnClickListener(this);
        mDelImageView2.setOnClickListener(this);
        mUpImageIcon1.setOnClickListener(this);
        mUpImageIcon2.setOnClickListener(this);

        //初始化图片数据
        Brasaria_OpService_Update_Image.getInstance().clearImageData();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back acts only on key up: it hides the dialog through Brasaria_OpService_Entry and drops
        // the picked images. Returning true consumes the key so the Dialog's own back handling
        // does not also run. Search and menu are swallowed.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Brasaria_OpService_Entry.getInstance().hideAddDialog();
                Brasaria_OpService_Update_Image.getInstance().clearImageData();
                return true; //不能让物理按键继续执行
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        // Down and repeated events for the same three keys are consumed as well, so the framework
        // never begins its own back or menu handling; only the up event above does anything.
        if(event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        // Every other key goes through normal dialog dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Closing goes through the entry object rather than dismiss(), and the shared image data
        // is cleared so a later dialog starts empty.
        if (v == mCloseDialog){
            Brasaria_OpService_Entry.getInstance().hideAddDialog();
            Brasaria_OpService_Update_Image.getInstance().clearImageData();
        } else if(v == mUpdate_Image_btn) {
            //上传游戏图片
            Brasaria_OpService_Update_Image.getInstance().updateGameImage(new Brasaria_OpServiceCallBack() {
                @Override
                public void Brasaria_Success(JSONObject result) {
                    // The count already includes the new image, and it picks the slot to fill: a
                    // count of 1 shows image index 0 in slot one, and a count of 2 shows index 1
                    // in slot two. Any other count leaves both slots as they were.
                    int size = Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();

                    if (size > 0) {
                        mScreenshotLayout.setVisibility(View.VISIBLE);
                    }

                    if(size == 1) {
                        mUpImageLayout1.setVisibility(View.VISIBLE);
                        Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon1, 0, 32);
                    } else if(size == 2) {
                        mUpImageLayout2.setVisibility(View.VISIBLE);
                        Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon2, 1, 32);
                    }

                }

                @Override
                public void Brasaria_Fail(JSONObject result) {
                    // A toast appears only when a failure object is given; a null result fails
                    // silently.
                    if (result != null){
                        Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_service_update_error_message"),
                                Toast.LENGTH_SHORT);
                    }
                }
            });
        } else if(v == mSubmit_Quetion_btn) {

            submitAddQuestion();

        } else if(v == mDelImageView1) {
            //删除第一张图片
            Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
            // After index 0 is removed, a remaining image moves into slot one and is redrawn
            // there, and slot two hides. For example, with two images, deleting the first leaves a
            // count of 1, so the former second image shows in slot one. With none left, all image
            // areas hide.
            if (Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() == 1) {
                mUpImageLayout1.setVisibility(View.VISIBLE);
                Brasaria_OpService_Update_Image.getInstance().displayLargeImage(mUpImageIcon1,0,64);
                mUpImageLayout2.setVisibility(View.GONE);
            } else {
                mUpImageLayout1.setVisibility(View.GONE);
                mUpImageLayout2.setVisibility(View.GONE);
                mScreenshotLayout.setVisibility(View.GONE);
            }

        } else if (v == mDelImageView2) {

            //删除第二张图片
            if (Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() == 1) {
                // With only one stored image, the only valid index is 0, so that one is removed;
                // otherwise the second, at index 1, is removed.
                Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
            } else {
                Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(1);
            }
            // Only slot two is hidden here; slot one and the screenshot area keep their
            // visibility.
            mUpImageLayout2.setVisibility(View.GONE);

        } else if(v == mUpImageIcon1) {

            // The preview dialog is built on the static activity, not mContext, and always shows
            // image index 0.
            Brasaria_OpService_Display_Large_Image dialog = new Brasaria_OpService_Display_Large_Image(Brasaria_OpService_Activity.mOpService_Activity,
                    Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style", "style"),
                    0);

            dialog.show();

        } else if(v == mUpImageIcon2) {

            // With one stored image it sits at index 0, so the slot-two preview falls back to
            // index 0; otherwise it shows index 1.
            if (Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() == 1) {
                Brasaria_OpService_Display_Large_Image dialog = new Brasaria_OpService_Display_Large_Image(Brasaria_OpService_Activity.mOpService_Activity,
                        Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style", "style"),
                        0);

                dialog.show();
            } else {
                Brasaria_OpService_Display_Large_Image dialog = new Brasaria_OpService_Display_Large_Image(Brasaria_OpService_Activity.mOpService_Activity,
                        Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_style", "style"),
                        1);

                dialog.show();
            }

        }
    }


    private void submitAddQuestion() {

        // The text is turned into bytes with the platform default charset and Base64-encoded, with
        // any CR or LF removed. For example, "hi" becomes "aGk=", and empty text encodes to an
        // empty string.
        mQuestionDescribe = new String(Base64.encodeBase64(mDescribeText.getText().toString().getBytes())).replaceAll("\r|\n", "");

        // A submit is blocked only when IsNull judges the encoded text empty and no image is
        // stored. Text alone or an image alone is enough to go ahead.
        if (Brasaria_Statics.IsNull(mQuestionDescribe)) {
            if(Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() == 0) {
                Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_service_add_formaterror"), Toast.LENGTH_SHORT);
                return;
            }
        }

        doSubmitAddQuestion();
    }

    /**
     * The image count is sent as a decimal string; for example, two images send "2". The reply
     * must carry the ids needed for the later image upload.
     */
    private void doSubmitAddQuestion() {

        //上传问题，如果有上传图片则发送图片总数
        String num = Integer.toString(Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount());

        // The request runs on its own thread and its answer is posted to the main thread, so the
        // loading indicator shown after this call is up before any answer closes it.
        Brasaria_OpService_Net.getInstance(mContext).toSubmitAddQuestion(
                mQId, mQuestionDescribe, num, new Brasaria_OpServiceCallBack() {
                    @Override
                    public void Brasaria_Success(JSONObject result) {
                        Logs.i("info", "toSubmitQuestion success");
                        try {
                            // getString throws if a key is missing or null. The catch then resets
                            // all three, so none keeps a value from an earlier submit even if the
                            // first lookup had already succeeded.
                            mQId1 = result.getString("qId");
                            mChildId = result.getString("childId");
                            mIndex = result.getString("index");
                        } catch(Exception e) {
                            mQId1 = "";
                            mChildId = "";
                            mIndex = "";
                        }

                        // The image upload, the dialog close and the web view reload are posted to
                        // the UI thread of the static activity.
                        Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread (new Runnable(){
                            @Override
                            public void run() {

                                Logs.i("info", "doSubmitAddQuestion" + " qid =" + mQId1 + " childId =" +mChildId + " index =" +mIndex);

                                // The count is read again at this point rather than reusing the
                                // one sent above. toUpdateImage is started before
                                // closeAddQuestionDialog, which clears the shared image data.
                                if (Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount() > 0) {
                                    // The upload's outcome is only logged. The dialogs close and
                                    // the page reloads straight after the call, without waiting
                                    // for the result.
                                    Brasaria_OpService_Net.getInstance(mContext).toUpdateImage(mQId1, mChildId, mIndex,
                                            new Brasaria_OpServiceCallBack() {
                                                @Override
                                                public void Brasaria_Success(JSONObject result) {
                                                    Logs.i("info", "doSubmitAddQuestion" + " postImageFile Brasaria_Success");

                                                }

                                                @Override
                                                public void Brasaria_Fail(JSONObject result) {
                                                    Logs.i("info", "doSubmitAddQuestion" + " postImageFile Brasaria_Fail");
                                                    if (result != null) {
                                                        String error_message =null;
                                                        try {
                                                            // The error text is read from the "reset" key; if
                                                            // that key is missing, getString throws and the
                                                            // catch prints the trace.
                                                            error_message = result.getString("reset");
                                                            if (error_message !=null) {
                                                                Logs.i("info", "doSubmitAddQuestion" + " postImageFile " + "error_message =" + error_message);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });

                                    //更新图片后，直接关闭dialog
                                    closeAddQuestionDialog();
                                    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
                                } else {
                                    //直接关闭dialog
                                    closeAddQuestionDialog();

                                    //刷新页面
                                    Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
                                }

                            }
                        });

                        // This toast is raised right after the runnable is posted, so it does not
                        // wait for the image upload or the reload.
                        Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
                                Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_question_submit_msg"),
                                Toast.LENGTH_LONG);

                    }

                    @Override
                    public void Brasaria_Fail(JSONObject result) {
                        // A failure with a "reset" message shows it inside the network-error
                        // format string. With or without a message, the dialog closes and the page
                        // reloads.
                        Logs.i("info","toSubmitQuestion fail");

                        if (result != null) {
                            String error_message =null;
                            try {
                                error_message = result.getString("reset");
                                if (error_message !=null) {
                                    Brasaria_Toast.makeText(mContext, String.format(Brasaria_GetResId.GetString(
                                                    Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_netlink_error_message"),
                                            error_message),
                                            Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        closeAddQuestionDialog();
                        Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
                    }
                });

        showLoading();
    }

    /**
     * Stops the loading indicator, clears the shared images, and hides both the add dialog and the
     * reply dialog through the entry object. Each submit callback path, success or failure, ends
     * up here.
     */
    private void closeAddQuestionDialog() {
        CloseLoading();
        Brasaria_OpService_Update_Image.getInstance().clearImageData();
        Brasaria_OpService_Entry.getInstance().hideAddDialog();
        Brasaria_OpService_Entry.getInstance().hideReplyDialog();
    }

    private void showLoading() {
        // The indicator uses mContext and a loading string from resources; the only place that
        // stops it is CloseLoading, called from closeAddQuestionDialog.
        Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading"), false);
    }

    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }
}
