package com.cn7782.insurance.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalConstantTest {

	/** The toast IntegralPostUtil.IntegralAction shows for an action code. */
	private static String toast(String code) {
		if (code.contains("11")) {
			return "-积分";
		} else if (code.contains("10")) {
			return "+积分";
		} else if (code.contains("50")) {
			return "+保币";
		} else if (code.contains("51")) {
			return "-保币";
		}
		return "";
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachActionCodeToastsWhatTheServerBooks() throws Exception {
		Map<String, Object> seed = new Gson().fromJson(
				new InputStreamReader(getClass().getResourceAsStream("/backend/seed.json"), "UTF-8"), Map.class);
		String[] codes = { GlobalConstant.INTEGRAL_HD, GlobalConstant.INTEGRAL_FT, GlobalConstant.INTEGRAL_FXCP,
				GlobalConstant.INTEGRAL_FXBX, GlobalConstant.INTEGRAL_ZC, GlobalConstant.INTEGRAL_FXYY,
				GlobalConstant.INTEGRAL_QD, GlobalConstant.INTEGRAL_FXHF, GlobalConstant.INTEGRAL_FXLL,
				GlobalConstant.INTEGRAL_FXJL, GlobalConstant.INTEGRAL_FXWZ, GlobalConstant.INTEGRAL_XZYY,
				GlobalConstant.INTEGRAL_CUT, GlobalConstant.INTEGRAL_ADD, GlobalConstant.INTEGRAL_ADD_DS,
				GlobalConstant.RECIVER_REDPACKGE, GlobalConstant.INTEGRAL_CUT_DS, GlobalConstant.INTEGRAL_RECHARGE_LL,
				GlobalConstant.SENT_REDPACKGE };
		Set<String> seen = new HashSet<String>();
		for (String code : codes) {
			assertTrue("duplicate " + code, seen.add(code));
			Map<String, Object> rule = null;
			for (Map<String, Object> r : (List<Map<String, Object>>) seed.get("score_rules")) {
				if (code.equals(r.get("code"))) {
					rule = r;
				}
			}
			assertNotNull("server has no rule for " + code, rule);
			String sign = Double.valueOf(-1).equals(rule.get("sign")) ? "-" : "+";
			String unit = "coin".equals(rule.get("kind")) ? "保币" : "积分";
			assertEquals(code + " " + rule.get("des"), sign + unit, toast(code));
		}
	}

	@Test
	public void userTypesAndPreferenceKeys() {
		// "1" is what registration as an agent saves; "0" is the guest
		assertEquals("1", GlobalConstant.AGENT);
		Set<String> types = new HashSet<String>();
		types.add(GlobalConstant.AGENT);
		types.add(GlobalConstant.NORMAL_USER);
		types.add(GlobalConstant.BECOME_AGENT);
		assertEquals(3, types.size());
		assertTrue(!types.contains("0") && !types.contains(""));
		// the exchanges read the balances that the points screens save under "integral" and "coin"
		assertEquals("integral", GlobalConstant.INTEGRAL_NUMBER);
		assertEquals("coin", GlobalConstant.COIN_NUMBER);
	}
}
