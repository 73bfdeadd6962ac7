// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the EaseUI screens, built in code: a back button on the left, the title in the
 * middle and an image button on the right.
 */
public class EaseTitleBar extends RelativeLayout {

	private final TextView leftLayout;
	private final TextView titleView;
	private final FrameLayout rightLayout;
	private final ImageView rightImage;

	/**
	 * This stub has only this constructor, so the bar can only be built in code and can't be
	 * declared in an XML layout. EaseUI's EaseTitleBar also has a constructor that takes an
	 * AttributeSet.
	 */
	public EaseTitleBar(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		setBackgroundColor(Color.rgb(0x2e, 0x8f, 0xe6));
		setMinimumHeight((int) (48 * density));

		leftLayout = new TextView(context);
		leftLayout.setText("返回");
		leftLayout.setTextColor(Color.WHITE);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftLayout.setPadding(pad, 0, pad, 0);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * density));
		leftParams.addRule(ALIGN_PARENT_LEFT);
		leftParams.addRule(CENTER_VERTICAL);
		addView(leftLayout, leftParams);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);

		rightLayout = new FrameLayout(context);
		rightLayout.setPadding(pad, 0, pad, 0);
		rightImage = new ImageView(context);
		rightLayout.addView(rightImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * density));
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(rightLayout, rightParams);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setLeftLayoutVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}

	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}

	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}
}
