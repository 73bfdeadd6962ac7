/*
 * Shows the about screen. The website, email and phone texts come from string resources and are
 * auto-linked, drawn in black and stripped of underlines through NoUnderlineSpan. The QQ group row
 * fires an intent into the QQ client, and the title shows the app name with the versionName read
 * from the package manager. Every touch also passes through the gesture detector.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.handler.MyGestureListener;
import com.cn7782.insurance.util.ToastUtil;

public class AboutActivity extends Activity {
	private ImageView about_back;
	private GestureDetector mGestureDetector;
	private TextView tv_website,tv_mail,tv_kefu,QQ_group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		//手势识别
	    mGestureDetector = new GestureDetector(new MyGestureListener(this));
	    
		about_back=(ImageView) findViewById(R.id.about_back);
		tv_website=(TextView) findViewById(R.id.tv_website);
		tv_mail=(TextView) findViewById(R.id.tv_mail);
		tv_kefu=(TextView) findViewById(R.id.tv_kefu);
		QQ_group=(TextView) findViewById(R.id.QQ_group);
		
		
		// The auto-link masks are set before setText, so linkify runs when each text is assigned.
		tv_website.setAutoLinkMask(Linkify.WEB_URLS);//网络链接
		tv_mail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);//邮箱
		tv_kefu.setAutoLinkMask(Linkify.PHONE_NUMBERS);//电话号码
		tv_website.setText(getResources().getString(R.string.our_website));
		tv_mail.setText(getResources().getString(R.string.our_developer));
		tv_kefu.setText(getResources().getString(R.string.phone_kefu));

		tv_website.setLinkTextColor(Color.BLACK);
		tv_mail.setLinkTextColor(Color.BLACK);
		tv_kefu.setLinkTextColor(Color.BLACK);
		
		NoUnderlineSpan mNoUnderlineSpan=new NoUnderlineSpan();
		// The span is applied only when the text came back as a Spannable, and it covers the whole
		// text of each view.
		if (tv_website.getText() instanceof Spannable) {
		    Spannable s = (Spannable)tv_website.getText();
		    s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (tv_mail.getText() instanceof Spannable) {
		    Spannable s = (Spannable)tv_mail.getText();
		    s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (tv_kefu.getText() instanceof Spannable) {
		    Spannable s = (Spannable)tv_kefu.getText();
		    s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		
		//点击返回
		about_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//加入QQ群
		
		QQ_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// This URI scheme is handled only by the QQ app. When nothing handles it,
				// startActivity throws, and the catch turns that into a toast.
				intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));

				try {
				    startActivity(intent);
				} catch (Exception e) {
				    // 未安装手Q或安装的版本不支持
					ToastUtil.showMessage(AboutActivity.this, "未安装手Q或安装的版本不支持 ");
				}
			}
		});
		
		//获取当前程序的版本号
		PackageManager manager = this.getPackageManager();
		try {
			// Flag 0 asks for no extra package details, since only versionName is needed. The
			// app's own package name is used for the lookup.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(),0);
			TextView tv_appname=(TextView) findViewById(R.id.tv_appname);
			tv_appname.setText(getText(R.string.app_name) + " v" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	//手势识别
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	mGestureDetector.onTouchEvent(ev);
   	    return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Draws the span's text in the paint's link colour with underlining switched off, so the
     * auto-linked texts appear without underlines.
     */
    class NoUnderlineSpan extends UnderlineSpan
    {
       @Override
       public void updateDrawState(TextPaint ds)
       {
       
          ds.setColor(ds.linkColor);
          ds.setUnderlineText(false);
       }
    }
}
