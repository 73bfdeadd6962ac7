/*
 * Shows a paged list of comments for one topic and lets the user post comments, reply, copy, like,
 * tip or chat with a comment's author. onCreate builds the views, reads the topic id from the
 * intent extra "intent_com_fid_key", then loads page 1 through queryAppDetail. Pull-down resets
 * the page index to 1 and pull-up increments it; each response replaces or extends nList, which
 * the inner adapter reads directly. Tapping a row stores that row view as the list's tag, and
 * MyPopupClickListener reads it back to act on that row's Community. Posting runs
 * showDialog_Layout(String), then sumbitFeedback, then sumbitToServer, and a successful post
 * reloads page 1.
 */
package com.cn7782.insurance.activity.tab.community;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.constant.Constant;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.Community;
import com.cn7782.insurance.util.AnimateFirstDisplayListener;
import com.cn7782.insurance.util.ChatDialogUtil;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.ImageUrlUtil;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseJson;
import com.cn7782.insurance.util.PreferenceUtils;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.view.OptionDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Comment list screen; the page index, the replied-to comment id C_id and the clicked row kept in
 * listView's tag are state shared between the listeners below.
 */
public class ComComentActivity extends MyBaseActivity  {
    private PullToRefreshListView listView;
    private RelativeLayout back;
    private List<Community> nList;
    /**
     * 1-based page number sent as page_index; changed by pull-to-refresh and rolled back when a
     * load fails.
     */
    protected int index;
    /**
     * Topic id from the intent, sent as t_id in every request.
     */
    private String id;
    private TextView nothing_tip;
    public String com_id;
    private EditText commentimage;
    public String input="";
    private OptionDialog optionDialog;
	private int screenHeight;
	private int screenWidth;
	private boolean isSelf;
	/**
	 * Id of the comment being replied to; empty means a new top-level comment (type 1), non-empty
	 * makes sumbitToServer send type 2 with c_id.
	 */
	private String C_id="";
	protected boolean loadSuccess;
    public CursorAdapter comListAdapter;
	private GestureDetector mGestureDetector;
	/**
	 * Only assigned when lowsdk is true, and the copy action only touches it under that same
	 * check.
	 */
	public ClipboardManager clip ;
	private LinearLayout ll_copy_tip;
	private boolean lowsdk ;
	Handler handler;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_coment);
		// Screen size is cached for sizing the input dialogs, e.g. on 1080x1920
		// showDialog_Layout(String) makes a 972x960 window.
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
        init();
        // Order matters: init must create listView and the adapter first, and initialize must set
        // id before queryAppDetail puts it in the request.
        initialize();
        queryAppDetail();
       
    }
    private void initGesture() {
		// Fed by dispatchTouchEvent with every touch on the screen.
		mGestureDetector = new GestureDetector(new MyGestureListener(this));
	}
    
    public void init(){
    	//判断当前版本用哪种剪切板 
    	if(Build.VERSION.SDK_INT > 10){
    		lowsdk = true;
    		clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    	}else{
    		lowsdk = false;
    	}
    	index = 1 ;
    	optionDialog = new OptionDialog(this);
        listView=(PullToRefreshListView)findViewById(R.id.list);
        listView.setMode(Mode.BOTH);
        nothing_tip = (TextView) findViewById(R.id.nothing_tip);
        back=(RelativeLayout) findViewById(R.id.comback);
        commentimage=(EditText) findViewById(R.id.commutin);
        ll_copy_tip = (LinearLayout) findViewById(R.id.ll_copy_tip);
        initGesture();
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        commentimage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears any comment id left from an earlier row tap so this input is posted as a
				// top-level comment, not a reply.
				C_id="";
				showDialog_Layout("");
			}
		});


        
        nList = new ArrayList<Community>();
        comListAdapter = new CursorAdapter(this, nList);
        listView.getRefreshableView().setAdapter(comListAdapter);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	// Mode is reset to BOTH because an empty page or an error switches it to
	        	// PULL_FROM_START, which disables pull-up.
	        	listView.setMode(Mode.BOTH);
				index = 1;
				queryAppDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	listView.setMode(Mode.BOTH);
				// Incremented before the request; onFailure and the offline branch decrement it
				// again so the next pull-up asks for the same page.
				index++;
				queryAppDetail();
			}
		});
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saves the tapped row view so MyPopupClickListener can read its TextViews and the
				// Community that getView set as its tag.
				listView.setTag(view);
				Community us = (Community) view.getTag();
				C_id = us.getCid();
				// Tells the option dialog whether the comment author's userType equals
				// GlobalConstant.AGENT.
				optionDialog.setIs_manager(GlobalConstant.AGENT.equals(us.userType));
				optionDialog
				.builder();
				// One listener class serves every option; it picks the action from the clicked
				// view's id.
				optionDialog.setChakan(new MyPopupClickListener());
				optionDialog.setFuzhi(new MyPopupClickListener());
				optionDialog.setHuifu(new MyPopupClickListener());
				optionDialog.setYouyong(new MyPopupClickListener());
				optionDialog.setDS(new MyPopupClickListener());
				optionDialog.setChat(new MyPopupClickListener());
				optionDialog.show();
			}
		});
        handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Hides the copy tip only for messages whose arg1 is 1; other messages are
				// ignored.
				if(msg.arg1 == 1){
					ll_copy_tip.setVisibility(View.GONE);
				}
			}
        };
    	
    }
    public void initialize(){
        // If the extra is absent, id stays null and is sent that way as t_id.
        if(getIntent().hasExtra("intent_com_fid_key")){
        	id=getIntent().getStringExtra("intent_com_fid_key");
        }
    }
    public void queryAppDetail(){
        if(CheckNetUtil.isNetworkAvailable(this)){
        RequestParams params = new RequestParams();
        // Requests fixed pages of 10, e.g. after two pull-ups index is 3 and comments 21 to 30 are
        // asked for.
        params.put("t_id", id);
        params.put("page_index", index+"");
        params.put("page_count", "10");
        HttpClient.post("bbs/get_topic_comments.html", params,
                new MyAsyncHttpResponseHandler(this, getString(R.string.loading)) {
            @Override
            public void onSuccess(int arg0, String json) {
                super.onSuccess(arg0,json);
                loadSuccess = true;
                listView.onRefreshComplete();
                LogUtil.i("cat", json);
                if(ParseJson.isSuccess(json)){//获取数据成功
                	List<Community> mlist =  ParseCommunitytJson.parsecomment(json,false);
                    // Page 1 replaces the whole list; any later page is appended.
                    if(index ==1){
                        freshListView(mlist);
                    } else{
                    	loadMoreListView(mlist);
                    }
                    // An empty page means nothing more to load, so pull-up is turned off and the
                    // user is told all items are shown; this also happens for an empty first page.
                    if(mlist.size()==0){
                        listView.setMode(Mode.PULL_FROM_START);
                        ToastUtil.showToastShort(ComComentActivity.this, getResources().getString(R.string.get_all));
                    }
                }else{
                	loadSuccess = false;
                    listView.setMode(Mode.PULL_FROM_START);
                    String errorCode = ParseJson.getErrorCode(json);
                	// The no-data message is shown only when nothing is listed, so a failed reload
                	// leaves existing comments visible.
                	if(comListAdapter!= null &&comListAdapter.getCount()==0){
               		 	showNoDataView(R.string.net_disable);
               	 	}
                    ToastUtil.showMessage(ComComentActivity.this,  Constant.getErrorCodeTip(errorCode, "获取失败"));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                listView.onRefreshComplete();
                // Never goes below 1, so a failed first load still retries page 1.
                if(index>1){
                    index--;
                }
            }
        });
        }else{
        	
        	// The offline path mirrors onFailure: stop the spinner, roll back the page, and show
        	// the message if the list is empty.
        	listView.onRefreshComplete();
        	if(index>1){
        		index--;
        	}
        	if(comListAdapter==null||comListAdapter.getCount()==0){
        		 showNoDataView(R.string.net_disable);
        	}
            ToastUtil.showToastShort(ComComentActivity.this,getResources().getString(R.string.net_disable));
        }
    }
    
    /**
     * 第一次刷新
     * @param result
     */
    private void freshListView(List<Community> result) {
    	// A null result keeps the old items; an empty list clears them and shows the empty tip.
    	if(result != null){
    		nList.clear();
    		nList.addAll(result);
    	}
    	comListAdapter.notifyDataSetChanged();
    	// loadSuccess picks the tip text; it was set true in onSuccess just before this call.
    	if(nList == null || nList.size()==0){
    	 	if(loadSuccess){
    	 		nothing_tip.setText(R.string.nothing_data_tip);
    	 	}else{
    	 		nothing_tip.setText(R.string.nothing_tip);
    	 	}
            nothing_tip.setVisibility(View.VISIBLE);
            return;
    	 }
    	 nothing_tip.setVisibility(View.GONE);
	}
    /**
     * 之后上拉加载取数据的第一次
     */
	private void loadMoreListView(List<Community> result) {
		// Only non-empty pages are appended; an empty one just refreshes the tip state.
		if(result != null && result.size()>0){
    		nList.addAll(result);
    	}
		comListAdapter.notifyDataSetChanged();
    	 if(nList == null || nList.size()==0){
    	 	if(loadSuccess){
    	 		nothing_tip.setText(R.string.nothing_data_tip);
    	 	}else{
    	 		nothing_tip.setText(R.string.nothing_tip);
    	 	}
            nothing_tip.setVisibility(View.VISIBLE);
            return;
    	 }
    	 nothing_tip.setVisibility(View.GONE);
	}
	
    /**
     * PopupWindow variant of the input box: 4/5 of the screen wide, centred, posting the text as
     * typed with no reply prefix.
     */
    public void showDialog_Layout(){
        View  textEntryView = ((LayoutInflater)LayoutInflater.from(this)).inflate(R.layout.community_comment_alertdialog,null);
        final PopupWindow selectPopupWindow = new PopupWindow(textEntryView,screenWidth*4/5,LayoutParams.WRAP_CONTENT);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setFocusable(true);
        // A background drawable is set so outside-touch dismissal takes effect on the PopupWindow.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        final EditText edtInput = (EditText) textEntryView.findViewById(R.id.aler_edittext);
        LinearLayout sure2 = (LinearLayout) textEntryView.findViewById(R.id.sure);
        LinearLayout Cancel2 = (LinearLayout) textEntryView.findViewById(R.id.cancel);
        sure2.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                input = edtInput.getText().toString();
                // Checks only for an empty string; whitespace-only text is rejected later by
                // sumbitFeedback's trim check.
                if (TextUtils.isEmpty(input)){
                    ToastUtil.showToastShort(ComComentActivity.this,getString(R.string.comment_length_too_small));
                }else{
                    sumbitFeedback(input);
                    selectPopupWindow.dismiss();
                }
            }
        });
        Cancel2.setOnClickListener(new OnClickListener() {
            	
            public void onClick(View arg0) {
            	selectPopupWindow.dismiss();
            }
        });
        selectPopupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.activity_comdetail, null), Gravity.CENTER, 0, 0);
      
    }
    
    //意见反馈
    public void sumbitFeedback(String str) {
		// Rejects blank or whitespace-only text, then checks the network before posting.
		if (str.trim().length() == 0) {
			ToastUtil.showToastLong(this, "反馈意见不能为空!");
		} else {

			if (CheckNetUtil.isNetworkAvailable(this)) {
				sumbitToServer(str);
			} else {
				ToastUtil
						.showToastLong(this, getString(R.string.net_disable));
			}
		}
	}
    private void sumbitToServer(String content) {
		RequestParams params = new RequestParams();
		// Login token and user id come from preferences and default to empty strings.
		params.put("tokenID", PreferenceUtils.getPrefString(this, "token_id", ""));//登录标识
		params.put("user_id", PreferenceUtils.getPrefString(this, "user_id", ""));
		params.put("user_name",      SharepreferenceUtil.getPrefrerences("user_content"));
		params.put("t_id", id);
		// Type 1 posts on the topic itself; type 2 replies to the comment in C_id, set when a row
		// was tapped.
		if(TextUtils.isEmpty(C_id)){
			params.put("type", "1");
		}else{
			params.put("type", "2");
			params.put("c_id",C_id );
		}
		params.put("dev_id", SysUtil.getAndroidVersionNumber());
		params.put("dev_type", SysUtil.getPhoneBrand());
		params.put("source", "Android");
    	params.put("content", content);
		String userType =SharepreferenceUtil.getPrefrerences("user_type");
		// An unset user type is sent as "0".
		if("".equals(userType))
			userType="0";
		params.put("user_type", userType);
		params.put("city",PreferenceUtils.getPrefString(this,"city_name", ""));
		
		HttpClient.post("bbs/submit_comment.html",params,	// 接口地址
				new MyAsyncHttpResponseHandler(this, getString(
						R.string.loading)) {
					// 成功后执行
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						if (ParseJson.isSuccess(arg0)) {
							ToastUtil.showToastShort(ComComentActivity.this,getString(R.string.sumbit_success));
							//积分
							IntegralPostUtil.IntegralAction(GlobalConstant.INTEGRAL_HD,ComComentActivity.this,false);
							// Resets to page 1 and reloads so the new comment appears in the
							// refreshed list.
							index = 1;
							queryAppDetail();
						}else{
							ToastUtil.showToastShort(ComComentActivity.this,getString(R.string.sumbit_fail));
						}
					}
				});
	}

	private void initlist(List<Community> list) {
	}
	
	/**
	 * Shows nothing_tip with the given string resource without touching the list.
	 */
	private void showNoDataView(int resid){
		nothing_tip.setVisibility(View.VISIBLE);
        nothing_tip.setText(getResources().getString(resid));
   	}
	
	
	
	/**
	 * 自定义的adapter
	 */
	 class CursorAdapter extends BaseAdapter {

	    	 private Context mcontext;
	    	 private List<Community> mList;
	    	 private LayoutInflater inflater;
	    	 private LinearLayout pageLayout;
	    	 public  DisplayImageOptions mOptions;
	    	 private ImageLoadingListener mAnimateFirstListener;
	    	 private Cursor cursor;
	        public CursorAdapter(Context context, List<Community> list) {
	        	mcontext = context;
	        	mList = list;
	        	 inflater = LayoutInflater.from(context);
	        	 mOptions = DisplayImageUtil.initialize(R.drawable.umeng_socialize_default_avatar);
	        	 mAnimateFirstListener = new AnimateFirstDisplayListener();
	        }
		
	        @Override
	        public int getCount() {

	        	return mList.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return mList.get(position);
	        }

	        @Override
	        public long getItemId(int position) {
	            // Every row reports id 0.
	            return 0;
	        }
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
		    		   // A new row is inflated on every call and convertView is not reused; the
		    		   // finished row is tagged with its Community at the end.
		    		   pageLayout = (LinearLayout)  inflater.inflate(R.layout.com_com_list, null);
					TextView textuser =(TextView)pageLayout.findViewById(R.id.TextView01);
					TextView texttile=(TextView)pageLayout.findViewById(R.id.TextView02);
					TextView texttime=(TextView)pageLayout.findViewById(R.id.Texttimelist);
					ImageView userimage =(ImageView) pageLayout.findViewById(R.id.ImageView01);
					TextView tv_useful = (TextView) pageLayout.findViewById(R.id.tv_useful);
					TextView tv_ismanager = (TextView) pageLayout.findViewById(R.id.tv_ismanerger);
		    	    final Community us = mList.get(position);
		    	    String content = us.getContent();
		    	    // Replies are stored as "@name#*=*# text"; replacing the marker with a closing
		    	    // font tag colours only the mention, e.g. "@Li#*=*# hi" renders "@Li" in blue,
		    	    // then " hi".
		    	    if(content.contains("#*=*#")){
		    	    	texttile.setText(Html.fromHtml("<font color=\"#58A3DA\">"+content.replace("#*=*#", "</font>")));
		    	    }else{
		    	    	texttile.setText(content);
		    	    }
                    if (us == null) {
                        return null;
                    }
                    // Shown score is likes minus dislikes, e.g. 5 and 2 give "3"; Integer.parseInt
                    // throws NumberFormatException if either count is not numeric.
                    int count = Integer.parseInt(us.likeCount)-Integer.parseInt(us.unlikeCount);
                    tv_useful.setText(count+"");
	        	    textuser.setText(us.getUsername());
					texttime.setText(us.getAddtime());
					String imageUrl = ImageUrlUtil.ImageUrlSplice(us.getUserpic());
					ImageLoader.getInstance().displayImage(imageUrl, userimage,mOptions, mAnimateFirstListener);
					final String userId = us.getUid();
					String userType = us.getUserType();
					// Agents get a badge and a clickable avatar opening their profile; normal
					// users get neither; any other type is shown as city plus device brand plus
					// "用户" instead of a name.
					if(GlobalConstant.AGENT.equals(userType)){
						userimage.setTag(userId);
						userimage.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								LogUtil.i("klo", "find comment_user");
								Intent intent = new Intent(mcontext, InsuManagerPersonalDataActivity.class);
								// The user id is read back from the avatar's tag, set just above.
								intent.putExtra("user_id", (String)v.getTag());
								mcontext.startActivity(intent);
							}
						});
						tv_ismanager.setVisibility(View.VISIBLE);
					}else if(GlobalConstant.NORMAL_USER.equals(userType)){
						tv_ismanager.setVisibility(View.GONE);
					}else{
						tv_ismanager.setVisibility(View.GONE);
						textuser.setText(us.getCity()+us.getDev_type()+"用户");
					}
					
		    	   
					pageLayout.setTag(us);
		    	   return pageLayout;
			}

		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.com_coment, menu);
		return true;
	}

	private void initPopupOption() {
		View mainView =LayoutInflater.from(this).inflate(R.layout.popup_option, null);
		TextView view = (TextView) mainView.findViewById(R.id.huifu);
		TextView view1 = (TextView) mainView.findViewById(R.id.fuzhi);
		TextView view2 = (TextView) mainView.findViewById(R.id.zan_comcoment);
		TextView view3 = (TextView) mainView.findViewById(R.id.check_manager);
		
	}
	class MyPopupClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// This local id shadows the activity's topic id field.
			final int id = v.getId();
			// Row view saved by onItemClick; the chosen option always acts on the last tapped row.
			final View view = (View) listView.getTag();
				switch (id) {
				case R.id.huifu:
					final TextView tv1 = (TextView) view.findViewById(R.id.TextView01);
					String userName = tv1.getText().toString();
					// The reply prefix is the displayed author name; C_id still holds the tapped
					// comment's id, so the post goes out as type 2.
					showDialog_Layout("@"+userName);
					break;
				case R.id.fuzhi:
					if (lowsdk) {
						TextView tv2 = (TextView) view.findViewById(R.id.TextView02);
						clip.getPrimaryClip();
						String copyContent = tv2.getText().toString();
						// Drops a leading mention: text with "@" and a space is cut from the first
						// space, e.g. "@Li hi" becomes " hi", with the space kept.
						if(copyContent.contains("@")){
							int indexEnd = copyContent.indexOf(" ");
							if(indexEnd>-1){
								copyContent = copyContent.substring(indexEnd);
							}
						}
						ClipData data = ClipData.newPlainText("content", copyContent);
						clip.setPrimaryClip(data);
						ToastUtil.showToastLong(ComComentActivity.this, "内容已成功复制到粘贴板");
						
					}
					break;
				case R.id.zan_comcoment:
					// Sends type "1" through the like overload of sumbitFeedback.
					sumbitFeedback((Community)view.getTag(), "1");
					break;
				case R.id.ds://打赏
					// Tipping needs a logged-in user id; without one the user is told and nothing
					// is sent.
					if(TextUtils.isEmpty(SharepreferenceUtil.getUserId())){
						ToastUtil.showMessage(ComComentActivity.this, "客官,没登录哦！");
						return ;
					}
					IntegralPostUtil.IntegralCut_DS(GlobalConstant.INTEGRAL_CUT_DS, ComComentActivity.this,
							((Community)view.getTag()).getUid());
					break;
				case R.id.chat_manage://聊天
					
					Community cn = (Community) view.getTag();
					 // The chat id is the author's uid without its first two characters, e.g.
					 // "ab123" gives "123".
					 String IMuserID = cn.getUid().substring(2);
	                 String head_url = HttpClient.server("http://203.0.113.10:8066/insu-web/")+cn.getUserpic();// 用户头像路径
	                 String userType = cn.getUserType();
	                 // Logged-out users get ChatDialogUtil's dialog; logged-in users open the chat
	                 // screen through EaseHelper.
	                 if(TextUtils.isEmpty(SharepreferenceUtil.getUserId())){//未登录时
	                	 ChatDialogUtil.ChatDialog(ComComentActivity.this, IMuserID, cn.getUsername(), head_url , userType);
	                 }else{
	                	 EaseHelper.getinstance().openChatActivity(ComComentActivity.this, IMuserID, cn.getUsername(), head_url, userType);
	                 }
					break;
				case R.id.ll_seeManager://查看保险经理人
					openManagerInfo(((Community)view.getTag()).getUid());
				default:
					break;
				}
		
		}
	}
	/**
	 * 打开保险经理人信息
	 */
	private void openManagerInfo(String insu_id){
		// Opens the profile screen for the given id, passed under the "user_id" extra.
		Intent intent = new Intent(this,InsuManagerPersonalDataActivity.class);
		intent.putExtra("user_id", insu_id);
		startActivity(intent);
	}
	
	/**
	 * Dialog variant of the input box, half the screen high and 90% wide; a non-empty content
	 * string is used as a reply prefix.
	 */
	public void showDialog_Layout(String content){
        View  textEntryView = ( (LayoutInflater)LayoutInflater.from(this)).inflate(R.layout.community_comment_alertdialog,null);
        final Dialog dlg = new Dialog(this);
        dlg.setContentView(textEntryView);
        Window dlgWindow =dlg.getWindow();
        // A transparent background removes the default dialog frame.
        dlgWindow.setBackgroundDrawable(new ColorDrawable(0));//去掉边框
        WindowManager.LayoutParams params = dlgWindow.getAttributes();
        params.height = screenHeight/2;
        params.width = (int) (0.9*screenWidth);
        dlgWindow.setAttributes(params);
        
        final EditText edtInput = (EditText) textEntryView.findViewById(R.id.aler_edittext);
        LinearLayout sure = (LinearLayout) textEntryView.findViewById(R.id.sure);
        LinearLayout Cancel = (LinearLayout) textEntryView.findViewById(R.id.cancel);
        sure.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                input = edtInput.getText().toString();
                // Text that is empty after trimming is rejected and the dialog stays open.
                if (TextUtils.isEmpty(input.trim())){
                    ToastUtil.showToastShort(ComComentActivity.this,getString(R.string.comment_length_too_small));
                }else{
                	if(!"".equals(content)){
                		// Joins prefix, marker and text, e.g. "@Li" and "hi" give "@Li#*=*# hi",
                		// which getView later splits to colour the mention.
                		input = content+"#*=*#"+" "+input;
                	}
                    sumbitFeedback(input);
                    dlg.dismiss();
                }
            }
        });
        Cancel.setOnClickListener(new OnClickListener() {
            	
            public void onClick(View arg0) {
            	dlg.dismiss();
            }
        });
        
        dlg.show();
        //显示输入法
        final Timer timer = new Timer();
        // The keyboard is requested 500 ms after show(), once the dialog and its EditText are on
        // screen; the timer cancels itself after this one run.
        timer.schedule(new TimerTask() {
			
			public void run() {
					InputMethodManager inputManager = (InputMethodManager) edtInput.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
			            inputManager.showSoftInput(edtInput, 0);
			            timer.cancel();
				}
		}, 500);
    }
	
	/**
	 * Sends a reaction (type "1" is a like) for one comment, using the comment's fid and cid as
	 * t_id and c_id.
	 */
	public void sumbitFeedback(Community com,String type) {
			if (CheckNetUtil.isNetworkAvailable(this)) {
				RequestParams params = new RequestParams();
				String userId = SharepreferenceUtil.getUserId();
				String token_id = SharepreferenceUtil.getTokenId();
				// user_id is sent only when a token is stored; otherwise the request has no user
				// id.
				if(!"".equals(token_id)){
					params.put("user_id", userId);
				}
				params.put("t_id", com.fid);
				params.put("c_id", com.cid);
				params.put("type", type);//type=1 表示赞
				
				HttpClient.post("bbs/comment_feedback",params,	// 接口地址
						new MyAsyncHttpResponseHandler(this, getString(
								R.string.loading)) {
							// 成功后执行
							@Override
							public void onSuccess(String arg0) {
								super.onSuccess(arg0);
								if (ParseJson.isSuccess(arg0)) {
									ToastUtil.showToastShort(ComComentActivity.this,getString(R.string.sumbit_success));
									//积分
									IntegralPostUtil.IntegralAction(GlobalConstant.INTEGRAL_HD,ComComentActivity.this,false);
									// Reloads page 1 so the updated score is shown.
									index = 1;
									queryAppDetail();
								}else{
									ToastUtil.showToastShort(ComComentActivity.this,ParseJson.getFailureInfo(arg0));
								}
							}
						});
			} else {
			
				ToastUtil
				.showToastLong(this, getString(R.string.net_disable));
			}
	}
	 @Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Every touch goes through the gesture detector first, then through normal dispatch,
			// so views still receive it.
			mGestureDetector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}

}
