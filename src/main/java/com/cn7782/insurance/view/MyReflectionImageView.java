/*
 * A FrameLayout that inflates a reflection image and a brand label, and lets callers set the label
 * text. setTextViewText relies on tv_brand, and only the two-argument constructor inflates the
 * layout and assigns it.
 */
package com.cn7782.insurance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;

/**
 * @description:自定义的带倒影的imageview
 */
public class MyReflectionImageView extends FrameLayout {

	ReflectionImage img_brand;

	TextView tv_brand;
	public MyReflectionImageView(Context context) {
		super(context, null);
	}

	public MyReflectionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated children become children of this frame and the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.myrefectionimageview,
				this, true);
		img_brand = (ReflectionImage) findViewById(R.id.img_brand);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
	}

	public MyReflectionImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextViewText(String text) {
		tv_brand.setText(text);
	}
}
