// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.utils;

import android.text.TextUtils;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

/**
 * Looks users up through the app's EaseUserProfileProvider.
 */
public class EaseUserUtils {

	/** The provider's user for username, or null when no provider is set. */
	public static EaseUser getUserInfo(String username) {
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		return provider == null ? null : provider.getUser(username);
	}

	/** The nick to show for username: the provider's nick, else the user name itself. */
	public static String getUserNick(String username) {
		EaseUser user = getUserInfo(username);
		if (user != null && !TextUtils.isEmpty(user.getNick())) {
			return user.getNick();
		}
		return username;
	}
}
