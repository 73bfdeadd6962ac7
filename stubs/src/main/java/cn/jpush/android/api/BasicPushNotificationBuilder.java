// Stand-in for the JPush SDK (cn.jpush.android.api.BasicPushNotificationBuilder): how a push
// notification looks (icon, flags, defaults).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
