/*
 * Shows one news article in a WebView, together with its like, tread and comment counts and
 * buttons to like, tread, comment and share. onCreate runs init (reads the serialized article,
 * source, list position and is_jpush flag from the Intent and prepares share content), initialize
 * (reads the article id into com_id), initview (binds views and shows counts from the passed
 * article) and then queryAppDetail. queryAppDetail posts com_id to get_message.html, replaces
 * mList with the response, refreshes the counts and loads the article page. Like and tread
 * submissions post to submit_like.html and write the new counts into a result Intent for the
 * caller. Links tapped inside the page go through MyWebViewClient, which routes phone links, tag
 * links and ordinary links differently.
 */
package com.cn7782.insurance.activity.tab.information;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceInformation;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.ParseInsurance;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil2;
import com.cn7782.insurance.util.UmengEvent;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;

import java.net.URLDecoder;

/**
 * 资讯-文章正文
 */
public class InfordetailActivity extends MyBaseActivity implements
        View.OnClickListener {

    // 从文章正文界面赞、踩、评论跳转回资讯列表界面的标识
    public static final int BROWSERACTIVITY_TO_MAINACTIVITY = 102;
    // Bundle的key，带文章的点赞数
    public static final String B_T_M_LIKE_KEY = "b_t_m_like_key";
    // Bundle的key，带文章的踩数
    public static final String B_T_M_UNINTEREST_KEY = "b_t_m_uninterest_key";
    // Bundle的key，带文章的评论数
    public static final String B_T_M_COMMENT_KEY = "b_t_m_comment_key";

    /**
     * Key for the list position. init reads it by its literal string, and setResultExtra sends the
     * position back under this constant.
     */
    public static final String MESSAGE_POSITION_KEY = "message_position_key";
    /**
     * Same string that init uses to read the serialized article. gotoActivity reuses it to pass
     * com_id to CommentActivity.
     */
    public static final String Infordetail_INTENT_KEY = "message_intent_key";

    /**
     * Set to this in init; the back handlers use it to reach the package manager.
     */
    private Context context;
    /**
     * 跳转时带值，post请求时需要这个值作为参数获取数据
     */
    public String com_id;

    /**
     * 滑动事件
     */
    private GestureDetector mGestureDetector;

    private ImageView back;
    /**
     * 加载进度条
     */
    private RelativeLayout loadProgress;
    /**
     * 文章点赞数
     */
    private TextView like_num;
    /**
     * 文章痛点数
     */
    private TextView uninterest_num;
    /**
     * 文章评论数
     */
    private TextView comment_num;

    private WebView webview;
    /**
     * Stays -1 when the Intent has no position. It is returned unchanged in the result Intent.
     */
    private int messagePosition = -1;
    private UMengUtil2 umengUtil;
    private UMSocialService mController = null;

    /**
     * These three are filled only in setResultExtra, by parsing the displayed counts just before
     * the result is set.
     */
    private int likeNum = 0;// 点赞数量
    private int uninterestNum = 0;// 踩数量
    private int commentNum = 0;// 评论数量

    // 赞按钮
    private LinearLayout likeBtn;
    // 痛点数按钮
    private LinearLayout unInterestBtn;
    private String shareName;

    /**
     * Article model. It starts as the Intent's serialized article and is replaced by the server
     * response. It stays null if neither arrives, which the like/tread success handler guards
     * against.
     */
    private InsuranceInformation mList;
    private int shareNumber;
    /**
     * Type codes sent as the "type" parameter of submit_like.html, matching the 1 = like and 2 =
     * tread convention in the method's doc.
     */
    private int LIKE = 1;
    private int UNINTEREST = 2;
    /**
     * Read from "news_detail_source". intentin treats 2 as the case that opens LabelActivity; any
     * other value returns the tag to the caller instead.
     */
    public int source = -1;
    /**
     * When true, queryAppDetail rebuilds the share content from the server response. init sets it
     * up only when a serialized article was passed.
     */
    private boolean is_jpush = false;
    /**
     * Filled from a tapped tag link just before intentin reads them.
     */
    public String getid;
    public String getname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The order matters. init must set mList before initview shows the first counts, and
        // initialize must set com_id before queryAppDetail sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infordetail);
        init();
        initialize();
        initview();
        queryAppDetail();

    }

    private void init() {
        context = this;
        // Receives every touch through dispatchTouchEvent; the listener is given this activity.
        mGestureDetector = new GestureDetector(
                new MyGestureListener(this));
        umengUtil = UMengUtil2.getUmengUtilInstance();
        if (getIntent().hasExtra("message_intent_key")) {
            mList = (InsuranceInformation) getIntent().getSerializableExtra(
                    "message_intent_key");
            source = getIntent().getIntExtra("news_detail_source", -1);
            // Share link, description, title and image are built from the passed article. Without
            // that extra, mList stays null at this point and no share content is prepared here.
            umengUtil
                    .initUmengInfo(
                            this,
                            "http://www.insurer.example" + mList.getSource_url(),
                            mList.getDescribe(),
                            mList.getTitle(),
                            "http://www.insurer.example"
                                    + mList.getSimple_image());
        }
        if (getIntent().hasExtra("message_position_key")) {
            messagePosition = getIntent().getIntExtra("message_position_key",
                    -1);
        }
        if (getIntent().hasExtra("is_jpush")) {
            is_jpush = getIntent().getBooleanExtra("is_jpush", false);
        }
        // Records a feature-use analytics event for this screen each time it is created.
        UmengEvent.FuncUse(this, BaseApplication.userType_umeng, "NewsInfo");

    }

    public void initview() {
        like_num = (TextView) findViewById(R.id.like_number);// 赞
        back = (ImageView) findViewById(R.id.back_infodetail);
        uninterest_num = (TextView) findViewById(R.id.uninterest_number);// 痛点
        comment_num = (TextView) findViewById(R.id.comment_number);// 评论
        webview = (WebView) findViewById(R.id.de_webview);
        likeBtn = (LinearLayout) findViewById(R.id.like_btn);
        findViewById(R.id.comment_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        loadProgress = (RelativeLayout) findViewById(R.id.loading_progress);
        likeBtn.setOnClickListener(this);
        back.setOnClickListener(this);

        unInterestBtn = (LinearLayout) findViewById(R.id.uninterest_btn);

        unInterestBtn.setOnClickListener(this);
        findViewById(R.id.comment_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        loadProgress = (RelativeLayout) findViewById(R.id.loading_progress);
        // chromeClient shows the loading overlay for any load. queryAppDetail later swaps in an
        // equivalent anonymous client.
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new chromeClient());
        // Shows the counts from the passed article at once, before the request returns. If mList
        // is null, the TextViews keep their layout text.
        if(mList!=null){
			like_num.setText(mList.getLikes_number()+"");
			uninterest_num.setText(mList.getCais_number()+"");
			comment_num.setText(mList.getComments_number()+"");
		}
    }

    /**
     * 获取数据
     */
    private void queryAppDetail() {
        // 检测网络可用性
        if (CheckNetUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            // com_id is null when the Intent lacked "intent_com_id_key"; the request is still sent
            // with it.
            params.put("message_id", com_id);
            HttpClient.postInformation("get_message.html", params,
                    new MyAsyncHttpResponseHandler(this, null) {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            // Only a success response updates anything. Otherwise the page is
                            // never loaded and the counts keep their Intent values.
                            if (JsonUtil.isReturnSuccess(json)) {
                                mList = ParseInsurance.parsedetail(json);
                                like_num.setText(mList.getLikes_number() + "");
                                uninterest_num
                                        .setText(mList.getCais_number() + "");
                                comment_num.setText(mList.getComments_number()
                                        + "");
                                if (is_jpush) {
                                    umengUtil.initUmengInfo(
                                            InfordetailActivity.this,
                                            "http://www.insurer.example"
                                                    + mList.getSource_url(),
                                            mList.getDescribe(),
                                            mList.getTitle(),
                                            HttpClient.server("http://www.insurer.example")
                                                    + mList.getSimple_image());
                                }
                                // JavaScript and UTF-8 are set before loadUrl so that the page's
                                // scripts and text use them from the first load.
                                webview.getSettings().setJavaScriptEnabled(true);
                                webview.getSettings().setDefaultTextEncodingName(
                                        "utf-8");

                                String auth = SharepreferenceUtil.getPrefrerences("is_auth");
                                // The user id is appended only when user_type equals
                                // GlobalConstant.AGENT and is_auth is exactly "1". For example,
                                // with user id 42 the loaded URL is the server address plus
                                // source_url plus "?id=42"; every other user gets the bare article
                                // URL.
                                if(GlobalConstant.AGENT.equals(SharepreferenceUtil.getPrefrerences("user_type"))
                                        && !TextUtils.isEmpty(auth) && "1".equals(auth)){
                                    // 已认证的代理人，链接附带用户id
                                    String user_id = SharepreferenceUtil.getUserId();
                                    String str = HttpClient.server("http://www.insurer.example")
                                            + mList.getSource_url()+"?id="+user_id;
                                    webview.loadUrl(HttpClient.server("http://www.insurer.example")
                                            + mList.getSource_url()+"?id="+user_id);
                                }else{
                                    String str = HttpClient.server("http://www.insurer.example")
                                            + mList.getSource_url();
                                    webview.loadUrl(HttpClient.server("http://www.insurer.example")
                                            + mList.getSource_url());
                                }

                                webview.setWebChromeClient(new WebChromeClient() {
                                    @Override
                                    public void onProgressChanged(
                                            WebView view, int progress) {

                                        // WebView reports progress from 0 to 100, while
                                        // Activity.setProgress expects 0 to 10000, hence the
                                        // factor: 37 becomes 3700.
                                        InfordetailActivity.this
                                                .setProgress(progress * 100);
                                        LogUtil.i("loadTag", "load "
                                                + progress);
                                        // The overlay is shown again on every progress callback
                                        // and hidden only when progress reaches 100.
                                        loadProgress
                                                .setVisibility(View.VISIBLE);
                                        if (progress == 100) {
                                            loadProgress
                                                    .setVisibility(View.GONE);
                                            LogUtil.i("loadTag",
                                                    "load finished!");
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                    });
        }

    }


    public void initialize() {
        if (getIntent().hasExtra("intent_com_id_key")) {
            com_id = getIntent().getStringExtra("intent_com_id_key");
        }
    }

    /**
     * 赞或痛点提交接口
     *
     * @param type 1是赞，2是痛点
     */
    private void sumbitLikeOrUninterest(final int type) {
        // 检测网络可用性
        if (CheckNetUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            // Sends "1" for a like or "2" for a tread.
            params.put("type", String.valueOf(type));
            params.put("message_id", com_id);
            // Identifies the submitting device alongside the article id.
            params.put("phone_imei", SysUtil.getUniqueId(this));
            HttpClient.postInformation("submit_like.html", params,
                    new MyAsyncHttpResponseHandler(this, getString(R.string.loading)) {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            // The new count is the base count from mList plus one, not the
                            // displayed value plus one. If mList holds 5 likes, the label shows 6,
                            // and a later success still shows 6. With mList null, the count starts
                            // from 0.
                            if (JsonUtil.isReturnSuccess(json)) {
                                if (type == LIKE) {
                                    like_num.setText((mList != null ? mList.getLikes_number() : 0) + 1 + "");
                                    ToastUtil.showMessage(InfordetailActivity.this, "  赞+1");
                                } else {
                                    uninterest_num.setText((mList != null ? mList.getCais_number() : 0) + 1 + "");
                                    ToastUtil.showMessage(InfordetailActivity.this, "  踩+1");
                                }
                                // Stores the updated counts so the caller sees them when this
                                // screen finishes.
                                setResultExtra();
                            } else {
                                // A non-success response shows an "already liked" or "already
                                // trodden" toast and leaves the matching button clickable.
                                if (type == LIKE) {
                                    ToastUtil.showMessage(InfordetailActivity.this, "  已 赞");
                                    likeBtn.setClickable(true);
                                } else {
                                    ToastUtil.showMessage(InfordetailActivity.this, "  已 踩");
                                    unInterestBtn.setClickable(true);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_btn:
                sumbitLikeOrUninterest(LIKE);
                break;
            case R.id.uninterest_btn:// 痛点
                sumbitLikeOrUninterest(UNINTEREST);
                break;
            case R.id.comment_btn:
                gotoActivity();
                break;
            case R.id.share_btn:
                openSO();
                break;
            case R.id.back_infodetail:
                // When BaseApplication.startApplication is set, the app's launch Intent is started
                // before this activity finishes.
                if (BaseApplication.startApplication) {
                    Intent intent = new Intent(context
                            .getPackageManager()
                            .getLaunchIntentForPackage(
                                    "com.cn7782.insurance"));
                    startActivity(intent);
                }

                finish();
                break;
            default:
                break;
        }
    }

    private void openSO() {
        // Nothing happens when no share service was prepared. Otherwise a listener is registered
        // on every click, and then the share panel opens.
        if (umengUtil.getUMSocialService() != null) {
            umengUtil.getUMSocialService().registerListener(
                    new Share_CallBack() {
                        @Override
                        public void onStart() {
                            // Logs the selected platform to analytics when sharing starts.
                            SHARE_MEDIA sm = SocializeConfig.getSelectedPlatfrom();
                            UmengEvent.NewsShare(InfordetailActivity.this, sm + "", BaseApplication.userType_umeng);
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode,
                                               SocializeEntity entity) {
                            // Only completion code 200 earns the points action
                            // GlobalConstant.INTEGRAL_FXWZ.
                            if (eCode == 200) {
                                IntegralPostUtil.IntegralAction(
                                        GlobalConstant.INTEGRAL_FXWZ, InfordetailActivity.this, false);
                            }
                        }
                    });
            umengUtil.getUMSocialService()
                    .openShare(this, false);
        }

    }

    /**
     * 跳转到评论界面
     */
    private void gotoActivity() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("message_intent_key", com_id);
        // The comment screen is started for a result with request code 100.
        startActivityForResult(intent, 100);
    }

    /**
     * 设置返回值
     */
    private void setResultExtra() {
        // Each count label must hold a plain integer here, or parseInt throws
        // NumberFormatException. The labels hold integers whenever they have been set from mList.
        likeNum = Integer.parseInt(like_num.getText().toString());
        uninterestNum = Integer.parseInt(uninterest_num.getText().toString());
        commentNum = Integer.parseInt(comment_num.getText().toString());
        Intent likeIntent = new Intent();
        likeIntent.putExtra(B_T_M_LIKE_KEY, likeNum);
        likeIntent.putExtra(B_T_M_UNINTEREST_KEY, uninterestNum);
        likeIntent.putExtra(B_T_M_COMMENT_KEY, commentNum);
        likeIntent.putExtra(MESSAGE_POSITION_KEY, messagePosition);
        // Result code 102 carries the three counts and the list position back to the caller.
        setResult(BROWSERACTIVITY_TO_MAINACTIVITY, likeIntent);
    }

    /**
     * With source 2, LabelActivity opens with the tapped tag's id and name, and this screen stays
     * open. Any other source returns the tag under result code 20 and finishes.
     */
    public void intentin() {
        if (source == 2) {
            Intent intent = new Intent(this, LabelActivity.class);
            intent.putExtra(LabelActivity.LABEL_INTENT_ID_KEY, getid);
            intent.putExtra(LabelActivity.LABEL_INTENT_NAME_KEY, getname);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(LabelActivity.LABEL_INTENT_ID_KEY, getid);
            intent.putExtra(LabelActivity.LABEL_INTENT_NAME_KEY, getname);
            setResult(20, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button: it optionally starts the app's launch Intent, then finishes.
        // The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BaseApplication.startApplication) {
                Intent intent = new Intent(context.getPackageManager()
                        .getLaunchIntentForPackage("com.cn7782.insurance"));
                startActivity(intent);
            }

            finish();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture detector sees each touch first. Normal dispatch still runs afterwards, so
        // the WebView and buttons keep receiving events.
        this.mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone links are handed to the system with ACTION_VIEW. If no activity handles them,
            // the exception is only printed.
            if (url.startsWith("tel")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // 标签链接：取出标签名后跳转
            if (url.indexOf("tag_name=") != -1
                    && url.indexOf("tag_id=") != -1) {
                getname = URLDecoder.decode(getUrlParam(url, "tag_name="));
                getid = URLDecoder.decode(getUrlParam(url, "tag_id="));
                intentin();
            } else {
                // Any other non-phone link loads in this same WebView. Because true is always
                // returned, the WebView never navigates on its own.
                if (!url.startsWith("tel")) {
                    view.loadUrl(url);
                }

            }
            return true;
        }
    }

    /**
     * Returns the text after the first occurrence of key, up to the next '&' or the end of the
     * string. For "x?tag_id=7&tag_name=a" and key "tag_id=", the result is "7". Callers check that
     * key is present first.
     */
    private String getUrlParam(String url, String key) {
        String value = url.substring(url.indexOf(key) + key.length());
        int end = value.indexOf('&');
        return end == -1 ? value : value.substring(0, end);
    }

    /**
     * Shows the loading overlay while a page loads and hides it at 100 percent. It is installed by
     * initview before any URL is loaded.
     */
    private class chromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            InfordetailActivity.this.setProgress(progress * 100);
            LogUtil.i("loadTag", "load " + progress);
            loadProgress.setVisibility(View.VISIBLE);
            if (progress == 100) {
                loadProgress.setVisibility(View.GONE);
                LogUtil.i("loadTag", "load finished!");
            }
        }
    }
}
