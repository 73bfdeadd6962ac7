/*
 * Fills each row of a sectioned city list by putting the item's display text into the city-name
 * view inside the row's info container. Both constructors pass their arguments unchanged to the
 * base contact list adapter, which handles the items and sections.
 */
package com.cn7782.insurance.activity.tab.home.city.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactListAdapter;

import java.util.List;

public class CityAdapter extends ContactListAdapter {
	public CityAdapter(Context _context, int _resource,
			List<ContactItemInterface> _items) {
		super(_context, _resource, _items);
	}

	public CityAdapter(Context _context, int _resource,
			List<ContactItemInterface> _items, String[] sections,
			String[] sectionChinese) {
		super(_context, _resource, _items, sections, sectionChinese);
	}

	@Override
	public void populateDataForRow(View parentView, ContactItemInterface item,
			int position) {

		// The city-name view is looked up inside the row's info container on each call, so every
		// row layout must contain both views.
		TextView nicknameView = (TextView) parentView.findViewById(
				R.id.infoRowContainer).findViewById(R.id.cityName);
		nicknameView.setText(item.getDisplayInfo());
	}
}
