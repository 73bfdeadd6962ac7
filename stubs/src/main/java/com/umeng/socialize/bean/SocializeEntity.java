// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeEntity): what one social
// service shares (its descriptor, text and picture), handed to share listeners with the result.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {

	private final String descriptor;
	private String shareContent;
	private UMImage shareMedia;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}
}
