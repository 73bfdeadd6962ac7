/*
 * Feeds a list view with one text row per string in the supplied list. Each row inflates
 * chooseview2_item, and its TextView is cached in a holder stored as the view tag, so recycled
 * rows skip the lookup.
 */
package com.cn7782.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;

import java.util.List;

public class InsuOrderAdapter extends BaseAdapter {

    private Context context;

    private List<String> labels;

    public InsuOrderAdapter(Context context, List<String> label) {
        this.context = context;
        this.labels = label;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the list may stay null until
        // data arrives.
        if (labels != null && labels.size() > 0) {
            return labels.size();
        }
        return 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Community_Lables_Holder label_holder;
        if (convertView == null) {
            label_holder = new Community_Lables_Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chooseview2_item,
                    null);

            label_holder.lable_tv = (TextView) convertView.findViewById(R.id.lable_tv);
            convertView.setTag(label_holder);
        } else {
            label_holder = (Community_Lables_Holder) convertView.getTag();
        }
        // If the list is shorter than the position, the row is returned without new text.
        if (labels != null && position < labels.size()) {

            label_holder.lable_tv.setText(labels.get(position));
        }
        return convertView;
    }

    class Community_Lables_Holder {
        public TextView lable_tv;


    }

}
