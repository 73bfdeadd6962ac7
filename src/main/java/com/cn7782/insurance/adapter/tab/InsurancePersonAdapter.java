/*
 * Binds a list of InsurancePerson records to fragment_home_list_item rows for a ListView, and
 * reuses inflated rows through a ViewHolder kept in each row's tag. setAddressInfo stores the
 * viewer's longitude and latitude, and getView compares them with each person's stored coordinates
 * to build a distance label. Until setAddressInfo is called, both values stay 0.0 and every row
 * shows the unknown label. Each row also shows a company and type title, star ratings and a head
 * image loaded by ImageLoader. It also has a chat button, hidden on the viewer's own entry, that
 * opens a chat or a dialog.
 */
package com.cn7782.insurance.adapter.tab;

import com.cn7782.insurance.http.HttpClient;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.ChatDialogUtil;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.DisplayUtil;
import com.cn7782.insurance.util.Distance;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.Set_StarImage;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InsurancePersonAdapter extends BaseAdapter {

	private List<InsurancePerson> mList;
	private Context mContext;
	private AlertDialogComment dialog;
	private double addr_jd; // 经度
	private double addr_wd; // 纬度

	/**
	 * Both strings go through Double.parseDouble, so null throws NullPointerException and
	 * non-numeric text throws NumberFormatException. Passing "0" for either one keeps the distance
	 * label at its default, because getView tests both fields against 0.0.
	 */
	public void setAddressInfo(String jd, String wd) {
		this.addr_jd = Double.parseDouble(jd);
		this.addr_wd = Double.parseDouble(wd);
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById; list_image carries the ten
	 * star icons for both ratings.
	 */
	class ViewHolder {
		public CircleImageView head_img;
		public TextView title, describe, name, zanNum, distance, chat;
		public List<ImageView> list_image;
	}

	public InsurancePersonAdapter(Context context, List<InsurancePerson> list) {
		mContext = context;
		mList = list;
		dialog = new AlertDialogComment(mContext);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_home_list_item, null);
			viewHolder.head_img = (CircleImageView) convertView
					.findViewById(R.id.head_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.describe = (TextView) convertView
					.findViewById(R.id.tv_describe);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.zanNum = (TextView) convertView
					.findViewById(R.id.zan_num_list_item);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.chat = (TextView) convertView.findViewById(R.id.tv_chat);
			// Index 0-4 hold the img_major views and 5-9 the img_service views. Both star calls
			// below receive this same list, so reordering these adds changes which view each call
			// finds at an index.
			viewHolder.list_image = new ArrayList<ImageView>();
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_major1));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_major2));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_major3));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_major4));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_major5));

			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_service1));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_service2));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_service3));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_service4));
			viewHolder.list_image.add((ImageView) convertView
					.findViewById(R.id.img_service5));
			// The holder stored in the tag is what the else branch reads back when ListView hands
			// in a recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final InsurancePerson ip = mList.get(position);

		DisplayUtil.adjustTextSize(viewHolder.name, 65 * GlobalConstant.density);
		// The title is "company:type", for example "A:B", or just "A" when the type is empty. An
		// empty company name clears the title even if a type exists.
		if (!TextUtils.isEmpty(ip.getCom_name())) {

			StringBuffer titleTvContent = new StringBuffer();

			titleTvContent.append(ip.getCom_name());

			if (!TextUtils.isEmpty(ip.getItype())) {
				titleTvContent.append(":").append(ip.getItype());
			}

			viewHolder.title.setText(titleTvContent.toString());

			DisplayUtil.adjustTextSize(viewHolder.title,
					200 * GlobalConstant.density);
		} else {
			// Clearing is required because a recycled row would otherwise keep the previous
			// person's title.
			viewHolder.title.setText("");
		}

		viewHolder.describe.setText(ip.getSignature());
		viewHolder.name.setText(ip.getI_name());
		viewHolder.zanNum.setText(ip.getPraise() + "");

		DisplayUtil.adjustTextSize(viewHolder.zanNum,
				30 * GlobalConstant.density);

		// Stays as the label unless the viewer's coordinates are set and the person has both
		// coordinate strings.
		String distanceTxt = "未知";

		if (addr_jd != 0.0 && addr_wd != 0.0
				&& !TextUtils.isEmpty(ip.getAddr_wd())
				&& !TextUtils.isEmpty(ip.getAddr_jd())) {

			double distance = 0.0;

			try {
				GeoPoint p1 = new GeoPoint(((int) (addr_jd * 1E6)),
						((int) (addr_wd * 1E6)));
				GeoPoint p2 = new GeoPoint(
						((int) (Double.parseDouble(ip.getAddr_jd()) * 1E6)),
						((int) (Double.parseDouble(ip.getAddr_wd()) * 1E6)));
				// Coordinates are passed as longitude then latitude for each point, and the labels
				// below treat the result as kilometres. If either person string fails to parse,
				// the catch leaves distance at 0.0, which displays as "0.0km".
				distance = Distance.GetDistance(addr_jd, addr_wd,
						Double.parseDouble(ip.getAddr_jd()),
						Double.parseDouble(ip.getAddr_wd()));

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i("klo", "经度===>" + ip.getAddr_jd() + " 纬度===>"
						+ ip.getAddr_wd());
				GeoPoint p1 = new GeoPoint(0, 0);
				GeoPoint p2 = new GeoPoint(0, 0);
			}
			DecimalFormat df = new DecimalFormat(".#");
			// Below 1 the plain decimal text is cut to three characters: 0.4567 becomes "0.4km"
			// and 0.5 stays "0.5km". From 1 up to 500, DecimalFormat keeps one decimal, so 12.34
			// becomes "12.3km".
			if (distance < 500) {
				if (distance < 1) {
					String str_dis = BigDecimal.valueOf(distance).toPlainString();
					if (str_dis.length() < 4) {
						distanceTxt = str_dis + "km";
					} else {
						distanceTxt = str_dis.substring(0, 3) + "km";
					}
				} else {
					distanceTxt = df.format(distance) + "km";
				}

			} else {
				distanceTxt = ">500km";
			}

		}

		viewHolder.distance.setText(distanceTxt);
		Set_StarImage.setProfferLevel(ip.getProf_star(), viewHolder.list_image);
		Set_StarImage.setServiceLevel(ip.getService_star(),
				viewHolder.list_image);

		// The head image path from the record is appended to the server base, and default_head is
		// shown while the image loads or if loading fails.
		String headImg = HttpClient.server("http://203.0.113.1:8066/insu-web/")
				+ ip.getHead_img();

		ImageLoader.getInstance().displayImage(headImg, viewHolder.head_img,
				DisplayImageUtil.initialize(R.drawable.default_head));

		// The chat button is hidden when the logged-in user id matches this person's id.
		// Visibility is set both ways because rows are reused.
		if (SharepreferenceUtil.getUserId().equals(ip.getId())) {
			viewHolder.chat.setVisibility(View.GONE);
		} else {
			viewHolder.chat.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on every bind so it captures the current row's ip rather than
		// the one the view was first built for.
		viewHolder.chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chat id drops the first two characters of the person id, so an id shorter
				// than two characters throws here.
				final String IMuserID = ip.getId().substring(2);
				final String head_url = HttpClient.server("http://203.0.113.1:8066/insu-web/")
						+ ip.getHead_img();
				final String userType = GlobalConstant.AGENT;
				// An empty user id routes to ChatDialogUtil; otherwise the chat activity opens,
				// but only for someone other than the current user.
				if (TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
					ChatDialogUtil.ChatDialog(mContext, IMuserID,
							ip.getI_name(), head_url, userType);
				} else {
					if (!SharepreferenceUtil.getUserId().equals(ip.getId())) {
						EaseHelper.getinstance().openChatActivity(mContext,
								IMuserID, ip.getI_name(), head_url, userType);
					}
				}

			}
		});

		return convertView;
	}

}
