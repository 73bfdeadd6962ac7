// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

import java.io.File;

/**
 * Body of a VIDEO message: the local video file, its thumbnail and its length in seconds.
 */
public class VideoMessageBody extends MessageBody {

	private final String localUrl;
	private final String thumbnailUrl;
	private final int length;
	private final long fileSize;

	public VideoMessageBody(File videoFile, String thumbnailPath, int length, long fileSize) {
		this.localUrl = videoFile.getAbsolutePath();
		this.thumbnailUrl = thumbnailPath;
		this.length = length;
		this.fileSize = fileSize;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getLocalThumb() {
		return thumbnailUrl;
	}

	public int getLength() {
		return length;
	}

	public long getVideoFileLength() {
		return fileSize;
	}
}
