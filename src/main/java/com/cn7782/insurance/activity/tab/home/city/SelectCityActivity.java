/*
 * Picks a city or country and returns it to the caller: onCreate chooses one of three sources by
 * which extras are present, builds mList and hands it to CityAdapter with the two section arrays.
 * The adapter is given mList itself and ContactListAdapter sorts that list in place when sections
 * are given, so a clicked position indexes mList directly. A click puts the display name, plus the
 * code in country mode, into the result with resultCode and finishes.
 */
package com.cn7782.insurance.activity.tab.home.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.city.adapter.CityAdapter;
import com.cn7782.insurance.activity.tab.home.city.model.CityItem;
import com.cn7782.insurance.activity.tab.home.city.widget.ContactItemInterface;
import com.cn7782.insurance.activity.tab.home.city.widget.pinyin.PinYin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 城市/国家选择。
 * <ul>
 * <li>socialcity：调用方传入的社保城市列表（social/queryCity）</li>
 * <li>countryAll / countryFilter：国家列表（全部 / 只列出给定名称），返回 countrycode</li>
 * <li>其它：内置城市列表，is_quanguo 为 true 时多一项“全国”</li>
 * </ul>
 * 选中后返回 109（is_depart 为 false 时返回 108），extra city 为名称。
 */
public class SelectCityActivity extends Activity {

	private static final int RESULT_CITY = 109;
	private static final int RESULT_DESTINATION = 108;

	/**
	 * sections and sectionChineses must keep the same length and order: the adapter shows
	 * sectionChineses[i] as the title of group sections[i], and group 0 ("热") holds the items with
	 * empty pinyin.
	 */
	private String[] sections = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private String[] sectionChineses = { "热门城市", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private List<ContactItemInterface> mList;
	private boolean isCountry;
	/**
	 * Stays 109 except in country mode with is_depart set to false.
	 */
	private int resultCode = RESULT_CITY;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_city);

		Intent intent = getIntent();
		TextView title = (TextView) findViewById(R.id.title_selectcity);
		// socialcity wins when both it and a country extra are present.
		if (intent.hasExtra("socialcity")) {
			// The caller must put a Serializable list whose items implement ContactItemInterface,
			// otherwise the cast fails at use.
			mList = (List<ContactItemInterface>) intent.getSerializableExtra("socialcity");
			if (mList == null) {
				mList = new ArrayList<ContactItemInterface>();
			}
			title.setText("选择参保城市");
		} else if (intent.hasExtra("countryAll") || intent.hasExtra("countryFilter")) {
			isCountry = true;
			// is_depart defaults to true, so only an explicit false gives destination mode and
			// result code 108.
			if (!intent.getBooleanExtra("is_depart", true)) {
				resultCode = RESULT_DESTINATION;
				title.setText("选择出行目的地");
			} else {
				title.setText("选择出发国家");
			}
			// countryAll carries no value here; a missing countryFilter gives null, which lists
			// every country.
			mList = getCountryList(intent.getStringArrayExtra("countryFilter"));
		} else {
			title.setText("选择城市");
			mList = getCityList(intent.getBooleanExtra("is_quanguo", false));
		}

		CityAdapter adapter = new CityAdapter(this, R.layout.city_item, mList, sections,
				sectionChineses);
		// Outside search mode the adapter shows group titles.
		adapter.setInSearchMode(false);
		ListView listView = (ListView) findViewById(R.id.listview_selectcity);
		listView.setFastScrollEnabled(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactItemInterface item = mList.get(position);
				Intent data = new Intent();
				// The display name goes back in "city" for every mode.
				data.putExtra("city", item.getDisplayInfo());
				if (isCountry) {
					data.putExtra("countrycode", item.getComCode());
				}
				setResult(resultCode, data);
				finish();
			}
		});
		findViewById(R.id.back_selectcity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 热门城市排在最前（拼音为空），之后是全部城市
	 */
	private List<ContactItemInterface> getCityList(boolean quanguo) {
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		if (quanguo) {
			// The empty pinyin puts "全国" and the hot cities into the first group ("热").
			list.add(new CityItem("全国", ""));
		}
		for (String city : getResources().getStringArray(R.array.select_city_hot)) {
			list.add(new CityItem(city, ""));
		}
		for (String city : getResources().getStringArray(R.array.select_city_all)) {
			// The pinyin decides the letter group each city lands in.
			list.add(new CityItem(city, PinYin.getPinYin(city)));
		}
		return list;
	}

	/**
	 * 数组项为“代码|名称”；filter 不为空时只列出其中的名称
	 */
	private List<ContactItemInterface> getCountryList(String[] filter) {
		// null means no filtering.
		List<String> names = filter == null ? null : Arrays.asList(filter);
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		for (String country : getResources().getStringArray(R.array.select_country)) {
			// Every array entry must contain '|'; otherwise indexOf returns -1 and substring(0,
			// -1) throws. Example: "AB|Name" gives code "AB" and name "Name".
			int split = country.indexOf('|');
			String code = country.substring(0, split);
			String name = country.substring(split + 1);
			// The filter matches the name part by exact string equality.
			if (names == null || names.contains(name)) {
				// The code becomes comCode, which a click returns as countrycode.
				list.add(new CityItem(name, PinYin.getPinYin(name), code, name));
			}
		}
		return list;
	}
}
