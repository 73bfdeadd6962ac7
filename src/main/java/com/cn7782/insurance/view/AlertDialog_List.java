/*
 * Builds a titled single-choice list dialog from an inflated layout. The constructor only reads
 * the default display, and builder() inflates the views and creates the Dialog, so builder() must
 * run before setTitle, setAdapter, setOnItemClick or show. Each setter returns this for chaining.
 * A row click runs the caller's listener and then dismisses the dialog.
 */
package com.cn7782.insurance.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;

import java.util.List;

/**
 * 带标题的单选列表对话框。先 builder()，再设置标题、列表和点击监听，最后 show()；
 * 点击一行先执行监听再关闭对话框。
 */
public class AlertDialog_List {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private ListView listView;
	private Display display;

	public AlertDialog_List(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Kept so builder() can size the dialog from the screen width.
		display = windowManager.getDefaultDisplay();
	}

	public AlertDialog_List builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_list, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// The title stays hidden unless setTitle is called.
		txt_title.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.lv_dialog_list);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// Sets the panel to 85% of the display width, so 1080 px gives 918 px; the height wraps
		// the list.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog_List setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Each string becomes one row, shown in the tv_dialog_item text view of the row layout.
	 */
	public AlertDialog_List setAdapter(List<String> data) {
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.view_alertdialog_list_item,
				R.id.tv_dialog_item, data));
		return this;
	}

	public AlertDialog_List setOnItemClick(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null listener is allowed; the click then only closes the dialog.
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
