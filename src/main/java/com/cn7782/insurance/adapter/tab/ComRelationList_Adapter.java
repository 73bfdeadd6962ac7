/*
 * Lists contact relations, each row showing the name, the ID card number after a label, and an
 * edit control. Tapping edit opens AddComRelationActivity for that row's ComRelation with request
 * code 124. Because the launch goes through the Activity passed to the constructor, the result
 * returns to that Activity's onActivityResult.
 */
package com.cn7782.insurance.adapter.tab;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.insu.AddComRelationActivity;
import com.cn7782.insurance.model.tab.ComRelation;

import java.util.List;

public class ComRelationList_Adapter extends BaseAdapter {
	private List<ComRelation> data;
	private Activity context;

	public ComRelationList_Adapter(List<ComRelation> data, Activity context) {
		super();
		this.data = data;
		this.context = context;
	}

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

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_comrelationlist, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name_adapter_comlist);
		TextView idcard = (TextView) convertView.findViewById(R.id.idcard_adapter_comlist);
		TextView editer = (TextView) convertView.findViewById(R.id.idcard_adapter_editer);
		if (!data.isEmpty()) {
			// cr is final so the listener carries this row's object; the listener is reset on
			// every bind, so a reused row edits the item it now shows.
			final ComRelation cr = data.get(position);
			name.setText(cr.getName());
			idcard.setText("身份证号码："+cr.getIdcardnumber());
			editer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							AddComRelationActivity.class);
					// The editor opens titled 我的联系人 with buttonHide and issava both false, and the
					// relation travels as the Addcomrelation extra. putExtra accepts it only as a
					// Serializable or Parcelable.
					intent.putExtra("titleName", "我的联系人");
					intent.putExtra("buttonHide", false);
					intent.putExtra("issava", false);
					intent.putExtra("Addcomrelation", cr);
					context.startActivityForResult(intent, 124);
				}
			});
		}
		return convertView;
	}

}
