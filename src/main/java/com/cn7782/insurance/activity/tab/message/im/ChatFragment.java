/*
 * Customises the chat screen for this app. initData reads the peer's nickname, type, avatar and id
 * from the launching intent and stores the profile as JSON in the conversation's ext field.
 * onAvatarClick and the red-packet menu item read that JSON back later. Each outgoing message gets
 * the sender's own profile attached, or a visitor block when the peer is "bxkefu". Extra menu
 * items depend on the stored user type. The business-card item builds its message from preferences
 * that queryPersonData fills. CustomChatRowProvider turns boolean message attributes into row
 * types and row views.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.more.myproduct.MyProductPreActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.MyAlertDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面fragment
 * 
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    
    /**
     * Item ids handed to inputMenu.registerExtendMenuItem and matched in the switch of
     * onExtendMenuItemClick.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_BUSINESSCARD_CALL = 15;
    private static final int ITEM_PRODUCT_CALL = 16;
    private static final int ITEM_REDPACKGE_CALL = 17;
    
    /**
     * Request codes matched in onActivityResult. REQUEST_CODE_CONTEXT_MENU comes back from
     * ContextMenuActivity with result code 1 for copy or 2 for delete.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    /**
     * Row type ids returned by getCustomChatRowType, one sent/received pair per custom kind. These
     * ten values match the count of 10 that the provider declares, and 0 means no custom row.
     */
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_SENT_BUSIBESSCARD = 5;
    private static final int MESSAGE_TYPE_RECV_BUSIBESSCARD = 6;
    private static final int MESSAGE_TYPE_SENT_PRODUCT = 7;
    private static final int MESSAGE_TYPE_RECV_PRODUCT = 8;
    private static final int MESSAGE_TYPE_SENT_REDPACKGE = 9;
    private static final int MESSAGE_TYPE_RECV_REDPACKGE = 10;
    
    /**
     * Boolean attributes that mark a text message as a custom kind. The provider checks them in
     * this order, so the first one set to true decides the row.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final  String MESSAGE_ATTR_IS_BUSIBESSCARD = "is_businesscard";
    public static final String MESSAGE_ATTR_IS_PRODUCT = "is_product";
    public static final String  MESSAGE_ATTR_IS_REDPACKGE = "is_redpackge";
    
    /**
     * Attribute keys for custom payloads. In this class only BUSIBESSCARD_FIELD is written,
     * holding a JSONObject of card fields.
     */
    public static final String BUSIBESSCARD_FIELD = "businesscard_field";
    public static final String PRODUCT_FIELD = "product_field";
    public static final String REDPACKGE_FIELD = "redpackge_field";
    /**
     * Static counter shared by every instance. initData queries person data only while it is 1 and
     * then increments it, so the query runs at most once per process.
     */
    private static int times = 1;
    
    /**
     * Sent as the em_robot_message attribute on messages addressed to "bxkefu".
     */
    private boolean isRobot;
    /**
     * Peer profile taken from intent extras, defaulting to empty strings. nickName and userType
     * must both be non-empty before the profile is written to the ext field.
     */
    String nickName = "";
    String userType = "";
    String headUrl = "";
    String userName = "";
    /**
     * Conversation with userName, looked up in initData and read later by registerExtendMenuItem
     * and the red-packet item.
     */
    private EMConversation conv;
    
    /**
     * When true, setUpView hides the add-friend button.
     */
    private boolean fristed = false;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Runs before the base view is built, so the peer fields and conv are already set when
    	// setup code reads them.
    	initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    private void initData(){
    	// Each extra is copied only if present, so an absent key leaves the field at its default.
    	Intent localIntent = getActivity().getIntent();
		if (localIntent.hasExtra("nick_name")){
			this.nickName = localIntent.getStringExtra("nick_name");
		}
		if (localIntent.hasExtra("user_type")) {
			this.userType = localIntent.getStringExtra("user_type");
		}
		if (localIntent.hasExtra("head_url")) {
			this.headUrl = localIntent.getStringExtra("head_url");
		}
		if (localIntent.hasExtra("userId")) {
			this.userName = localIntent.getStringExtra("userId");
		}
		if (localIntent.hasExtra("fristed")) {
			this.fristed = localIntent.getBooleanExtra("fristed", false);
		}
		
		// Runs only when the stored user_type is "1" and the counter is still 1. It refreshes the
		// busicard_* preferences that the business-card menu item reads.
		if(SharepreferenceUtil.getPrefrerences("user_type").equals("1") && times == 1){
			queryPersonData();
			times++;
		}
		
		// userName comes from the "userId" extra, so with no extra the lookup uses an empty name.
		conv = EMChatManager.getInstance().getConversation(userName);
		
		// Stores the peer profile, for example {"nick_name":"A","avatar":"","user_type":"1"}.
		// onAvatarClick reads user_type from it, and the red-packet item reads nick_name and
		// avatar.
		if(conv != null && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userType)){
			
			JSONObject jo = new JSONObject();
			try {
				jo.put("nick_name", nickName);
				jo.put("avatar", headUrl);
				jo.put("user_type", userType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			conv.setExtField(jo.toString());
		}
	
    }

    @Override
    protected void setUpView() {
        // Registers this fragment as the listener, so the callbacks below (message attributes, row
        // provider, avatar and menu clicks) are the ones used.
        setChatFragmentListener(this);
        super.setUpView();
        // The intent nickname replaces the title only when it is non-empty.
        if(!TextUtils.isEmpty(nickName)){
        	titleBar.setTitle(nickName);
        }
        if(EaseHelper.getinstance().getContactList() == null){
        	// With no contact list loaded, the add-friend button is hidden.
        	titleBar.setRightLayoutVisibility(View.GONE);
        }else{
        	 // A peer already in the contact list gets the alreadyfriend icon with no click
        	 // action. Any other peer gets addfriend, which opens EnsureContentDialog.
        	 if(EaseHelper.getinstance().getContactList().containsKey(userName)){
             	titleBar.setRightImageResource(R.drawable.alreadyfriend);
             	titleBar.setRightLayoutClickListener(null);
             }else{
              	titleBar.setRightImageResource(R.drawable.addfriend);
              	titleBar.setRightLayoutClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				EnsureContentDialog();
        			}
        		});
             }	
        	 // Visibility is decided after the icon: the button is hidden when the title equals
        	 // the customer-service name or fristed is set, and shown otherwise.
        	 if(titleBar.getTitle().equals("保险专家客服") || fristed){
         		titleBar.setRightLayoutVisibility(View.GONE);
         	}else{
         		titleBar.setRightLayoutVisibility(View.VISIBLE);
         	}
        }
    }
    
	/**
	 * Shows a dialog with a text field for the verification message. The confirm button sends a
	 * contact request to userName on a background thread.
	 */
	private void EnsureContentDialog(){
		final EditText et = new EditText(getActivity());
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins and padding are scaled by screen density. At density 2.0, for example, 8 becomes
		// 16px and 7 becomes 14px.
		lp.leftMargin = (int)(8*GlobalConstant.density);
		lp.topMargin = (int)(8*GlobalConstant.density);
		lp.bottomMargin = (int)(8*GlobalConstant.density);
		lp.rightMargin = (int)(8*GlobalConstant.density);
		et.setBackgroundResource(R.drawable.tab_manager_title_bg);
		et.setPadding(
				(int) (7 * GlobalConstant.density), 
				(int) (7 * GlobalConstant.density), 
				(int) (7 * GlobalConstant.density), 
				(int) (7 * GlobalConstant.density));
		et.setLayoutParams(lp);
		final MyAlertDialog myDialog = new MyAlertDialog(getActivity());
		// Not cancelable, so only the confirm and cancel buttons close the dialog.
		myDialog.setCancelable(false);
		myDialog.addMyView(et, true);
		myDialog.setTitle("说点什么吧~");
		myDialog.setPositionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String reason = et.getText().toString();
				// Empty input shows a toast and leaves the dialog open for another try.
				if(TextUtils.isEmpty(reason)){
					ToastUtil.showMessage(getActivity(), "请输入验证信息！");
				}else{
					// The Activity is captured on the UI thread so the worker uses it both for
					// string lookup and for posting toasts.
					final Activity activity = getActivity();
					new Thread(new Runnable() {
			            public void run() {
			                try {
			                    // addContact blocks while the request is sent, hence the worker
			                    // thread. Success and EaseMobException both dismiss the dialog and
			                    // post a toast back to the UI thread, with the error text appended
			                    // on failure.
			                    EMContactManager.getInstance().addContact(userName, reason);
			                    myDialog.dismiss();
			                    final String s1 = activity.getString(R.string.send_successful);
			                    activity.runOnUiThread(new Runnable() {
			                        public void run() {
			                        	ToastUtil.showMessage(activity, s1);
			                        }
			                    });
			                } catch (final EaseMobException e) {
			                	myDialog.dismiss();
			                	final String s2 = activity.getString(R.string.Request_add_buddy_failure);
			                    activity.runOnUiThread(new Runnable() {
			                        public void run() {
			                        	ToastUtil.showMessage(activity, s2+e.getMessage());
			                        }
			                    });
			                }
			            }
			        }).start();
				}
			}
		});
		myDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			
			}
		});
		myDialog.show();
	}

    /**
     * Empty override, so no conversation info is parsed by this class.
     */
    protected void parseConversationInfo() {
       
    }
    
    @Override
    protected void registerExtendMenuItem() {
    	super.registerExtendMenuItem();
		// Agents get the business-card, product and red-packet items, and other users get only red
		// packet. A conversation with "bxkefu" gets none of the three.
		if(GlobalConstant.AGENT.equals(SharepreferenceUtil.getPrefrerences("user_type")) && !"bxkefu".equals(conv.getUserName()))
		{
        inputMenu.registerExtendMenuItem(R.string.attach_business_card, R.drawable.em_chat_businesscard_selector, ITEM_BUSINESSCARD_CALL, extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem(R.string.attach_product, R.drawable.em_chat_product_selector, ITEM_PRODUCT_CALL, extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem(R.string.attach_redpackge, R.drawable.em_chat_redpackge_selector, ITEM_REDPACKGE_CALL, extendMenuItemClickListener);
		}else if(!"bxkefu".equals(conv.getUserName())){
			inputMenu.registerExtendMenuItem(R.string.attach_redpackge, R.drawable.em_chat_redpackge_selector, ITEM_REDPACKGE_CALL, extendMenuItemClickListener);
		}
    }
    
	@Override
	protected void sendMessage(EMMessage message) {
		// After the base send, the peer profile is written to the ext field again under the same
		// condition as initData, using a fresh conversation lookup.
		super.sendMessage(message);
		
		 EMConversation conv = EMChatManager.getInstance().getConversation(userName);
			if(conv != null && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userType)){
				JSONObject jo2 = new JSONObject();
				try {
				
					jo2.put("nick_name", nickName);
					jo2.put("avatar", headUrl);
					jo2.put("user_type", userType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				conv.setExtField(jo2.toString());
			}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Context-menu result 1 copies the message's text body to the clipboard. Result 2 removes
        // the message by id and refreshes the list so it disappears.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
            case 1: // 复制消息
                clipboard.setText(((TextMessageBody) contextMenuMessage.getBody()).getMessage());
                break;
            case 2: // 删除消息
                conversation.removeMessage(contextMenuMessage.getMsgId());
                messageList.refresh();
                break;
            default:
                break;
            }
        }
        // Video and file results are handled only when the picker returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            
            case REQUEST_CODE_SELECT_VIDEO: //发送选中的视频
                if (data != null) {
                    // Duration defaults to 0 when "dur" is absent. A micro-kind thumbnail is
                    // written as JPEG at quality 100 to thvideo plus the current millis in the
                    // image path, then the video is sent with that thumbnail path.
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                  
                    	FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
							Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
		                    ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		                    fos.close();
		                    sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
						} catch (Exception e) {
							// Any failure while writing or sending deletes the thumbnail file and
							// shows a failure toast.
							e.printStackTrace();
							file.delete();
							ToastUtil.showMessage(getActivity(), "视频发送失败");
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
                  
                }
                break;
            case REQUEST_CODE_SELECT_FILE: //发送选中的文件
                if (data != null) {
                    // The chosen file's Uri goes to sendFileByUri only when the result carries
                    // one.
                    Uri uri = data.getData();
                    if (uri != null) {
                        sendFileByUri(uri);
                    }
                }
                break;
            
            default:
                break;
        }
        }
    }

	@Override
	public void onSetMessageAttributes(EMMessage message) {
		
		// Messages to "bxkefu" carry a visitor JSON under "weichat". Every other message carries
		// the sender's own profile under "im_user", using the same three keys initData writes into
		// the ext field.
		if("bxkefu".equals(message.getTo())){
			// 设置消息extension
			message.setAttribute("em_robot_message", isRobot);
			
			JSONObject jo = new JSONObject();
			JSONObject jo1 = new JSONObject();
			try {
				String nickName = SharepreferenceUtil.getPrefrerences("nick_name");
				String realName = SharepreferenceUtil.getPrefrerences("i_name");
				String usertype ;
				// The NORMAL_USER type maps to the 保险用户 label and any other type to 保险经理. A device
				// model X1 thus yields 来自X1的保险用户.
				if(SharepreferenceUtil.getPrefrerences("user_type").equals(GlobalConstant.NORMAL_USER))
					usertype = "保险用户";
				else
					usertype = "保险经理";
				String description = "来自"+Build.MODEL+"的"+usertype;
	
				jo1.put("trueName", realName);
				jo1.put("qq", "");
				jo1.put("companyName", "");
				jo1.put("userNickname", nickName);
				jo1.put("description", description);
				jo1.put("email", "");
				jo.put("visitor", jo1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message.setAttribute("weichat", jo.toString());
			
		}else{
			 // ImageUrlSplice turns the stored headUrl preference into the avatar URL sent with
			 // the message.
			 String imageUrl = ImageUrlUtil.ImageUrlSplice(SharepreferenceUtil.getPrefrerences("headUrl"));
			 String nickName = SharepreferenceUtil.getPrefrerences("nick_name");
			 String type = SharepreferenceUtil.getPrefrerences("user_type");
			
			JSONObject jo = new JSONObject();
			try {
				jo.put("nick_name", nickName);
				jo.put("avatar", imageUrl);
				jo.put("user_type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message.setAttribute("im_user", jo.toString());
			
			// Prints the attached profile JSON to standard output.
			System.out.println(jo.toString());

		}
		
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// A new provider is created on each call; it keeps no state of its own.
		return new CustomChatRowProvider();
	}
	
	@Override
	public void onEnterToChatDetails() {
		
	}

	@Override
	public void onAvatarClick(String username) {
		// Only non-"bxkefu" peers whose ext field has user_type equal to AGENT open a profile. The
		// id is the username prefixed with "p1", so "abc" becomes "p1abc".
		if(!"bxkefu".equals(username)){
		
			try {
				EMConversation conversation = EMChatManager.getInstance().getConversation(username);
				String user_type = new JSONObject(conversation.getExtField()).optString("user_type");
				
				if(GlobalConstant.AGENT.equals(user_type)){
					String userID = "p1"+username;
					openManagerInfo(userID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	private void openManagerInfo(String insu_id){
		// Passes the prefixed id under "user_id" to the manager profile screen.
		Intent intent = new Intent(getActivity(),InsuManagerPersonalDataActivity.class);
		intent.putExtra("user_id", insu_id);
		startActivity(intent);
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		
		// Returns false, reporting the bubble click as not handled here.
		return false;
	}
	
	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		 // A long press opens ContextMenuActivity with the message. Its copy/delete result returns
		 // to onActivityResult under REQUEST_CODE_CONTEXT_MENU.
		 startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)).putExtra("message", message), 
            		REQUEST_CODE_CONTEXT_MENU);
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		// The sender profile is read once for all branches, and the display name falls back to the
		// nickname when the real name is empty.
		String realName = SharepreferenceUtil.getPrefrerences("i_name");
		String userid = SharepreferenceUtil.getUserId();
		if(TextUtils.isEmpty(realName)){
			realName = SharepreferenceUtil.getPrefrerences("nick_name");
		}
		String headurl = ImageUrlUtil.ImageUrlSplice(SharepreferenceUtil.getPrefrerences("headUrl"));
		String type = SharepreferenceUtil.getPrefrerences("user_type");
		switch (itemId) {
    	
        case ITEM_FILE: // 文件
            selectFileFromLocal();
            break;
        case ITEM_VOICE_CALL: // 音频通话
            startVoiceCall();
            break;
        case ITEM_VIDEO_CALL: // 视频通话
            startVideoCall();
            break;
        case ITEM_BUSINESSCARD_CALL: 
        	
        	// Builds the business card as a text message with body [名片] and the card flag set, so
        	// the provider renders a ChatRowBusinessCard. It gets a random UUID id.
        	String msgid = UUID.randomUUID().toString();
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody txtBody = new TextMessageBody("[名片]");
            
            message.setReceipt(userName);
            message.setAttribute(MESSAGE_ATTR_IS_BUSIBESSCARD, true);
            
            // Card fields come from the busicard_* preferences that queryPersonData saves.
            String Signature = SharepreferenceUtil.getPrefrerences("busicard_signature");
            String ComName = SharepreferenceUtil.getPrefrerences("busicard_comname");
            String ProfStar = SharepreferenceUtil.getPrefrerences("busicard_profstar");
            String ServiceStar = SharepreferenceUtil.getPrefrerences("busicard_servicestar");
            JSONObject jo = new JSONObject();
			JSONObject jo1 = new JSONObject();
			try {
				jo.put("nick_name", realName);
				jo.put("avatar", headurl);
				jo.put("user_type", type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jo1.put("realname", realName);
				jo1.put("avatar", headurl);
				jo1.put("userId", userid);
				jo1.put("ComName", ComName);
				jo1.put("Signature", Signature);
				jo1.put("profstar", ProfStar);
				jo1.put("servicestar", ServiceStar);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // The card JSON goes under BUSIBESSCARD_FIELD and the sender profile under "im_user",
            // since this path builds its own attributes.
            message.setAttribute(BUSIBESSCARD_FIELD, jo1);
            message.setAttribute("im_user", jo.toString());
            message.addBody(txtBody);
            message.setMsgId(msgid);
            try {
				// Sent straight through EMChatManager rather than this class's sendMessage, so the
				// ext-field refresh there does not run. A send exception is only logged, and the
				// list refresh below still happens.
				EMChatManager.getInstance().sendMessage(message);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
            messageList.refresh();
        	
        	break;
        case ITEM_PRODUCT_CALL: //产品
        	
        	// The product screen receives the chat peer and the sender's name, avatar and type so
        	// it can send the product message itself.
        	Intent intent = new Intent(getActivity(), MyProductPreActivity.class);
        	intent.putExtra("is_chat",true);
        	intent.putExtra("username_chat",userName);
        	intent.putExtra("is_chat_nickname", realName);
        	intent.putExtra("is_chat_headurl", headurl);
        	intent.putExtra("is_chat_usertype", type);
			startActivity(intent);
        	break;
        case ITEM_REDPACKGE_CALL: //红包
        	// The peer name and avatar come from the ext field stored in initData. On a parse
        	// failure they stay empty strings, and the receiver id is userName prefixed with "p1".
        	String  sentName = "";
        	String  sentAvatar = "";
        	
        	try {
        		JSONObject jon = new JSONObject(conv.getExtField());
        		if(jon != null){
        			sentName = jon.optString("nick_name");
        			sentAvatar = jon.optString("avatar");

        		}
        	}catch (JSONException e) {
    			e.printStackTrace();
    		}
        	Intent intentRed = new Intent(getActivity(), RedPackgeSentActivity.class);
        	intentRed.putExtra("username_chat",userName);
        	intentRed.putExtra("is_chat_nickname", realName);
        	intentRed.putExtra("is_chat_headurl", headurl);
        	intentRed.putExtra("is_chat_usertype", type);
        	intentRed.putExtra("sentname", sentName);
        	intentRed.putExtra("sentavatar", sentAvatar);
        	intentRed.putExtra("reciverUsername", "p1"+userName);
			startActivity(intentRed);
        	break;
        default:
            break;
        }
		return false;
	}

	/**
     * 选择文件
     */
  protected void selectFileFromLocal() {
      Intent intent = null;
      // Below API 19 any openable file type is requested. From API 19 the picker is limited to
      // images in external storage.
      if (Build.VERSION.SDK_INT < 19) {
          intent = new Intent(Intent.ACTION_GET_CONTENT);
          intent.setType("*/*");
          intent.addCategory(Intent.CATEGORY_OPENABLE);

      } else {
          intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      }
      startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
  }
  
  protected void startVoiceCall() {
      // Without a server connection only a toast is shown. Otherwise the call screen starts as an
      // outgoing call to toChatUsername and the extend menu is hidden.
      if (!EMChatManager.getInstance().isConnected())
      	Toast.makeText(getActivity(), R.string.not_connect_to_server, 0).show();
      else {
          startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                  .putExtra("isComingCall", false));
          inputMenu.hideExtendMenuContainer();
      }
  }

  /**
   * Empty body, so this method does nothing when called.
   */
  protected void startVideoCall() {
  }
  
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
    	
		@Override
		public int getCustomChatRowTypeCount() {
			// Ten custom types, one for each MESSAGE_TYPE value from 1 to 10.
			return 10;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// Only text messages can be custom rows. The message direction picks the received or
			// sent id of the matching pair, and anything unflagged gets 0.
			if(message.getType() == EMMessage.Type.TXT){
				if(message.getBooleanAttribute(MESSAGE_ATTR_IS_VOICE_CALL, false)){
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
				}else if(message.getBooleanAttribute(MESSAGE_ATTR_IS_VIDEO_CALL, false)){
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
				}else if(message.getBooleanAttribute(MESSAGE_ATTR_IS_BUSIBESSCARD, false)){
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_BUSIBESSCARD : MESSAGE_TYPE_SENT_BUSIBESSCARD;
				}else if(message.getBooleanAttribute(MESSAGE_ATTR_IS_PRODUCT, false)){
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_PRODUCT : MESSAGE_TYPE_SENT_PRODUCT;
				}else if(message.getBooleanAttribute(MESSAGE_ATTR_IS_REDPACKGE, false)){
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_REDPACKGE : MESSAGE_TYPE_SENT_REDPACKGE;
				}
			}
			return 0;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			if(message.getType() == EMMessage.Type.TXT){
				// Voice and video calls share ChatRowVoiceCall. Returning null for unflagged
				// messages leaves them without a custom row.
				if(message.getBooleanAttribute(MESSAGE_ATTR_IS_VOICE_CALL, false) || message.getBooleanAttribute(MESSAGE_ATTR_IS_VIDEO_CALL, false))
					return new ChatRowVoiceCall(getActivity(), message, position, adapter);
				else if(message.getBooleanAttribute(MESSAGE_ATTR_IS_BUSIBESSCARD, false)){
					return new ChatRowBusinessCard(getActivity(), message, position, adapter);
				}else if(message.getBooleanAttribute(MESSAGE_ATTR_IS_PRODUCT, false)){
					return new ChatRowProduct(getActivity(), message, position, adapter);
				}else if(message.getBooleanAttribute(MESSAGE_ATTR_IS_REDPACKGE, false)){
					return new ChatRowRedPackge(getActivity(), message, position, adapter);
				}
			}
			return null;
		}

	}
	
	/**
	 * Fetches the logged-in manager's data from "find_manager" using the token and user id. On
	 * success it saves company name, signature and both star ratings for the business card.
	 */
	private void queryPersonData() {
		String token_id = SharepreferenceUtil.getTokenId();
		// With no token a re-login toast is shown and the token_id preference is removed, and no
		// request is made.
		if (TextUtils.isEmpty(token_id)) {
			ToastUtil.showMessage(getActivity(), "认证丢失，请重新登录！");
			SharepreferenceUtil.removePrefrerence("token_id");
		} else {
			RequestParams param = new RequestParams();
			param.put("tokenId", token_id);
			param.put("insu_id", SharepreferenceUtil.getUserId());
			HttpClient.get("find_manager", param, new MyAsyncHttpResponseHandler(
					getActivity(), null) {
				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// A response that is not a success shows its failure info, and no preferences
					// are written.
					if (!JsonUtil.isReturnSuccess(response)) {
						String tipInfo = JsonUtil.getFailureInfo(response);
						ToastUtil.showMessage(ChatFragment.this.getActivity(), tipInfo);
					} else {

						InsurancePerson ip = JSONParamUtil.getInsurancePerson(response);
						//商务名片：公司名称、签名、专业评分、服务评分
						SharepreferenceUtil.savePrefrerence("busicard_comname", ip.getCom_name());
						SharepreferenceUtil.savePrefrerence("busicard_signature", ip.getSignature());
						SharepreferenceUtil.savePrefrerence("busicard_profstar", ip.getProf_star());
						SharepreferenceUtil.savePrefrerence("busicard_servicestar", ip.getService_star());
					
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// Both failure overloads finish the hosting activity, closing the chat screen.
					ChatFragment.this.getActivity().finish();
				}

				@Override
				public void onFailure(Throwable error, String tipInfo) {
					super.onFailure(error, tipInfo);
					ChatFragment.this.getActivity().finish();
				}
			});
		}
	}	
	
}
