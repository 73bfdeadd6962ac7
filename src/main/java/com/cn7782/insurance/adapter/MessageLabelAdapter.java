/*
 * Builds rows for a list of insurance news items. Each row shows the title, description, source,
 * like and comment counts, a relative or formatted publish time, and an image loaded through the
 * shared Universal Image Loader instance. Each getView call inflates a fresh row and ignores
 * convertView. The label click callback passed to the constructor is kept in mListener.
 */
package com.cn7782.insurance.adapter;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.model.tab.Label;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class MessageLabelAdapter extends BaseAdapter {
    /**
     * Callback a caller supplies for label taps; it receives the tapped view, a string and a type
     * id.
     */
    public interface IOnLabelClickListener {
        void onClick(View v, String str, String typeId);
    }

    public Context context;
    public List<InsuranceInformation> list;
    public DisplayImageOptions mOptions;
    private ImageLoadingListener mAnimateFirstListenernew;

    private IOnLabelClickListener mListener = null;

    public MessageLabelAdapter(Context mContext, List<InsuranceInformation> mList,
                               DisplayImageOptions options, IOnLabelClickListener mListener) {

        this.context = mContext;
        this.list = mList;
        this.mOptions = options;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the adapter needs a non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(
                R.layout.message_listview_item, null);
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.describe = (TextView) view.findViewById(R.id.describe);
        viewHolder.source = (TextView) view.findViewById(R.id.source);
        viewHolder.like = (TextView) view.findViewById(R.id.like);
        viewHolder.comment = (TextView) view.findViewById(R.id.comment);
        viewHolder.time = (TextView) view.findViewById(R.id.time);
        viewHolder.message_image = (ImageView) view.findViewById(R.id.message_img);

        InsuranceInformation msg = list.get(position);
        view.setTag(viewHolder);
        viewHolder = (ViewHolder) view.getTag();
        // Items published less than a day ago show whole hours elapsed, truncated. For example, a
        // difference of 9,000,000 ms gives 9000000 / 3600000 = 2, shown as 2小时前, and any
        // difference under an hour shows 0.
        long currentTime = System.currentTimeMillis();
        long timediffent = currentTime - msg.getPublish_time();
        String mTime = null;
        if (timediffent < 86400000) {
            long temp = timediffent / 3600000;
            mTime = temp + "小时前";
        } else {
            // Older items are formatted as month-day hour:minute with a leading space, using the
            // device's default time zone.
            Date date = new Date(msg.getPublish_time());
            SimpleDateFormat sdf = new SimpleDateFormat(" MM-dd HH:mm");
            mTime = sdf.format(date);
        }

        viewHolder.title.setText(msg.getTitle());
        viewHolder.describe.setText(msg.getDescribe());

        viewHolder.source.setText(msg.getSource());
        viewHolder.time.setText(mTime);
        // Concatenating with an empty string makes setText take a CharSequence, instead of an int
        // overload that would treat the count as a resource id.
        viewHolder.like.setText(msg.getLikes_number() + "");
        viewHolder.comment.setText(msg.getComments_number() + "");
        // The image URL is the HttpClient.server base followed by the item's simple_image path.
        // mOptions from the constructor controls how the image is displayed.
        String imageUrl = HttpClient.server("http://www.app-host.example") + msg.getSimple_image();
        ImageLoader.getInstance().displayImage(imageUrl,
                viewHolder.message_image, mOptions, mAnimateFirstListenernew);

        // Label views are inflated but not attached
        List<Label> l = msg.getLabelList();
        // getLabelList must return a non-null list, because size() is called on it directly.
        for (int i = 0; i < l.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.label_item, null);
        }

        return view;
    }

    class ViewHolder {
        public LinearLayout label_layout;
        public TextView title; // 标题
        public TextView describe; // 描述
        public TextView source; //来源
        public TextView like;
        public TextView comment; //评论
        public TextView time;
        public ImageView message_image; // 保险资讯图片
    }

}
