// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message: type, direction, sender, receiver, body, time, read flag and the extension
 * attributes (boolean, String or JSONObject values). Parcelable, so it can travel in an Intent.
 */
public class EMMessage implements Parcelable {

	public enum Type {
		/**
		 * This stub defines only three message types, unlike the real SDK's EMMessage.Type, which
		 * also has IMAGE, VOICE, LOCATION and CMD.
		 */
		TXT, VIDEO, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;

	private Type type;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private boolean unread;
	private MessageBody body;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	EMMessage(Type type) {
		this.type = type;
	}

	/**
	 * A new message to send, from the logged-in user, stamped with the current time and a fresh
	 * id; setReceipt names the receiver.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.direct = Direct.SEND;
		message.msgId = UUID.randomUUID().toString();
		String user = EMChatManager.getInstance().getCurrentUser();
		message.from = user != null ? user : "";
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** Names the receiver of the message. */
	public void setReceipt(String username) {
		this.to = username;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Type getType() {
		return type;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, Boolean.valueOf(value));
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, JSONObject value) {
		attributes.put(key, value);
	}

	/** The boolean attribute, or defaultValue when the key is absent or holds no boolean. */
	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return defaultValue;
	}

	/** The attribute as text; throws when the message has no such attribute. */
	public String getStringAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value.toString();
	}

	/** The attribute as text, or defaultValue when absent. */
	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : value.toString();
	}

	/** The JSONObject attribute (a String attribute holding JSON is parsed); throws when absent. */
	public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				throw new EaseMobException("attribute " + key + " is not a JSON object");
			}
		}
		throw new EaseMobException("attribute " + key + " not found");
	}

	/** A copy of this message as its receiver gets it: same id, body and attributes, unread. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.direct = Direct.RECEIVE;
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.unread = true;
		copy.body = body;
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof JSONObject) {
				try {
					value = new JSONObject(value.toString());
				} catch (JSONException e) {
					value = value.toString();
				}
			}
			copy.attributes.put(entry.getKey(), value);
		}
		return copy;
	}

	// ----- Parcelable -----

	private static final int ATTR_BOOLEAN = 0;
	private static final int ATTR_STRING = 1;
	private static final int ATTR_JSON = 2;

	private static final int BODY_NONE = 0;
	private static final int BODY_TEXT = 1;
	private static final int BODY_VIDEO = 2;
	private static final int BODY_FILE = 3;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(direct == null ? null : direct.name());
		dest.writeString(msgId);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeLong(msgTime);
		dest.writeInt(unread ? 1 : 0);
		if (body instanceof TextMessageBody) {
			dest.writeInt(BODY_TEXT);
			dest.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof VideoMessageBody) {
			VideoMessageBody video = (VideoMessageBody) body;
			dest.writeInt(BODY_VIDEO);
			dest.writeString(video.getLocalUrl());
			dest.writeString(video.getLocalThumb());
			dest.writeInt(video.getLength());
			dest.writeLong(video.getVideoFileLength());
		} else if (body instanceof NormalFileMessageBody) {
			NormalFileMessageBody file = (NormalFileMessageBody) body;
			dest.writeInt(BODY_FILE);
			dest.writeString(file.getLocalUrl());
			dest.writeString(file.getFileName());
			dest.writeLong(file.getFileSize());
		} else {
			dest.writeInt(BODY_NONE);
		}
		dest.writeInt(attributes.size());
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			dest.writeString(entry.getKey());
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				dest.writeInt(ATTR_BOOLEAN);
				dest.writeInt(((Boolean) value).booleanValue() ? 1 : 0);
			} else if (value instanceof JSONObject) {
				dest.writeInt(ATTR_JSON);
				dest.writeString(value.toString());
			} else {
				dest.writeInt(ATTR_STRING);
				dest.writeString(value == null ? null : value.toString());
			}
		}
	}

	private EMMessage(Parcel in) {
		type = Type.valueOf(in.readString());
		String directName = in.readString();
		direct = directName == null ? null : Direct.valueOf(directName);
		msgId = in.readString();
		from = in.readString();
		to = in.readString();
		msgTime = in.readLong();
		unread = in.readInt() == 1;
		switch (in.readInt()) {
		case BODY_TEXT:
			body = new TextMessageBody(in.readString());
			break;
		case BODY_VIDEO:
			String videoPath = in.readString();
			String thumb = in.readString();
			int length = in.readInt();
			long size = in.readLong();
			body = new VideoMessageBody(new java.io.File(videoPath), thumb, length, size);
			break;
		case BODY_FILE:
			String filePath = in.readString();
			String fileName = in.readString();
			body = new NormalFileMessageBody(filePath, fileName, in.readLong());
			break;
		default:
			break;
		}
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readString();
			int kind = in.readInt();
			if (kind == ATTR_BOOLEAN) {
				attributes.put(key, Boolean.valueOf(in.readInt() == 1));
			} else if (kind == ATTR_JSON) {
				String json = in.readString();
				try {
					attributes.put(key, new JSONObject(json));
				} catch (JSONException e) {
					attributes.put(key, json);
				}
			} else {
				attributes.put(key, in.readString());
			}
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel source) {
			return new EMMessage(source);
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
