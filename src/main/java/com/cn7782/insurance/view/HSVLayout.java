/*
 * Lays out every item of an HSVAdapter as a square cell in one horizontal row, and tapping a cell
 * opens the manager personal data screen with that item's id. The constructor reads the size mode
 * from the application preferences. setAdapter clears the row and rebuilds it from the adapter, so
 * later data changes appear only after another setAdapter call.
 */
package com.cn7782.insurance.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.adapter.tab.HSVAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.constant.MartixConstants;
import com.cn7782.insurance.model.ManagerImageBean;

public class HSVLayout extends LinearLayout {

	private HSVAdapter adapter;

	int martixType;
	private Context context;

	public HSVLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		BaseApplication.getInstance();
		// Modes 1 to 3 give fixed pixel sizes in setAdapter, and any other value sizes cells from
		// the screen height.
		martixType = BaseApplication.preferences.getInt("martixtype",MartixConstants.MartixType);
	}

	public void setAdapter(HSVAdapter adapter) {
		this.removeAllViews();
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each listener captures its own item here, so a tap reports that cell's id and not
			// the last one.
			final ManagerImageBean map=adapter.getItem(i);
			// Passing null for both convertView and parent means the adapter builds a fresh view
			// for every cell.
			View view = adapter.getView(i, null, null);
			view.setPadding(0, 0, 0, 0);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(context,InsuManagerPersonalDataActivity.class);
					intent.putExtra("user_id", map.getId());
					context.startActivity(intent);
				}
			});
			this.setOrientation(LinearLayout.HORIZONTAL);
			switch (martixType) {
			case 1:
				this.addView(view, new LayoutParams(
						100, 100));
				break;
			case 2:
				this.addView(view, new LayoutParams(
						120, 120));
				break;
			case 3:
				this.addView(view, new LayoutParams(
						120, 120));
				break;
			default:
				// Cells are one fifth of the screen height, so a 1920 px screen gives 384 px
				// squares.
				this.addView(view,
						new LayoutParams(GlobalConstant.screenHeightPixels/5,
								GlobalConstant.screenHeightPixels/5));
				break;
			}
		}
		
	}
}
