/*
 * EaseUser subtype with no state of its own; the constructor only forwards username.
 */
package com.cn7782.insurance.model.tab;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

	public RobotUser(String username) {
		super(username);
	}

}
