/*
 * Turns JSON response strings into model objects: news lists and details, comment lists and
 * contact users, plus single fields from push-notification payloads. Every method is static and
 * builds its own JSONObject from its argument, so no state is shared and calls may come in any
 * order. Parse errors are printed and swallowed, so callers get null, 0, an empty list or a partly
 * filled list instead of an exception, depending on the method. Two push readers split the
 * "content" value on commas into an id part and a name part.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.model.tab.Label;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseInsurance {

	/**
	 * 解析资讯列表，首页最多取前8条
	 */
	public static List<InsuranceInformation> parse(String json,boolean is_home) {
		try {
			int length;
			List<InsuranceInformation> list = new ArrayList<InsuranceInformation>();
			JSONObject jo1 = new JSONObject(json);
			// The cast unboxes the raw value, so a missing "message_count" throws here and the
			// whole method returns null; the same count is copied into every item.
			int message_count = (Integer) jo1.opt("message_count");
			JSONArray ja1 = jo1.optJSONArray("return_info");
			if(is_home){
				// The home view caps the list: 20 entries give 8, and 5 entries give 5.
				length = Math.min(8, ja1.length());
			}else{
				length = ja1.length();
			}
			for (int i = 0; i < length; i++) {
				InsuranceInformation message = new InsuranceInformation();
				// getJSONObject throws if an entry is not an object, which aborts the whole list
				// instead of skipping that entry.
				JSONObject jo2 = ja1.getJSONObject(i);
				String message_id = jo2.optString("message_id");
				String title = jo2.optString("title");
				String source_url = jo2.optString("source_url");
				String simple_image = jo2.optString("simple_image");
				String describe = jo2.optString("describe");
				String source = jo2.optString("source");
				long publish_time = jo2.optLong("publish_time");
				int likes_number = jo2.optInt("likes_number");
				int cais_number = jo2.optInt("cais_number");
				int comments_number = jo2.optInt("comments_number");
				List<Label> labelList = new ArrayList<Label>();
				// Each item must carry a "label" array; without it ja2 is null, the loop throws
				// and the method returns null.
				JSONArray ja2 = jo2.optJSONArray("label");
				for (int j = 0; j < ja2.length(); j++) {
					JSONObject jo3 = ja2.getJSONObject(j);
					String id = jo3.optString("id");
					String name = jo3.optString("name");
					Label label = new Label();
					label.setId(id);
					label.setName(name);
					labelList.add(label);
				}
				message.setMessage_id(message_id);
				message.setTitle(title);
				message.setSource_url(source_url);
				message.setSimple_image(simple_image);
				message.setDescribe(describe);
				message.setSource(source);
				message.setPublish_time(publish_time);
				message.setLikes_number(likes_number);
				message.setCais_number(cais_number);
				message.setComments_number(comments_number);
				message.setMessage_count(message_count);
				message.setLabelList(labelList);
				list.add(message);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the items already built, so callers must handle null rather
			// than a partial list.
			return null;
		}
	}
	/**
	 * 取出推送消息中的 jpushType2 类型值，解析失败时返回0
	 * 
	 * @param json
	 * @return jpushType2 的整数值
	 */
	public static int jpushtype(String json) {
		int message_id2 = 0;
		try {
			JSONObject jo1 = new JSONObject(json);
			// 在jiguang 的后台设置的 key必须和 这里的 取值key对应
			String type = jo1.optString("jpushType2");

			// optString yields an empty string for a missing key, which parseInt rejects, so a
			// missing or non-numeric "jpushType2" leaves the result at 0.
			message_id2 = Integer.parseInt(type);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return message_id2;

	}

	public static String jpushManagerId(String json) {
		String type2 = null;
		try {
			JSONObject jo1 = new JSONObject(json);
			// 在jiguang 的后台设置的 key必须和 这里的 取值key对应
			type2 = jo1.optString("content");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// type2 stays null only when the payload is not valid JSON; a missing "content" gives an
		// empty string, and split then returns one empty element.
		if (type2 == null) {
			return null;
		}
		String[] result = type2.split(",");
		// The id is the text before the first comma: "12,Tom" gives "12", and "12" alone also
		// gives "12".
		return result[0];
	}

	public static String jpushNickName(String json) {
		String type2 = null;
		try {
			JSONObject jo1 = new JSONObject(json);
			// 在jiguang 的后台设置的 key必须和 这里的 取值key对应
			type2 = jo1.optString("content");

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (type2 == null) {
			return null;
		}
		String[] result = type2.split(",");
		
		// The nickname is the second comma field: "12,Tom" gives "Tom", while "12" with no comma
		// gives null.
		return result.length>1 ?result[1]:null;
	}
	
	public static String jpushDialogId(String json) {
		String dialog_id = null;
		 try {
			JSONObject jsonobject = new JSONObject(json);
			// Returns the whole "content" value unsplit, unlike the id and nickname readers; null
			// here means the payload was not JSON.
			dialog_id = jsonobject.optString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dialog_id;
		
	}
	
	public static String jpushMsg(String json) {
		String msg = null;
		try {
			JSONObject jsonobject = new JSONObject(json);
			msg = jsonobject.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static String jpushTopic_id(String json) {
		String type2 = null;
		try {
			JSONObject jo1 = new JSONObject(json);
			// 在jiguang 的后台设置的 key必须和 这里的 取值key对应
			type2 = jo1.optString("content");
			return type2;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return type2;
	}

	public static String jpushtype2(String json) {
		String type2 = null;
		try {
			JSONObject jo1 = new JSONObject(json);
			// 在jiguang 的后台设置的 key必须和 这里的 取值key对应
			type2 = jo1.optString("jpushType2");
			// Yields the raw "jpushType2" text, or an empty string when the key is absent, whereas
			// jpushtype converts the same key to an int.
			return type2;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static InsuranceInformation parsedetail(String json) {
		InsuranceInformation message =null;
		try {
			JSONObject jo1 = new JSONObject(json);
			// A missing "return_info" object leaves ja1 null, so the next read throws and the
			// method returns null; message count and labels are not filled here, unlike in the
			// list parser.
			JSONObject ja1 = jo1.optJSONObject("return_info");
			 message = new InsuranceInformation();
				String message_id = ja1.optString("message_id");
				String title = ja1.optString("title");
				String source_url = ja1.optString("source_url");
				String simple_image = ja1.optString("simple_image");
				String describe = ja1.optString("describe");
				String source = ja1.optString("source");
				long publish_time = ja1.optLong("publish_time");
				int likes_number = ja1.optInt("likes_number");
				int cais_number = ja1.optInt("cais_number");
				int comments_number = ja1.optInt("comments_number");
				
				message.setMessage_id(message_id);
				message.setTitle(title);
				message.setSource_url(source_url);
				message.setSimple_image(simple_image);
				message.setDescribe(describe);
				message.setSource(source);
				message.setPublish_time(publish_time);
				message.setLikes_number(likes_number);
				message.setCais_number(cais_number);
				message.setComments_number(comments_number);
			
			return message;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 解析评论
	 */
	public static List<InsuranceInformation> parsecom(String json) {
		
			
			List<InsuranceInformation> list = new ArrayList<InsuranceInformation>();
		try{
			JSONObject jo1 = new JSONObject(json);
			JSONArray ja1 = jo1.optJSONArray("return_info");
			// A missing "return_info" array makes ja1 null and throws on this line, which ends
			// with an empty list.
			for (int i = 0; i < ja1.length(); i++) {
				InsuranceInformation message = new InsuranceInformation();
				JSONObject jo2 = ja1.getJSONObject(i);
				String author_image = jo2.optString("author_image");
				String author_name = jo2.optString("author_name");
				String comment_content = jo2.optString("comment_content");
				message.setAuthor_image(author_image);
				message.setAuthor_name(author_name);
				message.setComment_content(comment_content);
				list.add(message);
			}
			return list;
			}catch(Exception e){
				e.printStackTrace();
			}
			// After a failure the comments parsed before the error are still returned, so the list
			// may be partial but is never null.
			return list;
	}
	
	public static List<EaseUser> parseContactlist(String json) {
		List<EaseUser> list = new ArrayList<EaseUser>();
		try {
			JSONObject jo1 = new JSONObject(json);
			JSONArray ja1 = jo1.optJSONArray("info");
			// A missing "info" array skips the loop and returns the empty list.
			if(ja1 != null){
				for (int i = 0; i < ja1.length(); i++) {
					JSONObject jo2 = ja1.getJSONObject(i);
					String username = jo2.optString("id");
					String nickname = jo2.optString("nick_name");
					String avatar = jo2.optString("head_img");
					jo2.optString("user_type");
					// 去掉 id 的两位前缀作为用户名
					EaseUser user=new EaseUser(username.substring(2, username.length()));
					user.setNick(nickname);
					user.setAvatar(ImageUrlUtil.ImageUrlSplice(avatar));
					list.add(user);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
