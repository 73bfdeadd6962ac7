// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeConfig): the settings of a
// social service and the platform picked in the latest share.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static SHARE_MEDIA selectedPlatform;

	/** The platform the user picked in the latest share; null before any. */
	public static SHARE_MEDIA getSelectedPlatfrom() {
		return selectedPlatform;
	}

	/** Called by the social service when the user picks a platform to share to. */
	public static void setSelectedPlatfrom(SHARE_MEDIA platform) {
		selectedPlatform = platform;
	}

	/**
	 * The single sign-on handler waiting for the result of the request code. The stand-in signs in
	 * without starting another app, so no request code belongs to a handler.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
