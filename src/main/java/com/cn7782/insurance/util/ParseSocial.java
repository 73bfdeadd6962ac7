/*
 * Turns JSON response strings into lists and values for the app's screens: cities with pinyin,
 * social-insurance account types with contribution bounds, type names, a contribution breakdown
 * table, a remark text and merchant entries. Each public static method parses its own string,
 * reads the top-level "info" member and shares no state with the others. On JSONException all but
 * getbeizhu print the stack trace and return null, so callers must check for null; getbeizhu
 * returns an empty string instead.
 */
package com.cn7782.insurance.util;

import com.cn7782.insurance.activity.tab.home.city.model.CityItem;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;
import com.cn7782.insurance.activity.tab.home.city.widget.pinyin.PinYin;
import com.cn7782.insurance.model.tab.SociCount;
import com.cn7782.insurance.model.tab.SociPay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSocial {

	/**
	 * 解析城市列表
	 */
	public static List<ContactItemInterface> parse_city(String json) {

		// Returns one CityItem per element of the "info" array, pairing the city name with the
		// pinyin from PinYin.getPinYin; a missing or non-array "info" gives an empty list, while
		// text that is not a JSON object gives null.
		try {

			JSONObject jon1 = new JSONObject(json);
			List<ContactItemInterface> list_city = new ArrayList<ContactItemInterface>();
			JSONArray array = jon1.optJSONArray("info");

			// The array != null test in the loop condition makes the loop run zero times when
			// "info" is absent, so no separate check is needed.
			for (int i = 0; array != null && i < array.length(); i++) {

				JSONObject jon2 = array.optJSONObject(i);

				// optString returns "" for a missing key, so an element without "city" still
				// produces an item, with an empty name.
				String city = jon2.optString("city");
				CityItem item_city = new CityItem(city,
						PinYin.getPinYin(city));

				list_city.add(item_city);

			}

			return list_city;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}
	/**
	 * 社保类型列表接口
	 */
	public static List<SociCount> parse_sociType(String json) {

		// Builds one SociCount per "info" element, copying id and name and converting the pension
		// (yl) and housing fund (gjj) lower and upper bounds to integers.
		try {
			//将json串解析为jsonobject
			JSONObject jon1 = new JSONObject(json);	
			List<SociCount> list_soci = new ArrayList<SociCount>();
			JSONArray array = jon1.optJSONArray("info");

			for (int i = 0; array != null && i < array.length(); i++) {

				JSONObject jon2 = array.optJSONObject(i);
				SociCount sc = new SociCount();
				
				String id = jon2.optString("id");
				String type = jon2.optString("name");
				String yl_bottom = jon2.optString("yl_xx");
				String yl_top = jon2.optString("yl_sx");
				String gjj_bottom = jon2.optString("gjj_xx");
				String gjj_top = jon2.optString("gjj_sx");
				
				sc.setId(id);
				sc.setType(type);
				
				// Each of the four bound fields must hold integer text; Integer.valueOf throws
				// NumberFormatException on text such as "" or "1.5", and that exception leaves the
				// method because only JSONException is caught.
				sc.setSb_bottom(Integer.valueOf(yl_bottom));
				sc.setSb_top(Integer.valueOf(yl_top));
				sc.setGjj_bottom(Integer.valueOf(gjj_bottom));
				sc.setGjj_top(Integer.valueOf(gjj_top));
				
				// The hints keep the original text rather than the parsed numbers, so bounds
				// "1000" and "5000" give "1000~5000".
				sc.setSb_hint(yl_bottom+"~"+yl_top);
				sc.setGjj_hint(gjj_bottom+"~"+gjj_top);
				
				list_soci.add(sc);

			}

			return list_soci;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}
	
	
	
	/**
	 * 解析类型列表接口
	 */
	public static List<String> getsociType(String json) {

		// Same "info" walk as parse_sociType, but keeps only each element's "name", in array
		// order.
		try {
			//将json串解析为jsonobject
			JSONObject jon1 = new JSONObject(json);	
			List<String> list_soci = new ArrayList<String>();
			JSONArray array = jon1.optJSONArray("info");

			for (int i = 0; array != null && i < array.length(); i++) {

				JSONObject jon2 = array.optJSONObject(i);
				
				String type = jon2.optString("name");
				list_soci.add(type);

			}

			return list_soci;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}
	
	/**
	 * 解析算税页面的返回计算结果
	 */
	public static List<String> getsociresult(String json) {
		//将json串解析为jsonobject
		List<String> result_content=null;
		try {
			// Unlike the opt calls elsewhere, getJSONObject throws JSONException when "info" is
			// missing, which lands in the catch and leaves result_content null.
			JSONObject jon1 = new JSONObject(json);
			JSONObject jon =jon1.getJSONObject("info");
			String yl_gr=jon.optString("yl_gr");
			String yl_gs=jon.optString("yl_gs");
			String gs_gr=jon.optString("gs_gr");
			String gs_gs=jon.optString("gs_gs");
			String sye_gr=jon.optString("sye_gr");
			String sye_gs=jon.optString("sye_gs");
			String yil_gr=jon.optString("yil_gr");
			String yil_gs=jon.optString("yil_gs");
			String syu_gr=jon.optString("syu_gr");
			String syu_gs=jon.optString("syu_gs");
			String db_gr=jon.optString("db_gr");
			String db_gs=jon.optString("db_gs");
			String gjj_gr=jon.optString("gjj_gr");
			String gjj_gs=jon.optString("gjj_gs");
			
			// All fourteen values must parse as numbers; optString gives "" for a missing key, and
			// Double.valueOf("") throws NumberFormatException, which is not caught here.
			double yl_gr1=Double.valueOf(yl_gr);
			double yl_gs1=Double.valueOf(yl_gs);
			double gs_gr1=Double.valueOf(gs_gr);
			double gs_gs1=Double.valueOf(gs_gs);
			double sye_gr1=Double.valueOf(sye_gr);
			double sye_gs1=Double.valueOf(sye_gs);
			double yil_gr1=Double.valueOf(yil_gr);
			double yil_gs1=Double.valueOf(yil_gs);
			double syu_gr1=Double.valueOf(syu_gr);
			double syu_gs1=Double.valueOf(syu_gs);
			double db_gr1=Double.valueOf(db_gr);
			double db_gs1=Double.valueOf(db_gs);
			double gjj_gr1=Double.valueOf(gjj_gr);
			double gjj_gs1=Double.valueOf(gjj_gs);
			
			//计算养老、工伤、生育、医疗、失业的合计
			//养老合计
			double yl_h=ArithUtil.add(yl_gr1, yl_gs1);
			//工伤合计
			double gs_h=ArithUtil.add(gs_gr1, gs_gs1);
			//失业合计
			double sye_h=ArithUtil.add(sye_gr1, sye_gs1);
			//医疗合计
			double yil_h=ArithUtil.add(yil_gr1, yil_gs1);
			//生育合计
			double syu_h=ArithUtil.add(syu_gr1, syu_gs1);
			//多保合计
			ArithUtil.add(db_gr1, db_gs1);
			//公积金合计
			double gjj_h=ArithUtil.add(gjj_gr1, gjj_gs1);
			//计算类别的个人、公司合计，不含多保
			double sum_gr=DoubleSum.Sum(yl_gr1, gs_gr1, sye_gr1, yil_gr1, syu_gr1, gjj_gr1);
			// The personal and company grand totals take the six yl, gs, sye, yil, syu and gjj
			// values and leave out the db pair.
			double sum_gs=DoubleSum.Sum(yl_gs1, gs_gs1, sye_gs1, yil_gs1, syu_gs1, gjj_gs1);
			//计算社保的个人、公司合计
			double sum_sbr=DoubleSum.Sum_sb(yl_gr1, gs_gr1, sye_gr1, yil_gr1, syu_gr1);
			// The social-insurance subtotals take only the five insurance values, leaving out both
			// gjj and db.
			double sum_sbs=DoubleSum.Sum_sb(yl_gs1, gs_gs1, sye_gs1, yil_gs1,syu_gs1);
			//社保的总合计
			double sum_sbh=ArithUtil.add(sum_sbr, sum_sbs);
			//所有个人和公司的总合计
			double sum=ArithUtil.add(sum_gr, sum_gs);
			
			//将数据放入集合中
			
			result_content=Arrays.asList("类别","个人","公司","分类合计",
					"养老",yl_gr,yl_gs,String.valueOf(yl_h),
					"工伤",gs_gr,gs_gs,String.valueOf(gs_h),
					"失业",sye_gr,sye_gs,String.valueOf(sye_h),
					"医疗",yil_gr,yil_gs,String.valueOf(yil_h),
					"生育",syu_gr,syu_gs,String.valueOf(syu_h),
					"社保合计",String.valueOf(sum_sbr),String.valueOf(sum_sbs),String.valueOf(sum_sbh),
					"公积金",gjj_gr,gjj_gs,String.valueOf(gjj_h),
					"总计",String.valueOf(sum_gr),String.valueOf(sum_gs),String.valueOf(sum));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// On success this is a 4-column table of 32 strings read row by row: a header, the five
		// insurance rows, the social-insurance subtotal, the housing fund row and the grand total.
		// Personal and company cells hold the JSON text as received, every total is String.valueOf
		// of a double, and Arrays.asList makes the list fixed-size.
		return result_content;

	}
	/**
	 * 返回备注信息
	 */
	public static String getbeizhu(String json) {
		// Starting from "" means a missing "info" object or a parse failure returns an empty
		// string rather than null.
		String beizhu="";
		try {
			//将json串解析为jsonobject
			JSONObject jon1 = new JSONObject(json);	
			JSONObject info = jon1.optJSONObject("info");
			if (info != null) {
				beizhu=info.optString("beizhu");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beizhu;

	}
	
	/**
	 * 解析商户列表
	 */
	public static List<SociPay> parse_socipay(String json) {

		// Maps each "info" element to a SociPay from name, business_about, company_logo,
		// company_website and phone; missing keys become "" through optString.
		try {

			JSONObject jon1 = new JSONObject(json);
			List<SociPay> list_city = new ArrayList<SociPay>();
			JSONArray array = jon1.optJSONArray("info");

			for (int i = 0; array != null && i < array.length(); i++) {

				JSONObject jon2 = array.optJSONObject(i);

				String name = jon2.optString("name");
				String info = jon2.optString("business_about");
				String imageurl = jon2.optString("company_logo");
				String findurl = jon2.optString("company_website");
				String phone = jon2.optString("phone");
				SociPay sp=new SociPay();
				sp.setName(name);
				sp.setInfo(info);
				sp.setImageurl(imageurl);
				sp.setFindurl(findurl);
				sp.setPhonenumber(phone);
				list_city.add(sp);

			}

			return list_city;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}

}
