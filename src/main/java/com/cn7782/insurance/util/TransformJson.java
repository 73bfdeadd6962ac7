/*
 * Builds the JSON strings sent with messages and orders. The product is serialized whole with
 * Gson. The travel order is assembled field by field from positional string arrays and a list of
 * insured persons into nested objects: fee, is_free, product, contactPerson, policyHolder, travel,
 * insuredPerson and, optionally, free.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.model.MyProductBean;
import com.cn7782.insurance.model.tab.ComRelation;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成提交给服务器/消息扩展的JSON
 */
public class TransformJson {

	/** 产品转为JSON（消息扩展属性 product_field） */
	public static String getProductJson(MyProductBean product) {
		// Gson writes the bean's fields under their own names and leaves out fields that are null.
		return new Gson().toJson(product);
	}

	/**
	 * 旅游险订单（order/createProductOrder 的 data）
	 * 
	 * @param feeCount 保费
	 * @param isFree 是否免费领取
	 * @param riderCode 附加险代码
	 * @param product {产品代码, 产品名称, 附加险代码, 产品id}
	 * @param contactPerson {姓名, 手机, 邮箱}
	 * @param policyHolder {姓名, 手机, 证件类型, 证件号, 邮箱, 出生日期, 性别}
	 * @param travelInfo {出发地代码, 出发地, 目的地, 目的地代码, 起保日期, 终保日期, 出行目的}
	 * @param insured 被保险人
	 * @param free {免费天数, 免费额度}
	 */
	public static String getJson(String feeCount, boolean isFree, String riderCode, String[] product,
			String[] contactPerson, String[] policyHolder, String[] travelInfo, List<ComRelation> insured,
			String[] free) {
		// This is created outside the try, so after a JSONException is logged the keys added so
		// far are still returned.
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so any null argument or array
			// element is simply absent from the output.
			json.put("fee", feeCount);
			json.put("is_free", isFree);

			JSONObject productJson = new JSONObject();
			// Positions 0, 1 and 3 of product are read, while the rider code comes from riderCode.
			// An array shorter than expected throws ArrayIndexOutOfBoundsException, which the
			// JSONException handler does not catch.
			productJson.put("code", product[0]);
			productJson.put("name", product[1]);
			productJson.put("rider_code", riderCode);
			productJson.put("id", product[3]);
			json.put("product", productJson);

			JSONObject contactJson = new JSONObject();
			contactJson.put("name", contactPerson[0]);
			contactJson.put("mobile", contactPerson[1]);
			contactJson.put("email", contactPerson[2]);
			json.put("contactPerson", contactJson);

			JSONObject holderJson = new JSONObject();
			holderJson.put("name", policyHolder[0]);
			holderJson.put("mobile", policyHolder[1]);
			holderJson.put("id_type", policyHolder[2]);
			holderJson.put("id_no", policyHolder[3]);
			holderJson.put("email", policyHolder[4]);
			holderJson.put("birth", policyHolder[5]);
			holderJson.put("gender", policyHolder[6]);
			json.put("policyHolder", holderJson);

			JSONObject travelJson = new JSONObject();
			// Indexes follow the javadoc order. The arrival name is at index 2 and its code at
			// index 3, the reverse of the departure pair.
			travelJson.put("departure_country_code", travelInfo[0]);
			travelJson.put("departure_country_name", travelInfo[1]);
			travelJson.put("arrival_country_name", travelInfo[2]);
			travelJson.put("arrival_country_code", travelInfo[3]);
			travelJson.put("departure_date", travelInfo[4]);
			travelJson.put("return_date", travelInfo[5]);
			travelJson.put("purpose", travelInfo[6]);
			json.put("travel", travelJson);

			JSONArray insuredArray = new JSONArray();
			// A null list still writes an empty insuredPerson array.
			if (insured != null) {
				for (ComRelation cr : insured) {
					JSONObject person = new JSONObject();
					person.put("name", cr.getName());
					person.put("eng_name", cr.getEgname());
					person.put("id_type", cr.getIdcardtype());
					person.put("id_no", cr.getIdcardnumber());
					person.put("birth", cr.getBirdata());
					person.put("gender", cr.getSex());
					person.put("mobile", cr.getPhone());
					person.put("email", cr.getEmail());
					insuredArray.put(person);
				}
			}
			json.put("insuredPerson", insuredArray);

			// The free block is written only when free is given.
			if (free != null) {
				JSONObject freeJson = new JSONObject();
				freeJson.put("day_num", free[0]);
				freeJson.put("quota", free[1]);
				json.put("free", freeJson);
			}
		} catch (JSONException e) {
			LogUtil.e("TransformJson", e.getMessage());
		}
		return json.toString();
	}
}
