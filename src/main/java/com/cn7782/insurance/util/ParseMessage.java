package com.cn7782.insurance.util;

import android.text.TextUtils;

import com.cn7782.insurance.model.tab.ChatDetail;
import com.cn7782.insurance.model.tab.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseMessage {
	/**
	 * 解析当前用户的聊天列表
	 */
	public static List<Message> parse_msg(String json) {

		// Returns null if json is not valid JSON. Missing fields in an entry come through as empty
		// strings, and a missing msg_time as 0.
		try {

			JSONObject jon1 = new JSONObject(json);
			List<Message> list_msg = new ArrayList<Message>();

			JSONArray array = jon1.optJSONArray("info");

			for (int i = 0; i < array.length(); i++) {

				Message msg = new Message();
				JSONObject jon2 = array.optJSONObject(i);

				String dialog_id = jon2.optString("dialog_id");
				String msg_content = jon2.optString("msg_content");
				long msg_time = jon2.optLong("msg_time");
				String type = jon2.optString("other_user_type");
				String other_user_id = jon2.optString("other_user_id");
				
				String user_name = jon2.optString("other_nick_name");
				String user_image = jon2.optString("other_head_image");

				// Only other users whose type is "1" get a zy_id. For any other type it stays
				// unset.
				if (type.equals("1")) {
					msg.setZy_id(other_user_id);
				}

				msg.setDialog_id(dialog_id);
				msg.setMsg_content(msg_content);
				// msg_time is turned into text by DateUtility.TimeTransform with mode 2. A missing
				// value arrives here as 0.
				msg.setMsg_time(DateUtility.TimeTransform(msg_time, 2));
				msg.setOther_user_id(other_user_id);
				msg.setUser_name(user_name);
				msg.setUser_image(user_image);
				msg.setType(type);
				// Every parsed entry starts as unread, because the response carries no read state.
				msg.setIs_read(false);

				list_msg.add(msg);

			}
			return list_msg;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 解析立即聊天
	 */
	public static List<ChatDetail> parse_chat(String json) {

		try {

			JSONObject jon1 = new JSONObject(json);
			// dialog_id is read once from the top level and copied into every entry.
			String dialog_id = jon1.optString("dialog_id");

			List<ChatDetail> list_chat = new ArrayList<ChatDetail>();

			JSONArray array = jon1.optJSONArray("info");

			for (int i = 0; i < array.length(); i++) {

				ChatDetail cd = new ChatDetail();
				JSONObject jon2 = array.optJSONObject(i);

				String msg_id = jon2.optString("msg_id");
				String msg_content = jon2.optString("msg_content");
				String msg_time = jon2.optString("msg_time");
				String msg_abstr = jon2.optString("msg_abstr");
				String msg_image = jon2.optString("msg_image");
				String msg_title = jon2.optString("msg_title");
				String msg_url = jon2.optString("msg_url");
				String msg_type = jon2.optString("msg_type");
				String user_id = jon2.optString("user_id");

				cd.setDialog_id(dialog_id);
				cd.setMsg_id(msg_id);
				cd.setMsg_content(msg_content);
				cd.setMsg_time(msg_time);
				cd.setMsg_abstr(msg_abstr);
				cd.setMsg_image(msg_image);
				cd.setMsg_title(msg_title);
				cd.setMsg_url(msg_url);
				cd.setMsg_type(msg_type);
				cd.setUser_id(user_id);

				// Entries whose user_id equals the stored user id go on the right, and all others
				// go on the left.
				if (SharepreferenceUtil.getUserId().equals(user_id)) {
					cd.setIs_left(false);
				} else {
					cd.setIs_left(true);
				}
				// With no stored user id this overrides the check above. The sender "10000" goes
				// on the left and everything else on the right.
				if (TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {

					if (user_id.equals("10000")) {
						cd.setIs_left(true);
					} else {
						cd.setIs_left(false);
					}

				}

				list_chat.add(cd);

			}
			return list_chat;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 解析立即聊天并且返回dialog_id
	 */
	public static String getdialogId(String json) {
		// Stays an empty string, not null, when json cannot be parsed.
		String dialog_id = "";
		try {
			JSONObject jon = new JSONObject(json);
			dialog_id = jon.optString("dialog_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dialog_id;
	}
	
	/**
	 * 解析未读消息的个数
	 */
	public static int parse_count(String json) {
		// Returns 0 both for malformed JSON and for a missing count.
		int count = 0;
		try {
			JSONObject jon = new JSONObject(json);
			count = jon.optInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

}
