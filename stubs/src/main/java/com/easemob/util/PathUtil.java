// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.io.File;

/**
 * Where the SDK keeps the logged-in user's chat files: under the app's files directory.
 */
public class PathUtil {

	private static PathUtil instance;

	public static synchronized PathUtil getInstance() {
		if (instance == null) {
			instance = new PathUtil();
		}
		return instance;
	}

	/** The image directory of the logged-in user (made when missing). */
	public File getImagePath() {
		Context context = EMChat.getInstance().getAppContext();
		File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
		String user = EMChatManager.getInstance().getCurrentUser();
		File dir = new File(new File(new File(base, "easemob"), user == null ? "guest" : user), "image");
		dir.mkdirs();
		return dir;
	}
}
