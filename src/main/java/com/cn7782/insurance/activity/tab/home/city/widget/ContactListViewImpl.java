/*
 * A plain ListView with the two standard constructors, so it can be built in code or from XML; its
 * fast-scroll index comes from the adapter's SectionIndexer.
 */
package com.cn7782.insurance.activity.tab.home.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 城市/公司列表：可用快速滚动索引的 ListView（setFastScrollEnabled），索引来自 ContactListAdapter 的分组
 */
public class ContactListViewImpl extends ListView {

	public ContactListViewImpl(Context context) {
		super(context);
	}

	public ContactListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
