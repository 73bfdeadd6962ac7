/*
 * Supplies one banner page for the carousel adapter. createView builds a stretched ImageView with
 * a default background and keeps the context. UpdateUI then loads the banner picture from the
 * server into that view and sets its click. A click is routed by the banner's type code: DLRTJ
 * fetches a manager record over HTTP and opens its profile, CPTJ opens a product web page, and
 * SBZQ opens the social screen. HDTJ and any other type open skip_url in the common web activity
 * with a user query string appended. createView must run before UpdateUI, because it creates the
 * image view and stores the context that getString reads.
 */
package com.cn7782.insurance.view.ConvenientBanner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cn7782.insurance.BaseApplication;
import com.cn7782.insurance.R;
import com.cn7782.insurance.activity.tab.WebActivityCommon;
import com.cn7782.insurance.activity.tab.home.InsuManagerPersonalDataActivity;
import com.cn7782.insurance.activity.tab.home.Social.SocialActivity;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.model.BannerPicture;
import com.cn7782.insurance.model.tab.InsurancePerson;
import com.cn7782.insurance.util.DisplayImageUtil;
import com.cn7782.insurance.util.JsonUtil;
import com.cn7782.insurance.util.MyAsyncHttpResponseHandler;
import com.cn7782.insurance.util.SharepreferenceUtil;
import com.cn7782.insurance.util.SysUtil;
import com.cn7782.insurance.util.ToastUtil;
import com.cn7782.insurance.util.UmengEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 网络图片加载实例
 * <p/>
 */
public class NetworkImageHolderView implements CBPageAdapter.Holder<BannerPicture> {
    private ImageView imageView;
    /**
     * Set in createView. getString reads this field rather than UpdateUI's context parameter, so
     * it is null until createView has run.
     */
    Context context;

    @Override
    public View createView(Context context) {
        this.context = context;
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackground(context.getResources().getDrawable(R.drawable.default_bxzj));
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final BannerPicture bannerPic, final ConvenientBanner mBanner) {
        // Resets to the placeholder before the asynchronous load, so a reused view shows the
        // default and not the previous banner's picture until the new one arrives.
        imageView.setImageResource(R.drawable.default_bxzj);
        // The image URL is the server base followed by the banner's publicity_img path. The same
        // default drawable is passed to the display options.
        ImageLoader.getInstance().displayImage(HttpClient.server("http://203.0.113.10:8066/insu-web/") + bannerPic.publicity_img, imageView, DisplayImageUtil.initialize(R.drawable.default_bxzj));
        // setOnClickListener replaces any earlier listener, so a click always acts on the
        // bannerPic from the latest UpdateUI call.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	UmengEvent.FuncUse(context, BaseApplication.userType_umeng, "Banner");
            	if("DLRTJ".equals(bannerPic.type)){//代理人推荐
            		RequestParams param = new RequestParams();
            		param.put("insu_id", bannerPic.correspondence_type_id);
            		// Asks the server for the manager tied to the banner's correspondence_type_id,
            		// sent as insu_id.
            		HttpClient.get("find_manager", param, new MyAsyncHttpResponseHandler(context, null) {
            			@Override
            			public void onSuccess(String response) {
            				super.onSuccess(response);
            				try {
            					String returnBoolean = JsonUtil
            							.getCommonReturn(response);
            					if (!Boolean.parseBoolean(returnBoolean)) {
            						ToastUtil.showMessage(context,
            								"网络请求错误!!");
            					}
            					Gson gson = new Gson();
            					Type type = new TypeToken<InsurancePerson>() {
            					}.getType();
            					// The return-info part of the response is parsed into an
            					// InsurancePerson. A null result starts no activity.
            					InsurancePerson tempIp = gson.fromJson(
            							JsonUtil.getReturnInfoString2(response),
            							type);
            					if(tempIp != null){
            						Intent intent = new Intent(context, InsuManagerPersonalDataActivity.class);
            						intent.putExtra("intent_key", tempIp);
            						context.startActivity(intent);
            					}
            				} catch (JsonSyntaxException e) {
            					e.printStackTrace();
            					ToastUtil.showMessage(context, "网络请求错误!!");
            				} catch (JSONException e) {
            					e.printStackTrace();
            					ToastUtil.showMessage(context, "网络请求错误!!");
            				}
            			}
            			
            			@Override
            			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            				super.onFailure(arg0, arg1, arg2, arg3);
            				ToastUtil.showMessage(context, "网络请求错误!!");
            			}
            		});
            	}else if("CPTJ".equals(bannerPic.type)){//产品推荐
            		// Product page URL: server base, then product/ and the correspondence id, then
            		// fixed scene and isShowBtn query flags.
            		String url = HttpClient.server("http://203.0.113.10:8066/insu-web/") + "product/"+bannerPic.correspondence_type_id+"?scene=app&isShowBtn=1";
	            	Intent intent = new Intent(context, WebActivityCommon.class);
	            	intent.putExtra("url", url);
	            	intent.putExtra("collection", true);
	            	intent.putExtra("backlastName", "首页");
	            	context.startActivity(intent);
            	}else if("SBZQ".equals(bannerPic.type)){//社保
            		Intent intent = new Intent(context, SocialActivity.class);
            		context.startActivity(intent);
            	}else if("HDTJ".equals(bannerPic.type)){//活动推荐
            		// The user query string is appended directly to skip_url.
            		String url = bannerPic.skip_url+getString();
            		Intent intent = new Intent(context, WebActivityCommon.class);
            		intent.putExtra("url", url);
            		intent.putExtra("zoom", false);
            		intent.putExtra("backlastName", "首页");
            		context.startActivity(intent);
            	}else{// 按skip_url字段的长度区分
            		// The zoom extra depends only on the URL length. For example, a 15-character
            		// skip_url takes this branch with no zoom extra, while a 30-character one
            		// takes the else branch with zoom set to false.
            		if(!(bannerPic.skip_url.length() > 20)){
            			Intent intent = new Intent(context, WebActivityCommon.class);
            			intent.putExtra("url", bannerPic.skip_url+getString());
            			intent.putExtra("backlastName", "首页");
            			context.startActivity(intent);
            		}else{
            			Intent intent = new Intent(context, WebActivityCommon.class);
            			intent.putExtra("url", bannerPic.skip_url+getString());
            			intent.putExtra("zoom", false);
            			intent.putExtra("backlastName", "首页");
            			context.startActivity(intent);
            		}
            		
            	}
            	
            }
        });
    }

	/**
	 * Builds the query appended to web URLs: "?userId=<id>&source=Android&version=<version name>".
	 * The id is the stored user id or, when that is empty, the "phone_imme" preference. Because it
	 * starts with "?", it is added to skip_url without a separator.
	 */
	private String getString() {
		String url;
		if(TextUtils.isEmpty(SharepreferenceUtil.getUserId())){
			url = "?userId="+ SharepreferenceUtil.getPrefrerences("phone_imme") +"&source=Android&version="+SysUtil.getVerName(context);
		}else{
			url = "?userId="+ SharepreferenceUtil.getUserId() +"&source=Android&version="+SysUtil.getVerName(context);
		}
		return url;
	}
}
