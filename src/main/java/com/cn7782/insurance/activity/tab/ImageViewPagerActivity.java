/*
 * Shows a swipeable full-size photo pager: onCreate reads the photo list and start index from the
 * intent, and the adapter builds one ImageView per photo from the shared photos list. showIndex
 * runs on each page change to update the "n/total" label and show the delete button only on the
 * current user's own photos. Deleting posts del_photo; on success the photo is removed from that
 * same list, the adapter is refreshed, result 20 is set, and the screen closes once the list is
 * empty.
 */
package com.cn7782.insurance.activity.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePhoto;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册大图浏览：extra data 为照片列表，index 为起始位置。自己的照片可以删除（del_photo），
 * 相册有变化时返回 20，调用方据此重新查询相册。
 */
public class ImageViewPagerActivity extends Activity implements View.OnClickListener {

	private static final int RESULT_ALBUM_CHANGED = 20;

	private ArrayList<InsurancePhoto> photos;
	private ViewPager viewPager;
	private TextView indexText;
	private View deleteView;
	private PhotoPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_viewpager);
		photos = getIntent().getParcelableArrayListExtra("data");
		// A missing extra becomes an empty list, so the adapter and showIndex never see null.
		if (photos == null) {
			photos = new ArrayList<InsurancePhoto>();
		}
		int index = getIntent().getIntExtra("index", 0);

		viewPager = (ViewPager) findViewById(R.id.viewpager_image);
		indexText = (TextView) findViewById(R.id.image_index);
		deleteView = findViewById(R.id.image_delete);
		findViewById(R.id.back_image).setOnClickListener(this);
		deleteView.setOnClickListener(this);

		adapter = new PhotoPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range index is ignored and the pager stays on the first page.
		if (index >= 0 && index < photos.size()) {
			viewPager.setCurrentItem(index);
		}
		// For index 0 setCurrentItem is not called, so the label and button are set here directly.
		showIndex(viewPager.getCurrentItem());
	}

	private void showIndex(int position) {
		if (photos.isEmpty()) {
			indexText.setText("0/0");
			deleteView.setVisibility(View.GONE);
			return;
		}
		// Example: position 2 of 5 photos shows "3/5".
		indexText.setText((position + 1) + "/" + photos.size());
		String userId = SharepreferenceUtil.getUserId();
		// Ownership compares the logged-in user id with the photo's insu_id; a null or empty user
		// id hides the button.
		boolean own = userId != null && userId.length() > 0
				&& userId.equals(photos.get(position).getInsu_id());
		deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.image_delete:
			deletePhoto(viewPager.getCurrentItem());
			break;
		default:
			break;
		}
	}

	/**
	 * 删除自己相册中的一张照片
	 */
	private void deletePhoto(final int position) {
		if (position < 0 || position >= photos.size()) {
			return;
		}
		// The photo object is captured so the success callback removes exactly this photo even if
		// the user swiped away meanwhile.
		final InsurancePhoto photo = photos.get(position);
		RequestParams params = new RequestParams();
		params.put("insu_id", photo.getInsu_id());
		params.put("img_url", photo.getImg_url());
		params.put("tokenId", SharepreferenceUtil.getTokenId());
		HttpClient.post("del_photo", params, new MyAsyncHttpResponseHandler(this, "正在删除...") {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (JsonUtil.isReturnSuccess(result)) {
					photos.remove(photo);
					// Set on each successful delete, so the caller reloads the album even if the
					// user then backs out.
					setResult(RESULT_ALBUM_CHANGED);
					ToastUtil.showMessage(ImageViewPagerActivity.this, "删除成功");
					// Because getItemPosition returns POSITION_NONE, this rebuilds every page
					// instead of keeping the deleted photo's view.
					adapter.notifyDataSetChanged();
					if (photos.isEmpty()) {
						finish();
						return;
					}
					// After the removal the current index may point at the following photo, so
					// label and button are refreshed for it.
					showIndex(viewPager.getCurrentItem());
				} else {
					ToastUtil.showMessage(ImageViewPagerActivity.this,
							JsonUtil.getFailureInfo(result));
				}
			}
		});
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed so notifyDataSetChanged recreates all of them; without
			// it a deleted photo could stay visible.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageViewPagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			InsurancePhoto photo = photos.get(position);
			String url = photo.getImg_url();
			// Falls back to the small image when the full-size URL is null or empty.
			if (url == null || url.length() == 0) {
				url = photo.getImg_url_small();
			}
			// Relative paths get the BASE_URL2 prefix, e.g. "/a.jpg" becomes BASE_URL2 + "/a.jpg";
			// "file:" and "http"/"https" URLs are used as they are.
			if (url != null && !url.startsWith("file:") && !url.startsWith("http")) {
				url = HttpClient.BASE_URL2 + url;
			}
			ImageLoader.getInstance().displayImage(url, imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the ImageView returned by instantiateItem for this position.
			container.removeView((View) object);
		}
	}
}
