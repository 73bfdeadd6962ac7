/*
 * Response body that adds a single InsurancePerson to what BaseMsg holds; the field is null until
 * something sets it.
 */
package com.cn7782.insurance.model.tab;

import com.cn7782.insurance.model.BaseMsg;

/**
 * find_manager 的返回：代理人资料
 */
public class FindPlanBase extends BaseMsg {

	private InsurancePerson insurancePerson;

	public InsurancePerson getInsurancePerson() {
		return insurancePerson;
	}

	public void setInsurancePerson(InsurancePerson insurancePerson) {
		this.insurancePerson = insurancePerson;
	}

}
