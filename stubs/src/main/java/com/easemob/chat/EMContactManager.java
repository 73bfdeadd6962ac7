// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contacts, kept in memory like the messages. addContact leaves an invitation for the other user,
 * who gets it through the contact listener at its next login. A user's contacts would be the ones
 * who accepted; the app accepts no invitation, so the contact lists are empty.
 */
public class EMContactManager {

	private static EMContactManager instance;

	private EMContactListener contactListener;

	/** Invited user name to the pending invitations, each {inviter, reason}. */
	private final Map<String, List<String[]>> invitations = new HashMap<String, List<String[]>>();

	public static synchronized EMContactManager getInstance() {
		if (instance == null) {
			instance = new EMContactManager();
		}
		return instance;
	}

	public synchronized void setContactListener(EMContactListener listener) {
		this.contactListener = listener;
	}

	/** Invites username to become a contact of the logged-in user, with a note. */
	public void addContact(String username, String reason) throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException("未登录");
		}
		if (TextUtils.isEmpty(username)) {
			throw new EaseMobException("用户名为空");
		}
		if (username.equals(me)) {
			throw new EaseMobException("不能添加自己为好友");
		}
		synchronized (this) {
			List<String[]> pending = invitations.get(username);
			if (pending == null) {
				pending = new ArrayList<String[]>();
				invitations.put(username, pending);
			}
			Iterator<String[]> it = pending.iterator();
			while (it.hasNext()) {
				if (it.next()[0].equals(me)) {
					it.remove();
				}
			}
			pending.add(new String[] { me, reason });
		}
	}

	/** The logged-in user's contact names. */
	public synchronized List<String> getContactUserNames() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException("未登录");
		}
		// A contact is someone who accepted an invitation; nothing accepts one here.
		return new ArrayList<String>();
	}

	/** Hands the invitations waiting for username to the contact listener (at login). */
	void deliverInvitations(String username) {
		final List<String[]> pending;
		final EMContactListener listener;
		synchronized (this) {
			listener = contactListener;
			if (listener == null) {
				return;
			}
			pending = invitations.remove(username);
		}
		if (pending == null) {
			return;
		}
		for (final String[] invitation : pending) {
			EMChatManager.postToMain(new Runnable() {
				@Override
				public void run() {
					listener.onContactInvited(invitation[0], invitation[1]);
				}
			});
		}
	}
}
