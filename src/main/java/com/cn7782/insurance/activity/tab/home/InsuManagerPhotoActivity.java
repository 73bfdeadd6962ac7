/*
 * Shows a swipeable gallery of drawable resource images passed in the launching intent's "data"
 * int array, starting at the "index" extra and keeping an "n/total" label in step with the
 * selected item. onCreate reads the extras first and only then builds the views. The adapter
 * decodes each resource when it is needed, scales it to the screen width and keeps it in a map of
 * soft references keyed by the resource id as a string. onDestroy walks that map to recycle the
 * bitmaps before dropping it.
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
import java.util.Set;

//图片展示
public class InsuManagerPhotoActivity extends MyBaseActivity implements AdapterView.OnItemSelectedListener
{
	private int[] imgLinks;
	private int index;
	private GalleryView gallery;

	private TextView txtIndex;

	private int screenWidth;

	// Soft caching
	private Map<String, SoftReference<Bitmap>> imageCache;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_home_photo);
		initialize();
		// 数据出错时已经finish，不再初始化界面
		if (imgLinks == null || imgLinks.length == 0)
		{
			// initialize has already called finish() here, and setIndexText and the adapter would
			// dereference the null or empty array, so the views are never built.
			return;
		}
		initializeView();
	}

	private void initializeView()
	{
		txtIndex = (TextView) findViewById(R.id.home_photo_txt);
		setIndexText();

		gallery = (GalleryView) findViewById(R.id.home_photo_gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		// The listener is attached before setSelection, so moving to the intent's index also
		// refreshes the label through onItemSelected.
		gallery.setSelection(index);
	}

	private void setIndexText()
	{
		// The label is one-based: index 0 of 5 images shows "1/5".
		txtIndex.setText((index + 1) + "/" + imgLinks.length);
	}

	private void initialize()
	{
		imgLinks = getIntent().getIntArrayExtra("data");
		index = getIntent().getIntExtra("index", 0);

		if (imgLinks == null || imgLinks.length == 0)
		{
			ToastUtil.showMessage(getApplicationContext(), "数据出错");
			finish();
		}

		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		recycleBitmap();
	}

	// 回收bitmap
	private void recycleBitmap()
	{
		if (imageCache != null)
		{

			Set<String> keys = imageCache.keySet();
			for (String key : keys)
			{
				SoftReference<Bitmap> soft = imageCache.get(key);
				if (soft != null)
				{
					if (soft.get() != null)
					{
						if (!soft.get().isRecycled())
						{
							Bitmap bitmap = soft.get();
							bitmap.recycle();
						}
					}
				}
			}
			// Once the map is null, getView skips the cache lookup.
			imageCache = null;
		}
	}

	/**
	 * 为了解决大图片占用大量内存的问题，可以用软引用的方式
	 */
	private void addImageCache(String url, Bitmap bitmap)
	{
		// 软引用
		SoftReference<Bitmap> soft = new SoftReference<Bitmap>(bitmap);
		imageCache.put(url, soft);
	}

	public class ImageAdapter extends BaseAdapter
	{
		private Context context;

		public ImageAdapter(Context context)
		{
			this.context = context;
		}

		public int getCount()
		{
			return imgLinks.length;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.gallery_photo_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.img_name = (ImageView) convertView.findViewById(R.id.img_name);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap bitmap = null;
			if (imageCache != null)
			{
				// Keys are resource ids as strings, so an id repeated in the array shares one
				// cached bitmap.
				if (imageCache.get(String.valueOf(imgLinks[position])) != null)
				{
					SoftReference<Bitmap> soft = imageCache.get(String.valueOf(imgLinks[position]));
					bitmap = soft.get();
					// A cleared soft reference means the garbage collector reclaimed the bitmap,
					// so the stale key is removed and the image is decoded again below.
					if (bitmap == null)
					{
						// 为空，则要移除对应的key
						imageCache.remove(String.valueOf(imgLinks[position]));
					}
				}
			}
			if (bitmap == null)
			{
				Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(), imgLinks[position]);

				if ((bitmapTemp.getWidth()) != GlobalConstant.screenWidth)
				{
					// The target height keeps the aspect ratio. For example, a 480×320 decode with
					// a screen width of 720 gives 720 × 320 / 480 = 480.
					bitmap = ImageUtility.zoomBitmapByCenterCrop(bitmapTemp, GlobalConstant.screenWidth, (int) (bitmapTemp.getHeight() * GlobalConstant.screenWidth * 1.0f / bitmapTemp.getWidth()));
				}
				else
				{
					bitmap = bitmapTemp;
				}

				addImageCache(String.valueOf(imgLinks[position]), bitmap);
			}
			holder.img_name.setImageBitmap(bitmap);
			return convertView;
		}

		class ViewHolder
		{
			ImageView img_name;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// This keeps index current so the label shows the swiped position.
		index = position;
		setIndexText();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
}
