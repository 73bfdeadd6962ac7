// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory): hands out
// social services. Each call gives a new service with its own listeners and share content.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
