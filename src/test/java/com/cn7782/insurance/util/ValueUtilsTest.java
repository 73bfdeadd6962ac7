/*
 * Exercises small value helpers: phone and e-mail patterns, decimal arithmetic, two-way mapping
 * between sex and ID type codes and their texts, a DES round trip, MD5 as lowercase hex,
 * two-decimal fee text, and ACache put and get. Each test stands alone, and only the ACache one
 * uses the Robolectric application.
 */
package com.cn7782.insurance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.model.SheQuLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** RegexUtil, ArithUtil, getInsuSting, DesUtil, Md5Util, StringUtils and ACache. */
@RunWith(AppTestRunner.class)
public class ValueUtilsTest {

	@Test
	public void mobileAndEmailChecks() {
		assertTrue(RegexUtil.phoneNumber("13912345678"));
		// Rejected for the second digit 2, then for having only ten digits.
		assertFalse(RegexUtil.phoneNumber("12912345678"));
		assertFalse(RegexUtil.phoneNumber("1391234567"));
		assertTrue(RegexUtil.emailString("zhang.san@example.com.cn"));
		// Rejected for a domain with no dot, then for a missing @.
		assertFalse(RegexUtil.emailString("zhang.san@example"));
		assertFalse(RegexUtil.emailString("zhang.san.example.com"));
	}

	@Test
	public void arithmeticIsExactInDecimals() {
		// A delta of 0 means exact equality; plain double addition gives 0.30000000000000004, so
		// this holds only if ArithUtil computes in decimal.
		assertEquals(0.3, ArithUtil.add(0.1, 0.2), 0);
		// In double, 1.0 - 0.9 is 0.09999999999999998.
		assertEquals(0.1, ArithUtil.sub(1.0, 0.9), 0);
		assertEquals(170.0, ArithUtil.mul(200, 0.85), 0);
		assertEquals("170.00", ArithUtil.mul_String(200, 0.85));
		assertEquals(3.3, ArithUtil.div(9.9, 3), 0);
		// 1/3 comes back cut to ten decimal places.
		assertEquals(0.3333333333, ArithUtil.div(1, 3), 0);
	}

	@Test
	public void insuranceCodesAndTextsMapBothWays() {
		assertEquals("男", getInsuSting.getsex("M"));
		assertEquals("女", getInsuSting.getsex("F"));
		for (String code : new String[] { "CARDID", "PASSPORT", "OTHERS" }) {
			// Text to code must undo code to text for each of the three ID types.
			assertEquals(code, getInsuSting.gettypeCode(getInsuSting.gettype(code)));
		}
		assertEquals("居民身份证", getInsuSting.gettype("CARDID"));
		// Unknown codes and unknown texts both give an empty string, not null.
		assertEquals("", getInsuSting.gettype("X"));
		assertEquals("", getInsuSting.gettypeCode("驾驶证"));
	}

	@Test
	public void savedPasswordDecryptsToItself() throws Exception {
		String secret = DesUtil.encrypt("密码abc123");
		// The ciphertext must differ from the input and decrypt back to it, Chinese characters
		// included.
		assertNotEquals("密码abc123", secret);
		assertEquals("密码abc123", DesUtil.decrypt(secret));
	}

	@Test
	public void md5IsLowercaseHexTheServerStores() {
		// the replacement server's seed keeps md5("123456") as the agents' password
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.getMD5Str("123456"));
		// Hashing a hash still gives 32 lowercase hex characters.
		assertTrue(Md5Util.getMD5Str(Md5Util.getMD5Str("密码")).matches("[0-9a-f]{32}"));
	}

	@Test
	public void feesShowTwoDecimals() {
		assertEquals("12.00", StringUtils.getpointlength("12"));
		// 3.456 rounds up to 3.46, "12" is padded to 12.00, and String.valueOf(170.0), which is
		// "170.0", becomes 170.00.
		assertEquals("3.46", StringUtils.getpointlength("3.456"));
		assertEquals("170.00", StringUtils.getpointlength(String.valueOf(170.0)));
		// Text that is not a number comes back unchanged.
		assertEquals("免费", StringUtils.getpointlength("免费"));
	}

	@Test
	public void cacheGivesBackWhatWasPut() {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		ArrayList<SheQuLabel> labels = new ArrayList<SheQuLabel>();
		SheQuLabel label = new SheQuLabel();
		label.setLabelId("3");
		label.setName("理赔");
		labels.add(label);
		cache.put("cache_commnnity_labels", labels);
		cache.put("MESSAFEGFRG", "{\"info\":[]}");

		// The list is read back through a second ACache.get call, and getAsObject returns Object,
		// hence the unchecked cast.
		@SuppressWarnings("unchecked")
		ArrayList<SheQuLabel> back = (ArrayList<SheQuLabel>) ACache.get(RuntimeEnvironment.getApplication())
				.getAsObject("cache_commnnity_labels");
		assertEquals("3", back.get(0).getLabelId());
		assertEquals("理赔", back.get(0).getName());
		assertEquals("{\"info\":[]}", cache.getAsString("MESSAFEGFRG"));
		// A key never put gives null.
		assertNull(cache.getAsObject("find"));
	}
}
