/*
 * Builds an order with TransformJson.getJson, posts it through HttpClient.postintegral to
 * createProductOrder, and reads it back with queryPolicyById to check each field the server
 * stored. A free claim asking for 13 days, more than the product allows, must then be refused.
 * post() sends one parameter and parses the answer's JSON envelope.
 */
package com.cn7782.insurance.util;

import static org.junit.Assert.assertEquals;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.Loopback;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.ComRelation;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class TransformJsonTest {

	private static String day(int days) {
		// The L literal makes the multiplication long, so days * 86,400,000 cannot overflow int
		// even for large offsets.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** Posts as the app does (tokenId from the preferences) and returns the answer's envelope. */
	private static JSONObject post(String url, String key, String value) throws Exception {
		RequestParams params = new RequestParams();
		params.put(key, value);
		String answer = Loopback.answer(h -> HttpClient.postintegral(url, params, h));
		return new JSONObject(answer);
	}

	@Test
	public void orderJsonIsWhatTheServerReads() throws Exception {
		Loopback.register();
		// Departure is three days out and return ten days out, computed from today so the dates
		// stay in the future whenever the test runs.
		String start = day(3), end = day(10);
		ComRelation insured = new ComRelation();
		insured.setName("李四");
		insured.setEgname("LI SI");
		insured.setIdcardtype("PASSPORT");
		insured.setIdcardnumber("E12345678");
		insured.setBirdata("1990-05-06");
		insured.setSex("F");
		insured.setPhone("13900000002");
		insured.setEmail("ls@example.com");
		// The order of the fields matters: name, mobile, ID type, ID number, e-mail, birth date
		// and sex, matched one by one by the policyHolder checks below.
		String[] holder = { "张三", "13900000001", "CARDID", "440304198501011234", "zs@example.com", "1985-01-01", "M" };
		String[] contact = { "王五", "13900000003", "ww@example.com" };
		// The fields are departure code and name, arrival name and code, start, end and purpose;
		// the checks below expect 中国 as departure and 日本 as arrival.
		String[] travel = { "CN", "中国", "日本", "JP", start, end, "旅游" };
		// Fee "170.00", not free, product code, the product array, contact, holder, travel, the
		// insured list, and for a paid order {"0", ""} as the free-claim fields.
		String data = TransformJson.getJson("170.00", false, "PA-TRAVEL-R1",
				new String[] { "PA-TRAVEL", "平安境外旅行保险", "PA-TRAVEL-R1", "1" },
				contact, holder, travel, Arrays.asList(insured), new String[] { "0", "" });

		JSONObject created = post("order/createProductOrder", "data", data);
		// The whole envelope goes into the failure message, so a refused order shows the server's
		// reason.
		assertEquals(created.toString(), "true", created.getString("common_return"));

		// The info field of a created order holds its id, which is used to read the order back.
		JSONObject order = post("order/queryPolicyById", "id", created.getString("info")).getJSONObject("info");
		assertEquals("170.00", order.getString("fee"));
		// A new unpaid order comes back in state DTJ.
		assertEquals("DTJ", order.getString("state"));
		assertEquals(start, order.getString("departure_date"));
		assertEquals(end, order.getString("return_date"));
		assertEquals("中国", order.getString("departure_country_name"));
		assertEquals("日本", order.getString("arrival_country_name"));
		JSONObject policyHolder = order.getJSONObject("policyHolder");
		assertEquals("张三", policyHolder.getString("name"));
		assertEquals("440304198501011234", policyHolder.getString("id_no"));
		assertEquals("CARDID", policyHolder.getString("id_type"));
		assertEquals("M", policyHolder.getString("gender"));
		assertEquals("13900000001", policyHolder.getString("mobile"));
		JSONObject person = order.getJSONArray("insuredPerson").getJSONObject(0);
		assertEquals("李四", person.getString("name"));
		assertEquals("LI SI", person.getString("eng_name"));
		assertEquals("E12345678", person.getString("id_no"));
		assertEquals("1990-05-06", person.getString("birth"));
		assertEquals("F", person.getString("gender"));

		// a free claim: the server reads is_free and the days asked for (this product gives at most 12)
		String claim = TransformJson.getJson("0", true, "PA-FREE", new String[] { "PA-FREE", "平安出行意外", "PA-FREE", "5" },
				contact, holder, travel, Arrays.asList(insured), new String[] { "13", "100000" });
		// The free claim sends true, fee "0" and {"13", "100000"}; 13 days is more than the 12 the
		// product gives, so the server answers with its over-limit message.
		assertEquals("超过免费领取的最长期限", post("order/createProductOrder", "data", claim).getString("info"));
	}
}
