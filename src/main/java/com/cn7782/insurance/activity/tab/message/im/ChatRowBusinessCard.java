/*
 * Chat row for business-card messages. The EaseChatRow base drives the overridden hooks: inflate,
 * find views, then set up. onSetUpView reads a JSON attribute from the message to fill the card
 * and keeps the user id, which onBubbleClick later uses to open that user's profile page.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 名片消息：头像、姓名、公司、签名和星级（扩展属性 businesscard_field），点击打开该代理人的主页
 */
public class ChatRowBusinessCard extends EaseChatRow {

	private ImageView avatarView;
	private TextView nameView, companyView, signatureView, starView;
	/**
	 * Set in onSetUpView and read in onBubbleClick, which runs later, outside setup.
	 */
	private String userId;

	public ChatRowBusinessCard(Context context, EMMessage message, int position,
			BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(R.layout.row_chat_businesscard, this);
	}

	@Override
	protected void onFindViewById() {
		avatarView = (ImageView) findViewById(R.id.businesscard_avatar);
		nameView = (TextView) findViewById(R.id.businesscard_name);
		companyView = (TextView) findViewById(R.id.businesscard_company);
		signatureView = (TextView) findViewById(R.id.businesscard_signature);
		starView = (TextView) findViewById(R.id.businesscard_star);
	}

	@Override
	protected void onSetUpView() {
		// Starts as an empty object, so if the lookup throws, the opt reads below yield empty
		// strings.
		JSONObject card = new JSONObject();
		try {
			card = message.getJSONObjectAttribute(ChatFragment.BUSIBESSCARD_FIELD);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		userId = card.optString("userId");
		nameView.setText(card.optString("realname"));
		companyView.setText(card.optString("ComName"));
		signatureView.setText(card.optString("Signature"));
		// Both star values are shown as the raw strings from the card and are never parsed as
		// numbers.
		starView.setText("专业星级 " + card.optString("profstar") + "    服务星级 "
				+ card.optString("servicestar"));
		ImageLoader.getInstance().displayImage(card.optString("avatar"), avatarView,
				DisplayImageUtil.initialize(R.drawable.default_head));
	}

	@Override
	protected void onUpdateView() {
		// Refreshes the whole list through the adapter rather than redrawing only this row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
		// A card with no user id, or an empty one, does nothing on click.
		if (userId == null || userId.length() == 0) {
			return;
		}
		Intent intent = new Intent(context, InsuManagerPersonalDataActivity.class);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}
}
