/*
 * Shows the social insurance result as a grid with four cells per row. The first four entries form
 * the header row. Each cell is a one-text item, and cells in the header row or the first column
 * are drawn in bold.
 */
package com.cn7782.insurance.adapter.gridview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;

import java.util.List;

/**
 * 社保计算结果表格：数据按行排列，每行 4 格（类别、个人、公司、分类合计），第一行为表头
 */
public class gridadapter_soci extends BaseAdapter {

	/** 每行的格数，与 GridView 的列数相同 */
	private static final int COLUMNS = 4;

	/**
	 * The cells are stored row by row, so the cell at row r and column c sits at index r*4+c.
	 */
	private List<String> data;
	private Context context;

	public gridadapter_soci(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so an empty grid is shown.
		return data == null ? 0 : data.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridadapter_soci_item,
					parent, false);
		}
		TextView cell = (TextView) convertView.findViewById(R.id.tv_soci_grid);
		cell.setText(data.get(position));
		// 表头行和第一列（类别）用粗体
		boolean title = position < COLUMNS || position % COLUMNS == 0;
		// The typeface is set on every call, so a recycled bold cell does not stay bold when
		// reused for a normal one.
		cell.setTypeface(null, title ? Typeface.BOLD : Typeface.NORMAL);
		return convertView;
	}
}
