/*
 * Shows one insurance manager's profile screen, with three tabs for profile data, a photo gallery
 * and paged comments. The manager record `ip` either arrives as a serializable intent extra or is
 * fetched from "find_manager". That fetch uses a "user_id" extra or the stored token, and initData
 * then copies the record into the views, star icons, distance text and share text. Comments are
 * fetched from "review_find" into commentList, which the adapter shares; the `state` and
 * `pageIndex` fields decide whether a page replaces or extends the list. The static fields
 * homeactivity, isSelf, active and commentTab let other code reach the live screen, and finish
 * resets isSelf and active.
 */
package com.cn7782.insurance.activity.tab.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.MoreInsteractive;
import com.cn7782.insurance.activity.tab.ImageViewPagerActivity;
import com.cn7782.insurance.adapter.tab.ImageAdapter;
import com.cn7782.insurance.adapter.tab.InsuranceCommentAdapter;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.tab.InsuranceComment;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.model.tab.InsurancePhoto;
import com.cn7782.insurance.util.ChatDialogUtil;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.DisplayUtil;
import com.cn7782.insurance.util.Distance;
import com.cn7782.insurance.util.EaseHelper;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.JSONParamUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.Set_StarImage;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil3;
import com.cn7782.insurance.util.UmengEvent;
import com.cn7782.insurance.view.CircleImageView;
import com.cn7782.insurance.view.MyAlertDialog;
import com.cn7782.insurance.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for most views and for the gallery items, so onClick
 * dispatches on view id; dialog buttons inflated later are routed through the same switch.
 */
@SuppressLint("HandlerLeak")
public class InsuManagerPersonalDataActivity extends MyBaseActivity implements OnClickListener, OnItemClickListener {

    /**
     * Both views are hidden by hidenMyselfView, so a manager viewing their own page gets no
     * comment-entry bar.
     */
    private View insurance_comment_divider_line, comment_layout_liuyan;
    /**
     * One of these two values is stored in `state` before each paged comment fetch;
     * refreshCommentData replaces the list only for PULL_DOWN_STATE and appends for anything else,
     * including the initial 0.
     */
    public final int PULL_UP_STATE = 0x122;
    public final int PULL_DOWN_STATE = 0x123;
    /**
     * Sent as "pageCount" on every "review_find" request, so each page holds at most ten comments.
     */
    public final int PAGE_SIZE = 10;
    /**
     * Example flow: comments arrive while `ip` is still null, so refreshCommentData sets 2 and
     * requests the manager; when that response lands, queryPersonData sees 2 and fetches the
     * comments again so the adapter gets the manager's name and head.
     */
    public int EmptyValues = 1;//刷新评论时经理信息是否已加载：1已加载，2为空需重新查询
    /**
     * Static so the static perform() can click it.
     */
    public static TextView commentTab;
    private TextView topTitle;
    private Gallery gallery;// 相册
    private ImageAdapter imgAdapter;
    /**
     * One-based page number of the last comment page requested; pulls move it up, pull-down and
     * the comment tab reset it to 1, and empty or failed later pages roll it back by one.
     */
    private int pageIndex;
    private CircleImageView headIv;
    private TextView titleTv;
    private TextView describeTv;
    private TextView nameTv;
    private TextView distanceTv;
    private TextView zanTv;
    private RatingBar serviceRating;
    private RatingBar professionRating;
    /**
     * Built lazily by showStarDialog and reused, so its RatingBars exist only after the first star
     * tap.
     */
    private AlertDialog starWindow;
    private PullToRefreshListView listview;
    /**
     * Manager being shown; null until the intent extra or the "find_manager" response supplies it,
     * and most click handlers dereference it directly.
     */
    private InsurancePerson ip;

    private InsuranceCommentAdapter adapter;
    private List<InsuranceComment> commentList;

    /**
     * Holds PULL_UP_STATE or PULL_DOWN_STATE, chosen just before queryComment so its response
     * knows whether to append.
     */
    private int state;
    /**
     * Static flag read from the "isSelf" extra and by perform(); finish sets it back to false so a
     * later instance does not inherit it.
     */
    public static boolean isSelf;
    private TextView workScope;
    private TextView companyNameTv;
    private TextView businessScopeTv;
    /**
     * 1 means the manager is not followed yet, so a tap follows; 0 means followed, so a tap
     * unfollows.
     */
    private int attentStatus;
    private TextView attentTv;
    private ImageView majorStarIv1, majorStarIv2, majorStarIv3, majorStarIv4, majorStarIv5;
    private ImageView serviceStarIv1, serviceStarIv2, serviceStarIv3, serviceStarIv4, serviceStarIv5;
    /**
     * Dialog that shows the enlarged head image; its image view and progress bar are the
     * `imageView` and `processBar` fields below.
     */
    TipDialog tip;
    ProgressBar processBar;
    /**
     * Holds the URL most recently opened by intent() or myselfintent().
     */
    public String weburl = "";
    private TextView mypage;
    public TextView textMyself;
    private LinearLayout home_personal_cunstom_operation_layout;
    /**
     * Ten star icons in a fixed order: indexes 0 to 4 are the professional rating, 5 to 9 the
     * service rating; Set_StarImage always receives the whole list.
     */
    private List<ImageView> list_image;//星级列表
    /**
     * Parent id sent with the next comment; "0" makes a top-level comment, while clikClickListener
     * sets it to the id of the comment being replied to.
     */
    private String dataId = "0";
    public int oneMoreTime = 1;
    /**
     * True from onCreate until finish.
     */
    public static boolean active = false;
    private MyAlertDialog mConfirmDialog;
    private GestureDetector mGestureDetector;


    ImageView imageView;
    private EditText editComment;
    private SharedPreferences preferences;
    /**
     * Read from preferences with the defaults "lng" and "lat"; setTextdistance treats a longitude
     * still equal to "lng" as an unknown position.
     */
    private String addr_jd, addr_wd;//手机本地定位的经纬度
    /**
     * isLoadPhoto stops the photo tab from refetching once photos have loaded.
     */
    private boolean isLoadComment, isLoadPhoto;

    /**
     * Started at most once, after the first successful "find_manager" response, to run `runnable`.
     */
    private Thread mThread;
    private UMengUtil3 umengUtil;
    private LinearLayout ll_zan;
    private ViewGroup commentLayout, photoLayout;
    public TextView personalDataTab, photoTab;//basic_informtaion的三个头
    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static InsuManagerPersonalDataActivity homeactivity = null;
    /**
     * Row index of the comment whose reply button was tapped last; submitComment reads it to find
     * that row's first child.
     */
    private int itemPosition;
    /**
     * Read from the "Jpushtype" extra with -1 when absent; only the value 2 has an effect,
     * switching to the comment tab in event().
     */
    public int Jpushtype;
    private LinearLayout callLayout,messageLayout,starLayout,zanLayout,share_layout;
    private TextView commentTv;
    private ScrollView personalDataLayout;
    private TextView residentAddr;//居住地址
    private LinearLayout personalIntroductions;

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_personal_data);
        umengUtil = UMengUtil3.getUmengUtilInstance();
        homeactivity = this;
        active = true;
        // The order matters: initialize may load `ip` from the intent, initializeViews then uses
        // it for stars and the message button, initData writes into the found views, and event()
        // needs commentTab to exist.
        initialize();
        initializeViews();
        initializeListeners();
        initData();
        event();
    }

    /**
     * Initialize
     */
    private void initialize() {
        // Fed by dispatchTouchEvent only while the photo tab is hidden.
        mGestureDetector = new GestureDetector(new MyGestureListener(this));
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        addr_jd = preferences.getString("lng", "lng");
        addr_wd = preferences.getString("lat", "lat");
        Jpushtype = getIntent().getIntExtra("Jpushtype", -1);//-1为默认值

        // When "intent_key" is present the manager comes from the extra; otherwise `ip` stays null
        // here and queryPersonData fills it asynchronously.
        Intent intent = getIntent();
        isSelf = intent.getBooleanExtra("isSelf", false);
        if (intent.hasExtra("intent_key")) {
            ip = (InsurancePerson) intent.getSerializableExtra("intent_key");
            if (ip.is_auth == 0) {
                // finish() only schedules closing, so the rest of onCreate still runs for an
                // unauthenticated manager.
                finish();
            }
        } else {
            String tokenId = SharepreferenceUtil.getTokenId();
            queryPersonData(tokenId);
        }
        // Default before initData checks the saved follow list.
        attentStatus = 1;
        pageIndex = 1;
        commentList = new ArrayList<InsuranceComment>();
        // The adapter holds the same commentList instance, so clearing or appending to the list
        // changes what it shows; name, head URL and manager id start empty until
        // refreshCommentData sets them.
        adapter = new InsuranceCommentAdapter(this, commentList, "", "", "", clikClickListener);

        isLoadComment = false;
        isLoadPhoto = false;
    }

    private OnMyClickListener clikClickListener = new OnMyClickListener() {

        @Override
        public void click(int item_id, String id) {
            // Sets dataId first so the next send is a reply to this comment.
            dataId = id;
            // The editor is prefilled with the first child reply's text when one exists; with no
            // children, or a null content, it opens empty.
            if (commentList.get(item_id).getChild().size() == 0) {
                showCommentEdit("");
            } else {
                String content = commentList.get(item_id).getChild().get(0).getContent();
                if (content != null) {
                    showCommentEdit(content);
                } else {
                    showCommentEdit("");
                }
            }
            // Stored so submitComment can send the id of this row's first child when the owner
            // edits a reply.
            itemPosition = item_id;
        }
    };


    /**
     * Initialize Views
     */
    private void initializeViews() {

        tip = new TipDialog(this, true, true);
        LayoutInflater lay = getLayoutInflater();
        FrameLayout my = (FrameLayout) lay.inflate(R.layout.home_personal_img, null);

        // Tapping anywhere in the enlarged-image frame closes the dialog.
        my.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (tip.isShowing())
                    tip.dismiss();
            }
        });
        tip.setContentView(my);
        // These two views belong to the dialog's layout, not the activity's, so DownImageTask
        // toggles them inside the dialog.
        processBar = (ProgressBar) my.findViewById(R.id.home_personal_process);
        imageView = (ImageView) my.findViewById(R.id.home_personal_img);
        imageView.clearAnimation();

        textMyself = (TextView) findViewById(R.id.text_myself);   //我的简介
        attentTv = (TextView) findViewById(R.id.attent_sumbit);   //关注
        attentTv.setOnClickListener(this);
        mypage = (TextView) findViewById(R.id.mypage);            //我的主页
        mypage.setOnClickListener(this);
        //业务范围
        workScope = (TextView) findViewById(R.id.work_scope);
        topTitle = (TextView) findViewById(R.id.topbar_title);
        headIv = (CircleImageView) findViewById(R.id.home_head_img);
        nameTv = (TextView) findViewById(R.id.home_name);
        distanceTv = (TextView) findViewById(R.id.home_distance);
        titleTv = (TextView) findViewById(R.id.home_title);
        describeTv = (TextView) findViewById(R.id.home_describe);
        zanTv = (TextView) findViewById(R.id.home_zan_num);
        companyNameTv = (TextView) findViewById(R.id.company_name);
        businessScopeTv = (TextView) findViewById(R.id.business_scope);
        //居住地址
        residentAddr = (TextView) findViewById(R.id.resident_addr);
        //个人简介
        personalIntroductions = (LinearLayout) findViewById(R.id.personal_introductions);
        personalIntroductions.setOnClickListener(this);
        //专业程度
        majorStarIv1 = (ImageView) findViewById(R.id.home_img_major1);
        majorStarIv2 = (ImageView) findViewById(R.id.home_img_major2);
        majorStarIv3 = (ImageView) findViewById(R.id.home_img_major3);
        majorStarIv4 = (ImageView) findViewById(R.id.home_img_major4);
        majorStarIv5 = (ImageView) findViewById(R.id.home_img_major5);
        //服务态度
        serviceStarIv1 = (ImageView) findViewById(R.id.home_image_service1);
        serviceStarIv2 = (ImageView) findViewById(R.id.home_image_service2);
        serviceStarIv3 = (ImageView) findViewById(R.id.home_image_service3);
        serviceStarIv4 = (ImageView) findViewById(R.id.home_image_service4);
        serviceStarIv5 = (ImageView) findViewById(R.id.home_image_service5);


        list_image = new ArrayList<ImageView>();
        init_listimage();
        comment_layout_liuyan = findViewById(R.id.comment_layout_liuyan);

        insurance_comment_divider_line = findViewById(R.id.insurance_comment_divider_line);

        // `ip` is non-null here only when it came from the intent; otherwise initData sets the
        // stars after the fetch.
        if (ip != null) {
            Set_StarImage.setProfferLevel(ip.getProf_star(), list_image);//专业程度
            Set_StarImage.setServiceLevel(ip.getService_star(), list_image);//服务态度
        }
        commentTv = (TextView) findViewById(R.id.comment_txt);//评论tv
        commentTv.setOnClickListener(this);
        editComment = (EditText) findViewById(R.id.comment_edit);
        final Button btn = (Button) findViewById(R.id.comment_cancel_btn);
        // The button label doubles as state: onClick reads "取消" or "发送" to decide whether to close
        // the editor or send.
        editComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    btn.setText("取消");
                } else {
                    btn.setText("发送");
                }
            }
        });
        callLayout = (LinearLayout) findViewById(R.id.call_layout);//呼叫
        callLayout.setOnClickListener(this);
        home_personal_cunstom_operation_layout = (LinearLayout) findViewById(R.id.home_personal_cunstom_operation_layout);//客户操作
        messageLayout = (LinearLayout) findViewById(R.id.message_layout);//发信息
        messageLayout.setOnClickListener(this);
        // The message button is hidden when the shown manager is the logged-in user, since that
        // would be a chat with oneself.
        if (ip != null) {
            if (SharepreferenceUtil.getUserId().equals(ip.getId())) {
                messageLayout.setVisibility(View.GONE);
            } else {
                messageLayout.setVisibility(View.VISIBLE);
            }
        }
        starLayout = (LinearLayout) findViewById(R.id.star_layout);//星级评定
        starLayout.setOnClickListener(this);
        zanLayout = (LinearLayout) findViewById(R.id.zan_layout);//赞
        zanLayout.setOnClickListener(this);
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);//赞
        ll_zan.setOnClickListener(this);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);//分享
        share_layout.setOnClickListener(this);
        personalDataLayout = (ScrollView) findViewById(R.id.personal_data_layout);//个人资料 滚动布局
        commentLayout = (ViewGroup) findViewById(R.id.comment_layout);//评论布局
        photoLayout = (ViewGroup) findViewById(R.id.photo_data_layout);//相册布局
        //个人资料，相册，评论
        personalDataTab = (TextView) findViewById(R.id.tab_personal_data);
        personalDataTab.setOnClickListener(this);
        photoTab = (TextView) findViewById(R.id.tab_personal_photo);
        photoTab.setOnClickListener(this);
        commentTab = (TextView) findViewById(R.id.tab_user_evaluate);
        commentTab.setOnClickListener(this);
        findViewById(R.id.interactive_more).setOnClickListener(this);//更多

        imgAdapter = new ImageAdapter(this);//图片相册
        gallery = (Gallery) findViewById(R.id.photo_gallary);
        gallery.setAdapter(imgAdapter);
        gallery.setOnItemClickListener(this);
        listview = (PullToRefreshListView) findViewById(R.id.comment_list);
        listview.getRefreshableView().setAdapter(adapter);
        // Each pull sets pageIndex and state before fetching, without a loading dialog because the
        // list shows its own indicator.
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
                pageIndex = 1;
                state = PULL_DOWN_STATE;
                queryComment(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
                // Example: with pages 1 and 2 loaded, a pull-up asks for page 3 and appends it.
                pageIndex++;
                state = PULL_UP_STATE;
                queryComment(false);
            }
        });
        // Mode.BOTH enables both pull-down refresh and pull-up loading.
        listview.setMode(Mode.BOTH);
        if (isSelf) {
            // Applies the own-page layout early from the extra; initData applies it again when
            // `ip`'s id equals the logged-in user id.
            hidenMyselfView();
        }
    }

    /**
     * Fills list_image in the order Set_StarImage relies on: five professional icons, then five
     * service icons; calling it twice would give twenty entries.
     */
    public void init_listimage() {
        list_image.add(majorStarIv1);
        list_image.add(majorStarIv2);
        list_image.add(majorStarIv3);
        list_image.add(majorStarIv4);
        list_image.add(majorStarIv5);
        list_image.add(serviceStarIv1);
        list_image.add(serviceStarIv2);
        list_image.add(serviceStarIv3);
        list_image.add(serviceStarIv4);
        list_image.add(serviceStarIv5);
    }

    /**
     * Keys for the application-wide key-value store that carries data to MoreInsteractive instead
     * of intent extras.
     */
    final String INSTERACTIVE_DATAS_KEY = "insteractive_datas_key";
    final String INSTERACTIVE_DATAS_INDEX_KEY = "insteractive_datas_index_key";
    final String IS_SELF_KEY = "is_self";
    final String IP_KEY = "ip_obj_key";
    final String PAGE_INDEX_KEY = "page_index_key";
    final String HEAD_URL_KEY = "headUrl";

    /**
     * 进入更多的留言列表
     */
    private void toMoreInsteractive() {
        // Hands the current list, isSelf, ip, page number and head URL to MoreInsteractive through
        // the application store. onActivityResult reads PAGE_INDEX_KEY back when requestCode 100
        // returns. If `ip` is still null, getHead_img throws, the catch prints it, and nothing
        // opens.
        BaseApplication app = (BaseApplication) getApplication();
        try {
            app.putKeyValue(INSTERACTIVE_DATAS_KEY, commentList);
            app.putKeyValue(IS_SELF_KEY, isSelf);
            app.putKeyValue(IP_KEY, ip);
            app.putKeyValue(PAGE_INDEX_KEY, pageIndex);
            String headUrl = HttpClient.server("http://203.0.113.10:8066/insu-web/") + ip.getHead_img();
            app.putKeyValue(HEAD_URL_KEY, headUrl);
            Intent intent = new Intent(this, MoreInsteractive.class);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the MoreInsteractive result; the image viewer is started with 20 instead.
     */
    final int requestCode = 100;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 查看自己主页时调整界面
     */
    private void hidenMyselfView() {
        // Own-page layout: the "my page" link is shown, the follow button keeps its space but is
        // invisible, and the comment-entry bar and its divider are removed.
        mypage.setVisibility(View.VISIBLE);
        attentTv.setVisibility(View.INVISIBLE);
        home_personal_cunstom_operation_layout.setVisibility(View.VISIBLE);
        comment_layout_liuyan.setVisibility(View.GONE);
        comment_layout_liuyan.setVisibility(View.GONE);
        insurance_comment_divider_line.setVisibility(View.GONE);
    }


    /**
     * 查询个人信息
     *
     * @param tokenId
     */
    private void queryPersonData(String tokenId) {
        // A "user_id" extra takes precedence and nulls the token, so only insu_id is sent; without
        // it the token alone identifies the manager. Example: user_id "u1" gives insu_id=u1 and no
        // tokenId.
        String user_id = "";
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            tokenId = null;
        }

        // With neither identifier the stored token is removed and `ip` stays null; nothing closes
        // the screen here.
        if ((tokenId == null) && TextUtils.isEmpty(user_id)) {
            ToastUtil.showMessage(this, "认证丢失，请重新登录！");
            SharepreferenceUtil.removePrefrerence("token_id");
            return;
        } else {
            RequestParams param = new RequestParams();
            if (tokenId != null) {
                param.put("tokenId", tokenId);
            }
            if (!TextUtils.isEmpty(user_id)) {
                param.put("insu_id", user_id);
            }

            HttpClient.get("find_manager", param, new MyAsyncHttpResponseHandler(this, "查询中...") {

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    if (JsonUtil.isReturnSuccess(response) == false) {// 服务器返回码，不是成功代码
                        String tipInfo = JsonUtil.getFailureInfo(response);// 取出失败信息
                        ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                    } else {
                        // On success the parsed record replaces `ip`, its is_auth flag is saved,
                        // and initData redraws every profile view.
                        ip = JSONParamUtil.getInsurancePerson(response);
                        SharepreferenceUtil.savePrefrerence("is_auth", Integer.toString(ip.getIs_auth()));
                        initData();
                        // Fetches the comments again if an earlier comment page arrived before the
                        // manager record.
                        if (EmptyValues == 2) {//之前刷新评论时经理信息为空
                            queryComment(false);//刷新评论
                        }
                        // The null check keeps a repeated fetch from starting a second thread.
                        if (mThread == null) {
                            mThread = new Thread(runnable);
                            mThread.start();
                        }
                    }
                }

                // Both failure callbacks close the screen, since without a manager record most
                // handlers cannot run.
                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    finish();
                }

                @Override
                public void onFailure(Throwable error, String tipInfo) {
                    super.onFailure(error, tipInfo);
                    finish();
                }
            });
        }
    }

    /**
     * 推送跳转进来时切换到评论页
     */
    protected void event() {
        // A push with type 2 opens on the comment tab; clicking the tab runs its full handler,
        // which also fetches page 1 of the comments.
        if (Jpushtype == 2) {
            commentTab.performClick();
        }
    }

    private void initializeListeners() {
    }

    /**
     * 查看自己主页时切换到评论页
     */
    public static void perform() {
        // Static entry so other code can jump to the comment tab, but only while the shown page is
        // the user's own.
        if (isSelf) {
            commentTab.performClick();
        }
    }

    private void queryAlbum() {
        RequestParams param = new RequestParams();
        param.put("source", "Android");
        param.put("dev_id", SysUtil.getUniqueId(this));
        param.put("insu_id", ip.getId() + "");
        HttpClient.get("get_album", param, new MyAsyncHttpResponseHandler(this, "正在查询...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (JsonUtil.isReturnSuccess(response) == false) {// 服务器返回码，不是成功代码
                    String tipInfo = JsonUtil.getFailureInfo(response);// 取出失败信息
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                } else {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        JSONArray array = json.getJSONArray("info");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                if (array.getJSONObject(i).getInt("album_type") == 3) {
                                    queryPhoto(array.getJSONObject(i).getInt("album_type"));
                                    break;
                                }
                            }
                        }
                        checkImgData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Loads the manager's photos into the gallery adapter; isLoadPhoto is set once the response
     * has a success code, before parsing.
     */
    private void queryPhoto(int id) {
        RequestParams param = new RequestParams();
        param.put("source", "Android");
        param.put("dev_id", SysUtil.getUniqueId(this));
        param.put("insu_id", ip.getId() + "");
        HttpClient.get("get_photo", param, new MyAsyncHttpResponseHandler(this, "正在查询...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (JsonUtil.isReturnSuccess(response) == false) {// 服务器返回码，不是成功代码
                    String tipInfo = JsonUtil.getFailureInfo(response);// 取出失败信息
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                    return;
                }
                isLoadPhoto = true;
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    JSONArray array = json.getJSONArray("info");
                    if (array != null && array.length() > 0) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass captures List<InsurancePhoto> so Gson
                        // builds typed elements rather than generic maps.
                        Type listType = new TypeToken<List<InsurancePhoto>>() {

                        }.getType();
                        List<InsurancePhoto> imgLinks = gson.fromJson(array.toString(), listType);
                        imgAdapter.setData(imgLinks);
                    } else {
                        // An empty "info" array still replaces the adapter data, so checkImgData
                        // shows the no-photo text.
                        List<InsurancePhoto> imgLinks = new ArrayList<InsurancePhoto>();
                        imgAdapter.setData(imgLinks);
                    }
                    imgAdapter.notifyDataSetChanged();
                    checkImgData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Shows the gallery when the adapter has photos and the "photo_txt" placeholder otherwise;
     * exactly one of them is visible after each call.
     */
    private void checkImgData() {
        if (imgAdapter.getCount() == 0) {
            gallery.setVisibility(View.GONE);
            findViewById(R.id.photo_txt).setVisibility(View.VISIBLE);
        } else {
            gallery.setVisibility(View.VISIBLE);
            findViewById(R.id.photo_txt).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Does nothing until `ip` is set; it runs once from onCreate and again after each
        // successful "find_manager" response.
        if (ip != null) {

            if (ip != null) {
                if (SharepreferenceUtil.getUserId().equals(ip.getId())) {
                    messageLayout.setVisibility(View.GONE);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                }
            }
            if (ip != null) {
                Set_StarImage.setProfferLevel(ip.getProf_star(), list_image);//专业程度
                Set_StarImage.setServiceLevel(ip.getService_star(), list_image);//服务态度
            }
            String userId = String.valueOf(ip.getId());
            // The saved follow list holds ids wrapped in '#', so a stored #123# does not match id
            // 12; the result sets both the label and attentStatus.
            if (SharepreferenceUtil.getAttents().contains("#" + userId + "#")) {
                attentTv.setText("取消关注");
                attentStatus = 0;
            } else {
                attentTv.setText("关注");
                attentStatus = 1;
            }
            // The logged-in user's own record gets the "我的主页" title and the own-page layout;
            // anyone else gets the manager's name and the follow button.
            if (ip.getId().equals(SharepreferenceUtil.getUserId())) {
                topTitle.setText("我的主页");
                hidenMyselfView();
            } else {
                topTitle.setText(ip.getI_name());
                attentTv.setVisibility(View.VISIBLE);
                home_personal_cunstom_operation_layout.setVisibility(View.VISIBLE);
            }
            nameTv.setText(ip.getI_name());
            // Shrinks the name text to fit a width of 65 scaled by GlobalConstant.density.
            DisplayUtil.adjustTextSize(nameTv, 65 * GlobalConstant.density);
            residentAddr.setText(ip.getAddr());//居住地址
            companyNameTv.setText(ip.getCom_name_detail());//公司完整名
            businessScopeTv.setText(ip.getItype());//业务范围
            workScope.setText(ip.getRanges());//产品范围
            zanTv.setText(ip.getPraise() + "");
            // The title becomes "company:type", for example company A with type B gives "A:B";
            // with no company name the title view is left unchanged.
            if (!TextUtils.isEmpty(ip.getCom_name())) {
                StringBuffer titleTvContent = new StringBuffer();
                titleTvContent.append(ip.getCom_name());
                if (!TextUtils.isEmpty(ip.getItype())) {
                    titleTvContent.append(":").append(ip.getItype());
                }
                titleTv.setText(titleTvContent.toString());
            }
            if (!TextUtils.isEmpty(ip.getSignature())) {
                describeTv.setText(ip.getSignature());
            }
            distanceTv.setText(setTextdistance());
            residentAddr.setText(ip.getAddr());
            // Head image paths are relative, so the server base from HttpClient.server is
            // prepended; the same rule is used in sendMessage, toMoreInsteractive and
            // refreshCommentData.
            final String imageUrl = HttpClient.server("http://203.0.113.10:8066/insu-web/") + ip.getHead_img();
            ImageLoader.getInstance().displayImage(imageUrl, headIv, DisplayImageUtil.initialize(R.drawable.default_head));
            // On one's own page the full head URL is saved to preferences for other screens.
            if (isSelf) {
                SharepreferenceUtil.saveUserheadurl(imageUrl);
            }
            // 默认头像获取
            imageView.setImageResource(R.drawable.default_head);
            // 点击显示大图像
            headIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    processBar.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    new DownImageTask(imageUrl).execute();
                    tip.show(true);
                }
            });
            // Share text example: company A, nickname N, type T, 5 likes, 4 service stars and 3
            // professional stars give "A的N,代理T。被赞了5,服务态度4星,专业程度3星。详情请访问：" plus the profile URL,
            // which ends with the manager id.
            StringBuffer content = new StringBuffer();
            StringBuffer clickUrl = new StringBuffer();
            clickUrl.append(HttpClient.server("http://203.0.113.10:8066/insu-web/insu/getinsum/")).append(ip.getId());
            content.append(ip.getCom_name()).append("的").append(ip.getNick_name()).append(",");
            if (!TextUtils.isEmpty(ip.getItype())) {
                content.append("代理").append(ip.getItype()).append("。");
            }
            content.append("被赞了").append(ip.getPraise()).append(",服务态度")
                    .append(ip.getService_star()).append("星").append(",专业程度").append(ip.getProf_star()).append("星。")
                    .append("详情请访问：").append(clickUrl.toString());
            if (TextUtils.isEmpty(ip.getRanges()))
                umengUtil.initUmengInfo(this, clickUrl.toString(), content.toString(), "在保险专家发现一个不错的保险经理!", imageUrl);
            else
                umengUtil.initUmengInfo(this, clickUrl.toString(), content.toString(), "在保险专家发现一个不错的保险经理!", imageUrl);
        }
    }

    /**
     * Loads the head image for the enlarged view. doInBackground only starts ImageLoader.loadImage
     * and returns true; the listener callbacks, not the task result, switch the dialog between
     * spinner and image.
     */
    class DownImageTask extends AsyncTask<String, Integer, Boolean> {
        String filePath;

        public DownImageTask(String imageUrl) {
            filePath = imageUrl;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            ImageLoader.getInstance().loadImage(filePath,
                    DisplayImageUtil.initialize(R.drawable.default_head), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                            imageView.setVisibility(View.GONE);
                            processBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            // Failure and cancel both hide the spinner and keep the default head
                            // image set in initData.
                            imageView.setVisibility(View.VISIBLE);
                            processBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(arg2);
                            processBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            imageView.setVisibility(View.VISIBLE);
                            processBar.setVisibility(View.GONE);
                        }
                    });
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    boolean headImageFinishDown = false;

    /**
     * Cases: with no usable local position or missing manager coordinates the result is "未知".
     * Otherwise the distance uses local then manager longitude and latitude. Values under 500 use
     * the pattern ".#", so 3.46 gives "3.5km" and 0.46 gives ".5km"; 500 or more gives ">500km".
     */
    public String setTextdistance() {
        String distanceTxt = "";
        if (addr_jd == null && addr_wd == null) {
            distanceTxt = "未知";
        } else {
            //本地经纬度不为0且数据库经纬度不为空时才计算两地距离
            if (addr_jd.equals("lng")) {
                distanceTxt = "未知";
            } else {
                Double jd = Double.parseDouble(addr_jd);
                Double wd = Double.parseDouble(addr_wd);
                // A local coordinate of exactly 0 is treated as unknown, as is an empty manager
                // coordinate.
                if (jd != 0 && wd != 0 && !TextUtils.isEmpty(ip.getAddr_wd()) && !TextUtils.isEmpty(ip.getAddr_jd())) {
                    double distance = Distance.GetDistance(jd, wd, Double.parseDouble(ip.getAddr_jd()), Double.parseDouble(ip.getAddr_wd()));
                    DecimalFormat df = new DecimalFormat(".#");
                    if (distance < 500) {
                        distanceTxt = df.format(distance) + "km";
                    } else {
                        distanceTxt = ">500km";
                    }
                } else {
                    distanceTxt = "未知";
                }
            }
        }
        return distanceTxt;
    }

    /**
     * 发信息
     */
    public void sendMessage() {
        UmengEvent.FuncUse(this, BaseApplication.userType_umeng,"MMsg");
        // 将我们服务器的用户id开头的id去掉
        String IMuserID = ip.getId().substring(2);
        // 对方的头像地址
        String head_url = HttpClient.server("http://203.0.113.10:8066/insu-web/") + ip.getHead_img();
        // 对方的用户类型
        String userType = GlobalConstant.AGENT;
        if (TextUtils.isEmpty(SharepreferenceUtil.getUserId()))
            ChatDialogUtil.ChatDialog(this, IMuserID, ip.getI_name(), head_url, userType);
        else
            EaseHelper.getinstance().openChatActivity(this, IMuserID, ip.getI_name(), head_url, userType);
    }

    /**
     * 个人简介页面
     */
    public void myselfintent() {
        // Opens the manager's brief page in WebActivity, with the manager id appended to the page
        // URL; the same URL goes in both "weburl" and "url".
        StringBuffer clickUrl = new StringBuffer();
        clickUrl.append(HttpClient.server("http://203.0.113.10:8066/insu-web/ajax/insu/briefHtml?id=")).append(ip.getId());
        Intent intent = new Intent(this, WebActivity.class);
        weburl = clickUrl.toString();
        intent.putExtra("weburl", weburl);
        intent.putExtra("url", clickUrl.toString());
        intent.putExtra("name", ip.getI_name());
        startActivity(intent);
    }

    /**
     * 页面跳转
     */
    public void intent() {
        // Opens the manager's web profile page with sharing enabled, and leaves `ip` under
        // "ip_key" in the application store for the next screen.
        StringBuffer clickUrl = new StringBuffer();
        clickUrl.append(HttpClient.server("http://203.0.113.10:8066/insu-web/insu/")).append("getinsum/").append(ip.getId());
        Intent intent = new Intent(this, WebActivity.class);
        weburl = clickUrl.toString();
        intent.putExtra("weburl", weburl);
        intent.putExtra("url", clickUrl.toString());
        intent.putExtra("name", ip.getI_name());
        intent.putExtra("serous", 2);
        intent.putExtra("canShare", true);
        BaseApplication app = (BaseApplication) getApplication();
        app.putKeyValue("ip_key", ip);

        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // These buttons exist only inside the star dialog, so the RatingBars are already
            // inflated here; ratings go as float strings such as "3.5".
            case R.id.btn_star_submit: //星级评定提交按钮
                star(serviceRating.getRating() + "", professionRating.getRating() + "");
                break;
            case R.id.btn_star_cancel:// 星级评定取消按钮
                if ((starWindow != null) && (starWindow.isShowing())) {
                    starWindow.hide();
                }
                break;
            case R.id.attent_sumbit://关注
                attent();
                break;
            case R.id.mypage: //我的主页
                intent();
                break;
            // Does nothing when the manager has no mobile number. The dialog is built once with
            // the number of that moment and reused on later taps.
            case R.id.call_layout://底部呼叫
                if (!TextUtils.isEmpty(ip.getMobile())) {
                    if (mConfirmDialog == null) {
                        mConfirmDialog = new MyAlertDialog(InsuManagerPersonalDataActivity.this);
                        mConfirmDialog.setMessageGravity(Gravity.CENTER);
                        mConfirmDialog.setTitle("温馨提示");
                        mConfirmDialog.setPositivieButtonContent("呼叫");
                        mConfirmDialog.setMessage(ip.getMobile());
                        mConfirmDialog.setPositionListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                call();
                                mConfirmDialog.hide();
                            }
                        });
                        mConfirmDialog.setCancelListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mConfirmDialog.hide();
                            }
                        });
                    }
                    mConfirmDialog.show();
                    UmengEvent.FuncUse(this, BaseApplication.userType_umeng,"MCall");
                }
                break;
            case R.id.message_layout://信息
                sendMessage();
                break;
            case R.id.star_layout://星级
                UmengEvent.FuncUse(this, BaseApplication.userType_umeng,"MStar");
                showStarDialog();
                break;
            case R.id.share_layout://分享
                shareUM();
                break;
            case R.id.ll_zan://赞
                UmengEvent.FuncUse(this, BaseApplication.userType_umeng,"MLike");
                checkZan();
                break;
            case R.id.tab_personal_data: //个人资料
                changeTabColor(0);
                changeTabVisible(0);
                break;
            case R.id.tab_personal_photo: //个人相册
                changeTabColor(1);
                changeTabVisible(1);
                // Photos are fetched only on the first visit to this tab.
                if (!isLoadPhoto)
                    queryPhoto(0);
                break;
            case R.id.tab_user_evaluate: //客户留言
                changeTabColor(2);
                changeTabVisible(2);
                // Always re-queries from the first page and replaces the list.
                pageIndex = 1;
                state = PULL_DOWN_STATE;
                queryComment(false);
                break;
            case R.id.personal_introductions: //个人简介
                myselfintent();
                break;
            case R.id.comment_txt: //评论文本框
                // Resets dataId so text typed from the bottom bar is sent as a top-level comment,
                // not as a reply.
                dataId = "0";
                showCommentEdit("");
                break;
            case R.id.interactive_more: //更多评论
                toMoreInsteractive();
                break;
            // The "no comments" text doubles as a retry: it shows the list again and starts its
            // refresh, which runs the refresh listener.
            case R.id.no_commpent__txt: //下拉刷新
                listview.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                listview.setRefreshing();
                break;
            case R.id.comment_cancel_btn:
                Button btn = (Button) view;
                // The label set by the TextWatcher decides: "取消" just closes the editor, while a
                // send with text closes it and submits, and empty text only shows a toast.
                if (btn.getText().toString().equals("取消")) { //取消评论
                    hideCommentEdit();
                } else {
                    if (!TextUtils.isEmpty(editComment.getText())) { //发送评论
                        hideCommentEdit();
                        comment(editComment.getText().toString());//评论
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), "评论内容不能为空");
                    }
                }
                break;
        }
    }

    /**
     * The dialog is shown before its window content is replaced, and later taps re-show the same
     * instance, so the RatingBars keep their last values.
     */
    private void showStarDialog() {
        if (starWindow == null) {
            starWindow = new AlertDialog.Builder(this).create();
            starWindow.show(); //显示对话框
            starWindow.setCanceledOnTouchOutside(true);
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_star, null);

            serviceRating = (RatingBar) view.findViewById(R.id.rating_service);
            professionRating = (RatingBar) view.findViewById(R.id.rating_profession);

            view.findViewById(R.id.btn_star_submit).setOnClickListener(this);
            view.findViewById(R.id.btn_star_cancel).setOnClickListener(this);

            Window window = starWindow.getWindow();
            window.setContentView(view);
        }
        starWindow.show();//显示对话框
    }

    /**
     * Shows the editor bar with the given text, focuses it and forces the soft keyboard open.
     */
    private void showCommentEdit(String content) {
        findViewById(R.id.comment_edit_layout).setVisibility(View.VISIBLE);
        editComment.setText(content);
        editComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editComment, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Rejects empty text before anything is sent; submitComment does no such check itself.
     */
    private void comment(String commentTxt) {
        if (TextUtils.isEmpty(commentTxt)) {
            ToastUtil.showMessage(getApplicationContext(), "评论内容不能为空");
        } else {
            submitComment(commentTxt);
        }
    }

    /**
     * Posts a comment or reply to "review_add". parent_id carries dataId, and r_from is 1 when the
     * viewer is the manager and 2 otherwise. The loading dialog appears only for top-level
     * comments, because a null text is passed for replies.
     */
    private void submitComment(final String commentTxt) {
        hideCommentEdit();
        RequestParams param = new RequestParams();
        param.put("source", "Android");
        param.put("dev_id", SysUtil.getUniqueId(this));
        param.put("registration_id", JPushInterface.getRegistrationID(this));
        param.put("insu_id", ip.getId() + "");
        param.put("parent_id", dataId);
        if (isSelf || TextUtils.equals(ip.getId(), SharepreferenceUtil.getUserId())) { //登陆用户和当前用户展示用户是同一个人
            param.put("r_from", "1"); //insurance ---> insu
        } else {
            param.put("r_from", "2");//用户 ---> user
        }
        // The bound check covers an itemPosition from a list that has since shrunk; only the owner
        // sends a child id, so their send updates that reply.
        if (itemPosition < commentList.size()) {
            if (commentList.get(itemPosition).getChild().size() > 0 && isSelf) {
                String id = commentList.get(itemPosition).getChild().get(0).getId();
                param.put("id", id);
            }
        }
        param.put("mobile_type", Build.MODEL);
        param.put("city", SharepreferenceUtil.getCity());
        param.put("content", commentTxt);
        HttpClient.post("review_add", param, new MyAsyncHttpResponseHandler(this, "0".equals(dataId)?"正在提交留言...":null) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The failure-info text is read even on success because it also carries the
                // server's message, which is shown or compared below.
                String tipInfo = JsonUtil.getFailureInfo(response);
                if ("0".equals(dataId)) {
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                    // Requires both a success code and the exact text "评论成功". The comment is then
                    // inserted locally at the top without a refetch, with the r_from and source that
                    // were sent.
                    if ((JsonUtil.isReturnSuccess(response) != false) && ("评论成功".equals(tipInfo))) {
                        InsuranceComment ic = new InsuranceComment();
                        // Milliseconds since the epoch as a string, matching the c_date field
                        // parsed from the server.
                        ic.setC_date(String.valueOf(new Date().getTime()));
                        ic.setContent(commentTxt);
                        ic.setInsu_id(ip.getId());
                        ic.setR_from(isSelf || TextUtils.equals(ip.getId(), SharepreferenceUtil.getUserId()) ? 1 : 2);
                        ic.setDev_id(SharepreferenceUtil.getPrefrerences("phone_imme"));
                        ic.setSource("Android");
                        ic.setMobile_type(Build.MODEL);
                        ic.setCity(SharepreferenceUtil.getCity());
                        commentList.add(0, ic);
                        refreshCommentData();
                    }
                } else if (JsonUtil.isReturnSuccess(response)) {
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, "回复成功");
                    listview.setRefreshing();
                } else {
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                }
            }
        });
    }

    private void hideCommentEdit() {
        editComment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active; the editor bar
        // is removed either way.
        if (imm.isActive()) { //软键盘打开了的话，强制关闭
            imm.hideSoftInputFromWindow(editComment.getApplicationWindowToken(), 0);
        }
        findViewById(R.id.comment_edit_layout).setVisibility(View.GONE);
    }

    private void call() {
        // ACTION_CALL dials directly instead of opening the dialer, and on Android it needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ip.getMobile()));
        startActivity(intent);
    }

    /**
     * 改变按钮字体的颜色
     *
     * @param which
     */
    public void changeTabColor(int which) {
        // All three tabs are reset to the normal look first, so exactly one ends up highlighted: 0
        // profile, 1 photos, 2 comments. Any other value highlights the profile tab's text on the
        // normal background.
        personalDataTab.setTextColor(getResources().getColor(R.color.main_green));
        commentTab.setTextColor(getResources().getColor(R.color.main_green));
        photoTab.setTextColor(getResources().getColor(R.color.main_green));
        personalDataTab.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
        commentTab.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
        photoTab.setBackground(getResources().getDrawable(R.drawable.selector_subtab));
        switch (which) {
            case 0:
                personalDataTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
                personalDataTab.setBackgroundColor(getResources().getColor(R.color.main_green));
                break;
            case 1:
                photoTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
                photoTab.setBackgroundColor(getResources().getColor(R.color.main_green));
                break;
            case 2:
                commentTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
                commentTab.setBackgroundColor(getResources().getColor(R.color.main_green));
                break;
            default:
                personalDataTab.setTextColor(getResources().getColor(R.color.home_txt_sel));
                personalDataTab.setBackgroundColor(getResources().getColor(R.color.home_txt_normal));
                break;
        }
    }

    /**
     * 通过选择不同的button来显示不同的视图
     *
     * @param which
     */
    public void changeTabVisible(int which) {
        // Hides all three panels and then shows one, using the same index meaning as
        // changeTabColor; unknown values fall back to the profile panel.
        personalDataLayout.setVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);

        commentLayout.setVisibility(View.GONE);
        switch (which) {
            case 0:
                personalDataLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                photoLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                commentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                personalDataLayout.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * 关注或取消关注
     */
    public void attent() {
        // Following is kept only in local preferences; no request is sent, and the toast, label
        // and attentStatus change at once.
        if (attentStatus == 1) {
            ToastUtil.showMessage(this, "成功关注");
            attentStatus = 0;
            attentTv.setText("取消关注");
            SharepreferenceUtil.saveSingleAttent(String.valueOf(ip.getId()));
        } else {
            ToastUtil.showMessage(this, "成功取消关注");
            attentStatus = 1;
            attentTv.setText("关注");
            SharepreferenceUtil.removeAttent(String.valueOf(ip.getId()));
        }
    }


    private Share_CallBack shareCallBack;

    private void shareUM() {
        // Does nothing when the share service is not set up.
        if (umengUtil.getUMSocialService() != null) {
            // One listener is kept and registered only once per tap. A status code of 200 means
            // the share succeeded and triggers the sharing reward.
            if (shareCallBack == null) {
                shareCallBack = new Share_CallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                    if (stCode == 200) { // 分享成功
                        IntegralPostUtil.IntegralAction(GlobalConstant.INTEGRAL_FXJL, InsuManagerPersonalDataActivity.this, false);
                    }
                }
                };
            }
            // Unregistering before registering leaves exactly one copy of the same listener,
            // however many times the share button is tapped.
            umengUtil.getUMSocialService().unregisterListener(shareCallBack);
            umengUtil.getUMSocialService().registerListener(shareCallBack);
            umengUtil.getUMSocialService().openShare(this, false);
        }
    }

    /**
     * 检查赞
     */
    private void checkZan() {
        // A local check: only ids saved by zan() after a successful like are found, and they block
        // a second request.
        if (SharepreferenceUtil.getZans().contains(ip.getId())) {
            ToastUtil.showMessage(getApplicationContext(), "今天已经赞过一次了哦^_^");
        } else {
            zan();
        }
    }

    /**
     * 赞
     */
    public void zan() {
        // On success, failure info "0" means the server already had a like from this device.
        // Otherwise the shown count goes up by one, for example "5" to "6", and is copied into
        // `ip` so the onStop broadcast carries it.
        RequestParams param = new RequestParams();
        param.put("Insu_id", ip.getId() + "");
        param.put("source", "Android");
        param.put("dev_id", SysUtil.getUniqueId(this));
        HttpClient.get("praise", param, new MyAsyncHttpResponseHandler(this, "提交中...") {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                if (JsonUtil.isReturnSuccess(response) == false) {// 服务器返回码，不是成功代码
                    String tipInfo = JsonUtil.getFailureInfo(response);// 取出失败信息
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                } else {
                    if ("0".equals(JsonUtil.getFailureInfo(response))) {
                        ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, "你已经赞过这个人了");
                    } else {
                        ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, "操作成功");
                        SharepreferenceUtil.saveSingleZan(String.valueOf(ip.getId()));
                        zanTv.setText(Integer.toString((Integer.parseInt(zanTv.getText().toString()) + 1)));
                        ip.setPraise(Integer.parseInt(zanTv.getText().toString()));
                    }
                }
            }

        });
    }


    /**
     * 星级评定
     *
     * @param serviceLevel
     * @param professionalLevel
     */
    public void star(final String serviceLevel, final String professionalLevel) {
        // On success the icons show the ratings just submitted, not values recomputed by the
        // server, and the dialog is hidden.
        RequestParams param = new RequestParams();
        param.put("insu_id", ip.getId() + "");
        param.put("serviceLevel", serviceLevel + "");
        param.put("professionalLevel", professionalLevel + "");
        HttpClient.get("star", param, new MyAsyncHttpResponseHandler(this, "评级中...") {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (JsonUtil.isReturnSuccess(response) == false) {// 服务器返回码，不是成功代码
                    String tipInfo = JsonUtil.getFailureInfo(response);// 取出失败信息
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                } else {
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, "操作成功");
                    Set_StarImage.setProfferLevel(professionalLevel, list_image);//专业程度
                    Set_StarImage.setServiceLevel(serviceLevel, list_image);//服务态度
                    starWindow.hide();
                }
            }
        });
    }

    /**
     * 查找评论
     *
     * @param showLoading
     */
    public void queryComment(boolean showLoading) {
        // On one's own page the pull indicator is started before the request; onFinish stops it.
        if (isSelf) {
            listview.setRefreshing();
        }
        RequestParams param = new RequestParams();
        String iddex = SharepreferenceUtil.getUserId();

        // When opened from a push on the user's own page, comments are fetched for the logged-in
        // user id. Otherwise ip's id is used, falling back to the user id when ip or its id is null.
        if (Jpushtype == 2 && isSelf == true) {
            param.put("insu_id", String.valueOf(iddex));

        } else {
            if (ip == null || ip.getId() == null) {
                param.put("insu_id", String.valueOf(iddex));
            } else {
                param.put("insu_id", ip.getId() + "");
            }
        }
        param.put("pageIndex", pageIndex + "");
        param.put("pageCount", PAGE_SIZE + "");
        // A millisecond timestamp is sent with every request, so repeated queries never carry
        // identical parameters.
        param.put("time", new Date().getTime() + "");
        HttpClient.get("review_find", param, new MyAsyncHttpResponseHandler(this, showLoading == true ? "查询中..." : null) {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (JsonUtil.isReturnSuccess(response) == false) {// 服务器返回码，不是成功代码
                    String tipInfo = JsonUtil.getFailureInfo(response);// 取出失败信息
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, tipInfo);
                } else {
                    isLoadComment = true;
                    // Each successful page shows the toast "操作成功", including pages loaded by
                    // pulling.
                    ToastUtil.showMessage(InsuManagerPersonalDataActivity.this, "操作成功");
                    Gson gson = new Gson();
                    try {
                        // Child entries whose JSON text equals this placeholder are skipped rather
                        // than parsed, so they never become replies.
                        String emptyChild = "{\"$ref\":\"..\"}";
                        JSONObject json = new JSONObject(response);
                        JSONArray infoArray = json.getJSONArray("info");
                        List<InsuranceComment> result = new ArrayList<InsuranceComment>();
                        result.clear();
                        // Each entry is copied field by field; a missing field throws
                        // JSONException, and the catch then drops the whole page without updating
                        // the list.
                        for (int i = 0; i < infoArray.length(); i++) {
                            InsuranceComment iChild = new InsuranceComment();
                            JSONObject jsonObject = infoArray.getJSONObject(i);
                            iChild.setC_date(jsonObject.getString("c_date"));
                            iChild.setCity(jsonObject.getString("city"));
                            iChild.setContent(jsonObject.getString("content"));
                            iChild.setDev_id(jsonObject.getString("dev_id"));
                            iChild.setId(jsonObject.getString("id"));
                            iChild.setInsu_id(jsonObject.getString("insu_id"));
                            iChild.setMobile_type(jsonObject.getString("mobile_type"));
                            iChild.setSource(jsonObject.getString("source"));
                            iChild.setR_from(jsonObject.getInt("r_from"));
                            iChild.setStatus(jsonObject.getInt("status"));
                            JSONArray array = jsonObject.getJSONArray("child");
                            ArrayList<InsuranceComment> ics = new ArrayList<InsuranceComment>();
                            ics.clear();
                            for (int y = 0; y < array.length(); y++) {
                                JSONObject newJson = array.getJSONObject(y);
                                if (!emptyChild.equals(newJson.toString())) {
                                    InsuranceComment ic = new InsuranceComment();
                                    ic.setC_date(newJson.getString("c_date"));
                                    ic.setCity(newJson.getString("city"));
                                    ic.setContent(newJson.getString("content"));
                                    ic.setDev_id(newJson.getString("dev_id"));
                                    ic.setId(newJson.getString("id"));
                                    ic.setInsu_id(newJson.getString("insu_id"));
                                    ic.setMobile_type(newJson.getString("mobile_type"));
                                    ic.setSource(newJson.getString("source"));
                                    ic.setR_from(newJson.getInt("r_from"));
                                    ic.setStatus(newJson.getInt("status"));
                                    ics.add(ic);
                                }
                            }
                            iChild.setChild(ics);
                            result.add(iChild);
                        }
                        refreshCommentData(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs after success and failure alike, so the pull indicator always stops.
            @Override
            public void onFinish() {
                super.onFinish();
                InsuManagerPersonalDataActivity.this.listview.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed later page rolls the counter back, for example page 3 failing leaves 2,
                // so the next pull-up asks for page 3 again.
                if (pageIndex > 1)
                    pageIndex--;
            }
        });


    }

    /**
     * 刷新评论数据
     *
     * @param result
     */
    private void refreshCommentData(List<InsuranceComment> result) {
        // Pull-down replaces the shared list; any other state appends, and an empty appended page
        // sets pageIndex back, for example from 3 to 2, so the next pull-up retries it.
        if (state == PULL_DOWN_STATE) {
            commentList.clear();
            commentList.addAll(result);
        } else {
            if (result.size() == 0)
                pageIndex--;
            commentList.addAll(result);
        }
        // An empty list swaps in the "no comments" text and makes it clickable as a retry.
        if (commentList.size() == 0) {
            listview.setVisibility(View.GONE);
            findViewById(R.id.no_commpent__txt).setVisibility(View.VISIBLE);
            findViewById(R.id.no_commpent__txt).setOnClickListener(this);
        } else {
            listview.setVisibility(View.VISIBLE);
            findViewById(R.id.no_commpent__txt).setVisibility(View.GONE);
            adapter.setData(commentList);
            // The adapter needs the manager's name, head URL and id; without `ip` they cannot be
            // set, so the manager is requested and the comments follow through EmptyValues.
            if (ip != null) {
                adapter.setInsuranceName(ip.getI_name());
                final String imageUrl = HttpClient.server("http://203.0.113.10:8066/insu-web/") + ip.getHead_img();
                adapter.setInsuranceHeadPath(imageUrl);
                adapter.setInsuranceId(ip.getId());
                adapter.notifyDataSetChanged();
                EmptyValues = 1;
            } else {
                EmptyValues = 2;
                String tokenId = SharepreferenceUtil.getTokenId();
                queryPersonData(tokenId);//重新查询经理信息
            }
        }
    }

    /**
     * 刷新
     */
    private void refreshCommentData() {
        // Used after a local insert: it only switches between list and placeholder and notifies
        // the adapter, which already shares commentList.
        if (commentList.size() == 0) {
            listview.setVisibility(View.GONE);

            findViewById(R.id.no_commpent__txt).setVisibility(View.VISIBLE);

            findViewById(R.id.no_commpent__txt).setOnClickListener(this);

        } else {
            listview.setVisibility(View.VISIBLE);
            findViewById(R.id.no_commpent__txt).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击跳转Image
        // On one's own page the photo tab is marked loaded here; onActivityResult reloads the
        // photos when the viewer returns result code 20.
        if (ip.getId().equals(SharepreferenceUtil.getUserId())){
            isLoadPhoto = true;
        }
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), com.cn7782.insurance.activity.tab.ImageViewPagerActivity.class);
        // The adapter's photo list is sent as a parcelable list, so the cast needs InsurancePhoto
        // to implement Parcelable.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) imgAdapter.getData());
        intent.putExtra("index", position);
        startActivityForResult(intent, 20);
    }

    /**
     * 页面不可见时广播当前经理数据
     */
    @Override
    protected void onStop() {
        Intent intent = new Intent();
        intent.setAction("com.cn7782.insurance.datachange");
        intent.putExtra("data", ip);
        sendBroadcast(intent);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the reused star dialog and removes the share listener so the share service
        // keeps no reference to this screen.
        if (starWindow != null)
            starWindow.dismiss();
        if (shareCallBack != null && umengUtil.getUMSocialService() != null)
            umengUtil.getUMSocialService().unregisterListener(shareCallBack);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Clears the static flags before closing; onBackPressed and onKeyDown both end up here.
        active = false;
        isSelf = false;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 from the image viewer triggers a photo reload. Request code 100 restores
        // the page number that MoreInsteractive left in the application store, so later pull-ups
        // continue from there.
        if (20 == resultCode){
            queryPhoto(0);
        } else if (requestCode == this.requestCode) {
            BaseApplication app = (BaseApplication) getApplication();
            pageIndex = (Integer) app.getValue(PAGE_INDEX_KEY);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets BaseApplication.refreshFavouite and finishes; false is returned for every key,
        // so the framework handles the others.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseApplication.refreshFavouite = true;
            finish();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures are skipped while the photo tab is visible so gallery swipes are not read as
        // gestures; the event still reaches the views in all cases.
        if (photoLayout.getVisibility() != View.VISIBLE) {
            mGestureDetector.onTouchEvent(ev); //设置手势
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Callback the comment adapter uses to report which row's reply button was tapped and that
     * comment's id.
     */
    public interface OnMyClickListener {
        void click(int item_id, String id);
    }

    /**
     * Runs on mThread and hands work to mHandler so event() runs on the main thread; nothing is
     * sent while `ip` is null.
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            if (ip != null) {
                message.arg1 = 1;
                mHandler.sendMessage(message);
            }
        }
    };

    /**
     * arg1 1 is the only handled message, and it re-runs event() once the manager record has
     * loaded.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    event();
                    break;
                default:
                    break;
            }
        }
    };

}
