// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The chat input, built in code: a text field, a "+" button that opens the extend menu (shown
 * once an item is registered) and a send button.
 */
public class EaseChatInputMenu extends LinearLayout {

	/** Told the text to send when the send button is tapped. */
	public interface ChatInputMenuListener {
		void onSendMessage(String content);
	}

	private final EditText editText;
	private final Button moreButton;
	private final Button sendButton;
	private final EaseChatExtendMenu extendMenu;
	private ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout primary = new LinearLayout(context);
		primary.setOrientation(HORIZONTAL);
		editText = new EditText(context);
		primary.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		moreButton = new Button(context);
		moreButton.setText("+");
		moreButton.setVisibility(GONE);
		primary.addView(moreButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		sendButton = new Button(context);
		sendButton.setText("发送");
		primary.addView(sendButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(primary, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		extendMenu = new EaseChatExtendMenu(context);
		extendMenu.setVisibility(GONE);
		addView(extendMenu, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (!TextUtils.isEmpty(content) && listener != null) {
					editText.setText("");
					listener.onSendMessage(content);
				}
			}
		});
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	/** Adds an item to the extend menu: name string resource, picture drawable resource, item id. */
	public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
			EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
		extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
		moreButton.setVisibility(VISIBLE);
	}

	public void hideExtendMenuContainer() {
		extendMenu.setVisibility(GONE);
	}
}
