/*
 * Lists community label names, one text row each. A null or empty label list gives zero rows.
 * getView also checks the position and skips null entries, and in those cases the row keeps
 * whatever text it already had.
 */
package com.cn7782.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.SheQuLabel;

import java.util.ArrayList;

public class Community_LableAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SheQuLabel> labels;

	public Community_LableAdapter(Context con, ArrayList<SheQuLabel> label){
		this.context = con;
		this.labels = label;
	}
	
	@Override
	public int getCount() {
		return labels!=null&&labels.size()>0?labels.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		Community_Lables_Holder hd;
		if(convertview==null){
			hd = new Community_Lables_Holder();
			convertview = LayoutInflater.from(context).inflate(R.layout.chooseview2_item, null);
			hd.lable_tv = (TextView) convertview.findViewById(R.id.lable_tv);
			convertview.setTag(hd);
		}else{
			hd = (Community_Lables_Holder) convertview.getTag();
		}
		// The bounds check keeps get from throwing when position lies past the list's end.
		if(labels!=null&&position<labels.size()){
			SheQuLabel sq = labels.get(position);
			if(sq!=null){
				hd.lable_tv.setText(sq.getName());
			}
		}
		
		
		return convertview;
	}

}
