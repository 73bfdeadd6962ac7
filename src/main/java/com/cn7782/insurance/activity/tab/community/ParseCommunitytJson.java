/*
 * Turns JSON replies that keep their payload under an "info" key into Community posts, comment
 * entries and SheQuLabel tags. Each static method builds a JSONObject from the raw string and
 * reads fields with opt* getters, so a missing field gives an empty string or zero. It then copies
 * the values onto fresh model objects. Post timestamps become relative Chinese labels through one
 * threshold ladder, while comment times go to DateUtility. Exceptions are printed and swallowed,
 * and what comes back on failure differs by method.
 */
package com.cn7782.insurance.activity.tab.community;

import com.cn7782.insurance.model.Community;
import com.cn7782.insurance.model.SheQuLabel;
import com.cn7782.insurance.util.DateUtility;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCommunitytJson {

	// 解析单个帖子
	public static Community parsedetail(String json) {
		// Returns null when the string is not JSON or has no "info" object, because the resulting
		// exception is caught below, so callers must check for null.
		try {

			JSONObject jo1 = new JSONObject(json);
			JSONObject ja1 = jo1.optJSONObject("info");

			Community community = new Community();

			// Subtracted from System.currentTimeMillis below, so add_time is read as epoch
			// milliseconds; a missing key gives 0.
			long addtime = ja1.optLong("add_time");

			String comments = ja1.optString("comments");
			String content = ja1.optString("content");
			String fid = ja1.optString("t_id");
			String title = ja1.optString("title");
			String username = ja1.optString("user_name");
			String userpic = ja1.optString("user_pic");
			String uid = ja1.optString("user_id");
			int views = ja1.optInt("read_num");

			String strs;

			// The bounds are tested smallest first: under 10 minutes, under an hour (whole
			// minutes, rounded down), under 24 hours (whole hours), under 48, under 72, else
			// month/day. For example, 25 minutes is 1,500,000 ms, which gives 25分钟前, and a future
			// timestamp makes time negative and gives 刚刚.
			long time = System.currentTimeMillis() - addtime;

			if (time < 10 * 60 * 1000) {
				strs = "刚刚";
			} else if (time < 3600 * 1000) {
				int min = (int) (time / (1000 * 60));
				strs = min + "分钟前";
			} else if (time < 24 * 3600 * 1000) {
				int hour = (int) (time / (1000 * 60 * 60));
				strs = hour + "小时前";
			} else if (time < 48 * 3600 * 1000) {
				strs = "昨天";
			} else if (time < 72 * 3600 * 1000) {
				strs = "前天";
			} else {
				Date date = new Date(addtime);
				// The pattern begins with a space, so the label is month/day with a leading blank,
				// in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat(" MM/dd");
				strs = sdf.format(date);
			}

			community.setAddtime(strs);
			community.setComments(comments);
			community.setContent(content);
			community.setFid(fid);
			community.setUid(uid);
			community.setTitle(title);
			community.setUsername(username);
			community.setUserpic(userpic);
			community.setViews(views);
			return community;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析帖子
	public static List<Community> parselist(String json) {

		// Created before the try, so a failure partway through returns the items already added, or
		// an empty list, but not null.
		List<Community> list = new ArrayList<Community>();

		try {

			JSONObject jo1 = new JSONObject(json);
			JSONArray ja1 = jo1.optJSONArray("info");

			for (int i = 0; i < ja1.length(); i++) {

				Community infoItemlist = new Community();
				JSONObject jo2 = ja1.getJSONObject(i);

				long addtime = jo2.optLong("add_time");

				String comments = jo2.optString("comments");
				String tid = jo2.optString("t_id");
				String title = jo2.optString("title");
				String username = jo2.optString("user_name");
				String city = jo2.optString("city");
				String userpic = jo2.optString("user_pic");
				String label_id = jo2.optString("label_id");
				String top = jo2.optString("istop");
				// 时间处理：10分钟内为刚刚，1小时内为X分钟前，24小时内为X小时前，
				// 其后为昨天、前天，再往前显示日期
				String strs;

				// Same ladder as in parsedetail: 30 hours is 108,000,000 ms, past 86,400,000 but
				// under 172,800,000, so the label is 昨天.
				long time = System.currentTimeMillis() - addtime;
				if (time < 10 * 60 * 1000) {
					strs = "刚刚";
				} else if (time < 3600 * 1000) {
					int min = (int) (time / (1000 * 60));
					strs = min + "分钟前";
				} else if (time < 24 * 3600 * 1000) {
					int hour = (int) (time / (1000 * 60 * 60));
					strs = hour + "小时前";
				} else if (time < 48 * 3600 * 1000) {
					strs = "昨天";
				} else if (time < 72 * 3600 * 1000) {
					strs = "前天";
				} else {
					Date date = new Date(addtime);
					SimpleDateFormat sdf = new SimpleDateFormat(" MM/dd");
					strs = sdf.format(date);
				}

				infoItemlist.setComments(comments);
				infoItemlist.setFid(tid);
				infoItemlist.setTitle(title);
				infoItemlist.setUsername(username);
				infoItemlist.setUserpic(userpic);
				infoItemlist.setAddtime(strs);
				infoItemlist.setLabel_id(label_id);
				infoItemlist.setCity(city);
				infoItemlist.setTop(top);

				list.add(infoItemlist);
			}

			return list;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	// 解析评论列表
	public static List<Community> parsecomment(String json, boolean is_usefull) {

		List<Community> list = new ArrayList<Community>();

		try {

			JSONObject jo1 = new JSONObject(json);
			JSONArray ja1 = jo1.optJSONArray("info");
			int comLength = ja1.length();
			// With is_usefull set, only the first five comments are read: eight entries give
			// indices 0 to 4, while three entries are all read.
			if (is_usefull) {
				if (comLength > 5) {
					comLength = 5;
				}
			}

			for (int i = 0; i < comLength; i++) {

				Community Itemlist = new Community();
				JSONObject jo2 = ja1.getJSONObject(i);

				String username = jo2.optString("user_name");
				String userpic = jo2.optString("user_pic");

				String t_id = jo2.optString("t_id");
				String content = jo2.optString("content");
				String likeCount = jo2.optString("like_count");
				String unlikeCount = jo2.optString("unlike_count");
				String cid = jo2.optString("c_id");
				String uid = jo2.optString("user_id");
				String userType = jo2.optString("user_type");
				String city = jo2.optString("city");
				String dev_type = jo2.optString("dev_type");

				long longTime = jo2.optLong("reply_time");
				Itemlist.setFid(t_id);
				// Comment times come from reply_time and are formatted by DateUtility, not by the
				// ladder used for posts.
				Itemlist.setAddtime(DateUtility.TimeTransform(longTime, 10));
				Itemlist.setUsername(username);
				Itemlist.setUserpic(userpic);
				Itemlist.setContent(content);
				Itemlist.setLikeCount(likeCount);
				Itemlist.setUnlikeCount(unlikeCount);
				Itemlist.setCid(cid);
				Itemlist.setUid(uid);
				Itemlist.setUserType(userType);
				Itemlist.setCity(city);
				Itemlist.setDev_type(dev_type);

				list.add(Itemlist);
			}

			return list;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * Unlike the list parsers, this returns null on any failure, including a missing "info" array.
	 */
	public static ArrayList<SheQuLabel> parase(String jsonStr) {
		ArrayList<SheQuLabel> sheQuLabel = new ArrayList<SheQuLabel>();

		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray ja1 = json.optJSONArray("info");

			for (int i = 0; i < ja1.length(); i++) {

				SheQuLabel message = new SheQuLabel();

				JSONObject jo2 = ja1.getJSONObject(i);

				String name = jo2.optString("name");
				String labelId = jo2.optString("label_id");
				message.setLabelId(labelId);

				message.setName(name);

				sheQuLabel.add(message);

			}
			return sheQuLabel;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
