/*
 * Renders the comments on a manager's page. Each row shows a composed author label, a floor
 * number, the comment text and its time. When the comment has children, the first child is shown
 * as the manager's reply with the headPath avatar. When the logged-in user id equals insuranceId,
 * the row and its reply button become clickable and pass the position and comment id to the
 * OnMyClickListener. The setters swap the list, name, id and head path without calling
 * notifyDataSetChanged, so callers must notify. Rows are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.model.tab.InsuranceComment;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InsuranceCommentAdapter extends BaseAdapter {
    private Context mContext;

    private List<InsuranceComment> mList;
    /**
     * Called only from the owner's click handlers. If it is null, such a click throws.
     */
    private InsuManagerPersonalDataActivity.OnMyClickListener clikClickListener;
    private String insuranceName;
    private String insuranceId;
    private String headPath;

    /**
     * id is the manager's user id. It is compared with SharepreferenceUtil.getUserId() to decide
     * whether replying is enabled.
     */
    public InsuranceCommentAdapter(Context mContext,
            List<InsuranceComment> mList, String insuranceName, String id, String headPath,
            InsuManagerPersonalDataActivity.OnMyClickListener clikClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.insuranceName = insuranceName;
        this.insuranceId = id;
        this.headPath = headPath;
        this.clikClickListener = clikClickListener;
    }

    public void setClikClickListener(InsuManagerPersonalDataActivity.OnMyClickListener clikClickListener) {
        this.clikClickListener = clikClickListener;
    }

    public void setData(List<InsuranceComment> mList) {
        this.mList = mList;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }
    
    public void setInsuranceHeadPath(String insuranceHeadPath){
    	this.headPath=insuranceHeadPath;
    }

    public void setInsuranceId(String id) {
        this.insuranceId = id;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached while the list is null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.comment_list_item, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.comment_list_txt_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.comment_list_txt_time);
            holder.id = (TextView) convertView
                    .findViewById(R.id.comment_list_txt_id);
            holder.replay_from_name = (TextView) convertView
                    .findViewById(R.id.replay_list_txt_name);
            holder.replay_to_name = (TextView) convertView
                    .findViewById(R.id.replay_list_txt_id);
            holder.replay_time = (TextView) convertView
                    .findViewById(R.id.replay_list_txt_time);
            holder.replay_content = (TextView) convertView
                    .findViewById(R.id.replay_list_txt_content);
            holder.comment_replay = (TextView) convertView
                    .findViewById(R.id.comment_replay);
            holder.replay_layout = (View) convertView
                    .findViewById(R.id.replay_layout);
            holder.floorTextView = (TextView) convertView
                    .findViewById(R.id.floor_text_num);
            holder.replay_im = (ImageView) convertView
                    .findViewById(R.id.replay_im);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The author label is built as optional city plus "的", then the mobile type, then a user
        // suffix. For example, an empty city, mobile type "X" and device id "abc1234" give
        // "X用户***234说:".
        InsuranceComment ic = mList.get(position);
        ArrayList<InsuranceComment> ic_child = ic.getChild();
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(ic.getCity())) {
            sb.append(ic.getMobile_type());
        } else {
            sb.append(ic.getCity());
            sb.append("的");
            sb.append(ic.getMobile_type());
        }

        // only the last three characters of the device id are shown
        if (!TextUtils.isEmpty(ic.getDev_id()) && ic.getDev_id().length() > 3) {
            // Device ids of three or fewer characters take the else branch, so the substring start
            // index below is always at least 1.
            sb.append("用户***");

            sb.append(ic.getDev_id().substring(ic.getDev_id().length() - 3));

            sb.append("说:");
        } else {
            sb.append("用户说:");
        }
        holder.id.setText(sb.toString());
        // Floor numbers count from 1: position 0 shows "1楼".
        holder.floorTextView.setText((position + 1) + "楼");
        holder.content.setText(ic.getContent());
        if (!TextUtils.isEmpty(ic.getC_date())) {
            // c_date must be a string of epoch milliseconds. Non-numeric text makes Long.parseLong
            // throw a NumberFormatException.
            Date timeDate = new Date(Long.parseLong(ic.getC_date()));
            holder.time.setText(DateUtility.getDateToString(timeDate,
                    "yyyy-MM-dd HH:mm"));
        } else {
            // Cleared explicitly so a recycled row does not keep an earlier comment's time.
            holder.time.setText("");
        }

        // Only the first child is rendered as the reply. Any later children are not shown.
        if (ic_child != null && ic_child.size() > 0) {
            ImageLoader.getInstance()
            .displayImage(headPath, holder.replay_im,
                    DisplayImageUtil.initialize(R.drawable.default_head));
            holder.replay_layout.setVisibility(View.VISIBLE);
            if (SharepreferenceUtil.getUserId().equals(insuranceId)) {
                holder.comment_replay.setVisibility(View.VISIBLE);
            }
            InsuranceComment insuranceComment_child = ic_child.get(0);
            if (insuranceComment_child != null) {
                holder.replay_from_name.setText(insuranceName);
                // The reply line reads as the manager's name followed by this fixed " 回复：" text.
                holder.replay_to_name.setText(" 回复：");
                holder.replay_content.setText(insuranceComment_child
                        .getContent());
                if (!TextUtils.isEmpty(insuranceComment_child.getC_date())) {
                    Date timeDate = new Date(Long.parseLong(insuranceComment_child
                            .getC_date()));
                    holder.replay_time.setText(DateUtility.getDateToString(timeDate,
                            "yyyy-MM-dd HH:mm"));
                } else {
                    // Cleared for the same reason as the comment time: recycled rows would
                    // otherwise show a stale reply time.
                    holder.replay_time.setText("");
                }
            }
        } else {
            if (SharepreferenceUtil.getUserId().equals(insuranceId)) {
                holder.comment_replay.setVisibility(View.VISIBLE);
            }
            // Rows without children hide the whole reply block, avatar included.
            holder.replay_layout.setVisibility(View.GONE);
        }
        // only the manager who owns this page may reply to comments
        if (SharepreferenceUtil.getUserId().equals(insuranceId)) {
            // Each click checks the position against the current list size, because setData may
            // have swapped in a shorter list after this row was bound. An empty comment id
            // suppresses the callback.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position <= mList.size() - 1) {
                        String commentId = mList.get(position).getId();
                        System.out.println("点击的数据的id是：" + commentId);
                        if (!TextUtils.isEmpty(commentId)) {
                            clikClickListener.click(position, commentId);
                        }
                    }
                }
            });
            // The reply button leads to the same callback as a tap on the row, with the same
            // bounds and empty-id checks.
            holder.comment_replay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position <= mList.size() - 1) {
                        String commentId = mList.get(position).getId();
                        System.out.println("点击的数据的id是：" + commentId);
                        if (!TextUtils.isEmpty(commentId)) {
                            clikClickListener.click(position, commentId);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated comment row, so the lookups run only when the row is
     * first created.
     */
    class ViewHolder {

        public TextView id;
        public TextView content;
        public TextView time;
        public TextView replay_to_name;
        public TextView replay_from_name;
        public TextView replay_content;
        public TextView replay_time;
        public TextView comment_replay;
        public TextView floorTextView;
        public View replay_layout;
        public ImageView replay_im;
    }
}
