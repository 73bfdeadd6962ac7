// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob;

/**
 * Listener registered with EMChatManager.registerEventListener; called on the main thread.
 */
public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
