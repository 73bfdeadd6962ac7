// Stand-in for the Umeng social SDK (com.umeng.socialize.media.UMImage): the picture of a share,
// named by its URL, with the title and link shown with it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String imageUrl;
	private String title;
	private String targetUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
