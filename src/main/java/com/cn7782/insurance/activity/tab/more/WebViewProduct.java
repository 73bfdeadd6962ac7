/*
 * Shows an insurance product page in a WebView and lets the page script, the toolbar and a popup
 * menu act on it. init reads the URL and product fields from the launching Intent, sets up the
 * WebView, and registers JavaObject as "javaObj" so the page can call gotoToubao and
 * gotoManagerInfo. After each page finishes loading, ToubaoMethod runs script that calls the
 * page's own gotoToubao and detectOStoManagerInfo functions. Downloads go to openPDF, which saves
 * the file to external storage and then loads a local index.html viewer with that file's path,
 * first fetching and unzipping the viewer with downLoadPlus when its folder is absent. Favourites
 * are kept as one "&"-joined string of product ids in preferences under "product_id", read by
 * getCollectState and rewritten by the collect button.
 */
package com.cn7782.insurance.activity.tab.more;

import com.cn7782.insurance.http.HttpClient;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.home.insu.InsuerInfoActivity;
import com.cn7782.insurance.constant.GlobalConstant;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.CheckNetUtil;
import com.cn7782.insurance.util.DownLoadUtils;
import com.cn7782.insurance.util.IntegralPostUtil;
import com.cn7782.insurance.util.LogUtil;
import com.cn7782.insurance.util.Share_CallBack;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UMengUtil;
import com.cn7782.insurance.view.AlertDialogComment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that is also the click listener for the back and more buttons; its fields hold views,
 * intent extras and favourite state shared by init, the click handlers and the script bridge.
 */
public class WebViewProduct extends Activity implements View.OnClickListener {
    private WebView web;
    private RelativeLayout back;
    private RelativeLayout more;
    private PopupWindow popMore;
    private LinearLayout share;
    private LinearLayout collect;
    private TextView collectName;
    private ImageView collectImage;
    private ProgressBar loadPro;

    /**
     * Popup layout inflated once in init; share and collect are looked up in it before the
     * PopupWindow exists, so setcollectBac can set its label early.
     */
    private View contentView;
    private String str_url;
    /**
     * file: URI of the <files dir>/<package>/pdf/ folder; openPDF turns it back into a File to
     * test for the viewer and prefixes index.html?file= to it.
     */
    private String pdfPath;
    private GestureDetector mGestureDetector;

    private AlertDialog progress;
    // pro_id用来记录收藏产品
    private String pro_id;
    private String productname;
    /**
     * Whether pro_id is in the saved favourites; set by getCollectState in init and flipped by the
     * collect handler, which also redraws the popup entry.
     */
    private boolean is_collect;
    private String maxage;
    private String minage;
    private String code;
    private String discount;
    /**
     * 友盟分享utils
     */
    private UMengUtil umengUtil;

    /**
     * Compared with "free_insu_tip" in init; when equal, the wide view port setting is skipped.
     */
    private String webType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_product);

        // NameNotFoundException can only come from the package lookup at the top of init; if it is
        // thrown, the rest of init is skipped and no page loads.
        try {
            init();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() throws PackageManager.NameNotFoundException {

        // Logs the hex character form of this package's first signing certificate; indexing
        // signatures[0] relies on at least one being returned with GET_SIGNATURES.
        String SHA1 = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        LogUtil.e("WebViewProduct", SHA1);

        web = (WebView) findViewById(R.id.web_product);
        back = (RelativeLayout) findViewById(R.id.back_webproduct);
        more = (RelativeLayout) findViewById(R.id.more_webproduct);
        loadPro = (ProgressBar) findViewById(R.id.loading_pro1);
        mGestureDetector = new GestureDetector(new MyGestureListener(this));
        // Matches the 0 to 100 range that onProgressChanged reports below.
        loadPro.setMax(100);
        contentView = LayoutInflater.from(this).inflate(
                R.layout.popup_moreproduct, null);
        share = (LinearLayout) contentView.findViewById(R.id.share_product);
        collect = (LinearLayout) contentView.findViewById(R.id.collect_product);
        collectImage = (ImageView) contentView.findViewById(R.id.collectImage_product);
        collectName = (TextView) contentView.findViewById(R.id.collectName_product);

        pdfPath = "file://" + getFilesDir().getAbsolutePath() + "/" + getPackageName() + "/pdf/";

        Intent intent = getIntent();
        // May be null; then the download listener, clients and load below are all skipped.
        str_url = intent.getStringExtra("url");
        if (intent.hasExtra("pro_id")) {
            pro_id = intent.getStringExtra("pro_id");
        }
        // maxage and minage are read only when "name" is present; otherwise they stay null and
        // gotoToubao passes them on as null extras.
        if (intent.hasExtra("name")) {
            productname = intent.getStringExtra("name");
            maxage = intent.getStringExtra("maxage");
            minage = intent.getStringExtra("minage");
        }
        if (intent.hasExtra("code")) {
            code = intent.getStringExtra("code");
        }
        if (intent.hasExtra("discount")) {
            discount = intent.getStringExtra("discount");
        }

        // Must follow reading pro_id, since the favourite lookup matches on it; setcollectBac then
        // makes the popup label and icon agree.
        is_collect = getCollectState();
        setcollectBac();
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        web.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = web.getSettings();
        // Uses cached resources whenever present, even if expired, and goes to the network only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setSupportZoom(true);  //支持手动缩放
        web.getSettings().setBuiltInZoomControls(true);  //支持手动缩放
        if (!"free_insu_tip".equals(webType)) {
            web.getSettings().setUseWideViewPort(true);
        }

        // Exposes JavaObject's @JavascriptInterface methods to page script as javaObj; JavaScript
        // was enabled above so the page can call them.
        web.addJavascriptInterface(new JavaObject(), "javaObj");

        if (!TextUtils.isEmpty(str_url)) {

            // 下载PDF PlugIn
            web.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    if (!CheckNetUtil.isNetWorkWifi(WebViewProduct.this)) {
                        AlertDialogComment alertDialog = new AlertDialogComment(WebViewProduct.this);
                        alertDialog.builder();
                        alertDialog
                                .setTitle("温馨提示")
                                .setMsg("您当前为3G/4G网络，继续查看将会消耗一定流量哦，是否继续?")
                                .setPositiveButton("继续查看", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        openPDF(url);
                                    }
                                })
                                .setNegativeButton("稍后再看", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    } else {
                        openPDF(url);
                    }
                }
            });

            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https links stay in the WebView (false lets it load them); any
                    // other scheme is handed to the system as ACTION_VIEW, a missing handler is
                    // only printed, and true stops the WebView loading it.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling makes the WebView abandon any load that hits a certificate error
                    // instead of proceeding.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Dismisses the loading dialog if one was ever created, then runs the page's
                    // gotoToubao script after every finished load.
                    closeLoading();
                    ToubaoMethod(web);
                }

            });

            web.loadUrl(str_url);
            web.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden, and nothing here makes it visible again for later
                    // loads.
                    loadPro.setProgress(newProgress);
                    if (newProgress == 100) {
                        loadPro.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });

        }
    }

    /**
     * Fetches pdf.zip into <files dir>/<package>/, unzips it into the same folder and then loads
     * htmlUrl; unzip or load errors are only printed. Later calls are skipped only if openPDF then
     * finds the pdf folder under that path.
     */
    private void downLoadPlus(final String htmlUrl) {
        DownLoadUtils pdfDownLoadUtils = new DownLoadUtils(this);
        DownLoadUtils.DownloaderTask plusTask = pdfDownLoadUtils.getTask();
        pdfDownLoadUtils.setDownLoadFinishListerner(new DownLoadUtils.DownLoadFinishListerner() {
            @Override
            public void onDownLoadFinish(final String filePath, String url, DownLoadUtils.DownloaderTask task) {
                try {
                    // "pdf.zip" is appended to filePath directly, with no separator added.
                    DownLoadUtils.UnZipFolder(filePath + "pdf.zip", filePath);
                    web.loadUrl(htmlUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        String root = getFilesDir().getAbsolutePath();
        String storePath = root + File.separator + this.getPackageName() + File.separator;
        plusTask.execute(HttpClient.server("http://downloads.example/insu-web/pdf.zip"), storePath);
    }

    private void openPDF(final String url) {
        final String pdfFileUrl = url;
        final String baseUrl = pdfPath + "index.html?file=";
        final String baseHtmlUrl = "file://";
        DownLoadUtils pdfDownLoadUtils = new DownLoadUtils(this);
        DownLoadUtils.DownloaderTask task = pdfDownLoadUtils.getTask();
        pdfDownLoadUtils.setDownLoadFinishListerner(new DownLoadUtils.DownLoadFinishListerner() {
            @Override
            public void onDownLoadFinish(String filePath, String url, DownLoadUtils.DownloaderTask task) {
                final String wholePath = filePath;
                String name = url.substring(url.lastIndexOf("/") + 1);   //得到PDF文件名字
                final String htmlUrl = baseUrl + baseHtmlUrl + wholePath + File.separator + name;

                // Acts only when the finished download's URL equals the one requested here;
                // otherwise nothing is loaded.
                if (pdfFileUrl.equals(url)) {
                    File direction = null;
                    try {
                        // pdfPath is a file: URI, so it goes through URI to get a File; when that
                        // folder is missing the viewer is downloaded first and its completion
                        // loads htmlUrl.
                        direction = new File(new URI(pdfPath));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (!direction.exists() || !direction.isDirectory()) {
                        downLoadPlus(htmlUrl);
                    } else {
                        web.loadUrl(htmlUrl);
                    }
                }
            }
        });

        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        task.execute(url, externalStorageDirectory.getAbsolutePath());
    }

    private void ToubaoMethod(WebView web) {
        // Script URL run in the current page: the comma operator calls gotoToubao() and then
        // detectOStoManagerInfo('hello world'), both page-level functions, not the javaObj methods
        // of the same name.
        String toubaoMethod = "javascript:gotoToubao(),detectOStoManagerInfo('hello world')";
        web.loadUrl(toubaoMethod);
    }

    /**
     * Asks the user to sign in before applying online. Confirming starts the product intent and
     * LoginActivity together, login on top, so after signing in the user lands back on the product
     * form; cancel does nothing in its handler.
     */
    private void showIsLoginDialog(final Intent intent) {
        String title = "登录后才可以在线投保哦！";
        AlertDialogComment alertDialog = new AlertDialogComment(this);
        alertDialog
                .builder()
                .setTitle(title)
                .setMsg("去登录或注册？")
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent loginIntent = new Intent(
                                WebViewProduct.this,
                                LoginActivity.class);
                        if (intent != null) {
                            startActivities(new Intent[]{intent, loginIntent});
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_webproduct:
                finish();
                break;
            case R.id.more_webproduct:
                // The popup and both item listeners are built on the first tap of more and reused
                // after; the listeners read popMore, which is assigned below before any item can
                // be tapped.
                if (popMore == null)
                {
                    share.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            popMore.dismiss();
                            // The product name is both title and text of the shared link, and
                            // str_url is the link; shareUM needs umengUtil set here first.
                            String wx_title = productname;
                            String wx_content = productname;
                            umengUtil = UMengUtil.getUmengUtilInstance();
                            umengUtil.initUmengInfo(WebViewProduct.this, str_url,
                                    wx_content, wx_title, null);
                            shareUM();
                        }
                    });
                    collect.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popMore.dismiss();
                            // Without a product id there is nothing to store, so the tap only
                            // closes the popup.
                            if (TextUtils.isEmpty(pro_id)) {
                                return;
                            }
                            String collect_id = SharepreferenceUtil.getPrefrerences("product_id");
                            if (is_collect) {
                                // 如果已经收藏了，取消收藏
                                String[] co_id = collect_id.split("&");
                                String id = null;
                                for (int i = 0; i < co_id.length; i++) {
                                    if (!pro_id.equals(co_id[i])) {
                                        if (id == null) {
                                            id = co_id[i];
                                        } else {
                                            id = id + "&" + co_id[i];
                                        }
                                    }
                                }
                                SharepreferenceUtil.savePrefrerence("product_id", id == null ? "" : id);
                                ToastUtil.showMessage(WebViewProduct.this, "取消收藏成功！");
                                is_collect = false;
                                setcollectBac();
                            } else {
                                String sava_id;
                                // Example: empty store saves "7"; stored "3&9" becomes "3&9&7".
                                if (TextUtils.isEmpty(collect_id)) {
                                    sava_id = pro_id;
                                } else {
                                    sava_id = collect_id + "&" + pro_id;
                                }
                                SharepreferenceUtil.savePrefrerence(
                                        "product_id", sava_id);
                                ToastUtil.showMessage(WebViewProduct.this, "收藏成功！");
                                is_collect = true;
                                setcollectBac();
                            }
                        }
                    });

                    // Two fifths of the screen width; integer division runs first, so 1080 px
                    // gives 1080 / 5 * 2 = 432.
                    int popWidth = getResources().getDisplayMetrics().widthPixels / 5 * 2;
                    popMore = new PopupWindow(contentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popMore.setOutsideTouchable(true);
                    // A background drawable lets the popup close on outside touches and the back
                    // key.
                    popMore.setBackgroundDrawable(new BitmapDrawable());
                    popMore.setFocusable(true);
                    popMore.update();
                }
                popMore.showAsDropDown(more, 0, 0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks back through WebView history first and leaves the activity only when
        // there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Splits the stored string on "&" and checks for an exact element match, so pro_id "17" does
     * not match stored "170". An empty store gives false, and a null pro_id also gives false
     * because no split piece is null.
     */
    private boolean getCollectState() {
        boolean is_collect = false;
        String collect_id = SharepreferenceUtil.getPrefrerences("product_id");
        if (TextUtils.isEmpty(collect_id)) {
            is_collect = false;
        } else {
            String[] co_id = collect_id.split("&");
            List<String> listproId = new ArrayList<String>();
            listproId = Arrays.asList(co_id);
            if (listproId.contains(pro_id)) {
                is_collect = true;
            } else {
                is_collect = false;
            }
        }
        return is_collect;
    }

    /**
     * Label and icon show what the next tap does: remove when collected, add otherwise.
     */
    private void setcollectBac() {
        if (is_collect) {
            collectName.setText("取消收藏");
            collectImage.setBackground(getResources().getDrawable(R.drawable.product_collected));
        } else {
            collectName.setText("加入收藏");
            collectImage.setBackground(getResources().getDrawable(R.drawable.product_collect));
        }
    }

    /**
     * Builds a new modal dialog on each call, shows it and then swaps its window content for the
     * loading layout; the loading image's background is cast to AnimationDrawable and started.
     */
    private void loadingLayout() {
        progress = new AlertDialog.Builder(this).create();
        progress.show();
        progress.setCanceledOnTouchOutside(false);
        Window window = progress.getWindow();
        window.setContentView(R.layout.loading);
        TextView tv = (TextView) window.findViewById(R.id.loading_tip);
        tv.setText("正在加载...");
        ImageView loadIV = (ImageView) window.findViewById(R.id.loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadIV.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeLoading();
            }
        });
    }

    private void openLoading() {
        // Creates a dialog only when none exists or the last one is hidden, so repeated calls
        // don't stack dialogs.
        if (progress == null || !progress.isShowing()) {
            loadingLayout();
        }
    }

    //关闭加载的等待动画
    private void closeLoading() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    //友盟分享
    private void shareUM() {
        // Does nothing when the share service is missing; otherwise registers a callback and opens
        // the share panel.
        if (umengUtil.getUMSocialService() != null)
        {
            umengUtil.getUMSocialService().registerListener(new Share_CallBack()
            {
                @Override
                public void onStart()
                {
                    // Collects the chosen platform, the user id (empty when signed out) and the
                    // device type into a map.
                    SHARE_MEDIA platform = SocializeConfig
                            .getSelectedPlatfrom();
                    String user_id = "";
                    if (TextUtils.isEmpty(SharepreferenceUtil.getUserId()))
                    {
                        user_id = "";
                    } else
                    {
                        user_id = SharepreferenceUtil.getUserId();
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("pn", platform + "");
                    map.put("pd", user_id);
                    map.put("dv", "Android");
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity)
                {
                    // Only a status code of 200 awards share points through IntegralPostUtil.
                    if (stCode == 200)
                    {
                        // 积分的提交
                        IntegralPostUtil.IntegralAction(GlobalConstant.INTEGRAL_FXBX, WebViewProduct.this, false);
                    }
                }
            });
            umengUtil.getUMSocialService().openShare(this, false);
        }
    }

    public class JavaObject {
        @JavascriptInterface
        public void gotoToubao() {
            final Intent intent = new Intent(WebViewProduct.this,
                    InsuerInfoActivity.class);
            intent.putExtra("productname", productname);
            intent.putExtra("code", code);
            // Rider code is the product code with "-R1" appended: "A100" gives "A100-R1", and a
            // null code gives "null-R1".
            intent.putExtra("ridercode", code + "-R1");
            intent.putExtra("productId", pro_id);
            intent.putExtra("maxage", maxage);
            intent.putExtra("minage", minage);
            intent.putExtra("discount", discount);
            // An empty token means signed out: the product intent is held until the login dialog
            // is confirmed.
            if (TextUtils.isEmpty(SharepreferenceUtil.getTokenId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIsLoginDialog(intent);
                    }
                });
            } else {
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void gotoManagerInfo(String id) {
            Intent intent = new Intent(WebViewProduct.this
                    , InsuManagerPersonalDataActivity.class);
            intent.putExtra("user_id", id);
            startActivity(intent);
        }
    }
}
