/*
 * Response body that holds a list of InsuranceComment entries plus a public Daily_reward int,
 * layered on BaseMsg.
 */
package com.cn7782.insurance.model.tab;

import com.cn7782.insurance.model.BaseMsg;
import java.util.List;

/**
 * review_find 的返回：留言列表；Daily_reward 为 1 表示本次查询获得了每日奖励
 */
public class InsteractiveInsurancePersonBase extends BaseMsg {

	private List<InsuranceComment> list;

	public List<InsuranceComment> getList() {
		return list;
	}

	public void setList(List<InsuranceComment> list) {
		this.list = list;
	}

	/**
	 * This field has no setter and is written directly; as an int it reads 0 until assigned.
	 */
	public int Daily_reward;

}
