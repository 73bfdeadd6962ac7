/*
 * Lists past search keywords, one text row per string, recycling row views supplied by the list.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;

import java.util.List;

/**
 * 搜索历史：每行一个搜索过的关键字
 */
public class SearchHistory_Adapter extends BaseAdapter {

	private List<String> data;
	private Context context;

	public SearchHistory_Adapter(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is used as given, so a new keyword appears once the caller refreshes the
		// adapter.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item,
					parent, false);
		}
		// With no holder, the text view is looked up on every bind; the rows are short enough that
		// this stays simple.
		TextView keyword = (TextView) convertView.findViewById(R.id.tv_search_history);
		keyword.setText(data.get(position));
		return convertView;
	}
}
