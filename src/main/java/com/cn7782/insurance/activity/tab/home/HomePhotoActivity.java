/*
 * Shows a swipeable gallery of drawable resources. The int-array extra "data" holds resource ids
 * and "index" holds the start position. Each page decodes its resource, scales it to
 * GlobalConstant.screenWidth keeping its aspect ratio, and caches it under the id's decimal string
 * behind a SoftReference. The selection callback keeps index and an "n/total" label in step with
 * the gallery. Bitmaps still cached are recycled when the activity is destroyed.
 */
package com.cn7782.insurance.activity.tab.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.util.ImageUtility;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.GalleryView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class HomePhotoActivity extends MyBaseActivity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Resource ids to display; past initialize() on a live activity this array is non-null and
	 * non-empty.
	 */
	private int[] imgLinks;
	/**
	 * Keyed by the resource id as a string, e.g. "2130837504". The collector may clear a soft
	 * reference, in which case getView decodes the image again.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache;
	private GalleryView gallery;
	private int index;
	private int screenWidth;
	private TextView txtIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_home_photo);
		initialize();
		// no image data: initialize() has already finished the activity
		if (isFinishing()) {
			return;
		}
		this.initializeView();
	}

	private void initializeView() {
		txtIndex = (TextView) findViewById(R.id.home_photo_txt);
		this.setIndexText();
		gallery = (GalleryView) findViewById(R.id.home_photo_gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(index);
	}

	private void setIndexText() {
		// index is zero-based, so position 0 of 5 images reads "1/5".
		txtIndex.setText(new StringBuilder(String.valueOf(index + 1)).append(
				"/").append(imgLinks.length).toString());
	}

	private void initialize() {
		// An empty or missing array toasts and finishes; onCreate then stops before any view
		// setup.
		imgLinks = this.getIntent().getIntArrayExtra("data");
		index = this.getIntent().getIntExtra("index", 0);
		if (imgLinks == null || imgLinks.length == 0) {
			ToastUtil.showMessage(this.getApplicationContext(), "数据出错");
			finish();
		}
		// The map is created even when finishing, so onDestroy has something to clean up.
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.recycleBitmap();
	}

	/**
	 * 回收Bitmap资源
	 */
	private void recycleBitmap() {
		// Recycles only bitmaps that are still reachable and not yet recycled.
		if (imageCache != null) {
			for (String key : imageCache.keySet()) {
				SoftReference<Bitmap> softRef = imageCache.get(key);
				if (softRef != null && softRef.get() != null
						&& !softRef.get().isRecycled()) {
					softRef.get().recycle();
				}
			}
			// Cleared to null after recycling; getView checks for null before reading the map.
			imageCache = null;
		}
	}

	private void addImageCache(String url, Bitmap bitmap) {
		SoftReference<Bitmap> soft = new SoftReference<Bitmap>(bitmap);
		imageCache.put(url, soft);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Also fires after setSelection(index), which keeps the label current.
		index = position;
		this.setIndexText();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return imgLinks.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are reached by position through imgLinks, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and keeps its ImageView in a
			// tag holder for reuse.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(
						R.layout.gallery_photo_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_name);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap bmp = null;
			// A cache hit can still yield null when the collector cleared the reference.
			if (imageCache != null
					&& imageCache.get(imgLinks[position] + "") != null) {
				SoftReference<Bitmap> softRef = imageCache.get(imgLinks[position]
						+ "");
				bmp = softRef.get();
				// The stale entry is removed so the decode below stores a fresh one.
				if (bmp == null) {
					imageCache.remove(imgLinks[position] + "");
				}
			}
			if (bmp == null) {
				bmp = BitmapFactory.decodeResource(getResources(),
						imgLinks[position]);
				// Scales to screen width and keeps the ratio. Example: a 720×1280 image on a
				// 1080-wide screen becomes 1080×(1280·1080/720)=1080×1920. The 1.0f makes the
				// division float before the int cast truncates.
				if (bmp.getWidth() != GlobalConstant.screenWidth) {
					bmp = ImageUtility.zoomBitmapByCenterCrop(
							bmp,
							GlobalConstant.screenWidth,
							(int) (bmp.getHeight() * GlobalConstant.screenWidth
									* 1.0f / bmp.getWidth()));
				}
				// The scaled bitmap, not the raw decode, is what gets cached.
				addImageCache(imgLinks[position] + "", bmp);
			}
			holder.imageView.setImageBitmap(bmp);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

}
