/*
 * Fills news list rows from InsuranceInformation items, showing the title, source, a formatted
 * publish time and a thumbnail. The adapter holds the caller's list by reference. setData and
 * clearData only swap that reference and do not call notifyDataSetChanged, so the caller must
 * notify afterwards. Row views are recycled through a ViewHolder kept as the view's tag. One
 * DisplayImageOptions and one loading listener are built in the constructor and shared by every
 * row's image request.
 */
package com.cn7782.insurance.adapter.tab;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.activity.tab.information.DisplayImageUtil;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.model.tab.Label;
import com.cn7782.insurance.util.DateUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends BaseAdapter {

    public Context mContext;
    private List<InsuranceInformation> mList;
    public DisplayImageOptions mOptions;
    private ImageLoadingListener mAnimateFirstListenernew;

    /**
     * Stores the list itself, not a copy. A null list makes getCount throw as soon as the view
     * asks for its size.
     */
    public HomeNewsAdapter(Context mContext, List<InsuranceInformation> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mOptions = DisplayImageUtil.initialize(R.drawable.default_brakeimage);
        mAnimateFirstListenernew = new AnimateFirstDisplayListener();
    }

    public void setData(List<InsuranceInformation> mList) {
        this.mList = mList;
    }

    /**
     * Installs a new empty list instead of clearing the current one, so a list passed in earlier
     * is left unchanged.
     */
    public void clearData() {
        mList = new ArrayList<InsuranceInformation>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.homenews_listview_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title_home);
            holder.describe = (TextView) convertView
                    .findViewById(R.id.describe_home);
            holder.source = (TextView) convertView
                    .findViewById(R.id.source_home);
            holder.time = (TextView) convertView.findViewById(R.id.time_home);
            holder.message_image = (ImageView) convertView
                    .findViewById(R.id.message_img_home);
            convertView.setTag(holder);
        }

        InsuranceInformation msg = mList.get(position);
        // The holder is read back from the tag in both cases, so new and recycled rows take the
        // same binding path.
        holder = (ViewHolder) convertView.getTag();
        holder.title.setText(msg.getTitle());

        holder.source.setText(msg.getSource());
        holder.time.setText(DateUtility.TimeTransform(msg.getPublish_time(),
                10));
        // The thumbnail address is the server base joined to the item's simple_image path by plain
        // concatenation.
        String image_url = HttpClient.server("http://www.news.example");
        String imageUrl = image_url + msg.getSimple_image();
        // The shared options and listener are passed with each request, so no per-row objects are
        // built here.
        ImageLoader.getInstance().displayImage(imageUrl,
                holder.message_image, mOptions, mAnimateFirstListenernew);
        // getLabelList must not return null, because size() is called on it directly.
        List<Label> list = msg.getLabelList();
        for (int i = 0; i < list.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(
                    R.layout.label_item, null);
            tv.setTextColor(Color.rgb(0, 122, 255));
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row, so findViewById runs once per row and not on
     * every bind.
     */
    class ViewHolder {
        public LinearLayout label_layout;
        public TextView source;
        public TextView describe;
        public ImageView message_image;
        public TextView title;
        public TextView time;
    }

}
