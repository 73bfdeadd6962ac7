/*
 * Builds grid cells for a list of InsurancePerson entries, each showing a head image loaded
 * through ImageLoader, the person's name and a distance label. The distance label is worked out
 * from the user position saved in the "user" shared preferences. On tab 0 of ManagerFragment,
 * getView uses the public field values to find the last cell, and turns it into a plain more-icon
 * cell when its id is "-1". setData and clearData only swap the list reference, so the caller has
 * to ask the grid to redraw.
 */
package com.cn7782.insurance.adapter.gridview;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.manager.ManagerFragment;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.Distance;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
	private Context mContext; 
	private List<InsurancePerson> mData; 
	/**
	 * Never assigned in this class; getView compares it with position + 1 to spot the last cell on
	 * tab 0.
	 */
	public int values;

	/**
	 * arr is not stored, so this behaves exactly like the two-argument constructor.
	 */
	public GridAdapter(Context context, List<InsurancePerson> data, String[] arr) {
		mContext = context;
		mData = data;
	}
	public GridAdapter(Context context, List<InsurancePerson> mData2) {
		mContext = context;
		mData = mData2;
	}
	public void setData(List<InsurancePerson> myData) {
		this.mData = myData;
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InsurancePerson ip = mData.get(position);
		// Reused cells have no holder, so each bind looks the children up again and sets the name
		// back to VISIBLE, undoing the GONE a recycled more-cell may carry.
		if(convertView == null){
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.fragment_manager_grid_item, null);  
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.icon);
		// The image address is the HttpClient.server result with the person's head_img path
		// appended.
		String headImg = HttpClient.server("http://203.0.113.10:8066/insu-web/") + ip.getHead_img();
		ImageLoader.getInstance().displayImage(headImg, image,  DisplayImageUtil.initialize(R.drawable.default_head));
		TextView name = (TextView) convertView.findViewById(R.id.text);
		name.setVisibility(View.VISIBLE);
		name.setText(ip.getI_name());
		TextView distanceTxt = (TextView) convertView.findViewById(R.id.distance);
		distanceTxt.setText(setTextdistance(ip));
		// Only on tab 0 can the cell at position values-1 be replaced by the action_more icon,
		// with its distance cleared and its name hidden.
		if(ManagerFragment.tabIndex == 0){
			if(position == values-1 && ip.getId() == "-1"){
				distanceTxt.setText("");
				name.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(null, image, DisplayImageUtil.initialize(R.drawable.action_more));
	        	}
	        }
		return convertView;
	}
	
	/**
	 * Reads the user's lng and lat strings, which default to "0", and calls Distance.GetDistance
	 * with the user's lng and lat, then the person's lng and lat. The result is formatted with
	 * ".#", so 12.34 gives "12.3km" and 0.34 gives ".3km". Values of 500 or more give ">500km".
	 */
	public String setTextdistance(InsurancePerson ip) {
		//当前用户位置
		SharedPreferences sp = mContext.getSharedPreferences("user",Context.MODE_PRIVATE);
		String addr_jd = sp.getString("lng", "0");
		String addr_wd = sp.getString("lat", "0");
		String distanceTxt = "";
		if(addr_jd == null && addr_wd == null){
			distanceTxt = "未知";
		}else{
			// Both strings must be numeric; parseDouble throws NumberFormatException otherwise.
			Double lng = Double.parseDouble(addr_jd);
			Double lat = Double.parseDouble(addr_wd);
			// A zero coordinate counts as no saved position, which is what the "0" defaults
			// produce; a person missing either coordinate also falls back to "未知".
			if(lng != 0 && lat != 0 && !TextUtils.isEmpty(ip.getAddr_wd()) && !TextUtils.isEmpty(ip.getAddr_jd())){
				double distance = Distance.GetDistance(lng, lat, Double.parseDouble(ip.getAddr_jd()), Double.parseDouble(ip.getAddr_wd()));
				DecimalFormat df = new DecimalFormat(".#");
				if (distance < 500) 
					distanceTxt = df.format(distance)+"km";
				else 
					distanceTxt = ">500km";
				
			}
			else 
				distanceTxt = "未知";
		}
		return distanceTxt;
	}
	/**
	 * Swaps in a new empty list instead of clearing the old one, so the list the caller passed in
	 * stays intact while getCount returns 0.
	 */
	public void clearData() {
		mData = new ArrayList<InsurancePerson>();
	}
}
