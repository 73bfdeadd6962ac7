/*
 * Sets a title-less window with the photo upload layout; its setup hooks and doClick act on no
 * view. UserPersonalDataActivity starts it with an image URI as intent data.
 */
package com.cn7782.insurance.activity.tab.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cn7782.insurance.MyBaseActivity;
import com.cn7782.insurance.R;

public class PersonPhotoUploadActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_upload);

		initialize();
		initializeView();
	}

	private void initializeView() {

	}

	private void initialize() {

	}

	public void doClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
}
