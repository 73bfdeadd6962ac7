// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The row of extra input items under the chat input (card, product, red packet...): one button
 * per registered item, with the item's name and picture.
 */
public class EaseChatExtendMenu extends LinearLayout {

	/** Told which item was tapped. */
	public interface EaseChatExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}

	public EaseChatExtendMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	/** Adds an item: name string resource, picture drawable resource, id given to the listener. */
	public void registerMenuItem(int nameRes, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
		Button item = new Button(getContext());
		item.setText(nameRes);
		item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(itemId, v);
				}
			}
		});
		addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
