/*
 * Shows manager photos in a grid, each cell holding a round head image with the manager's name
 * below it. Views are looked up on every bind instead of being kept in a holder. Images load
 * through Universal Image Loader, using options from DisplayImageUtil.initialize with
 * default_head.
 */
package com.cn7782.insurance.adapter;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.ManagerImageBean;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{

private List<ManagerImageBean> imgLinks;
private Context context;
	
	public GridViewAdapter(Context context,List<ManagerImageBean> listitem) {
		this.context = context;
		this.imgLinks = listitem;
	}
	
	@Override
	public int getCount() {
		return imgLinks.size();
	}

	@Override
	public Object getItem(int position) {
		return imgLinks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // Only a new cell is inflated; a recycled one keeps its layout and just gets new content.
		 if(convertView == null){  
			 convertView = LayoutInflater.from(context).inflate(R.layout.gallery_managers_photo_item, null);
         } 
		
		 CircleImageView img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
		 TextView textname = (TextView) convertView.findViewById(R.id.textname);
		 textname.setText(imgLinks.get(position).getI_name());
	        // A file: address goes to the loader unchanged; any other value is treated as a path
	        // and appended to the value HttpClient.server returns.
	        if (imgLinks.get(position).getHead_img().startsWith("file:")) { 
		        ImageLoader.getInstance().displayImage(imgLinks.get(position).getHead_img(), img_head, DisplayImageUtil.initialize(R.drawable.default_head));
			} else {
				String imgUrl = HttpClient.server("http://203.0.113.10:8066/insu-web/")+imgLinks.get(position).getHead_img();
				ImageLoader.getInstance().displayImage(imgUrl, img_head, DisplayImageUtil.initialize(R.drawable.default_head));
		    }
	    return convertView;  
	}   
	  
}
