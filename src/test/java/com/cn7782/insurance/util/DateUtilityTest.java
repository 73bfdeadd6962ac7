/*
 * Checks DateUtility against dates computed from the current clock, so the expected values move
 * with the day the test runs. It covers the payable start-date rule, ID card number validation,
 * and reading birth date and sex from an 18-character ID number.
 */
package com.cn7782.insurance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtilityTest {

	/**
	 * Shifts now by amount in the given Calendar field and formats the result; for example
	 * day(Calendar.DATE, -1, "yyyy-MM-dd") gives yesterday.
	 */
	private static String day(int field, int amount, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static String day(int days) {
		return day(Calendar.DATE, days, "yyyy-MM-dd");
	}

	@Test
	public void payableStartDates() {
		String today = DateUtility.getCurrentDateToString();
		// an unpaid order stays payable while its start date is today or later (the server takes it until then)
		assertTrue(DateUtility.judgeTime(today));
		assertTrue(DateUtility.judgeTime(day(1)));
		assertFalse(DateUtility.judgeTime(day(-1)));
	}

	@Test
	public void idCardGivesBirthAndSex() {
		String birth = day(Calendar.YEAR, -30, "yyyy-MM-dd");
		// Area code, then the eight birth digits, then a 4-character tail, for 18 characters in
		// all. The 17th character is 3 (odd) here and 4 (even) in the woman's number, which is the
		// position and parity the M/F checks below depend on.
		String man = "440304" + birth.replace("-", "") + "123X";
		String woman = "440304" + birth.replace("-", "") + "1248";
		assertTrue(DateUtility.idCardNumber(man));
		assertTrue(DateUtility.idCardNumber(woman));
		// Dropping the first character leaves 17, which must be rejected.
		assertFalse(DateUtility.idCardNumber(man.substring(1)));
		assertEquals(birth, DateUtility.getBirth(man));
		assertEquals("M", DateUtility.getSex(man));
		assertEquals("F", DateUtility.getSex(woman));
	}
}
