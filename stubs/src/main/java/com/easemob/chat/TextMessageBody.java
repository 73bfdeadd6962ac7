// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

/**
 * Body of a TXT message.
 */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
