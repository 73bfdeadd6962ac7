/*
 * Checks values SharepreferenceUtil keeps in the app's preferences. Before any location is saved
 * the address is two zeros; attention ids are stored as #id# tokens that add without duplicates
 * and remove only whole ids; and zans count only for the day they were saved.
 */
package com.cn7782.insurance.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class SharepreferenceUtilTest {

	@Test
	public void notLocatedYetGivesNumbersCallersCanParse() {
		// not located yet: two numbers the callers can parse
		assertArrayEquals(new String[] { "0", "0" }, SharepreferenceUtil.getAddressInfo());
	}

	@Test
	public void attentsAddAndRemoveWholeIds() {
		SharepreferenceUtil.saveSingleAttent("12");
		SharepreferenceUtil.saveSingleAttent("34");
		// Saving an id already present leaves the list as it was.
		SharepreferenceUtil.saveSingleAttent("12");
		assertEquals("#12##34#", SharepreferenceUtil.getAttents());
		SharepreferenceUtil.saveSingleAttent("1");
		// Each id is wrapped in # on both sides, so removing "1" matches only "#1#" and leaves
		// "#12#" alone.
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
		// Rewrites zans_date straight in the preferences to make the stored zans look as if saved
		// one day (86,400,000 ms) earlier; getZans then gives "".
		BaseApplication.preferences.edit().putString("zans_date", yesterday).commit();
		assertEquals("", SharepreferenceUtil.getZans());
	}
}
