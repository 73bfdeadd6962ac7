/*
 * Lets the user send a "red packet" of coins to a chat partner. sentRed checks the typed amount
 * and blessing against the coin balance cached in preferences, then CutCoin posts a debit for the
 * current user to score/operationScore. When that succeeds, AddCoin posts a matching credit for
 * reciverUsername using the returned relationId. Only after the credit succeeds is the cached
 * balance lowered and a "[红包]" chat message carrying the red-packet attributes sent, after which
 * the activity closes. Chat partner details come in as intent extras read in onCreate, and the
 * exchange link opens the points screen.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.more.integral.MyIntegralActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPackgeSentActivity extends Activity implements View.OnClickListener{

/**
 * Every touch is handed to this detector in dispatchTouchEvent, so MyGestureListener sees gestures
 * before child views do.
 */
private GestureDetector mGestureDetector;
	
	private Button sent;
	private EditText bless;
	private TextView number;
	private TextView  exchange;
	private EditText writerNumber;
	/**
	 * strBless and strcoin are filled by sentRed and read again in AddCoin's response callback to
	 * build the message and to adjust the cached balance.
	 */
	private String strBless="";
	private String strcoin="";
	private String userName = "";
	private String nickname = "";
	private String headurl = "";
	private String type = "";
	/**
	 * Key names inside the "redpackge_field" JSON attached to the chat message; whoever reads that
	 * message must use the same names.
	 */
	public static final String  BLESS_KEY="bless";//当前祝福语
	public static final String  COIN_KEY="coinNumber";//当前保币具体数额
	public static final String  RECIVERAVATER_KEY="reciveravatar";//收取红包人的头像
	public static final String RECIVERNAME_KEY="reciverName";//收取红包人的昵称
	public static final String SENTNAME_KEY="sentName";//发送方名称
	public static final String SENTAVATER_KEY = "sentavatar";//发送方头像
	private String sentName = "";
	private String sentAvatar = "";
	private String reciverUsername="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackgesent);
		//手势识别
	    mGestureDetector = new GestureDetector(new MyGestureListener(this));
		
		number =(TextView) findViewById(R.id.number_sentRed);
		exchange = (TextView) findViewById(R.id.exchange_sentRed);
		writerNumber = (EditText) findViewById(R.id.writerNumber_sentRed);
		bless = (EditText) findViewById(R.id.bless_sentRed);
		sent = (Button) findViewById(R.id.sent_redpackge);
		// Each extra is optional, and a missing one leaves its field as "". userName is the chat
		// id the message is addressed to, while reciverUsername is the id the server credits.
		if (getIntent().hasExtra("username_chat")) {
			userName = getIntent().getStringExtra("username_chat");
		}
		if (getIntent().hasExtra("is_chat_nickname")) {
			nickname = getIntent().getStringExtra("is_chat_nickname");
		}
		if (getIntent().hasExtra("is_chat_headurl")) {
			headurl = getIntent().getStringExtra("is_chat_headurl");
		}
		if (getIntent().hasExtra("is_chat_usertype")) {
			type = getIntent().getStringExtra("is_chat_usertype");
		}
		if(getIntent().hasExtra("sentname")){
			sentName = getIntent().getStringExtra("sentname");
		}
		if(getIntent().hasExtra(SENTAVATER_KEY)){
			sentAvatar = getIntent().getStringExtra(SENTAVATER_KEY);
		}
		if(getIntent().hasExtra("reciverUsername")){
			reciverUsername = getIntent().getStringExtra("reciverUsername");
		}
		// Shows the cached "coin" preference as stored; onResume sets it again, so returning from
		// the exchange screen shows the updated value.
		number.setText("剩余保币    "+SharepreferenceUtil.getPrefrerences("coin")+"  "+"保币");
		exchange.setOnClickListener(this);
		sent.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		number.setText("剩余保币    "+SharepreferenceUtil.getPrefrerences("coin")+"  "+"保币");
	}
	
	private void sentRed()
	{
		strBless=bless.getText().toString();
		strcoin=writerNumber.getText().toString();
		String strmycoin=SharepreferenceUtil.getPrefrerences("coin");
		// The default blessing is substituted before the length check, so it is also held to the
		// 20-character limit.
		strBless=TextUtils.isEmpty(strBless)?"恭喜发财，大吉大利！":strBless;
		// Checks run in order: empty, below 1, above 20, above balance, then blessing length. For
		// example, with a cached balance of "15", an input of "18" passes the range checks but
		// fails the balance check. An empty cached balance counts as 0.
		if(TextUtils.isEmpty(strcoin))
		{
		    ToastUtil.showMessage(this, "额度不能为空！");
		}
		else if(Integer.valueOf(strcoin)<1)
		{
		   ToastUtil.showMessage(this, "保币个数不能为零！");
		}
		else if(Integer.valueOf(strcoin)>20)
		{
		   ToastUtil.showMessage(this, "保币个数不能超过20！");
		}
		else if(Integer.valueOf(strcoin)>Integer.valueOf(TextUtils.isEmpty(strmycoin)?"0":strmycoin))
		{
		   ToastUtil.showMessage(this, "保币不足，请前往兑换");
		}
		else if(strBless.length()>20)
		{
		   ToastUtil.showMessage(this, "祝福语不能超过20字");
		}
		else
		{			
			CutCoin();
		}
	}	
	private void CutCoin()
	{
		// Without a stored user id, nothing is posted and no message is shown.
		if (!TextUtils.isEmpty(SharepreferenceUtil.getUserId())) {
				String us_id = SharepreferenceUtil.getUserId();
				RequestParams params = new RequestParams();
				params.put("user_id", us_id);
				// The score is the raw field text, which sentRed has already held to 1..20.
				params.put("action_type", GlobalConstant.SENT_REDPACKGE);
				params.put("score", writerNumber.getText().toString());
				HttpClient.postintegral("score/operationScore", params, new MyAsyncHttpResponseHandler(this,"请稍后...") {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {		
								// The response is read as
								// {"info":{"isSuccess":"1","relationId":...}}. Any other isSuccess
								// shows info.msg, and a response without "info" does nothing.
								JSONObject jo1 = new JSONObject(arg0).optJSONObject("info");
								if (jo1 != null) {
									if(jo1.optString("isSuccess").equals("1")){
										// The relationId returned for the debit is passed on, so
										// the credit request refers to the same transfer.
										AddCoin(jo1.optString("relationId"));
									}else{
										ToastUtil.showMessage(RedPackgeSentActivity.this, jo1.optString("msg"));
									}
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});				
			}
	}
	private void AddCoin(String relationId)
	{
		RequestParams params = new RequestParams();
		// The credit goes to reciverUsername with the receive action and the same score as the
		// debit.
		params.put("user_id",this.reciverUsername);
		params.put("action_type", GlobalConstant.RECIVER_REDPACKGE);
		params.put("relationId", relationId);
		params.put("score", writerNumber.getText().toString());
		HttpClient.postintegral("score/operationScore", params, new MyAsyncHttpResponseHandler(this,"请稍后...") {
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {			
						JSONObject jo1 = new JSONObject(arg0).optJSONObject("info");
						if (jo1 != null) {
							if(jo1.optString("isSuccess").equals("1")){
								// The local balance is lowered only after both server calls
								// succeed. For example, a cached "15" with 5 sent is saved as
								// "10".
								int currentcoin=Integer.valueOf(SharepreferenceUtil.getPrefrerences("coin"))-Integer.valueOf(strcoin);
								SharepreferenceUtil.savePrefrerence("coin",(currentcoin)+"");
								String msgid = UUID.randomUUID().toString();
								final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
								TextMessageBody txtBody = new TextMessageBody("[红包]");
								// The message is addressed to the chat partner's userName, not to
								// reciverUsername.
								message.setReceipt(userName);
//								转账判断
								message.setAttribute("is_redpackge", true);
//								转账发起人信息
								JSONObject jo_red = new JSONObject();
								JSONObject jo1_red = new JSONObject();
								try {
									jo_red.put("nick_name", nickname);
									jo_red.put("avatar", headurl);
									jo_red.put("user_type", type);
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								try {
//									转账json字段
										jo1_red.put(COIN_KEY, ""+Integer.valueOf(strcoin));
										jo1_red.put(BLESS_KEY, strBless);
										jo1_red.put(RECIVERAVATER_KEY, headurl);
										jo1_red.put(RECIVERNAME_KEY, nickname);
										jo1_red.put(SENTNAME_KEY, sentName);
										jo1_red.put(SENTAVATER_KEY, sentAvatar);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// redpackge_field is attached as a JSONObject, while im_user is
								// attached as a JSON string.
								message.setAttribute("redpackge_field", jo1_red);
								message.setAttribute("im_user", jo_red.toString());
								message.addBody(txtBody);
								// A random UUID serves as the message id.
								message.setMsgId(msgid);
								try {
									// The activity closes only if the send does not throw.
									// Otherwise it stays open and tells the user the coins already
									// left the account but the message did not go out.
									EMChatManager.getInstance().sendMessage(message);
									finish();
								} catch (EaseMobException e) {
									e.printStackTrace();
									ToastUtil.showMessage(RedPackgeSentActivity.this, "保币已转出，但红包消息发送失败");
								}
							}else{
								ToastUtil.showMessage(RedPackgeSentActivity.this, jo1.optString("msg"));
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_sentRed:
			// The cached integral and coin values are passed along for the points screen to
			// display.
			String integral = SharepreferenceUtil.getPrefrerences("integral");
			String coin = SharepreferenceUtil.getPrefrerences("coin");
			Intent intent = new Intent(RedPackgeSentActivity.this, MyIntegralActivity.class);
			intent.putExtra(GlobalConstant.INTEGRAL_NUMBER, integral);
			intent.putExtra(GlobalConstant.COIN_NUMBER,coin);
			startActivity( intent );
			break;
		case R.id.sent_redpackge:
			sentRed();
			break;
		default:
			break;
		}
	}
	/**
	 * 返回按钮点击事件
	 */
	 public void back(View view)
	    {
	    	finish();
	    }
	 
	 @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// The detector's result is ignored, and normal dispatch always continues.
    	mGestureDetector.onTouchEvent(ev);
   	    return super.dispatchTouchEvent(ev);
    }
}
