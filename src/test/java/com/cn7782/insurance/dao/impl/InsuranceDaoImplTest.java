/*
 * Runs InsuranceDaoImpl against the app's database under Robolectric: three companies made by
 * company are inserted and read back, all rows and then by a selection. One row is then rewritten
 * through update using the _ID a query returned, and the test checks that the row count stays the
 * same and the new fields are read back.
 */
package com.cn7782.insurance.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cn7782.insurance.AppTestRunner;
import com.cn7782.insurance.model.Insurance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class InsuranceDaoImplTest {

	private static Insurance company(String id, String name, String state, String type) {
		Insurance insurance = new Insurance();
		insurance.setId(id);
		insurance.setComp_name(name);
		insurance.setState(state);
		insurance.setComp_type(type);
		insurance.setIsdefault("0");
		return insurance;
	}

	@Test
	public void insertFindAndUpdateById() {
		InsuranceDaoImpl dao = new InsuranceDaoImpl(RuntimeEnvironment.getApplication());
		dao.insert(company("1", "中国平安", "0", "保险公司"));
		dao.insert(company("2", "中国人寿", "0", "保险公司"));
		dao.insert(company("3", "某保险代理", "1", "代理公司"));
		assertEquals(3, dao.find().size());

		// The selection matches the two rows with state 0 and that comp_type, and the "id"
		// argument orders them so id 1 comes first.
		List<Insurance> used = dao.find(null, "state=? and comp_type=?", new String[] { "0", "保险公司" }, null, null,
				"id", null);
		assertEquals(2, used.size());
		assertEquals("中国平安", used.get(0).getComp_name());
		assertNotNull(used.get(0).get_ID());

		// as the company list does: the row found keeps its _id and is rewritten in place
		Insurance changed = company("1", "中国平安保险", "1", "保险公司");
		// update is keyed on the _ID copied from the found row, so that row is rewritten and no
		// new row is added.
		changed.set_ID(used.get(0).get_ID());
		dao.update(changed);
		assertEquals(3, dao.find().size());
		// State 1 now matches the rewritten row and the agency row, with the rewritten row first
		// by id.
		List<Insurance> now = dao.find(null, "state=?", new String[] { "1" }, null, null, "id", null);
		assertEquals(2, now.size());
		assertEquals("中国平安保险", now.get(0).getComp_name());
		assertEquals(used.get(0).get_ID(), now.get(0).get_ID());
	}
}
