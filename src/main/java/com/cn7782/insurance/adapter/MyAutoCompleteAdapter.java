/*
 * Supplies suggestions for an insurer search box and acts on the suggestion the user taps.
 * MyFilter narrows a snapshot of the original names to those matching the typed text, and
 * publishResults swaps the result into listStr, which getCount, getItem and getView read. A tap
 * calls findBrand, which selects a matching insurer from usedBanks in the gallery. Otherwise it
 * hands a known insurer from allBankMap to the addInsurance callback, or opens
 * AddInsuranceActivity for an unknown name.
 */
package com.cn7782.insurance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.AddInsuranceActivity;
import com.cn7782.insurance.activity.tab.organization.OrganizationFragment;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.view.GalleryFlow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAutoCompleteAdapter extends BaseAdapter implements Filterable {
	private final static int VIEWOTHERBRAND=1;
	private final static int ADDBRRAND=2;
	private List<String> listStr;
	private Activity context;

	private List<Insurance> usedBanks;
	private GalleryFlow galleryFlow;
	private Map<String, Insurance> allBankMap;
	private AutoCompleteTextView at_search;// 搜索输入框
	private List<Insurance> allInsurances;
	private MyFilter myFilter;
	private OrganizationFragment.AddInsurance addInsurance;
	/**
	 * Guards creating and copying mOriginalValues, because filtering runs off the UI thread.
	 */
	private final Object mLock = new Object();
	/**
	 * Snapshot of the first listStr the filter sees. Every later filtering pass works from this
	 * snapshot, not from the already-filtered listStr.
	 */
	private ArrayList<String> mOriginalValues;

	public MyAutoCompleteAdapter(Activity context, List<String> listStr,
								 List<Insurance> usedBanks, GalleryFlow galleryFlow,
								 Map<String, Insurance> allBankMap,
								 AutoCompleteTextView at_search, List<Insurance> allInsurances,OrganizationFragment.AddInsurance addInsurance) {
		this.context = context;
		this.listStr = listStr;
		this.usedBanks = usedBanks;
		this.galleryFlow = galleryFlow;
		this.allBankMap = allBankMap;
		this.at_search = at_search;
		this.allInsurances=allInsurances;
		this.addInsurance=addInsurance;
	}

	@Override
	public int getCount() {
		return listStr.size();
	}

	@Override
	public Object getItem(int position) {
		return listStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.auto_complete_text_item, null);
			holder = new ViewHolder();
			holder.tv_brandName = (TextView) convertView
					.findViewById(R.id.tv_brandName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder1 = holder;
		// A new listener is set on every bind and reads the TextView's text at click time, so a
		// recycled row acts on the name it currently shows.
		holder.tv_brandName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findBrand(holder1.tv_brandName.getText().toString());
			}
		});
		holder.tv_brandName.setText(listStr.get(position));
		return convertView;
	}

	private void findBrand(String text) {
		LogUtil.e("green", text);
		boolean isHas = false;
		// Names are compared after trimming both sides, and the index of the first match in
		// usedBanks becomes the gallery position.
		for (int i = 0; i < usedBanks.size(); i++) {
			String curentSelectName = text.trim();
			if (curentSelectName.trim().equals(
					usedBanks.get(i).getSp_comp_name().trim())) {
				isHas = true;
				galleryFlow.setSelection(i);
				break;
			}
		}
		if (isHas) {
			at_search.setText("");
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding the keyboard relies on the activity's current focus, which must be non-null
			// when a match is found.
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 2);
		} else {
			// The map lookups use the trimmed text, while the AddInsuranceActivity extra gets the
			// untrimmed text. That activity's result returns to the host activity under request
			// code ADDBRRAND.
			if(!allBankMap.containsKey(text.trim())){
				Intent intent = new Intent(context, AddInsuranceActivity.class);
				intent.putExtra("brand_name", text.toString());
				context.startActivityForResult(intent,ADDBRRAND);
			}else{
				addInsurance.CurrentInsurance(allBankMap.get(text.trim()));
			}

			at_search.setText("");
		}
	}

	static class ViewHolder {
		TextView tv_brandName;// 品牌
	}

	@Override
	public Filter getFilter() {
		// A single filter is created lazily and reused for every request.
		if (myFilter == null){
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	private class MyFilter extends Filter {


		@Override
		protected FilterResults performFiltering(CharSequence prefix) {

			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<String>(listStr);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				// 没有过滤的内容，则使用源数据
				synchronized (mLock) {
					ArrayList<String> list = new ArrayList<String>(
							mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// The prefix is lowercased once. A value matches if it starts with the prefix, if
				// its lowercase form starts with it, or if it contains it case-sensitively. With
				// prefix AB, Abx matches through its lowercase form, while xAbc does not, because
				// contains compares against ab.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<String> values = mOriginalValues;
				int count = values.size();

				ArrayList<String> newValues = new ArrayList<String>(count);

				for (int i = 0; i < count; i++) {
					String value = values.get(i);

					if (value.startsWith(prefixString)
							|| value.toLowerCase().startsWith(prefixString)
							|| value.contains(prefixString)
							) {
						LogUtil.i("coder", "value" + value);
						newValues.add(value);

					}

				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			// listStr now points at the filtered list, so the row count follows it, while
			// mOriginalValues stays untouched.
			listStr = (List<String>) results.values;
			for(String temp : listStr){
				LogUtil.i("coder","发布后的数据:"+temp);
			}
			// An empty result invalidates the data set instead of only notifying a change.
			if (results.count > 0) {
				notifyDataSetChanged();

			} else {
				notifyDataSetInvalidated();
			}

		}

	}

}
