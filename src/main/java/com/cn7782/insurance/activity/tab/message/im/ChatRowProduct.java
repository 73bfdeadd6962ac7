/*
 * Chat row for product messages. onSetUpView parses the message's product attribute, a JSON
 * string, into a MyProductBean with Gson and fills the four text views. The bean is kept in a
 * field so onBubbleClick can open the product web page with the product's details as extras.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.WebViewProduct;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.MyProductBean;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.google.gson.Gson;

/**
 * 产品消息：产品名称、公司、适合人群和保障期限（扩展属性 product_field），点击打开产品详情
 */
public class ChatRowProduct extends EaseChatRow {

	private TextView nameView, companyView, crowdView, periodView;
	private MyProductBean product;

	public ChatRowProduct(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(R.layout.row_chat_product, this);
	}

	@Override
	protected void onFindViewById() {
		nameView = (TextView) findViewById(R.id.product_name_chat);
		companyView = (TextView) findViewById(R.id.product_company_chat);
		crowdView = (TextView) findViewById(R.id.product_crowd_chat);
		periodView = (TextView) findViewById(R.id.product_period_chat);
	}

	@Override
	protected void onSetUpView() {
		// Cleared before parsing so a failed parse leaves no earlier product in the field.
		product = null;
		try {
			// A missing attribute yields the empty default, which Gson turns into null rather than
			// an exception.
			product = new Gson().fromJson(
					message.getStringAttribute(ChatFragment.PRODUCT_FIELD, ""), MyProductBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty bean lets the setText calls skip null checks on the object. Its fields may
		// still be null, which is why the appended ones go through nullToEmpty; otherwise the text
		// would read "null".
		if (product == null) {
			product = new MyProductBean();
		}
		nameView.setText(product.getName());
		companyView.setText(product.getSpname());
		crowdView.setText("适合人群：" + nullToEmpty(product.getSuitable_Crowd()));
		periodView.setText("保障期限：" + nullToEmpty(product.getGuarantee_period()));
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
		// Without an id no product URL can be built, so the click is ignored.
		if (product == null || product.getId() == null) {
			return;
		}
		// Product page URL: the base from HttpClient.server, then the product id, then fixed query
		// flags. For example, id 42 gives base + "42?scene=app&isShowBtn=1&isFree=0".
		String url = HttpClient.server("http://203.0.113.10:8066/insu-web/product/")
				+ product.getId() + "?scene=app&isShowBtn=1&isFree=0";
		Intent intent = new Intent(context, WebViewProduct.class);
		intent.putExtra("url", url);
		intent.putExtra("name", product.getName());
		intent.putExtra("pro_id", product.getId());
		intent.putExtra("code", product.getCode());
		intent.putExtra("maxage", product.getMax_age());
		intent.putExtra("minage", product.getMin_age());
		intent.putExtra("discount", product.getDiscount());
		intent.putExtra("backlastName", "聊天");
		context.startActivity(intent);
	}
}
