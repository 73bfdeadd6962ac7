/*
 * Checks that HomeQueryConstants gives every label of the agent search's two filters a distinct
 * code; HashSet.add returns false on a repeated code, and the failing assert names that label.
 */
package com.cn7782.insurance.constant;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class HomeQueryConstantsTest {

	@Test
	public void everyFilterLabelHasItsOwnCode() {
		// the labels of the agent search's two filters (InsuManagerFragment)
		Set<String> codes = new HashSet<String>();
		for (String type : new String[] { "不限险种", "人身保险", "财产保险", "汽车保险", "健康保险", "意外伤害险" }) {
			assertTrue(type, codes.add(HomeQueryConstants.getInsuranceTypeIndex(type)));
		}
		// Cleared so the two filters are checked apart; a type code may equal a sort code.
		codes.clear();
		for (String sort : new String[] { "人气", "附近", "专业星级", "服务星级", "最新加入", "加入最久" }) {
			assertTrue(sort, codes.add(HomeQueryConstants.getInsuranceSortIndex(sort)));
		}
	}
}
