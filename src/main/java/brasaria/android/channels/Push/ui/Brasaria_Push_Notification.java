/*
 * Turns a push message's JSON into a system notification. setNotification reads optional fields
 * with defaults, asks a model class loaded by reflection whether the push id is already known, and
 * only if it is not hands the values to showNotification_ex. That method builds the notification
 * and sets its tap target, which getStartAppIntent packs into a Bundle stored under one extra. On
 * Android O and newer the tap opens Brasaria_Push_Activity; on older versions it sends a broadcast
 * whose action is derived from the package. The static notification counter is shared by all
 * instances.
 */
package brasaria.android.channels.Push.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

import brasaria.android.channels.Push.Brasaria_Push_Activity;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Notification {
	
	private final String TAG_MSG = "Brasaria_Push_Notification >> ";
    private final String TAG = "our_push";
	
	private Context mContext;
	/**
	 * Shared by every instance and bumped once per setNotification call before anything is parsed,
	 * so each push gets its own id and does not replace an earlier one. The first push gets 101;
	 * when the increment reaches 60001 it is reset, so the push after id 60000 gets 100.
	 */
	private static int PushNotificationid = 100;
	/**
	 * Both statics hold only the most recent intent and pending intent and are overwritten on
	 * every notification.
	 */
	private static Intent mIntent;
	private static PendingIntent mPendingIntent;
	
	/**
	 * Keys inside the Bundle built by getStartAppIntent; the code that receives the tap must read
	 * the same strings.
	 */
	public final static  String Intent_pushId_key = "pushId";
	public final static  String Intent_pushMsg_key="pushMsg";
	public final static  String Intent_Command_key="command";
	public final static  String Intent_CommandContent_key="commandContent";
	/**
	 * Name of the single Intent extra under which the whole Bundle is stored, so receivers read
	 * this Bundle first and then the keys above.
	 */
	public final static  String Intent_Bundle_key="Bundle_ket";
	public final static  String Intent_pushChannel_Id="pushChannelID";

    /**
     * The package name is appended to this prefix to form the broadcast action used below Android
     * O.
     */
    public final static String Notice_Broadcast = "brasaria.pushserver.receiver.";

	
	public Brasaria_Push_Notification(Context mContext) {
		super();
		this.mContext = mContext;
	}

    /*
    * seting系统状态栏，显示推送消息，
    *
    */
	public void setNotification(final String jsonString ,JSONObject json){

        // Defaults used when a key is absent: empty ids, title and content, command "1", null
        // subtext and ticker (their setters are then skipped), visibility 1 and priority 0.
        String pushId = "",title = "",content = "",ticker = null,command="1",pushChannelId = "";
        String subtext = null;
        boolean autoCancel = true;
        boolean changeflag = false;
        int visibility=1;
        int priority = 0;
        int deflags = 0;
        if(++PushNotificationid > 60000 ) PushNotificationid = 100;

        Logs.i(TAG,TAG_MSG+" json = "+json.toString());

        String commandContent = "";

        // Fields are read in order, and any exception, such as NumberFormatException from a
        // non-numeric "vibrate", ends the block, so the fields after it keep their defaults.
        try {
            if(json.has("pushId")){
                pushId = json.getString("pushId");
            }
            // Read after "pushId", so when both keys are present the value of "id" wins.
            if(json.has("id")){
                pushId = json.getString("id");
            }
            if(json.has("title")){
                title = json.getString("title");
            }
            if(json.has("content")){
                content = json.getString("content");
            }

            if(json.has("subtext")){
                subtext=json.getString("subtext");
            }
            if(json.has("ticker")){
                ticker=json.getString("ticker");
            }
            if(json.has("autocancel")){
                // Boolean.parseBoolean is true only for "true" in any case; "1" or "yes" give
                // false.
                autoCancel=Boolean.parseBoolean(json.getString("autocancel"));
            }

            if(json.has("onlyalertonce")){
                changeflag=Boolean.parseBoolean(json.getString("onlyalertonce"));

            }
            if(json.has("visibility")){
                visibility=Integer.parseInt(json.getString("visibility"));
            }
            if(json.has("vibrate"))
            {   //1 震动开启
                String temvibrate= json.getString("vibrate");

                Logs.i(TAG,TAG_MSG+" temvibrate = "+temvibrate);

                // Only the value 1 turns a flag on; any other number leaves it unset.
                int temint=Integer.parseInt(temvibrate);

                if(temint==1)
                {
                    deflags=Notification.DEFAULT_VIBRATE;
                }
            }

            if(json.has("sound"))
            {
                //1 声音开启
                String temsound= json.getString("sound");
                int temint=Integer.parseInt(temsound);
                if(temint==1)
                {
                    // The flags are OR'd together, e.g. vibrate=1 and sound=1 give
                    // DEFAULT_VIBRATE|DEFAULT_SOUND with lights left off.
                    deflags=deflags|Notification.DEFAULT_SOUND;
                }
            }
            if(json.has("lights"))
            {
                //1 led开启 默认关闭
                String temlights= json.getString("lights");
                int temint=Integer.parseInt(temlights);
                if(temint==1)
                {
                    deflags=deflags|Notification.DEFAULT_LIGHTS;
                }
            }

            if(json.has("priority"))
            {//默认 PRIORITY_DEFAULT (0)
                String tempriority=json.getString("priority");
                // Passed straight to setPriority; 0 is PRIORITY_DEFAULT.
                priority=Integer.parseInt(tempriority);
            }

            if(json.has("commandContent")){
                commandContent = json.getString("commandContent");
            }

            if(json.has("command")){
                command = json.getString("command");
            }

            if(json.has("pushChannelID")){
                // Only forwarded into the tap intent and the log; it is not the Android
                // notification channel.
                pushChannelId = json.getString("pushChannelID");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A push that enables none of vibrate, sound or lights gets all three defaults instead of
        // none.
        if(deflags==0)
        {
            //默认设置全部设为默认
            deflags = Notification.DEFAULT_ALL;

        }
        // False both for an unknown id and when the model class cannot be used, so in either case
        // the notification is shown.
        boolean pushIdFlag = checkPushId(pushId);

        Logs.i(TAG,TAG_MSG+" PushId ="+pushId+", pushChannelID ="+pushChannelId+", pushIdFlag ="+pushIdFlag);

        // The push log below is sent whether or not the notification is shown.
        if (!pushIdFlag){
            showNotification_ex(PushNotificationid,pushId,title,content,
                    subtext,ticker,autoCancel,changeflag,visibility,priority,deflags, command,commandContent,
                    pushChannelId);
        } else {
            Logs.i(TAG,TAG_MSG+" pushid is exit, don't showNotification");
        }

        //记录日志
        Brasaria_Push_Statics.SendPushLog(mContext,70001,pushChannelId,pushId,"0","1",content,"0");
	}			
	
	
	//增强版的notifiy

    /**
     *   pushid 通知消息id
     * notificationid 系统消息通知id
     */
	private void showNotification_ex(int notificationid,String pushId,String title, String msg,
                               String subtext,String ticker,boolean autoCancel ,boolean changeflag,
								 int visibility,int priority,int deflags, String command,String commandContent,
                                 String pushChannelId ){
		
		PackageManager pm = mContext.getPackageManager();
        ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
		} catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
		}

		Context context = mContext;
		context.getApplicationContext();

		String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        int Build_version = Build.VERSION.SDK_INT;

        Logs.i("info", "showNotification_ex sdk version="+Build_version);

        // From Android O a notification needs a channel. Creating the same channel id on every
        // push leaves an existing channel's importance and the user's settings as they are.
        if (Build_version >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "brasaria_push_id";
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "pushMessage",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(mContext,NOTIFICATION_CHANNEL_ID);
            builder.setSmallIcon(Brasaria_GetResId.GetId(mContext, "brasaria_push_base_notification_smallicon", "drawable"));
            // A null or empty title falls back to the application label.
            if(title != null && !title.equals("")){//自定义 title
                builder.setContentTitle(title);
            }else {
                builder.setContentTitle(getAppName(mContext));
            }
            builder.setContentText(msg);
            if (subtext != null) {
                builder.setSubText(subtext);
            }
            if (ticker != null) {
                builder.setTicker(ticker);
            }
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(priority);
            builder.setAutoCancel(autoCancel);
            builder.setOnlyAlertOnce(changeflag);
            // The large icon is the app's own icon, rasterized by drawableToBitmap.
            Drawable drawable = applicationInfo.loadIcon(pm);
            Bitmap b = drawableToBitmap(drawable);
            builder.setLargeIcon(b);// 设置下拉列表中的图标(大图标)
            builder.setVisibility(visibility);
            builder.setDefaults(deflags);

            // getStartAppIntent makes the same SDK check, so here it returns an explicit activity
            // intent that matches getActivity.
            mIntent = getStartAppIntent(pushId,msg, command,commandContent,pushChannelId);
            // The request code is the notification id, so each posted notification keeps its own
            // PendingIntent and tapping it delivers the extras of its own push.
            mPendingIntent = PendingIntent.getActivity(mContext, notificationid, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(mPendingIntent);

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);

            notificationManager.notify(PushNotificationid, builder.build());
        } else {
            // Below Android O there are no channels, so the builder takes only the context; the
            // rest of the setup matches the branch above.
            Notification.Builder builder = new  Notification.Builder(mContext);
            builder.setSmallIcon(Brasaria_GetResId.GetId(mContext, "brasaria_push_base_notification_smallicon", "drawable"));
            if(title != null && !title.equals("")){//自定义 title
                builder.setContentTitle(title);
            }else {
                builder.setContentTitle(getAppName(mContext));
            }
            builder.setContentText(msg);
            if (subtext != null) {
                builder.setSubText(subtext);
            }
            if (ticker != null) {
                builder.setTicker(ticker);
            }
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(priority);
            builder.setAutoCancel(autoCancel);
            builder.setOnlyAlertOnce(changeflag);
            Drawable drawable = applicationInfo.loadIcon(pm);
            Bitmap b = drawableToBitmap(drawable);
            builder.setLargeIcon(b);// 设置下拉列表中的图标(大图标)
            builder.setVisibility(visibility);
            builder.setDefaults(deflags);

            // On this path getStartAppIntent returns an action-only intent, which is why it is
            // wrapped with getBroadcast instead of getActivity.
            mIntent = getStartAppIntent(pushId,msg, command,commandContent,pushChannelId);
            mPendingIntent = PendingIntent.getBroadcast(mContext, notificationid, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(mPendingIntent);
            notificationManager.notify(PushNotificationid, builder.build());
        }

    }
	

	/**
	 * Older variant with a fixed ticker, all alert defaults and a custom layout. It passes command
	 * "1" and empty command content and channel id into the tap intent.
	 */
	@Deprecated
	private void showNotification(int notificationid,String pushId,String title, String msg){

		PackageManager pm = mContext.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {e1.printStackTrace();}

		//实例化通知栏(Notification)通知
		Notification  notification = new Notification();
		// 设置通知的图标
		notification.icon = applicationInfo.icon;
		// 设置在等待显示时VIEW显示的字符串
		notification.tickerText= "来了一条消息";
		// 设置通知显示时间
		notification.when=System.currentTimeMillis();

		// 设置通知的行为,下面的FLAG_AUTO_CANCEL意思是点击通知后就清除通知
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		//点击通知栏信息后打开的Intent
		Intent intent = getStartAppIntent(pushId,msg, "1","","");
		// Request code 0 with FLAG_UPDATE_CURRENT means notifications from this method share one
		// PendingIntent, which carries the extras of the latest call.
		PendingIntent pendingIntent=PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		//通知展开时所显示的界面
		RemoteViews remoteView=new RemoteViews(mContext.getPackageName(), Brasaria_GetResId.GetId(mContext, "brasaria_pushbase_notification", "layout"));
		remoteView.setTextViewText(Brasaria_GetResId.GetId(mContext, "our_push_notification_title", "id"), title);
		remoteView.setTextViewText(Brasaria_GetResId.GetId(mContext, "our_push_notification_msg", "id"), msg);
		remoteView.setImageViewResource(Brasaria_GetResId.GetId(mContext, "our_push_notification_image", "id"), applicationInfo.icon);

		notification.contentView = remoteView;
		notification.contentIntent=pendingIntent;

		//发动通知栏信息
		Context context = mContext;
		context.getApplicationContext();
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
		notificationManager.notify(PushNotificationid, notification);
	}


	/**
	 * Builds the tap intent. The SDK check has to match the one in showNotification_ex so the
	 * intent type suits getActivity or getBroadcast.
	 */
	private Intent getStartAppIntent(String pushid,String pushMsg,String command,String commandContent,String pushChannelId){

		Bundle bundle=new Bundle();
		bundle.putString(Intent_pushId_key, pushid);
	    bundle.putString(Intent_pushMsg_key, pushMsg);
		bundle.putString(Intent_Command_key, command);
		bundle.putString(Intent_CommandContent_key, commandContent);
		bundle.putString(Intent_pushChannel_Id, pushChannelId);

		Intent intent ;

		int Build_version = Build.VERSION.SDK_INT;
		if (Build_version >= Build.VERSION_CODES.O) {
			intent=new Intent(mContext, Brasaria_Push_Activity.class);
		} else {
			intent=new Intent(Notice_Broadcast+mContext.getPackageName());
        }
		intent.putExtra(Intent_Bundle_key, bundle);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from a notification,
		// outside any existing activity task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// 以新任务启动，必要时重置任务栈
		
		return intent;
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap. ARGB_8888 keeps transparency;
	 * fully opaque icons use RGB_565, which takes half the memory per pixel.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {

		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}


	/**
	 * Returns the label the package manager shows for this app, or null if the lookup throws.
	 */
	public static String getAppName(Context context) {
		String packageName = context.getPackageName();
		ApplicationInfo applicationInfo = null;
		String applicationName = null;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			applicationName = context.getPackageManager()
					.getApplicationLabel(applicationInfo).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return applicationName;
	}


	/**
	 * 判断pushId是否存在
	 */
	private boolean checkPushId(String pushId){
		// Loads the model class by name, creates an instance with its no-argument constructor,
		// calls getInstance(Context) on it and then calls CheckPushId(String) on the returned
		// object. Any failure, such as a missing class or method, an exception inside the call or
		// a null result that cannot be unboxed, is printed, and the method returns false.
		Object o = null;
		boolean result = false;
		if(!Brasaria_Statics.IsNull("brasaria.android.push.Ourplam_Push_Model")){
			if(!Brasaria_Statics.IsNull("brasaria.android.push.Ourplam_Push_Model")){

				try {
					Class<?> forName = Class.forName("brasaria.android.push.Ourplam_Push_Model");

					Object newInstance = forName.newInstance();
					Method method = forName.getMethod("getInstance", Context.class);
					o = method.invoke(newInstance, mContext);
					Method method2 = forName.getMethod("CheckPushId", String.class);
					result = (Boolean) method2.invoke(o, pushId);

				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
