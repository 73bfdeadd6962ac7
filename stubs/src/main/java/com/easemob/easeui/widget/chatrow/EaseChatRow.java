// Stand-in for EaseUI (com.easemob.easeui), the EaseMob chat UI kit, which can't be had.
package com.easemob.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatMessageList;

/**
 * One row of the chat message list. A vertical LinearLayout: the base adds the time stamp (shown
 * when the previous message is more than 5 minutes older) and the sender's nick (tap: avatar
 * click), then the subclass adds its bubble; the row lies on the right for sent messages and on
 * the left for received ones.
 * <p>
 * Subclasses: onInflatView adds the bubble view to this row (for example
 * {@code inflater.inflate(R.layout.x, this)}) and may set contentView to it, else the first view
 * it added becomes contentView; onFindViewById looks its views up; onSetUpView fills them from
 * message each time the row shows a message (rows are reused); tapping contentView calls
 * onBubbleClick unless the chat screen's listener handles the tap, a long press goes to the chat
 * screen; onUpdateView runs through updateView() when the shown message changed.
 */
public abstract class EaseChatRow extends LinearLayout {

	protected Context context;
	protected Activity activity;
	protected LayoutInflater inflater;
	protected EMMessage message;
	protected int position;
	protected BaseAdapter adapter;
	/** The bubble: the view that takes taps and long presses. */
	protected View contentView;
	protected TextView timeStampView;
	protected TextView usernickView;
	protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		this.inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		timeStampView = new TextView(context);
		timeStampView.setGravity(Gravity.CENTER);
		timeStampView.setTextColor(Color.GRAY);
		addView(timeStampView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		usernickView = new TextView(context);
		usernickView.setTextColor(Color.DKGRAY);
		addView(usernickView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		int before = getChildCount();
		onInflatView();
		if (contentView == null && getChildCount() > before) {
			contentView = getChildAt(before);
		}
		onFindViewById();
	}

	/** Shows message at position; called by the message list for every row it shows. */
	public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
		this.message = message;
		this.position = position;
		this.itemClickListener = itemClickListener;
		setUpBaseView();
		onSetUpView();
		setClickListener();
	}

	private void setUpBaseView() {
		setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
		Object previous = position > 0 && position - 1 < adapter.getCount() ? adapter.getItem(position - 1) : null;
		if (previous instanceof EMMessage
				&& EaseCommonUtils.isCloseEnough(message.getMsgTime(), ((EMMessage) previous).getMsgTime())) {
			timeStampView.setVisibility(GONE);
		} else {
			timeStampView.setText(EaseCommonUtils.getTimestampString(message.getMsgTime()));
			timeStampView.setVisibility(VISIBLE);
		}
		usernickView.setText(EaseUserUtils.getUserNick(message.getFrom()));
	}

	private void setClickListener() {
		if (contentView != null) {
			contentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
						onBubbleClick();
					}
				}
			});
			contentView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onBubbleLongClick(message);
					}
					return true;
				}
			});
		}
		usernickView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onUserAvatarClick(message.getFrom());
				}
			}
		});
	}

	/** Runs onUpdateView on the main thread. */
	public void updateView() {
		post(new Runnable() {
			@Override
			public void run() {
				onUpdateView();
			}
		});
	}

	/** Adds the bubble view(s) to this row. */
	protected abstract void onInflatView();

	/** Looks up the views added in onInflatView. */
	protected abstract void onFindViewById();

	/** The shown message changed (see updateView). */
	protected abstract void onUpdateView();

	/** Fills the views from message. */
	protected abstract void onSetUpView();

	/** The bubble was tapped and the chat screen did not handle it. */
	protected abstract void onBubbleClick();
}
