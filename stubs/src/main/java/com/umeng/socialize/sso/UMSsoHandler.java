// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): takes the result of a
// platform's sign-in app. The stand-in starts no such app (SocializeConfig.getSsoHandler answers
// null), so there is never a result to take.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
