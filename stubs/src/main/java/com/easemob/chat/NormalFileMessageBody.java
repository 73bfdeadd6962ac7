// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

import java.io.File;

/**
 * Body of a FILE message: a local file.
 */
public class NormalFileMessageBody extends MessageBody {

	private final String localUrl;
	private final String fileName;
	private final long fileSize;

	public NormalFileMessageBody(File file) {
		this.localUrl = file.getAbsolutePath();
		this.fileName = file.getName();
		this.fileSize = file.length();
	}

	NormalFileMessageBody(String localUrl, String fileName, long fileSize) {
		this.localUrl = localUrl;
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}
}
