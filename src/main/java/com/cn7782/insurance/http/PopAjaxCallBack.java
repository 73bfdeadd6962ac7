/*
 * Turns the raw JSON text of a response into a typed result before passing it on.
 * onSuccess(String) first runs the base handler. parse then picks a result class from the last
 * path segment of the request URI and fills the common success, code and message fields. On
 * success it fills that class's list or detail fields using org.json and Gson. Subclasses override
 * onSuccess(Object) and cast the result to the class they expect.
 */
package com.cn7782.insurance.http;

import android.content.Context;

import com.cn7782.insurance.model.BaseMsg;
import com.cn7782.insurance.model.tab.AlbumPhoto;
import com.cn7782.insurance.model.tab.FindPlanBase;
import com.cn7782.insurance.model.tab.ImageAlbum;
import com.cn7782.insurance.model.tab.InsteractiveInsurancePersonBase;
import com.cn7782.insurance.model.tab.InsuranceComment;
import com.cn7782.insurance.model.tab.PhoptoBase;
import com.cn7782.insurance.model.tab.Photo;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求回调：带加载框，把 {"common_return":..,"info":..} 按请求的接口解析成对应实体，
 * 交给 onSuccess(Object)：find_manager → FindPlanBase，get_album → ImageAlbum，
 * get_photo → PhoptoBase，review_find → InsteractiveInsurancePersonBase，其余 → BaseMsg
 */
public class PopAjaxCallBack extends MyAsyncHttpResponseHandler {

	public PopAjaxCallBack(Context context, String tipInfo) {
		super(context, tipInfo);
	}

	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		// The base handler runs first; the parsed object then goes to the overload that subclasses
		// override.
		onSuccess(parse(result));
	}

	/** 解析后的实体 */
	public void onSuccess(Object o) {
	}

	private Object parse(String result) {
		String action = getAction();
		BaseMsg base;
		if ("find_manager".equals(action)) {
			base = new FindPlanBase();
		} else if ("get_album".equals(action)) {
			base = new ImageAlbum();
		} else if ("get_photo".equals(action)) {
			base = new PhoptoBase();
		} else if ("review_find".equals(action)) {
			base = new InsteractiveInsurancePersonBase();
		} else {
			base = new BaseMsg();
		}
		try {
			JSONObject json = new JSONObject(result);
			String common_return = json.optString("common_return");
			// Success only when common_return is exactly the text "true"; the same raw text is
			// kept as the code.
			base.setSuccess("true".equals(common_return));
			base.setCode(common_return);
			Object info = json.opt("info");
			if (!base.isSuccess()) {
				// On failure, info of any JSON type becomes the message and no payload is parsed.
				base.setMsg(info == null ? "" : info.toString());
				return base;
			}
			// On success a non-string info, such as an array, is payload, so the message is left
			// empty.
			base.setMsg(info instanceof String ? (String) info : "");
			Gson gson = new Gson();
			if (base instanceof FindPlanBase) {
				((FindPlanBase) base).setInsurancePerson(JSONParamUtil.getInsurancePerson(result));
			} else if (base instanceof ImageAlbum) {
				JSONArray albums = json.optJSONArray("info");
				JSONObject album = null;
				if (albums != null) {
					for (int i = 0; i < albums.length(); i++) {
						JSONObject item = albums.getJSONObject(i);
						// Takes the first album, then switches to any item with album_type 3. With
						// types [1, 3, 2] the second item is chosen, and when several have type 3
						// the last one wins.
						if (album == null || item.optInt("album_type") == 3) {
							album = item;
						}
					}
				}
				if (album != null) {
					ImageAlbum imageAlbum = (ImageAlbum) base;
					imageAlbum.setAlbum_name(album.optString("album_name"));
					JSONArray photos = album.optJSONArray("list_phtos");
					if (photos != null) {
						List<AlbumPhoto> list = gson.fromJson(photos.toString(),
								new TypeToken<List<AlbumPhoto>>() {
								}.getType());
						imageAlbum.setList_phtos(list);
					}
				}
			} else if (base instanceof PhoptoBase) {
				JSONArray photos = json.optJSONArray("info");
				if (photos != null) {
					List<Photo> list = gson.fromJson(photos.toString(), new TypeToken<List<Photo>>() {
					}.getType());
					((PhoptoBase) base).setPhotos(list);
				}
			} else if (base instanceof InsteractiveInsurancePersonBase) {
				JSONArray comments = json.optJSONArray("info");
				if (comments != null) {
					List<InsuranceComment> list = gson.fromJson(comments.toString(),
							new TypeToken<List<InsuranceComment>>() {
							}.getType());
					((InsteractiveInsurancePersonBase) base).setList(list);
				}
				((InsteractiveInsurancePersonBase) base).Daily_reward = json.optInt("Daily_reward");
			}
		} catch (Exception e) {
			// Any parse error, including a malformed info element, marks the result failed with a
			// fixed message; fields set before the error stay on the object.
			LogUtil.e("PopAjaxCallBack", action + ": " + e);
			base.setSuccess(false);
			base.setMsg("数据异常，请稍后再试");
		}
		return base;
	}

	/** 请求地址的最后一段，如 find_manager */
	private String getAction() {
		URI uri = getRequestURI();
		if (uri == null || uri.getPath() == null) {
			return "";
		}
		String path = uri.getPath();
		// For example, path /api/find_manager gives find_manager; a trailing slash gives an empty
		// action, which falls back to BaseMsg.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
