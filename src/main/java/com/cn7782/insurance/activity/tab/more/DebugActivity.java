/*
 * Builds one multi-line text from the package version, the HttpClient server constants and values
 * in shared preferences, and shows it in a single TextView; the back button finishes.
 */
package com.cn7782.insurance.activity.tab.more;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cn7782.insurance.R;
import com.cn7782.insurance.http.HttpClient;
import com.cn7782.insurance.util.SharepreferenceUtil;

/**
 * 调试信息：版本、服务器地址、设备号和当前登录用户
 */
public class DebugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_debug);
		findViewById(R.id.back_debug).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Stays empty if the package lookup fails, so that line then shows only its label.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("版本：").append(version).append('\n');
		sb.append("服务器：").append(HttpClient.BASE_URL).append('\n');
		sb.append("社区服务器：").append(HttpClient.BASE_URL2).append('\n');
		sb.append("资讯服务器：").append(HttpClient.INFORMATION).append('\n');
		sb.append("设备号：").append(SharepreferenceUtil.getPrefrerences("phone_imme")).append('\n');
		sb.append("用户ID：").append(SharepreferenceUtil.getUserId()).append('\n');
		sb.append("用户类型：").append(SharepreferenceUtil.getPrefrerences("user_type")).append('\n');
		sb.append("聊天账号：").append(SharepreferenceUtil.getPrefrerences("im_user_name")).append('\n');
		// "Logged in" means a non-empty token; getTokenId is called twice, once for the null check
		// and once for the length.
		sb.append("已登录：").append(SharepreferenceUtil.getTokenId() != null
				&& SharepreferenceUtil.getTokenId().length() > 0 ? "是" : "否").append('\n');
		// The last line has no trailing newline.
		sb.append("定位城市：").append(SharepreferenceUtil.getPrefrerences("location_city_name"));
		((TextView) findViewById(R.id.debug_info)).setText(sb.toString());
	}
}
