/*
 * Lists products for one manager, each row showing name, company logo or name, target group, age
 * range, term, and an optional nested list of coverage items. Each row also has an add toggle
 * (add_g) and a remove toggle (qu_g). Which toggle shows is decided first from the MyProductBean
 * list cached in ACache, then overridden by linkState. Tapping a toggle calls addProduct or
 * deleteProduct, which post to the server with the manager id and stored token; on success they
 * record the new state in linkState and redraw the list. Coverage text is parsed by
 * stringchangelist into BaoZhang items, shown by the inner ContentAdapter and sized by
 * setListViewHeight.
 */
package com.cn7782.insurance.adapter.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.MyProductBean;
import com.cn7782.insurance.model.tab.Product;
import com.cn7782.insurance.util.ACache;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.ComProMapping;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMyProductAdapter extends BaseAdapter {
	public Context mContext; 
	private List<Product> mList; 
	/**
	 * Sent as managerId in both the add and the remove request.
	 */
	private String managerId;
	private ACache aCache ;
	/**
	 * ACache key the linked products are read from in the constructor.
	 */
	private String cache_name= "MyProductPreActivity";
	private List<MyProductBean> listproduct = new ArrayList<MyProductBean>();
	// Link state set by add and remove replies, keyed by pro_id. It takes precedence over listproduct.
	private Map<String, Boolean> linkState = new HashMap<String, Boolean>();
	/**
	 * Maps a company name to a logo resource; -1 means there is no logo.
	 */
	ComProMapping map = null;  
	/**
	 * The list is kept as given, not copied, so changes made to it elsewhere show up after the
	 * next redraw.
	 */
	public AddMyProductAdapter(Context context, List<Product>  list,String mId) {
		map = new ComProMapping();
		mContext = context;
		mList = list;
		managerId = mId;
		aCache = ACache.get(mContext) ;
		// The cache is read once, here, and may return null. The add and remove callbacks record
		// the new state in linkState and never update this list.
		listproduct = (List<MyProductBean>) aCache.getAsObject(cache_name);
		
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;  
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		
		ViewHolder holder = null;
		
		final Product msg = mList.get(position);

		// Child views are looked up once per inflated row and kept in the tag. A reused row keeps
		// its old visibilities, so every branch below sets both states explicitly.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_product_listview_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.spname = (TextView) convertView.findViewById(R.id.spname);
			holder.iv_pro_company = (ImageView) convertView.findViewById(R.id.iv_pro_company);
			holder.suitable_Crowd = (TextView) convertView.findViewById(R.id.suitable_Crowd);
			holder.buy_age = (TextView) convertView.findViewById(R.id.buy_age);
			holder.guarantee_period = (TextView)convertView.findViewById(R.id.guarantee_period);
			holder.add_g = (TextView) convertView.findViewById(R.id.add_g);
			holder.qu_g = (TextView) convertView.findViewById(R.id.qu_g);
			holder.list = (ListView) convertView.findViewById(R.id.listview); 
			holder.view = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		holder.name.setText(msg.getPro_name());
		holder.spname.setText(msg.getSpname());
		holder.suitable_Crowd.setText("适用人群："+msg.suitable_Crowd);
		holder.buy_age.setText("投保年龄："+msg.getAge());
		holder.guarantee_period.setText("保障期限："+msg.getPro_deadline());
		// The nested list is rebuilt on every bind from the parsed coverage items, then its height
		// is fixed so all items show inside this row. Without content, the adapter is set to null
		// so a reused row drops the previous product's items.
		if(!"".equals(msg.getGuarantee_content())&&msg.getGuarantee_content()!=null){
			holder.list.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
			holder.list.setAdapter(new ContentAdapter(mContext,stringchangelist(msg.getGuarantee_content())));
			setListViewHeight(holder.list);
		}else{
			holder.list.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
			holder.list.setAdapter(null);
		}
		
		// When the company has a logo, the logo replaces the spname text; otherwise the text shows
		// and the logo is hidden.
		int resID = map.getSrcFromCom(msg.getC_name());
		if(resID != -1){
			holder.spname.setVisibility(View.GONE);
			holder.iv_pro_company.setVisibility(View.VISIBLE);
			holder.iv_pro_company.setImageResource(resID);
		}else{
			holder.spname.setVisibility(View.VISIBLE);
			holder.iv_pro_company.setVisibility(View.GONE);
		}
		String support_relation = msg.getPro_id();
		// A matching cached id shows remove and stops the scan, while each non-match sets add. The
		// final state is therefore remove only if some entry matches. With a null or empty cache
		// every row starts on add.
		if(listproduct != null && listproduct.size()>0){
			for(int i=0;i<listproduct.size();i++){
				if(support_relation.equals(listproduct.get(i).getId())){
					holder.qu_g.setVisibility(View.VISIBLE);
					holder.add_g.setVisibility(View.GONE);
					break;
				}else{
					holder.qu_g.setVisibility(View.GONE);
					holder.add_g.setVisibility(View.VISIBLE);
				}
			}
			
		}else{
			holder.qu_g.setVisibility(View.GONE);
			holder.add_g.setVisibility(View.VISIBLE);
		}
		
		// Example: a cached product whose removal later succeeded has linkState false, so it shows
		// add_g even though listproduct still holds it.
		if(linkState.containsKey(support_relation)){
			boolean linked = linkState.get(support_relation);
			holder.qu_g.setVisibility(linked ? View.VISIBLE : View.GONE);
			holder.add_g.setVisibility(linked ? View.GONE : View.VISIBLE);
		}
		
		// Final copies let the listeners hand this row's toggles to the request methods; in both
		// calls add is passed as t1 and qu as t2.
		final TextView qu = holder.qu_g;
		final TextView add = holder.add_g;
		
		// Listeners are replaced on every bind, so a reused row acts on the product it now shows.
		holder.qu_g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				String pro_id = msg.getPro_id();
				deleteProduct(pro_id,add,qu);
			}
		});
		holder.add_g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				String pro_id = msg.getPro_id();
				addProduct(pro_id,add,qu);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Posts productId, managerId and the token_id preference (empty if unset) to
	 * myProduct/deleteProduct. Without a network it only shows a toast. When ParseJson.isSuccess
	 * accepts the reply, the product is recorded as unlinked, t1 (add) shows, t2 (remove) hides
	 * and the list redraws. Any other reply, or a request failure, shows a toast.
	 */
	protected void deleteProduct(final String id, final TextView t1, final TextView t2) {
		boolean network = CheckNetUtil.isNetworkAvailable(mContext);
		if (!network) { // 无网络 
			ToastUtil.showMessage(mContext,"网络不通");
		}else{
			String port = "myProduct/deleteProduct";
			String tokenId = PreferenceUtils.getPrefString(mContext, "token_id", "");
			RequestParams params = new RequestParams();
			params.put("productId", id);
			params.put("managerId", managerId);
			params.put("tokenId", tokenId);
			HttpClient.postintegral(port, params, new MyAsyncHttpResponseHandler(
					mContext, null) {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String json) {
					boolean is_susess = ParseJson.isSuccess(json);
					if(is_susess){
						linkState.put(id, false);
						t1.setVisibility(View.VISIBLE);
						t2.setVisibility(View.GONE);
						AddMyProductAdapter.this.notifyDataSetChanged();
					}else{
						ToastUtil.showMessage(mContext,"取消关联失败");
					}
					
						
				}

				@Override
				public void onFailure(Throwable error, String msg) {
					super.onFailure(error, msg);
					ToastUtil.showMessage(mContext,"网络不通");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	
	/**
	 * Sends the same parameters as deleteProduct to myProduct/addProduct, but reads the reply's
	 * common_return field itself. "true" links the product and swaps the toggles, while "false"
	 * and "1" show different toasts. Any other value, including the empty string optString gives
	 * for a missing field, changes nothing. A body that is not JSON is only logged.
	 */
	protected void addProduct(final String id, final TextView t1, final TextView t2) {
		boolean network = CheckNetUtil.isNetworkAvailable(mContext);
		if (!network) { // 无网络 
			ToastUtil.showMessage(mContext,"网络不通");
		}else{
			String port = "myProduct/addProduct";
			String tokenId = PreferenceUtils.getPrefString(mContext, "token_id", "");
			RequestParams params = new RequestParams();
			params.put("managerId", managerId);//客户经理id
			params.put("productId", id);
			params.put("tokenId", tokenId);
			HttpClient.postintegral(port, params, new MyAsyncHttpResponseHandler(
					mContext, null) {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String json) {
					try {
						JSONObject jo = new JSONObject(json);
						String status = jo.optString("common_return");
						if(status != null){
							if(status.equals("true"))
								{linkState.put(id, true);
								 t1.setVisibility(View.GONE);
								 t2.setVisibility(View.VISIBLE);	
								 AddMyProductAdapter.this.notifyDataSetChanged();
								}
							else if(status.equals("false"))
								ToastUtil.showMessage(mContext,"添加关联失败");
							else if(status.equals("1"))
								ToastUtil.showMessage(mContext,"该产品已被关联");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				}

				@Override
				public void onFailure(Throwable error, String msg) {
					super.onFailure(error, msg);
					ToastUtil.showMessage(mContext,"网络不通");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	
	
	/**
	 * Shows one row per BaoZhang with its content and optional amount. Its own mContext and mList
	 * shadow the outer fields of the same names.
	 */
	class ContentAdapter extends BaseAdapter {
		public Context mContext; 
		private List<BaoZhang> mList;
		public ContentAdapter(Context context, List<BaoZhang> list) {
			mContext = context;
			mList = list;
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
			ViewHolder1 holder = null;
			BaoZhang msg = mList.get(position);
			if(convertView==null){				
				holder = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_baozhang_content_item, null);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.sum = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder1) convertView.getTag();
			}
			holder.content.setText(msg.getContent());
			// num must be integer text, or parseInt throws. Amounts above 10000 are divided by
			// 10000 with integer division and shown with 万元, so 25000 gives 2万元 and 15999 gives
			// 1万元. Exactly 10000 stays 10000元.
			if(!"".equals(msg.getNum())&&msg.getNum()!=null){
				int s = Integer.parseInt(msg.getNum());
								
				if(s>10000){
					s = s/10000;
					holder.sum.setText(s+"万元");
				}else
					holder.sum.setText(s+"元");
			}
			
			
			return convertView;
		}
		
		class ViewHolder1 {
			public TextView content;
			public TextView sum;
		}

	}
	class ViewHolder{
		public TextView name;
		public TextView spname;
		public ImageView iv_pro_company;
		public TextView suitable_Crowd;
		public TextView buy_age;
		public TextView guarantee_period;
		public ListView list;
		public TextView add_g;
		public TextView qu_g;
		public View view;
	}
	
	/**
	 * One coverage item, holding the content text and an optional amount string; both are filled
	 * by stringchangelist.
	 */
	class BaoZhang implements Serializable {
		private String content;
		private String num;
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}

		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		
	}
	
/**
 * Parses text shaped like item,amount|item,amount. Each part is split on commas: the first piece
 * becomes content, the second (if present) the amount, and further pieces are dropped. Example:
 * "A,1000|B" gives A with 1000 and B with no amount. split drops trailing empty parts, so "A|"
 * yields one item.
 */
public List<BaoZhang> stringchangelist(String str){
		
		List<BaoZhang> mList = new ArrayList<BaoZhang>();
    	if(str.contains("|")){
    		String[] strarr = str.split("\\|");
    		for(int i=0;i<strarr.length;i++){
    			String[] strarr1 = strarr[i].split(",");
    			BaoZhang bz = new BaoZhang();
    			bz.setContent(strarr1[0]);
    			if(strarr1.length>1){
    				bz.setNum(strarr1[1]);
    			}
    			mList.add(bz);
    			
    		}
    	}else{
    		String[] strarr1 = str.split(",");
    		
			BaoZhang bz = new BaoZhang();
			bz.setContent(strarr1[0]);
			if(strarr1.length>1){
				bz.setNum(strarr1[1]);
			}
			mList.add(bz);
    	}
    	  
    	return mList;
	
}
/**
 * Makes a nested ListView tall enough to show all its rows without scrolling inside the outer
 * list. Each row is built with getView, measured with unspecified specs (measure(0, 0)) and
 * summed, then one divider per gap is added. Example: three 40px rows with a 1px divider give 40*3
 * + 1*2 = 122. With no adapter, the height is left alone.
 */
public void setListViewHeight(ListView listview) {
		
		ListAdapter adapter = listview.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				if (listItem != null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight + listview.getDividerHeight() * (listview.getCount() - 1);
			listview.setLayoutParams(params);
			}
}
}
