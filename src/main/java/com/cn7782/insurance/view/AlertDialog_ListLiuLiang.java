/*
 * Shows a list dialog for picking a denomination, with each row built from one HejuFlowInfo. The
 * constructor reads the display and builder() creates the views and the Dialog, so builder() comes
 * before every setter and before show. setAdapter supplies an inline BaseAdapter that formats each
 * row. A row click passes through to the caller's listener and then closes the dialog.
 */
package com.cn7782.insurance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.tab.HejuFlowInfo;

import java.util.List;

/**
 * 选择话费或流量面额的列表对话框：每行显示面额（流量为“M”，话费为“元”）和需消耗的保币。
 * 点击一行先执行监听再关闭对话框。
 */
public class AlertDialog_ListLiuLiang {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private ListView listView;
	private Display display;

	public AlertDialog_ListLiuLiang(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AlertDialog_ListLiuLiang builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_list, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.lv_dialog_list);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// The panel width is 85% of the display width, so 720 px gives 612 px; the height wraps
		// the list.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog_ListLiuLiang setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The adapter keeps the caller's list itself, not a copy, and reads its size and items on
	 * every call.
	 */
	public AlertDialog_ListLiuLiang setAdapter(final List<HejuFlowInfo> data) {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row id is just the position.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated only when no recycled row is offered; a reused row keeps
				// its views and gets new text below.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.view_alertdialog_liuliang_item, parent, false);
				}
				HejuFlowInfo info = data.get(position);
				TextView value = (TextView) convertView.findViewById(R.id.tv_liuliang_value);
				TextView coin = (TextView) convertView.findViewById(R.id.tv_liuliang_coin);
				// The unit depends on is_hf: value 100 with is_hf true shows "100M", and with
				// false shows "100元". The coin line shows, for example, 50 as "50保币".
				value.setText(info.value + (info.is_hf ? "M" : "元"));
				coin.setText(info.baobi + "保币");
				return convertView;
			}
		});
		return this;
	}

	public AlertDialog_ListLiuLiang setOnItemClick(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With a null listener the click only dismisses.
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
