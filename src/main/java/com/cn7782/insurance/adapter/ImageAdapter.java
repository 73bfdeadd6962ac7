/*
 * Feeds a cover-flow gallery of insurance companies, with one extra last cell that shows a search
 * tip instead of a company. A company cell shows its icon from the map passed in, or a blank image
 * with the short company name when no icon is mapped. The delete button on a company cell asks for
 * confirmation. It then marks the company as not default in the database, drops it from the list
 * and updates either the host's current company or the gallery selection. Every cell is sized from
 * the screen width.
 */
package com.cn7782.insurance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.MainActivity;
import com.cn7782.insurance.activity.tab.organization.OrganizationFragment;
import com.cn7782.insurance.activity.tab.organization.OrganizationMainActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.constant.MartixConstants;
import com.cn7782.insurance.dao.impl.InsuranceDaoImpl;
import com.cn7782.insurance.model.Insurance;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.cn7782.insurance.view.GalleryFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private GalleryFlow galleryFlow;
	/**
	 * Height in pixels of the strip drawn between an image and its reflection in
	 * setRefelationImage.
	 */
	final int reflectionGap = 4;
	private List<Insurance> banks;
	private boolean isRejustSize = false;
	private ImageLoadingListener mAnimateFirstListener;
	public DisplayImageOptions mOptions;
	/**
	 * Keys are company c_name values; values are drawable resource ids written as decimal strings,
	 * which getView parses.
	 */
	Map<String, String> imageIconMap;
	/**
	 * Read once from preferences when the adapter is built, falling back to
	 * MartixConstants.MartixType.
	 */
	int martixType;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ImageAdapter(Context context, List<Insurance> banks,
			GalleryFlow galleryFlow,
			Map<String, String> imageIconMap) {
		this.context = context;
		this.banks = banks;
		this.galleryFlow = galleryFlow;
		this.imageIconMap = imageIconMap;
		BaseApplication.getInstance();
		martixType = BaseApplication.preferences.getInt(
				"martixtype", MartixConstants.MartixType);
		mOptions = DisplayImageUtil.initialize(R.drawable.image01);
		mAnimateFirstListener = new AnimateFirstDisplayListener();
	}

	public void isRsetImageViewSize(boolean bool) {
		this.isRejustSize = bool;
	}

	@Override
	public int getCount() {
		// One more than the list size, because the last position is the search-tip cell. Example:
		// 3 companies give 4 cells, with positions 0 to 2 as companies and 3 as the tip.
		return banks.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return null; 
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtil.i("cd", "size>>>>>>>" + banks.size());

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.tv_addBankName = (TextView) convertView
					.findViewById(R.id.tv_addBankName);
			holder.imgbtn_del = (ImageButton) convertView
					.findViewById(R.id.imgbtn_del);
			holder.img_name = (ImageView) convertView
					.findViewById(R.id.img_name);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
 
		// Only positions before the last map to a company in banks; the last one has no entry
		// there.
		if(position != getCount() - 1){
			
		
		Insurance b = banks.get(position);
		// A company with isdefault "1" shows its mapped icon as the cell background and hides the
		// name text.
		if (b.getIsdefault().equals("1") && b.getIsdefault().equals("1")) {
			LogUtil.d("coder", "IsAdded()==1 IsUsed()==1" + b.getComp_name());
			holder.tv_addBankName.setVisibility(View.GONE);
			String resImg = imageIconMap.get(b.getC_name());
			// A missing or empty value goes to the else branch, which shows image_none and the
			// company name instead.
			if (!"".equals(resImg) && resImg != null) {
				holder.img_name.setBackgroundResource(Integer.parseInt(resImg));
				
			} else {
				holder.img_name.setImageResource(R.drawable.image_none);
				holder.tv_addBankName.setVisibility(View.VISIBLE);
				holder.tv_addBankName.setText(b.getSp_comp_name());
			}

		} else if (b.getIsdefault().equals("0") && b.getIsdefault().equals("0")) {
			// A company with isdefault "0" gets the blank image and its name. A value other than
			// "1" or "0" sets neither view, so the row keeps what its recycled view showed before.
			LogUtil.d("coder", "IsAdded()==1 IsUsed()==0" + b.getComp_name());
			holder.img_name.setImageResource(R.drawable.image_none);
			holder.tv_addBankName.setVisibility(View.VISIBLE);
			holder.tv_addBankName.setText(b.getSp_comp_name());
		}
		}else{
			holder.tv_addBankName.setVisibility(View.GONE);
			holder.img_name.setImageResource(R.drawable.image_search_tip);
		}
		// The tip cell has no delete button and every company cell has one.
		if(position != getCount() - 1){
		holder.imgbtn_del.setVisibility(View.VISIBLE);
		}else{
			holder.imgbtn_del.setVisibility(View.GONE);
		}
		holder.imgbtn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCount includes the tip cell, so deleting needs at least two companies.
				// Example: 2 companies give 3 and may delete, while 1 company gives 2 and shows
				// the toast.
				if (getCount() > 2) {
					showDelEnterDialog(position);
				} else {
					ToastUtil.showMessage(context, R.string.del_save_tip);
				}
			}
		});

		// Width is 1.3 times a third of the screen width and height is 1.3 times half of it.
		// Example: a 1080-pixel screen gives 1404/3 = 468 by 1404/2 = 702.
		convertView.setLayoutParams(new Gallery.LayoutParams(
				(int)((GlobalConstant.screenWidthPixels*1.3)/3), (int)((GlobalConstant.screenWidthPixels*1.3)/2)));

		return convertView;
	}

	/**
	 * The button labelled confirm runs the delete; the one labelled cancel has an empty handler
	 * here.
	 */
	private void showDelEnterDialog(final int position) {
		final AlertDialogComment dialog = new AlertDialogComment(context);
		dialog.builder();
		dialog.setMsg(context.getResources().getString(R.string.del_tip));
		dialog.setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteNotifyDataChanged(position);
			}
		}).setPositiveButton("取消", new View.OnClickListener() {

			public void onClick(View v) {

			}
		});
		dialog.show();

	}

	/**
	 * The entry is read and saved with isdefault "0" before it is removed, since position no
	 * longer points to it after the removal.
	 */
	private void deleteNotifyDataChanged(int position) {
		InsuranceDaoImpl bankDaoImpl = new InsuranceDaoImpl(context);
		Insurance deleteBank = banks.get(position);
		deleteBank.setIsdefault("0");
		bankDaoImpl.update(deleteBank);

		banks.remove(position);
		notifyDataSetChanged();
		// Removing the first company makes the next one current. The host is found by trying the
		// context as MainActivity, then OrganizationMainActivity, whose fragment in ly_content
		// receives it, then the static MainActivity instance.
		if (position == 0) {
			if (MainActivity.class.isInstance(context)) {
				((MainActivity) context).setCurrentPhoneNumData(banks
						.get(0));
			} else if (context instanceof OrganizationMainActivity) {
				((OrganizationFragment) ((OrganizationMainActivity) context).getSupportFragmentManager()
						.findFragmentById(R.id.ly_content)).setCurrentPhoneNumData(banks.get(0));
			} else if (MainActivity.mActivity != null) {
				MainActivity.mActivity
						.setCurrentPhoneNumData(banks.get(0));
			}
		} else {
			// Otherwise the gallery selection steps back one cell to follow the shifted positions.
			galleryFlow.setSelection(galleryFlow.getSelectedItemPosition() - 1);

		}
	}

	/**
	 * Static, so rows hold no reference to the adapter.
	 */
	static class ViewHolder {
		TextView tv_addBankName;
		ImageButton imgbtn_del;
		ImageView img_name;
	}

	/**
	 * Draws image01 with a flipped copy of its lower half below it and a reflectionGap-pixel strip
	 * between the two. It then lays a vertical gradient over the reflection area, blended with
	 * DARKEN. Example: a 200-pixel-tall image gives a 300-pixel-tall bitmap whose reflection
	 * starts at 204.
	 */
	private void setRefelationImage(ImageView imageView) {
		Bitmap originalImage = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.image01);
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 2)
				+ height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);

		Paint deafaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		// Fades from a partly opaque white at the bottom edge of the original to fully
		// transparent; CLAMP keeps the end colours beyond the gradient's ends.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
				0, bitmapWithReflection.getHeight() + reflectionGap,
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);

		imageView.setImageBitmap(bitmapWithReflection);
	}

}
