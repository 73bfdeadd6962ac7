/*
 * Contract for list items: an index string that ContactItemComparator sorts on, plus display, code
 * and short-name text.
 */
package com.cn7782.insurance.activity.tab.home.city.widget;

/**
 * 联系人Item 对外的接口
 */
public interface ContactItemInterface {
    public String getItemForIndex();

    public String getDisplayInfo();
    
	public String getComCode();
	
	public String getShortName();
}
