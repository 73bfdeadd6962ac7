/*
 * Plain holder of public view references for one row: name, type, deadline, age, company icon and
 * name, lowest price and discount with their captions, plus a View and a ListView.
 */
package com.cn7782.insurance.activity.tab.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

class ViewHolder {
    public TextView name;
    public TextView type;
    public TextView deadline;
    public TextView age;
    public ImageView iv_pro_company;
    public TextView company;
    public TextView tv_lowest_price;
    public TextView tv_discount;
    public View view;
    public ListView list;
    public TextView tv_lowest_price_caption;
    public TextView tv_discount_caption;

}
