/*
 * Keeps login data, city, location, followed and liked ids and the call history in the app's
 * default SharedPreferences, reached through BaseApplication.getInstance() so callers need no
 * Context. Typed getters and setters wrap a few generic string and boolean helpers, and every
 * write commits synchronously. Id sets are stored as a single string of #id# tokens. The liked set
 * is cleared when the day changes. The call history is a JSON list converted with Gson.
 */
package com.cn7782.insurance.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.model.HisCallModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 偏好设置工具类：应用默认的SharedPreferences（与BaseApplication.preferences、PreferenceUtils同一文件）
 */
public class SharepreferenceUtil {

	/**
	 * These are the keys each value is stored under; renaming one leaves data already saved under
	 * the old key unread.
	 */
	private static final String TOKEN_ID = "token_id";
	private static final String USER_ID = "user_id";
	private static final String CITY_NAME = "city_name";
	private static final String USER_NAME = "user_name";
	private static final String USER_HEAD_URL = "user_head_url";
	private static final String ATTENTS = "attents";
	private static final String ZANS = "zans";
	private static final String ZANS_DATE = "zans_date";
	private static final String UNREAD_MSG = "unread_msg";
	private static final String HIS_CALL_MODELS = "his_call_models";

	private static SharedPreferences getPreferences() {
		// The store is looked up from the application instance on every call.
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}

	/** 取字符串，没有时返回"" */
	public static String getPrefrerences(String key) {
		return getPreferences().getString(key, "");
	}

	public static void savePrefrerence(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static void savePrefrerence(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanPrefrerences(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void removePrefrerence(String key) {
		getPreferences().edit().remove(key).commit();
	}

	/** 未登录时返回null */
	public static String getTokenId() {
		// This reads TOKEN_ID with a null default instead of using the empty-string helper, so
		// callers can test for null.
		return getPreferences().getString(TOKEN_ID, null);
	}

	public static void saveTokenId(String tokenId) {
		savePrefrerence(TOKEN_ID, tokenId);
	}

	public static String getUserId() {
		return getPrefrerences(USER_ID);
	}

	public static void saveUserId(String userId) {
		savePrefrerence(USER_ID, userId);
	}

	/** 用户选择的城市，没有时返回"" */
	public static String getCity() {
		return getPrefrerences(CITY_NAME);
	}

	public static void saveCity(String city) {
		savePrefrerence(CITY_NAME, city);
	}

	public static void saveUserName(String userName) {
		savePrefrerence(USER_NAME, userName);
	}

	public static void saveUserheadurl(String headUrl) {
		savePrefrerence(USER_HEAD_URL, headUrl);
	}

	/** 定位得到的经纬度 {lat, lng}；未定位时为 "0"（调用方按数字解析，0 表示位置未知） */
	public static String[] getAddressInfo() {
		// lat and lng are read under plain keys, and an empty value becomes "0"; with nothing
		// saved the result is {"0", "0"}.
		String[] info = { getPrefrerences("lat"), getPrefrerences("lng") };
		for (int i = 0; i < info.length; i++) {
			if (info[i].length() == 0) {
				info[i] = "0";
			}
		}
		return info;
	}

	/** 关注的经理人，格式 "#12##34#" */
	public static String getAttents() {
		return getPrefrerences(ATTENTS);
	}

	public static void saveSingleAttent(String id) {
		String attents = getAttents();
		// The # on both sides stops an id from matching inside a longer one. Adding "1" to "#12#"
		// searches for "#1#", finds no match and saves "#12##1#".
		if (!attents.contains("#" + id + "#")) {
			savePrefrerence(ATTENTS, attents + "#" + id + "#");
		}
	}

	public static void removeAttent(String id) {
		// This removes the token; an id that is not present leaves the string unchanged.
		savePrefrerence(ATTENTS, getAttents().replace("#" + id + "#", ""));
	}

	/** 今天赞过的经理人，格式 "#12##34#"，隔天清空 */
	public static String getZans() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The stored date is compared with today's yyyy-MM-dd text. On the first call of a new day
		// the list is dropped and the date is updated, so even a plain read resets it.
		if (!today.equals(getPrefrerences(ZANS_DATE))) {
			removePrefrerence(ZANS);
			savePrefrerence(ZANS_DATE, today);
		}
		return getPrefrerences(ZANS);
	}

	public static void saveSingleZan(String id) {
		// This goes through getZans so a previous day's list is cleared before the new id is
		// appended.
		String zans = getZans();
		if (!zans.contains("#" + id + "#")) {
			savePrefrerence(ZANS, zans + "#" + id + "#");
		}
	}

	public static void setUnReadMsg(boolean unRead) {
		savePrefrerence(UNREAD_MSG, unRead);
	}

	public static boolean getUnReadMsg() {
		return getBooleanPrefrerences(UNREAD_MSG);
	}

	/** 保存一条拨号记录 */
	public static void saveHisCallModelToHis(HisCallModel hisCallModel) {
		// The whole list is read, extended and written back as JSON; if nothing is stored yet, it
		// starts from an empty list.
		List<HisCallModel> list = getHisCallModels();
		if (list == null) {
			list = new ArrayList<HisCallModel>();
		}
		list.add(hisCallModel);
		saveHisCallModels(list);
	}

	/** 拨号记录，没有时返回null */
	public static List<HisCallModel> getHisCallModels() {
		String json = getPrefrerences(HIS_CALL_MODELS);
		// With no stored JSON the result is null, not an empty list, so callers must check for
		// null.
		if (json.length() == 0) {
			return null;
		}
		return new Gson().fromJson(json, new TypeToken<List<HisCallModel>>() {
		}.getType());
	}

	public static void saveHisCallModels(List<HisCallModel> list) {
		// This serializes the whole list and replaces what was stored. An empty list is stored as
		// "[]", which getHisCallModels returns as an empty list.
		savePrefrerence(HIS_CALL_MODELS, new Gson().toJson(list));
	}

	public static void clearHisCallModeInHis() {
		removePrefrerence(HIS_CALL_MODELS);
	}
}
