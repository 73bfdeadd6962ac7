// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.exceptions;

/**
 * Checked exception of the SDK calls that can fail (sending while logged out, a missing message
 * attribute, contact calls while logged out).
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}
}
