/*
 * Drives the app's push receiver with broadcasts shaped like JPush's and checks which screen or
 * notification each push type leads to. push() sends the broadcast, runs the main looper and
 * returns the next activity the application started. view() builds the JpushMessageActivity that
 * intent names, taps its dialog's positive button and returns the screen it opens next. Types 1
 * and 0 stop at that dialog screen and store is_auth. With BaseApplication.startApplication set,
 * opened notifications start their page directly. The last test marks the process as cached, so
 * the receiver posts notifications, and reads them back from JPushReceiver.nm.
 */
package com.cn7782.insurance.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.JpushMessageActivity;
import com.cn7782.insurance.activity.tab.MainTabActivity;
import com.cn7782.insurance.activity.tab.community.ComComentActivity;
import com.cn7782.insurance.activity.tab.community.ComdetailActivity;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.information.InfordetailActivity;
import com.cn7782.insurance.activity.tab.more.recommended.MyRecommendedActivity;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.SharepreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

@RunWith(AppTestRunner.class)
public class JPushReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends a push as cn.jpush does: a broadcast to the app's receiver carrying the extras JSON. */
	private Intent push(String action, int type, String content) {
		// The extras JSON is built by string concatenation, so content must not contain a double
		// quote or a backslash, or the receiver gets malformed JSON.
		Intent intent = new Intent(action);
		intent.addCategory(app.getPackageName());
		// The explicit package limits delivery to receivers inside this app.
		intent.setPackage(app.getPackageName());
		// The alert text is the word 推送 followed by the type, for example 推送4 for an agent reply.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"jpushType2\":\"" + type + "\",\"content\":\"" + content + "\"}");
		intent.putExtra(JPushInterface.EXTRA_ALERT, "推送" + type);
		app.sendBroadcast(intent);
		// Runs the main-thread work the broadcast queued, so onReceive has finished before the
		// started activity is read.
		ShadowLooper.idleMainLooper();
		// Removes the intent from Robolectric's queue of started activities; gives null when the
		// receiver started none.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The push screen the receiver opened, with its dialog's 立即查看 tapped; returns the screen it opens. */
	private Intent view(Intent opened, int type) {
		// Each foreground push is expected to go first to JpushMessageActivity, carrying its type
		// as the Jpushtype extra.
		assertEquals(JpushMessageActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(type, opened.getIntExtra("Jpushtype", -1));
		// setup() takes the activity through create, start and resume, and after that the dialog
		// is read as the latest one shown.
		JpushMessageActivity screen = Robolectric.buildActivity(JpushMessageActivity.class, opened).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_pos).performClick();
		// The tap may start the next screen only after asynchronous work (type 4 first asks
		// find_manager), so the test waits for a started activity instead of reading it at once.
		Loopback.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> expected, Intent intent) {
		// A null intent fails here with the expected class name in the message, rather than with a
		// NullPointerException at getComponent().
		assertNotNull(expected.getSimpleName() + " not opened", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void eachPushTypeOpensItsScreen() throws Exception {
		Loopback.register();
		// isSelf is static state on the activity class, so it is set before the pushes rather than
		// left as an earlier test had it.
		InsuManagerPersonalDataActivity.isSelf = false;
		String action = JPushInterface.ACTION_MESSAGE_RECEIVED;

		// 4: an agent replied; the screen shows that agent (the id must reach find_manager)
		Intent agent = view(push(action, 4, "p110001,王丽"), 4);
		// For content "p110001,王丽" the part before the comma, p110001, must come back as the id of
		// the InsurancePerson passed on.
		assertScreen(InsuManagerPersonalDataActivity.class, agent);
		assertEquals("p110001", ((InsurancePerson) agent.getSerializableExtra("intent_key")).getId());

		// Type 2 also leads to the agent page; its content "x" is never checked.
		assertScreen(InsuManagerPersonalDataActivity.class, view(push(action, 2, "x"), 2));
		// 5: my topic got a comment: its comments open on top of the topic
		Intent comment = view(push(action, 5, "7"), 5);
		assertScreen(ComComentActivity.class, comment);
		assertEquals("7", comment.getStringExtra("intent_com_fid_key"));
		// The comment push starts two screens: the comments, carrying topic "7" as
		// intent_com_fid_key, and the topic itself, read as the next started activity of the
		// application.
		assertScreen(ComdetailActivity.class, shadowOf(app).getNextStartedActivity());
		// 6: a chat message (no running task must not crash the receiver)
		assertScreen(MainTabActivity.class, view(push(action, 6, "d1"), 6));
		assertEquals(true, SharepreferenceUtil.getUnReadMsg());
		assertScreen(ComdetailActivity.class, view(push(action, 9, "8"), 9));

		// 1 and 0: the agent's check result, a dialog only
		Intent auth = push(action, 1, "");
		assertEquals(1, auth.getIntExtra("Jpushtype", -1));
		assertEquals("1", SharepreferenceUtil.getPrefrerences("is_auth"));
		assertEquals(0, push(action, 0, "").getIntExtra("Jpushtype", -1));
		assertEquals("0", SharepreferenceUtil.getPrefrerences("is_auth"));

		// Pushes arriving as notifications (types 7, 8, 10 and 11) still go through the dialog
		// screen.
		action = JPushInterface.ACTION_NOTIFICATION_RECEIVED;
		assertScreen(InfordetailActivity.class, view(push(action, 7, "3"), 7));
		assertScreen(InfordetailActivity.class, view(push(action, 8, "3"), 8));
		assertScreen(ComdetailActivity.class, view(push(action, 10, "9"), 10));
		assertScreen(MyRecommendedActivity.class, view(push(action, 11, "审核通过"), 11));

		// a tapped notification while no screen is up opens its page straight away
		BaseApplication.startApplication = true;
		action = JPushInterface.ACTION_NOTIFICATION_OPENED;
		assertScreen(InfordetailActivity.class, push(action, 7, "3"));
		Intent community = push(action, 8, "5");
		assertScreen(ComdetailActivity.class, community);
		// The content of a type 8 push reaches the topic page as intent_com_id_key.
		assertEquals("5", community.getStringExtra("intent_com_id_key"));
		assertScreen(ComdetailActivity.class, push(action, 10, "6"));
		assertScreen(MyRecommendedActivity.class, view(push(action, 11, "审核通过"), 11));
		// Checks that the pushes above started no activity beyond the ones already taken.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A message with empty extras, while signed out, is passed over. */
	@Test
	public void aMessageWithEmptyExtrasIsPassedOver() {
		// Empty extras: the receiver must start nothing.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
		app.sendBroadcast(intent.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, ""));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void inTheBackgroundAPushPostsANotificationThatOpensItsScreen() throws Exception {
		Loopback.register();
		// A single process entry with importance CACHED, so the receiver finds the app in the
		// background rather than in front.
		ActivityManager.RunningAppProcessInfo mine = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		mine.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(mine));
		String action = JPushInterface.ACTION_MESSAGE_RECEIVED;
		// Each pair is {push type, notification id}. Type 4 posts under id 0, the same id as type
		// 0, while every other type uses its own number. Each notification is read right after its
		// push, so the later one taking over id 0 does not affect the checks.
		int[][] types = { { 2, 2 }, { 1, 1 }, { 0, 0 }, { 4, 0 }, { 5, 5 }, { 6, 6 } };
		for (int[] type : types) {
			// In the background no activity is started, so push() gives null; every type here gets
			// the same content string.
			assertNull(push(action, type[0], "p110001,王丽"));
			Notification posted = shadowOf(JPushReceiver.nm).getNotification(type[1]);
			// The intent the notification would fire when tapped, read from its PendingIntent's
			// shadow.
			Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
			assertEquals(JpushMessageActivity.class.getName(), tap.getComponent().getClassName());
			assertEquals(type[0], tap.getIntExtra("Jpushtype", -1));
		}
		// 6: a chat message marks messages unread; its notification keeps the dialog
		assertEquals("p110001,王丽", shadowOf(shadowOf(JPushReceiver.nm).getNotification(6).contentIntent).getSavedIntent()
				.getStringExtra("dialog_id"));
		assertEquals(true, SharepreferenceUtil.getUnReadMsg());
		// 5 again, on another post: the notification now opens that post
		push(action, 5, "8");
		assertEquals("8", shadowOf(shadowOf(JPushReceiver.nm).getNotification(5).contentIntent).getSavedIntent()
				.getStringExtra("topic_id"));
		// 9: with no screen up the topic opens straight away
		BaseApplication.startApplication = true;
		// With startApplication true, type 9's notification aims straight at ComdetailActivity
		// instead of the dialog screen.
		assertNull(push(action, 9, "8"));
		Intent topic = shadowOf(shadowOf(JPushReceiver.nm).getNotification(9).contentIntent).getSavedIntent();
		assertEquals(ComdetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("8", topic.getStringExtra("intent_com_id_key"));
	}
}
