/*
 * Helpers for the app's request and response JSON. Two builders create the request header object
 * and the device host-info object. The other methods read single fields out of a response string:
 * common_return, return_info, info, reason, error_code and result.cardname. Some methods swallow
 * errors and return "", 0, false or a partly filled object; the others declare JSONException and
 * leave it to the caller.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.config.ActionUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil implements ActionUrl {
	/**
	 * Header holds request_key, source "android" and the device IMEI. If a put fails, the fields
	 * added before it are kept.
	 */
	public static JSONObject getHeadJsonObjectForKey(String request_key) {
		JSONObject headJsonObject = new JSONObject();
		try {
			headJsonObject.put("request_key", request_key);
			headJsonObject.put("source", "android");
			headJsonObject.put("device_identifier", BaseApplication.getInstance()
					.getIMEI());
		} catch (Exception e) {
		}
		return headJsonObject;
	}

	// 获取common_return对应值
	public static String getCommonReturn(String result) {
		// Stays "" when the input is not JSON or has no common_return key.
		String Return = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
			Return = jsonObject.optString("common_return");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Return;
	}

	// 获取return_info JsonObject对象
	public static JSONObject getReturnInfoObject(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// Null when return_info is absent or is not an object.
		JSONObject retInfoJsonObject = jsonObject.optJSONObject("return_info");
		return retInfoJsonObject;
	}

	// 获取 return_info对应值
	public static String getReturnInfoString(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// optString turns a non-string value into text, so an object under return_info comes back
		// as its JSON text; a missing key gives "".
		return jsonObject.optString("return_info");
	}

	// 获取info对应值
	public static String getReturnInfoString2(String result)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		return jsonObject.optString("info");
	}

	// 获取return_info对应String
	public static String getReturnInfoStr(String result) throws JSONException {
		// Unlike getReturnInfoString, getJSONObject throws when return_info is missing or is not
		// an object.
		return new JSONObject(result).getJSONObject("return_info").toString();
	}

	// 读取jsonarray
	public static String getJsonArrayString(String result, String KEY)
			throws JSONException {
		JSONObject jsonObject = null;
		jsonObject = new JSONObject(result);
		// Throws when KEY is missing or its value is not an array.
		return jsonObject.getJSONArray(KEY).toString();
	}

	/**
	 * 主机信息
	 */
	public static JSONObject getEvent_host_infoJsonObject() {
		JSONObject event_host_infoJsonObject = new JSONObject();
		try {
			event_host_infoJsonObject.put("dev_id", BaseApplication
					.getInstance().getIMEI());
			event_host_infoJsonObject.put("dev_type", SysUtil.getPhoneBrand());
			// Latitude and longitude come from the app preferences as stored strings, defaulting
			// to "" if never saved.
			event_host_infoJsonObject.put("dev_loc_lat", BaseApplication.getInstance().preferences
					.getString("lat", ""));
			event_host_infoJsonObject.put("dev_loc_lng", BaseApplication.getInstance().preferences
					.getString("lng", ""));			
			event_host_infoJsonObject.put("dev_os", SysUtil.getAndroidVersionNumber());
			
		} catch (Exception e) {
		}
		return event_host_infoJsonObject;
	}
	
	public static boolean isReturnSuccess(String result){
		boolean needResult = false;
		JSONObject json = null;
		
		try {
			json = new JSONObject(result);
			// Only the text "true" counts as success. {"common_return":true} or
			// {"common_return":"true"} gives true; "TOKEN_TIMEOUT", a missing key or bad JSON
			// gives false.
			if(json.optString("common_return").equals("true")){
				needResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needResult;
    }
	
	public static String ReturnString(String result){
		String rr = "";
		JSONObject json = null;
		
		try {
			json = new JSONObject(result);
			rr = json.optString("reason");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rr;
    }
	
	public static int getJuHeResult(String result){
		int rr = 0;
		JSONObject json = null;
		
		try {
			json = new JSONObject(result);
			// Gives 0 both for a missing key and for unparsable input, so a failure reads the same
			// as error_code 0.
			rr = json.optInt("error_code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rr;
    }
	
	public static String ReturnResult(String result){
		String str_result = "";
		JSONObject json = null;
		JSONObject json_res=null;
		
		try {
			json = new JSONObject(result);
			// If "result" is missing, json_res is null and the next line throws
			// NullPointerException, which is caught, giving "".
			json_res=json.optJSONObject("result");
			str_result=json_res.optString("cardname");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_result;
	}
	
	/**
	 * 请求错误返回提示信息
	 * 字段:info
	 * @param result
	 * @return
	 */
	public static String getFailureInfo(String result) {
		String info = "";
		try {
			JSONObject json = new JSONObject(result);
			// getString throws when info is missing, which is caught, so the method returns "".
			info = json.getString("info");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
