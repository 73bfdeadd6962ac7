// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

/**
 * Group manager. The app has no group chats: nobody can create or join a group here, so there
 * are no groups to load.
 */
public class EMGroupManager {

	private static EMGroupManager instance;

	public static synchronized EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	/** Loads the user's groups into memory: the user belongs to none. */
	public void loadAllGroups() {
	}
}
