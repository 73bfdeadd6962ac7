package com.cn7782.insurance.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class SharepreferenceUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void sharepreferenceUtilPreferenceUtilsAndTheApplicationShareOneFile() {
		SharepreferenceUtil.saveTokenId("tok");
		SharepreferenceUtil.saveUserId("42");
		SharepreferenceUtil.saveCity("深圳");
		assertEquals("tok", PreferenceUtils.getPrefString(context, "token_id", null));
		assertEquals("42", PreferenceUtils.getPrefString(context, "user_id", null));
		assertEquals("深圳", PreferenceUtils.getPrefString(context, "city_name", null));
		assertEquals("tok", BaseApplication.preferences.getString("token_id", null));

		// the location callback writes lat/lng straight into the default preferences
		BaseApplication.preferences.edit().putString("lat", "22.5431").putString("lng", "114.0579").commit();
		assertArrayEquals(new String[] { "22.5431", "114.0579" }, SharepreferenceUtil.getAddressInfo());

		PreferenceUtils.removePrefrerence(context, "token_id");
		assertNull(SharepreferenceUtil.getTokenId());
	}

	@Test
	public void missingKeysGiveTheDefaultsCallersRelyOn() {
		assertEquals("", SharepreferenceUtil.getPrefrerences("user_type"));
		assertNull(SharepreferenceUtil.getTokenId());
		assertEquals("", SharepreferenceUtil.getUserId());
		assertEquals("", SharepreferenceUtil.getCity());
		assertEquals("", SharepreferenceUtil.getAttents());
		assertFalse(SharepreferenceUtil.getBooleanPrefrerences("rember_user_account"));
		assertFalse(SharepreferenceUtil.getUnReadMsg());
		assertNull(SharepreferenceUtil.getHisCallModels());
		// not located yet: two numbers the callers can parse
		assertArrayEquals(new String[] { "0", "0" }, SharepreferenceUtil.getAddressInfo());
	}

	@Test
	public void attentsAddAndRemoveWholeIds() {
		SharepreferenceUtil.saveSingleAttent("12");
		SharepreferenceUtil.saveSingleAttent("34");
		SharepreferenceUtil.saveSingleAttent("12");
		assertEquals("#12##34#", SharepreferenceUtil.getAttents());
		SharepreferenceUtil.saveSingleAttent("1");
		SharepreferenceUtil.removeAttent("1");
		assertEquals("#12##34#", SharepreferenceUtil.getAttents());
		SharepreferenceUtil.removeAttent("12");
		assertEquals("#34#", SharepreferenceUtil.getAttents());
	}

	@Test
	public void zansLastOneDay() {
		SharepreferenceUtil.saveSingleZan("7");
		SharepreferenceUtil.saveSingleZan("7");
		assertEquals("#7#", SharepreferenceUtil.getZans());
		// the same zans, saved yesterday
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		BaseApplication.preferences.edit().putString("zans_date", yesterday).commit();
		assertEquals("", SharepreferenceUtil.getZans());
	}
}
