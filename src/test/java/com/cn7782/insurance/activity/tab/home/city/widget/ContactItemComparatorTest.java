/*
 * Checks ContactItemComparator on CityItem values. Two items with Chinese second values compare as
 * equal in both directions, and an item with a Chinese second value sorts before one with a Latin
 * value, whichever argument it is.
 */
package com.cn7782.insurance.activity.tab.home.city.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cn7782.insurance.activity.tab.home.city.model.CityItem;

import org.junit.Test;

public class ContactItemComparatorTest {

	@Test
	public void chineseIndexesComeFirstWhicheverSideTheyAreOn() {
		ContactItemComparator comparator = new ContactItemComparator();
		CityItem beijing = new CityItem("北京", "北京");
		CityItem shanghai = new CityItem("上海", "上海");
		CityItem anqing = new CityItem("安庆", "ANQING");
		assertEquals(0, comparator.compare(beijing, shanghai));
		assertEquals(0, comparator.compare(shanghai, beijing));
		assertTrue(comparator.compare(beijing, anqing) < 0);
		assertTrue(comparator.compare(anqing, beijing) > 0);
	}
}
