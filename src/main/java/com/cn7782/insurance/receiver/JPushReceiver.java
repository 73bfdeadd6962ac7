/*
 * Handles JPush broadcasts for registration, custom messages, received notifications and opened
 * notifications. On registration it sends the registration ID to the server and records success in
 * the default shared preferences. For the other actions it parses a numeric type from the extras
 * JSON. It then either starts JpushMessageActivity directly or posts a status-bar notification
 * whose PendingIntent leads there, depending on whether isApplicationBroughtToBackground reports
 * the app as backgrounded. onReceive writes the parsed extras, user id and nickname into instance
 * fields before calling the notification and PendingIntent helpers, because those helpers read the
 * fields rather than taking parameters.
 */
package com.cn7782.insurance.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.JpushMessageActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.JpushIntentUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * One receiver instance handles a broadcast, and its instance fields carry parsed push data from
 * onReceive into the notification and PendingIntent builders below.
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";
	/**
	 * Overwritten at the start of every onReceive, so it only reflects the most recent broadcast.
	 */
	public static boolean isrock;//应用是否处于后台
	/**
	 * Created lazily on the first broadcast and then shared by every later instance, since it is
	 * static.
	 */
	public static NotificationManager nm;
	/**
	 * Message codes acted on are 0, 1, 2, 4, 5, 6 and 9; notification codes are 7, 8, 10 and 11.
	 * Any other value matches no branch and nothing happens.
	 */
	public int Jpushtype;//推送消息类型
	/**
	 * Set only in the message branch and read later by pendingIntent4 to fill the "UserId" extra.
	 */
	private String UserId;
	/**
	 * Raw extras JSON from the last message; pendingIntent5, pendingIntent6 and pendingIntent9
	 * parse it again.
	 */
	private String extras;
	/**
	 * Nickname used both in the notification1 title and as the "iname" extra in pendingIntent4.
	 */
	private String iname;
	
	@Override
	public void onReceive(Context context, final Intent intent) {
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The builder is rebuilt and registered under id 1 on every broadcast, whatever the
		// action.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		builder.statusBarDrawable = R.drawable.ic_launcherjpush;
		// FLAG_AUTO_CANCEL removes the notification from the status bar once the user taps it.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL ;
		builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(1, builder);
		// This runs before the action is dispatched because every branch below reads isrock; true
		// means the app is in the background.
		isrock=isApplicationBroughtToBackground(context);
		// Extras are read from this bundle by every branch except registration.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			LogUtil.d(TAG,"---JPush用户注册成功-----");
			RequestParams param=new RequestParams();
			param.put("registration_id", JPushInterface.getRegistrationID(context));
			// The preference flag is written only when the server reply passes
			// JsonUtil.isReturnSuccess, so a rejected or failed call leaves "isregister_jpush_id"
			// unchanged.
			HttpClient.get("commit_registrationId", param, new MyAsyncHttpResponseHandler(context,null){
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if(JsonUtil.isReturnSuccess(response)){
					    SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
		                SharedPreferences.Editor editor=sharedPreferences.edit();
		                editor.putBoolean("isregister_jpush_id", true);
		                editor.commit();
					}
				}
			});
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Stored in the field rather than a local because the PendingIntent helpers called
			// later parse it again.
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.i("klo",extras);
			Jpushtype=ParseInsurance.jpushtype(extras);
			String tokenId  = SharepreferenceUtil.getTokenId();
			UserId  =ParseInsurance.jpushManagerId(extras);//jpush返回的userId
			iname=ParseInsurance.jpushNickName(extras);//保险经理的昵称
			// Acts only when a token is stored, except type 4, which passes even without one. For
			// example, an empty token with type 2 skips everything below, while type 4 still gets
			// through.
			if (!TextUtils.isEmpty(tokenId)||Jpushtype==4) {
                // Foreground path: every handled type starts JpushMessageActivity, and types 0, 1,
                // 2 and 4 also post a notification. Types 5, 6 and 9 only start the activity.
                if(!isrock){
                	if(Jpushtype==2){
            			Intent intentone = new Intent(context,JpushMessageActivity.class);
            	        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
            	        // receiver rather than from an activity.
            	        intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	        intentone.putExtra("isSelf", true);
            	        intentone.putExtra("Jpushtype", 2);
            	        context.getApplicationContext().startActivity(intentone);
            	        nm.notify(2,notification(context));
            		}else if(Jpushtype==1){//实名认证通过
            			// The old "is_auth" value is removed before the new one is saved; 1
            			// records approval and 0 records rejection below.
            			SharepreferenceUtil.removePrefrerence("is_auth");
        				SharepreferenceUtil.savePrefrerence("is_auth", "1");
        				Intent intentone = new Intent(context,JpushMessageActivity.class);
        				intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				intentone.putExtra("isSelf", true);
        				intentone.putExtra("Jpushtype", 1);
        				context.getApplicationContext().startActivity(intentone);
        				nm.notify(1, Oknotification(context));
            		}else if(Jpushtype==0){//实名认证未通过
            			SharepreferenceUtil.removePrefrerence("is_auth");
        				SharepreferenceUtil.savePrefrerence("is_auth", "0");
        				Intent intentone = new Intent(context,JpushMessageActivity.class);
        				intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				intentone.putExtra("isSelf", true);
        				intentone.putExtra("Jpushtype", 0);
        				context.getApplicationContext().startActivity(intentone);
        				nm.notify(0, notnotification(context));
            		}else if(Jpushtype==4){//保险经理给用户留言
            			Intent intentone = new Intent(context,JpushMessageActivity.class);
            	        intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	        intentone.putExtra("isSelf", false);
            	        intentone.putExtra("Jpushtype", 4);
            	        intentone.putExtra("UserId", UserId);
            	        intentone.putExtra("iname", iname);
            	        context.getApplicationContext().startActivity(intentone);
            	        // Uses notification id 0, the same id as the type 0 notice, so whichever
            	        // of the two is posted later replaces the other.
            	        nm.notify(0, notification1(context));
            		}else if(Jpushtype==5){//用户的帖子被评论或回复
            			// The topic id comes from the same jpushManagerId parser that supplies
            			// UserId above.
            			String topic_id = ParseInsurance.jpushManagerId(extras);
                        Intent intentone = new Intent(context, JpushMessageActivity.class);
                        intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentone.putExtra("isSelf", false);
                        intentone.putExtra("Jpushtype", 5);
                        intentone.putExtra("topic_id", topic_id);
                        context.getApplicationContext().startActivity(intentone);
            		}else if(Jpushtype==6){//收到他人的消息，标记未读
            			String dialog_id = ParseInsurance.jpushDialogId(extras);
        				Intent intentone = new Intent(context,JpushMessageActivity.class);
        				intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				intentone.putExtra("Jpushtype", 6);
        				intentone.putExtra("dialog_id", dialog_id);
    	                // Marks unread messages before the activity opens, so the flag is already
    	                // set when it starts.
    	                SharepreferenceUtil.setUnReadMsg(true);
    	                context.getApplicationContext().startActivity(intentone);
            		}else if(Jpushtype==9){
            			LogUtil.i("klo", "前台");
            			String topic_id = ParseInsurance.jpushManagerId(extras);
                        Intent intent9 = new Intent(context, JpushMessageActivity.class);
                        intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent9.putExtra("Jpushtype", 9);
                        intent9.putExtra("topic_id", topic_id);
                        context.getApplicationContext().startActivity(intent9);
            		}
                }else{
                	// Background path: no activity is started, and each type only posts a
                	// notification. The ids match the type codes except type 4, which shares id 0.
                	if(Jpushtype==2){
                		nm.notify(2, notification(context));
                	}else if(Jpushtype==1){
                		SharepreferenceUtil.removePrefrerence("is_auth");
        				SharepreferenceUtil.savePrefrerence("is_auth", "1");
                		nm.notify(1, Oknotification(context));
                	}else if(Jpushtype==0){
                		SharepreferenceUtil.removePrefrerence("is_auth");
        				SharepreferenceUtil.savePrefrerence("is_auth", "0");
                		nm.notify(0, notnotification(context));
                	}else if(Jpushtype==4){
                		// notification1 reads iname, which was assigned above before this call.
                		nm.notify(0, notification1(context));
                	}else if(Jpushtype==5){
                		nm.notify(5, notification_comment(context));
                	}else if(Jpushtype==6) {
                		SharepreferenceUtil.setUnReadMsg(true);
    	                // The unread flag is set once above and again inside pendingIntent6 while
    	                // this notification is built.
    	                nm.notify(6, notification_chat(context));
            		}else if(Jpushtype==9){
            			LogUtil.i("klo", "后台");
                		nm.notify(9, notification_comde(context));
            		}
                }
            }
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// No token check applies here, and when the app is in the background this branch does
			// nothing.
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.i("klo",extras);
			Jpushtype=ParseInsurance.jpushtype(extras);
			// The same parsed id is passed as "info_id" for type 7 and as "com_id" for types 8 and
			// 10.
			String base_id = ParseInsurance.jpushDialogId(extras);//动态的Id
			if(!isrock){
				if(Jpushtype==7){
					Intent intentone = new Intent(context,JpushMessageActivity.class);
		        	intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intentone.putExtra("Jpushtype", 7);
		        	intentone.putExtra("info_id", base_id);
		        	// The alert text of the incoming notification is forwarded as the activity
		        	// title.
		        	String title = bundle.getString(JPushInterface.EXTRA_ALERT);
	                intentone.putExtra("title", title);
		        	context.getApplicationContext().startActivity(intentone);
				}else if(Jpushtype==8){
					Intent intentone = new Intent(context,JpushMessageActivity.class);
		        	intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intentone.putExtra("Jpushtype", 8);
		        	intentone.putExtra("com_id", base_id);
		        	String title = bundle.getString(JPushInterface.EXTRA_ALERT);
	                intentone.putExtra("title", title);
		        	context.getApplicationContext().startActivity(intentone);
				}else if(Jpushtype==10){
					Intent intent10 = new Intent(context,JpushMessageActivity.class);
		        	intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intent10.putExtra("Jpushtype", 10);
		        	intent10.putExtra("com_id", base_id);
		        	String title = bundle.getString(JPushInterface.EXTRA_ALERT);
	                intent10.putExtra("title", title);
		        	context.getApplicationContext().startActivity(intent10);
				}else if(Jpushtype==11){
					// Parsed with the same jpushDialogId call, so state always equals base_id for
					// the same extras.
					String state= ParseInsurance.jpushDialogId(extras);
					
					Intent intent11 = new Intent(context, JpushMessageActivity.class);
                    intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent11.putExtra("Jpushtype", 11);
                    intent11.putExtra("state", state);
                    context.getApplicationContext().startActivity(intent11);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// Runs whether or not the app is in the background. BaseApplication.startApplication
			// chooses between JpushIntentUtil navigation and a fresh JpushMessageActivity, except
			// type 11, which always starts the activity.
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Jpushtype=ParseInsurance.jpushtype(extras);
			String base_id = ParseInsurance.jpushDialogId(extras);//动态的Id
			if(Jpushtype==7){
				if(BaseApplication.startApplication){
					JpushIntentUtil.getInstance().IntentInfordetail(base_id, context);
				}else{
					Intent intentone = new Intent(context,JpushMessageActivity.class);
		        	intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intentone.putExtra("Jpushtype", 7);
		        	intentone.putExtra("info_id", base_id);
		        	String title = bundle.getString(JPushInterface.EXTRA_ALERT);
	                intentone.putExtra("title", title);
		        	// Unlike the other branches, this starts from the receiver context rather than
		        	// the application context; NEW_TASK is set either way.
		        	context.startActivity(intentone);
				}
			}else if(Jpushtype==8){
				if(BaseApplication.startApplication){
					JpushIntentUtil.getInstance().Intentcommunity(base_id, context);
				}else{
					Intent intentone = new Intent(context,JpushMessageActivity.class);
		        	intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intentone.putExtra("Jpushtype", 8);
		        	String title = bundle.getString(JPushInterface.EXTRA_ALERT);
	                intentone.putExtra("title", title);
		        	intentone.putExtra("com_id", base_id);
	                context.getApplicationContext().startActivity(intentone);
				}
			}else if(Jpushtype==10){
				if(BaseApplication.startApplication){
					// Type 10 navigates through the same Intentcommunity call as type 8.
					JpushIntentUtil.getInstance().Intentcommunity(base_id, context);
				}else{
					Intent intent10 = new Intent(context,JpushMessageActivity.class);
		        	intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intent10.putExtra("Jpushtype", 10);
		        	intent10.putExtra("com_id", base_id);
		        	String title = bundle.getString(JPushInterface.EXTRA_ALERT);
	                intent10.putExtra("title", title);
	                context.getApplicationContext().startActivity(intent10);
				}
			}else if(Jpushtype==11){
				String state= ParseInsurance.jpushDialogId(extras);
				Intent intent11 = new Intent(context, JpushMessageActivity.class);
                intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent11.putExtra("Jpushtype", 11);
                intent11.putExtra("state", state);
                context.getApplicationContext().startActivity(intent11);
			}
		}
	}

	/**
	 * On Lollipop and later, returns true when the app's main process is not in the foreground.
	 * Before that, returns true only when the top task's top activity belongs to another package.
	 * An empty task list counts as foreground.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the process list is searched by name, and only a process named
            // exactly as the package, that is the main process, is considered.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (context.getPackageName().equals(p.processName)) {
                        return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            // Reached when the list is null or holds no matching process, so the app is then
            // treated as backgrounded.
            return true;
        }
        // Only the single topmost task is fetched, which is enough to compare its top activity's
        // package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Notice for type 0, whose tap target is pendingIntent0.
	 */
	public Notification notnotification(Context context) {
		Notification nn=new Notification();
		nn.icon=R.drawable.ic_launcherjpush;
		String titlea="认证未通过";
		nn.tickerText=titlea;
		// Only sound is enabled on these hand-built notifications. The builder's vibrate and
		// lights settings apply to JPush's own notifications, not to these.
		nn.defaults=Notification.DEFAULT_SOUND;
		nn.setLatestEventInfo(context, titlea, titlea, pendingIntent0(context));
		return nn;
	}
	
	public Notification Oknotification(Context context) {
		Notification nn=new Notification();
		nn.icon=R.drawable.ic_launcherjpush;
		String titlea="认证通过";
		nn.tickerText=titlea;
		nn.defaults=Notification.DEFAULT_SOUND;
		nn.setLatestEventInfo(context, titlea, titlea, pendingIntent1(context));
		return nn;
	}
	
	
    /**
     * Overwrites the given notification's title and text with empty strings and points its tap
     * target at pendingIntent1.
     */
    public Notification bd(Notification n, Context context) {
		n.setLatestEventInfo(context, "", "", pendingIntent1(context));
		return n;
	}
	
	/**
	 * Notice for type 2; the ticker drops the exclamation mark that the title carries.
	 */
	public Notification notification(Context context) {
		Notification nn=new Notification();
		nn.icon=R.drawable.ic_launcherjpush;
		String titlea="您有新的留言！";
		nn.tickerText="您有新的留言";
		nn.defaults=Notification.DEFAULT_SOUND;
		nn.setLatestEventInfo(context, titlea, titlea, pendingIntent2(context));
		return nn;
	}
	
	public Notification notification1(Context context) {
		Notification nn=new Notification();
		nn.icon=R.drawable.ic_launcherjpush;
		// The title is built from the iname field, so onReceive must assign it before this method
		// is called.
		String titlea=iname+"回复了您的留言!";
		nn.tickerText="您有新的回复，去看看吧!";
		nn.defaults=Notification.DEFAULT_SOUND;
		nn.setLatestEventInfo(context, titlea, titlea, pendingIntent4(context));
		return nn;
	}
	
	private Notification notification_comment(Context context) {
	    Notification nn=new Notification();
        nn.icon=R.drawable.ic_launcherjpush;
        String titlea="您发布的帖子有了新的动态";
        nn.tickerText="您发布的帖子有了新的动态，去看看吧！";
        nn.defaults=Notification.DEFAULT_SOUND;
        // pendingIntent5 may return null if parsing extras throws, and that null is then passed as
        // the content intent.
        nn.setLatestEventInfo(context, titlea, titlea, pendingIntent5(context));
        return nn;
    }
	
	
	private Notification notification_chat(Context context){
        Notification nn=new Notification();
        nn.icon=R.drawable.ic_launcherjpush;
        String titlea="您有1条新消息！";
        nn.tickerText="您有1条新消息！";
        nn.defaults=Notification.DEFAULT_SOUND;
        nn.setLatestEventInfo(context, titlea, titlea, pendingIntent6(context));
        return nn;
    }
	
	private Notification notification_comde(Context context) {
        Notification nn=new Notification();
        nn.icon=R.drawable.ic_launcherjpush;
        String titlea="您发布的帖子有了新的动态";
        nn.tickerText="您发布的帖子有了新的动态，去看看吧！";
        nn.defaults=Notification.DEFAULT_SOUND;
        nn.setLatestEventInfo(context, titlea, titlea, pendingIntent9(context));
        return nn;
    }
	
	/**
	 * Request code 2 keeps this PendingIntent distinct from the other types. Without
	 * FLAG_UPDATE_CURRENT an existing match keeps its extras, which are constant here anyway.
	 */
	public PendingIntent pendingIntent2(Context c){
		Intent intentonea2=new Intent(c,JpushMessageActivity.class);
		intentonea2.putExtra("Jpushtype", 2);
		PendingIntent pi=PendingIntent.getActivity(c, 2, intentonea2, PendingIntent.FLAG_IMMUTABLE);
		return pi;
	}
	
	/**
	 * Uses FLAG_UPDATE_CURRENT so a new message's UserId and iname replace the extras of an
	 * earlier pending intent with request code 4.
	 */
	public PendingIntent pendingIntent4(Context c){
		Intent intentonea2=new Intent(c,JpushMessageActivity.class);
		intentonea2.putExtra("Jpushtype", 4);
		// Empty or null ids are left out, so the activity gets no "UserId" extra at all rather
		// than an empty one.
		if(UserId != null&&!UserId.equals("")){
			intentonea2.putExtra("UserId",UserId);
		}
		if(iname!=null&&!iname.equals("")){
			intentonea2.putExtra("iname",iname);
		}
		PendingIntent pi=PendingIntent.getActivity(c, 4, intentonea2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return pi;
	}
	
	/**
	 * Returns null when parsing the extras field throws; otherwise the parsed id becomes
	 * "topic_id" only if it is non-empty.
	 */
	public PendingIntent pendingIntent5(Context c) {
        String id;
        try {
            id = ParseInsurance.jpushManagerId(extras);
        } catch (Exception e) {
            return null;
        }
        Intent intentonea2 = new Intent(c, JpushMessageActivity.class);
        intentonea2.putExtra("Jpushtype", 5);
        if(id!=null&&!id.equals("")){
            intentonea2.putExtra("topic_id", id);
        }
        PendingIntent pi = PendingIntent.getActivity(c, 5, intentonea2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pi;
    }
	
	public PendingIntent pendingIntent9(Context c) {
        String id;
        try {
            id = ParseInsurance.jpushManagerId(extras);
        } catch (Exception e) {
            return null;
        }
        PendingIntent pi;
        // When the application is already started, the tap target comes from
        // JpushIntentUtil.Intentcommunity1; otherwise it opens JpushMessageActivity with type 9.
        if(BaseApplication.startApplication){
            Intent intent=JpushIntentUtil.getInstance().Intentcommunity1(id, c);
            pi = PendingIntent.getActivity(c, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }else{
            Intent intentonea9 = new Intent(c, JpushMessageActivity.class);
            intentonea9.putExtra("Jpushtype", 9);
            if(id!=null&&!id.equals("")){
                intentonea9.putExtra("topic_id", id);
            }
            pi = PendingIntent.getActivity(c, 9, intentonea9, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return pi;
    }
	
	public PendingIntent pendingIntent6(Context c){
        String dialog_id;
        try {
            dialog_id = ParseInsurance.jpushDialogId(extras);
        } catch (Exception e) {
            return null;
        }
        PendingIntent pi = null;
        Intent intentone = new Intent(c,JpushMessageActivity.class);
        intentone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentone.putExtra("Jpushtype", 6);
        // A side effect of building the intent: the unread flag is set whenever the chat
        // notification is created.
        SharepreferenceUtil.setUnReadMsg(true);
        if(dialog_id!=null&&!dialog_id.equals("")){
            intentone.putExtra("dialog_id", dialog_id);
        }
        pi=PendingIntent.getActivity(c, 6, intentone, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pi;
    }
	
	/**
	 * Shared by Oknotification and bd, and always carries type 1 under request code 1.
	 */
	public PendingIntent pendingIntent1(Context c){
		Intent intentonea1=new Intent(c,JpushMessageActivity.class);
		intentonea1.putExtra("Jpushtype", 1);
		PendingIntent pi=PendingIntent.getActivity(c, 1, intentonea1, PendingIntent.FLAG_IMMUTABLE);
		return pi;
	}
	
	/**
	 * Request code 0 with type 0, used only by notnotification.
	 */
	public PendingIntent pendingIntent0(Context c){
		Intent intentonea0=new Intent(c,JpushMessageActivity.class);
		intentonea0.putExtra("Jpushtype", 0);
		PendingIntent pi=PendingIntent.getActivity(c, 0, intentonea0, PendingIntent.FLAG_IMMUTABLE);
		return pi;
	}
}
