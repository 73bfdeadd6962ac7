/*
 * Holds one share option as an int id, an int image icon id and a platform string. The only
 * constructor takes all three, and setters can change each one afterward. Nothing is checked, so a
 * null platform string is kept as given.
 */
package com.cn7782.insurance.model;

/**
 * 分享实体类
 */
public class ShareItem {
	
	private int id;
    private int imageIconId;
    private String platformStr;

    public ShareItem(int id, int imageIconId, String platformStr) {
        this.id = id;
		this.imageIconId = imageIconId;
		this.platformStr = platformStr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageIconId() {
        return imageIconId;
    }

    public void setImageIconId(int imageIconId) {
        this.imageIconId = imageIconId;
    }

	public String getPlatformStr() {
		return platformStr;
	}

	public void setPlatformStr(String platformStr) {
		this.platformStr = platformStr;
	}
}
