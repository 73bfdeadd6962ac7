/*
 * Handles a tapped push notification, driven by the int "Jpushtype" extra and several string
 * extras. initvalues reads the type and its ids first, and onCreate then picks a dialog by that
 * type. Types 2 and 4 to 11 get a prompt whose "view now" button routes to the matching screen: a
 * manager profile, a post and its comments, chat, an article, the recommended list, or a post
 * detail. Any other type, including the default -1, gets a single-button notice, with text only
 * for 0 (authentication failed) and 1 (authenticated). Type 4 first fetches the manager over HTTP
 * and finishes only when that request ends. A single tap on the activity itself closes it.
 */
package com.cn7782.insurance.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.community.ComComentActivity;
import com.cn7782.insurance.activity.tab.community.ComdetailActivity;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.more.recommended.MyRecommendedActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.JpushIntentUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;

public class JpushMessageActivity extends Activity {

	/**
	 * Fetched in onCreate and used by every dialog button to cancel all shown notifications.
	 */
	public NotificationManager notificationmanager;
	/**
	 * Default -1, when the extra is missing, falls to Dialog() with no title or message set.
	 */
	public int jpushtype = -1;
	/**
	 * Set only for type 4, from the "UserId" extra, and sent as "insu_id" to find_manager.
	 */
	String managerId = null;
	/**
	 * Created lazily in jump2otherManger; it stays null for other types, hence the null check in
	 * Dialog's button.
	 */
	ProgressDialog dialog;

	private BaseApplication application;
	private String ip;
	private GestureDetector gestureDetector_;
	private String UserId;
	/**
	 * Read for type 7, where it becomes the article id passed to JpushIntentUtil.
	 */
	private String info_id;
	/**
	 * Used as the article id for type 8 and the post id for type 10.
	 */
	private String com_id;
	/**
	 * Shown as the dialog message for type 11.
	 */
	private String stateDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpush_message);
		// Must run before the branch below, since it is what sets jpushtype from the intent.
		initvalues();
		notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (this.getIntent().hasExtra("UserId")) {
			UserId = this.getIntent().getStringExtra("UserId");
		}
		if (this.getIntent().hasExtra("info_id")) {
			info_id = this.getIntent().getStringExtra("info_id");
		}
		if (this.getIntent().hasExtra("com_id")) {
			com_id = this.getIntent().getStringExtra("com_id");
		}
		if (this.getIntent().hasExtra("state")) {
			stateDetail = this.getIntent().getStringExtra("state");
		}

		// Type 3 and every value outside 2 and 4 to 11 take the plain notice path.
		if (jpushtype == 2 || jpushtype == 4 || jpushtype == 5 || jpushtype == 6 || jpushtype == 7
				|| jpushtype == 8 || jpushtype == 9 || jpushtype == 10 || jpushtype == 11) {
			initDialog();
		} else {
			Dialog();
		}
		// The detector is created here; onTouchEvent forwards every touch to it.
		gestureDetector_ = new GestureDetector(this, new MainGestureDetector(this));

	}

	private void initvalues() {
		application = (BaseApplication) getApplication();
		jpushtype = getIntent().getIntExtra("Jpushtype", -1);
		try {
			if (jpushtype == 4) {
				managerId = getIntent().getStringExtra("UserId");
				// Replier name used in the type 4 title.
				iName = getIntent().getStringExtra("iname");
			} else if (jpushtype == 5 || jpushtype == 9) {
				topic_id = getIntent().getStringExtra("topic_id");
			} else if (jpushtype == 6) {
				dialog_id = getIntent().getStringExtra("dialog_id");
			}
			// ip takes UserId only when that extra is non-null and non-empty; otherwise it stays
			// null.
			String copyip = getIntent().getStringExtra("UserId");
			if (copyip != null && !copyip.equals("")) {
				ip = getIntent().getStringExtra("UserId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void clear() {
		JPushInterface.clearAllNotifications(this);
	}

	private void finishactive() {
		if (InsuManagerPersonalDataActivity.active) {
			InsuManagerPersonalDataActivity.active = false;
			InsuManagerPersonalDataActivity.homeactivity.finish();
		}
	}

	private void Dialog() {
		// Notifications are cleared as soon as the notice is shown, not only when the button is
		// pressed.
		JPushInterface.clearAllNotifications(this);
		AlertDialogComment remindalert = new AlertDialogComment(this);
		remindalert.builder();
		switch (jpushtype) {
		case 0:// 认证失败
			remindalert.setMsg("  抱歉！您的账号暂时没有通过认证！请核对您的资料准确性，及资格证、展业证在保监会系统可查且有效，也欢迎随时咨询我们！");
			break;
		case 1:// 认证成功

			// Stores the authentication flag as "1" before showing the success title.
			SharepreferenceUtil.savePrefrerence("is_auth", "1");
			remindalert.setTitle("认证成功");
			break;

		}
		remindalert.setPositiveButton(getResources().getString(R.string.I_see), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog exists only if jump2otherManger ran earlier; otherwise this
				// only cancels notifications and finishes.
				notificationmanager.cancelAll();
				if (dialog != null) {
					dialog.dismiss();
				}
				finish();
			}
		});
		remindalert.show();
	}

	private void initDialog() {
		// When the static isSelf flag is set, every push type gets the same single-button prompt
		// that calls InsuManagerPersonalDataActivity.perform(), and the type-specific routing
		// below is skipped.
		if (InsuManagerPersonalDataActivity.isSelf) {
			AlertDialogComment dialog = new AlertDialogComment(this);
			dialog.builder();
			dialog.setTitle("您有新的留言！");
			dialog.setNegativeButton(getResources().getString(R.string.go_to_see), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InsuManagerPersonalDataActivity.perform();
					notificationmanager.cancelAll();
					clear();
					finish();
				}
			});
			dialog.show();
		} else {
			AlertDialogComment dialog = new AlertDialogComment(this);
			dialog.builder();
			if (jpushtype == 5 || jpushtype == 9) {
				dialog.setTitle("您发布的帖子有了新的动态，去看看吧！");
			} else if (jpushtype == 4) {
				dialog.setTitle(iName + "回复了您的留言，去看看吧!");
			} else if (jpushtype == 6) {
				// 聊天消息不设标题
			} else if (jpushtype == 7) {
				// Type 7 uses the "title" extra as the message and sets no title; without the
				// extra the dialog shows only its buttons.
				Intent localIntent = getIntent();
				if (localIntent.hasExtra("title")) {
					String title = localIntent.getStringExtra("title");
					dialog.setMsg(title);
				}

			} else if (jpushtype == 8) {
				Intent localIntent = getIntent();
				if (localIntent.hasExtra("title")) {
					String title = localIntent.getStringExtra("title");
					dialog.setTitle(title);
				} else {
					// Type 8 falls back to a fixed placeholder title when no "title" extra is
					// sent.
					dialog.setTitle("【热门帖子标题或摘要】");
				}
			} else if (jpushtype == 10) {
				dialog.setTitle("您发表的帖子已经审核通过，去看看吧！");
			} else if (jpushtype == 11) {
				dialog.setMsg(stateDetail);
			} else {
				dialog.setTitle("您有新的留言！");
			}

			// "Later" only clears notifications and closes, with no navigation.
			dialog.setNegativeButton("稍后查看", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					notificationmanager.cancelAll();
					finish();
				}
			});
			dialog.setPositiveButton("立即查看", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only types 2 and 4 use this prebuilt intent; the other branches build their
					// own.
					Intent intent = new Intent(JpushMessageActivity.this, InsuManagerPersonalDataActivity.class);
					if (jpushtype == 2) {
						intent.putExtra("isSelf", true);
						intent.putExtra("Jpushtype", 2);
						startActivity(intent);
						finish();
					} else if (jpushtype == 4) { // 4---- 别人回复我的评论;
						// Not finished here: jump2otherManger finishes the activity when its
						// request ends.
						jump2otherManger(intent);
					} else if (jpushtype == 5) {// 5 --- 帖子动态
						jump2community_comment(topic_id);
						finish();
					} else if (jpushtype == 6) {// 6 --- 聊天
						jump2chat_detail(dialog_id);
						finish();
					} else if (jpushtype == 7) {// 热门理财信息
						JpushIntentUtil.getInstance().IntentInfordetail(info_id, JpushMessageActivity.this);
						finish();
					} else if (jpushtype == 8) {// 热门保险文章id
						JpushIntentUtil.getInstance().IntentInfordetail(com_id, JpushMessageActivity.this);
						finish();
					} else if (jpushtype == 9) {// 热门帖子id
						startActivity(JpushIntentUtil.getInstance().Intentcommunity1(topic_id, JpushMessageActivity.this));
						finish();
					} else if (jpushtype == 10) {
						jump2community(com_id);// 自己的帖子被通过;
						finish();
					} else if (jpushtype == 11) {
						jump2Recommended();
						finish();
					}
					// Runs after every branch, including type 4 while its request is still
					// pending.
					notificationmanager.cancelAll();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Post id read for types 5 and 9.
	 */
	String topic_id = null;
	String dialog_id = null; // 聊天对话号
	String iName = null; // 回复人名字

	/**
	 * Starts detail and comment screens as one stack; the last intent in the array is on top, so
	 * Back from comments lands on the post detail.
	 */
	private void jump2community_comment(String topic_id) {
		Intent intent = new Intent(JpushMessageActivity.this, ComComentActivity.class);
		intent.putExtra("isSelf", false);
		intent.putExtra("intent_com_fid_key", topic_id);

		Intent intent11 = new Intent(this, ComdetailActivity.class);
		intent11.putExtra("intent_com_id_key", topic_id);

		Intent[] intents = { intent11, intent };
		startActivities(intents);
	}

	/**
	 * Sets the application-wide pushType9 flag before opening the post detail.
	 */
	private void jump2community_detail(String topic_id) {
		BaseApplication.pushType9 = true;
		Intent intent1 = new Intent(JpushMessageActivity.this, ComdetailActivity.class);
		intent1.putExtra("intent_com_id_key", topic_id);
		startActivity(intent1);
	}

	/**
	 * Only the application's jump_msg field carries the request: it is set to "jump" and the main
	 * tab screen is started with a plain intent.
	 */
	private void jump2chat_detail(String dialog_id) {
		Intent intent = new Intent(JpushMessageActivity.this, MainTabActivity.class);
		application.jump_msg = "jump";
		startActivity(intent);
	}

	private void jump2community(String com_id) {
		Intent intent1 = new Intent(JpushMessageActivity.this, ComdetailActivity.class);
		intent1.putExtra("intent_com_id_key", com_id);
		startActivity(intent1);
	}

	private void jump2Recommended() {
		Intent intent1 = new Intent(JpushMessageActivity.this, MyRecommendedActivity.class);
		startActivity(intent1);
	}

	/**
	 * Looks up the manager by managerId through "find_manager" and opens the profile with the
	 * returned InsurancePerson. The progress dialog is shown at start and dismissed on finish.
	 * Every outcome except a successful open shows an error toast and finishes.
	 */
	private void jump2otherManger(final Intent intent1) {
		if (dialog == null) {
			dialog = new ProgressDialog(JpushMessageActivity.this);
		}
		// The profile screen is always told type 2, whatever type reached this activity.
		intent1.putExtra("Jpushtype", 2);
		RequestParams param = new RequestParams();
		param.put("insu_id", managerId);
		final JpushMessageActivity activity = JpushMessageActivity.this;
		HttpClient.get("find_manager", param, new MyAsyncHttpResponseHandler(JpushMessageActivity.this, null) {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					String returnBoolean = JsonUtil.getCommonReturn(response);
					// Boolean.parseBoolean counts only "true", ignoring case; null or any other
					// text counts as failure.
					if (!Boolean.parseBoolean(returnBoolean)) {
						ToastUtil.showMessage(activity, "网络请求错误!!");
						JpushMessageActivity.this.finish();
						return;
					}
					Gson gson = new Gson();
					Type type = new TypeToken<InsurancePerson>() {
					}.getType();
					InsurancePerson tempIp = gson
							.fromJson(JsonUtil.getReturnInfoString2(response), type);

					// A null parse result falls through to the error toast below.
					if (tempIp != null) {
						intent1.putExtra("intent_key", tempIp);
						startActivity(intent1);
						finish();
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when the parsed person is null or a JSON or Gson parse error was caught.
				ToastUtil.showMessage(activity, "网络请求错误!!");
				JpushMessageActivity.this.finish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				ToastUtil.showMessage(activity, "网络请求错误!!");
				dialog.dismiss();
				JpushMessageActivity.this.finish();
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the detector, and its result is returned as the handled flag.
		return gestureDetector_.onTouchEvent(event);
	}

	/**
	 * tapCount_ starts at 0; the first tap makes it 1, which matches, resets it to 0 and finishes,
	 * so every single tap-up closes the activity.
	 */
	class MainGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private Context context_;
		private int tapCount_;

		MainGestureDetector(Context context) {
			context_ = context;
			tapCount_ = 0;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			tapCount_++;
			if (tapCount_ == 1) {
				tapCount_ = 0;
				finish();
			}
			// Returns the SimpleOnGestureListener default, false.
			return super.onSingleTapUp(e);
		}
	}
}
