/*
 * Turns JSON response strings into model objects: a list of feedback items under a caller-given
 * array key, a single insurance person from an "info" object, or a list of persons from an "info"
 * array. Fields are copied with opt* getters, so a missing key becomes an empty string or zero
 * instead of an error. Each method catches every exception itself. The list methods return
 * whatever was parsed before the failure; the single-person method returns null.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.model.FeedBackItem;
import com.cn7782.insurance.model.tab.InsurancePerson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParamUtil {
	
	/**
	 * Builds one FeedBackItem per element of the array stored under key, filling only item_desc
	 * and item_id.
	 */
	public static List<FeedBackItem> convetToGson(String result,String key){
		List<FeedBackItem> items = new ArrayList<FeedBackItem>();
		try{
			JSONObject jsonObj1 = new JSONObject(result);
			JSONArray jsonArray = jsonObj1.getJSONArray(key);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObj2 = jsonArray.getJSONObject(i);
				FeedBackItem item = new FeedBackItem();
				item.setItem_desc(jsonObj2.optString("item_desc"));
				item.setItem_id(jsonObj2.optString("item_id"));
				items.add(item);
			}
			return items;
		}catch(Exception e){
			return items;
		}
		
	}
	
	/**
	 * 返回单个保险人员资料
	 * @param result
	 * @return
	 */
	public static InsurancePerson getInsurancePerson(String result) {
		// Stays null on any parse failure, so callers must check the result for null before using
		// it.
		InsurancePerson ii = null;
		try {
			JSONObject object = new JSONObject(result);
			// optJSONObject gives null when "info" is absent or is not an object. The next line
			// then throws NullPointerException, which is caught below, and the method returns
			// null.
			JSONObject obj = object.optJSONObject("info");
			// comp_id is read twice: as text here for setComp_id, and as an int on the later line
			// for setCom_id. For example, "12" yields both "12" and 12, while a non-numeric value
			// yields its text and 0.
			String comp_id1 = obj.optString("comp_id");
			String addr = obj.optString("addr");
			String addr_jd =  obj.optString("addr_jd");
			String addr_wd = obj.optString("addr_wd");
			int age = obj.optInt("age");
			String birthday = obj.optString("birthday");
			String brief = obj.optString("brief");
			String cert_end_date = obj.optString("cert_end_date");
			String cert_num = obj.optString("cert_num");
			String com_name = obj.optString("com_name");
			String com_name_detail = obj.optString("com_name_detail");
			int comp_id = obj.optInt("comp_id");
			String head_img = obj.optString("head_img");
			String i_name = obj.optString("i_name");
			String id = obj.optString("id");
			String id_card = obj.optString("id_card");
			String str_email = obj.optString("email");
			int is_auth = obj.optInt("is_auth");
			String mobile = obj.optString("mobile");
			String nick_name = obj.optString("nick_name");
			// Both "nick_name" and "nickname" are read and kept in separate fields.
			String nickName = obj.optString("nickname");
			int praise = obj.optInt("praise");
			// Both star ratings come from the keys with the "_v3" suffix.
			String prof_star = obj.optString("prof_star_v3");
			String ranges = obj.optString("ranges");
			String service_star = obj.optString("service_star_v3");
			int sex = obj.optInt("sex");
			String signature = obj.optString("signature");
			int status = obj.optInt("status");
			String c_date = obj.optString("c_date");
			String tokenId = obj.optString("tokenId");
			String zhanye_end_date = obj.optString("zhanye_end_date");
			String zhanye_num = obj.optString("zhanye_num");
			String itype = obj.optString("itype");
			// optLong gives 0 when distance is missing or not numeric.
			long distance = obj.optLong("distance");
			String account = obj.optString("account");
			String user_type = obj.optString("user_type");
			// head_img is read a second time, so head_img and headUrl always hold the same value.
			String headUrl = obj.optString("head_img");
			// The "is_new" key fills the public is_first field, which is assigned directly rather
			// than through a setter.
			String is_first=obj.optString("is_new");
			
			ii = new InsurancePerson();
			ii.setComp_id(comp_id1);
			ii.setId(id);
			ii.setAddr(addr);
			ii.setAge(age);
			ii.setBirthday(birthday);
			ii.setBrief(brief);
			ii.setItype(itype);
			ii.setC_date(c_date);
			ii.setCert_end_date(cert_end_date);
			ii.setCert_num(cert_num);
			ii.setCom_id(comp_id);
			ii.setCom_name(com_name);
			ii.setCom_name_detail(com_name_detail);
			ii.setHead_img(head_img);
			ii.setI_name(i_name);
			ii.setId_card(id_card);
			ii.setIs_auth(is_auth);
			ii.setAddr_jd(addr_jd);
			ii.setAddr_wd(addr_wd);
			ii.setMobile(mobile);
			ii.setEmail(str_email);
			ii.setNick_name(nick_name);
			ii.setPraise(praise);
			ii.setProf_star(prof_star);
			ii.setRanges(ranges);
			ii.setService_star(service_star);
			ii.setSex(sex);
			ii.setSignature(signature);
			ii.setStatus(status);
			ii.setToken_id(tokenId);
			ii.setZhanye_end_date(zhanye_end_date);
			ii.setZhanye_num(zhanye_num);
			ii.setDistance(distance);
			ii.setUser_type(user_type);
			ii.setAccount(account);
			ii.setHeadUrl(headUrl);
			ii.setNickName(nickName);
			ii.is_first=is_first;
		} catch (Exception e) {
			e.printStackTrace();
			// Reset so that a person already constructed when a setter throws is not returned
			// half-filled.
			ii = null;
		}
		return ii;
	}

	/**
	 * 返回List<InsurancePerson>
	 * 
	 * @param result
	 * @return
	 */
	public static List<InsurancePerson> getInsurancePersonList(String result) {
		// Returned as-is on failure, so an error and an empty "info" array both give an empty
		// list.
		List<InsurancePerson> list = new ArrayList<InsurancePerson>();
		InsurancePerson ii;
		try {
			JSONObject object = new JSONObject(result);
			// When "info" is missing or is not an array, array is null. array.length() then throws
			// NullPointerException, which is caught, and the list comes back empty.
			JSONArray array = object.optJSONArray("info");
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for a non-object element, which stops the loop and keeps
				// only the persons added before it.
				JSONObject obj = array.getJSONObject(i);
				// 返回“保险人员”实体类
				String addr = obj.optString("addr");
				String addr_jd = obj.optString("addr_jd");
				String addr_wd = obj.optString("addr_wd");
				int age = obj.optInt("age");
				String birthday = obj.optString("birthday");
				String brief = obj.optString("brief");
				String cert_end_date = obj.optString("cert_end_date");
				String cert_num = obj.optString("cert_num");
				String com_name = obj.optString("com_name");
				String com_name_detail = obj.optString("com_name_detail");
				// Unlike getInsurancePerson, this path does not read comp_id as text, email,
				// is_new, or head_img into headUrl, so those fields are not set on list entries.
				int comp_id = obj.optInt("comp_id");
				String head_img = obj.optString("head_img");
				String i_name = obj.optString("i_name");
				String id = obj.optString("id");
				String id_card = obj.optString("id_card");
				int is_auth = obj.optInt("is_auth");
				String mobile = obj.optString("mobile");
				String nick_name = obj.optString("nick_name");
				String nickName = obj.optString("nickname");
				int praise = obj.optInt("praise");
				String prof_star = obj.optString("prof_star_v3");
				String ranges = obj.optString("ranges");
				String service_star = obj.optString("service_star_v3");
				int sex = obj.optInt("sex");
				String signature = obj.optString("signature");
				int status = obj.optInt("status");
				String c_date = obj.optString("c_date");
				String tokenId = obj.optString("tokenId");
				String zhanye_end_date = obj.optString("zhanye_end_date");
				String zhanye_num = obj.optString("zhanye_num");
				String itype = obj.optString("itype");
				long distance = obj.optLong("distance");
				String user_type = obj.optString("user_type");
				String account = obj.optString("account");
				ii = new InsurancePerson();
				ii.setId(id);
				ii.setAddr(addr);
				ii.setAge(age);
				ii.setBirthday(birthday);
				ii.setItype(itype);
				ii.setBrief(brief);
				ii.setC_date(c_date);
				ii.setCert_end_date(cert_end_date);
				ii.setCert_num(cert_num);
				ii.setCom_id(comp_id);
				ii.setCom_name(com_name);
				ii.setCom_name_detail(com_name_detail);
				ii.setHead_img(head_img);
				ii.setI_name(i_name);
				ii.setId_card(id_card);
				ii.setIs_auth(is_auth);
				ii.setAddr_jd(addr_jd);
				ii.setAddr_wd(addr_wd);
				ii.setMobile(mobile);
				ii.setNick_name(nick_name);
				ii.setNickName(nickName);
				ii.setPraise(praise);
				ii.setProf_star(prof_star);
				ii.setRanges(ranges);
				ii.setService_star(service_star);
				ii.setSex(sex);
				ii.setSignature(signature);
				ii.setStatus(status);
				ii.setToken_id(tokenId);
				ii.setZhanye_end_date(zhanye_end_date);
				ii.setZhanye_num(zhanye_num);
				ii.setDistance(distance);
				ii.setUser_type(user_type);
				ii.setAccount(account);
				list.add(ii);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
