/*
 * Binds insurance orders to list rows, showing names, dates, a formatted fee and a state cell. The
 * state cell's text, colour and click action depend on the order's state code and on the current
 * tab. Rows are recycled through a holder kept in the view tag. Two setters supply state that
 * binding reads: tabState decides whether state cells are filled at all, and insujson is the raw
 * JSON that the pay action parses when clicked.
 */
package com.cn7782.insurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.insu.OrderPayActivity;
import com.cn7782.insurance.model.InsuOrder;
import com.cn7782.insurance.model.tab.insuerdetaill;
import com.cn7782.insurance.util.DateUtility;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class InsuOrderListAdapter extends BaseAdapter {

    private Context context;

    private List<InsuOrder> order;

    /**
     * Read only when a pay cell is clicked, so a value set after binding still applies to later
     * clicks.
     */
    private String insujson = "";
    /**
     * Empty or CS10 fills the state cells; any other value leaves them blank.
     */
    private String tabState = "";

    public void setInsujson(String insujson) {
        this.insujson = insujson;
    }

    public void settabState(String tabState) {
        this.tabState = tabState;
    }

    public InsuOrderListAdapter(Context context, List<InsuOrder> order) {
        this.context = context;
        this.order = order;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (order != null && order.size() > 0) {
            return order.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return order.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        InsuOrder_Holder order_holder;

        if (convertView == null) {
            order_holder = new InsuOrder_Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.insuorderlist_adapter,
                    null);
            order_holder.ordrname = (TextView) convertView.findViewById(R.id.name_orderadapter);
            order_holder.insuer = (TextView) convertView.findViewById(R.id.insuer_orderadapter);
            order_holder.insuered = (TextView) convertView.findViewById(R.id.insuered_orderadapter);
            order_holder.ordertime = (TextView) convertView.findViewById(R.id.ordertime_orderadapter);
            order_holder.startdata = (TextView) convertView.findViewById(R.id.startdata_orderadapter);
            order_holder.finaldata = (TextView) convertView.findViewById(R.id.finaldata_orderadapter);
            order_holder.fee = (TextView) convertView.findViewById(R.id.fee_orderadapter);
            order_holder.state = (TextView) convertView.findViewById(R.id.state_orderadapter);

            convertView.setTag(order_holder);
        } else {
            order_holder = (InsuOrder_Holder) convertView.getTag();
        }

        // If the list is shorter than the position, the row is returned unbound.
        if (order != null && position < order.size()) {
            final InsuOrder io = order.get(position);
            order_holder.ordrname.setText(io.getOrderName());

            order_holder.insuer.setText("投保人            " + io.getInsu_name());
            order_holder.insuered.setText("被保险人        " + io.getInsued_name());
            order_holder.ordertime.setText("投保时间        " + io.getOrderdata());
            // The start and end dates get the hour suffixes 00时 and 24时 appended to the model
            // strings.
            order_holder.startdata.setText("起保时间        " + io.getStartdata() + " 00时");
            order_holder.finaldata.setText("终保时间        " + io.getFinaldata() + " 24时");

            // A null fee clears the fee view, so a recycled row does not keep the fee it had
            // before.
            if (io.getFee() != null) {
                // The fee is reformatted by StringUtils.getpointlength and prefixed with the yen
                // sign.
                order_holder.fee.setText(
                        "\u00A5" + StringUtils.getpointlength(io.getFee())
                );
            } else {
                order_holder.fee.setText("");
            }
            String str_state = io.getState();
            // Every branch below sets both the text and the click listener, because a recycled row
            // may still carry the pay listener from a DTJ order.
            if (tabState.equals("") || tabState.equals("CS10")) {
                // A DTJ order gets the red pay action only when DateUtility.judgeTime accepts its
                // start date. Otherwise the next branch shows it in gray with no click action.
                if ("DTJ".equals(str_state) && DateUtility.judgeTime(io.getStartdata())) {
                    order_holder.state.setText("去支付");
                    order_holder.state.setTextColor(
                            context.getResources().getColor(R.color.red));
                    order_holder.state.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            // insujson is read when the cell is clicked, not when the row is
                            // bound, and it is parsed together with this row's position.
                            String fd = InsuOrderListAdapter.this.insujson;
                            List<insuerdetaill> idata = ParseJson.parse_insuerdata(fd, position);
                            Intent intent = new Intent(context, OrderPayActivity.class);
                            // The order and the parsed detail list go to OrderPayActivity as
                            // extras. The cast to Serializable throws if the returned list type is
                            // not serializable.
                            intent.putExtra("insuorderPay", io);
                            intent.putExtra("insuorderPaylist", (Serializable) idata);
                            context.startActivity(intent);
                        }
                    });
                } else if ("DTJ".equals(str_state) && !DateUtility.judgeTime(io.getStartdata())) {
                    order_holder.state.setText("已失效");
                    order_holder.state.setTextColor(
                            context.getResources().getColor(R.color.gray));
                    order_holder.state.setOnClickListener(null);
                } else if ("HBZ".equals(str_state)) {
                    order_holder.state.setText("核保中");
                    order_holder.state.setTextColor(
                            context.getResources().getColor(R.color.gray));
                    order_holder.state.setOnClickListener(null);
                } else if ("YCB".equals(str_state)) {
                    order_holder.state.setText("已承保");
                    order_holder.state.setTextColor(context.getResources()
                            .getColor(R.color.main_green));
                    order_holder.state.setOnClickListener(null);
                } else if ("BJB".equals(str_state)) {
                    order_holder.state.setText("被拒保");
                    order_holder.state.setTextColor(
                            context.getResources().getColor(R.color.gray));
                    order_holder.state.setOnClickListener(null);
                } else if ("YCX".equals(str_state)) {
                    order_holder.state.setText("已撤销");
                    order_holder.state.setTextColor(
                            context.getResources().getColor(R.color.gray));
                    order_holder.state.setOnClickListener(null);
                } else {
                    // An unrecognised state code blanks the cell and removes any listener.
                    order_holder.state.setText("");
                    order_holder.state.setOnClickListener(null);
                }


            } else {
                // On tabs other than the default or CS10, the state cell stays empty and
                // unclickable.
                order_holder.state.setText("");
                order_holder.state.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Holds the eight TextViews that are found once per inflated row.
     */
    class InsuOrder_Holder {
        public TextView ordrname;
        public TextView insuer;
        public TextView insuered;
        public TextView ordertime;
        public TextView startdata;
        public TextView finaldata;
        public TextView fee;
        public TextView state;


    }

}
