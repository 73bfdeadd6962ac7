/*
 * Groups rows by the first letter of their pinyin for fast scrolling and section titles: the
 * constructor sorts the caller's list in place when sections are given, getSectionForPosition maps
 * an item to a group by that letter, and getPositionForSection scans for a group's first item.
 * getView uses both to show a title only on the first row of each group, then leaves the row
 * content to the subclass's populateDataForRow.
 */
package com.cn7782.insurance.activity.tab.home.city.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cn7782.insurance.R;

import java.util.Collections;
import java.util.List;

/**
 * 按拼音首字母分组的列表适配器。
 * <p>
 * 给出分组时，列表在原处（同一个 List 对象）按拼音排序，调用方用点击位置取自己的列表项仍然对应；
 * 拼音为空的项排在最前，属于第一组（如“热”）。每组第一行显示该组的中文标题。
 */
public abstract class ContactListAdapter extends ArrayAdapter<ContactItemInterface> implements
		SectionIndexer {

	private int resource;
	private List<ContactItemInterface> items;
	private String[] sections;
	private String[] sectionChinese;
	private boolean inSearchMode = false;

	public ContactListAdapter(Context _context, int _resource,
			List<ContactItemInterface> _items) {
		this(_context, _resource, _items, null, null);
	}

	public ContactListAdapter(Context _context, int _resource,
			List<ContactItemInterface> _items, String[] sections,
			String[] sectionChinese) {
		super(_context, _resource, _items);
		this.resource = _resource;
		this.items = _items;
		// A null array becomes empty, so getSectionForPosition then returns 0 for every row and no
		// titles show.
		this.sections = sections == null ? new String[0] : sections;
		// Without Chinese titles the section strings themselves are shown as titles.
		this.sectionChinese = sectionChinese == null ? this.sections : sectionChinese;
		if (sections != null) {
			// The caller's list object is reordered, so indexes the caller holds refer to the
			// sorted order.
			Collections.sort(_items, new ContactItemComparator());
		}
	}

	/**
	 * 搜索模式下不显示分组标题
	 */
	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
	}

	/**
	 * 填充一行的内容
	 */
	public abstract void populateDataForRow(View parentView, ContactItemInterface item,
			int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ContactItemInterface item = items.get(position);
		// Rows whose layout has no sectionTitle view just skip the title.
		TextView sectionTitle = (TextView) view.findViewById(R.id.sectionTitle);
		if (sectionTitle != null) {
			int section = getSectionForPosition(position);
			// Example: sections {"热","A","B"} and sorted pinyin "", "aa", "ab", "ba" give groups
			// 0, 1, 1, 2; getPositionForSection(1) is 1, so row 1 shows "A" and row 2 shows no
			// title.
			if (!inSearchMode && sections.length > 0
					&& getPositionForSection(section) == position) {
				sectionTitle.setText(sectionChinese[section]);
				sectionTitle.setVisibility(View.VISIBLE);
			} else {
				sectionTitle.setVisibility(View.GONE);
			}
		}
		populateDataForRow(view, item, position);
		return view;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * 该组第一项的位置；组内没有项时取其后第一个有项的组，都没有时取列表末尾
	 */
	@Override
	public int getPositionForSection(int section) {
		// The scan relies on the sorted order, where group numbers never fall further down the
		// list; it runs once per getView call.
		for (int i = 0; i < items.size(); i++) {
			if (getSectionForPosition(i) >= section) {
				return i;
			}
		}
		// When no item reaches the group the last index is returned, or 0 for an empty list.
		return items.size() == 0 ? 0 : items.size() - 1;
	}

	/**
	 * 拼音首字母所在的组；拼音为空或首字母不在分组里的项属于第一组
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= items.size() || sections.length == 0) {
			return 0;
		}
		String index = items.get(position).getItemForIndex();
		if (index == null || index.length() == 0) {
			return 0;
		}
		// Only the first character is taken and uppercased, e.g. "beijing" gives "B".
		String first = index.substring(0, 1).toUpperCase();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(first)) {
				return i;
			}
		}
		// A first character matching no section, such as a digit, falls into group 0.
		return 0;
	}
}
