/*
 * Long-press menu shown as its own activity. It reads the pressed message from the intent only to
 * decide whether copy is offered. It then finishes with result code 1 for copy or 2 for delete.
 */
package com.cn7782.insurance.activity.tab.message.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cn7782.insurance.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 长按消息的菜单：复制（仅文字消息）返回 1，删除返回 2
 */
public class ContextMenuActivity extends Activity implements View.OnClickListener {

	private static final int RESULT_CODE_COPY = 1;
	private static final int RESULT_CODE_DELETE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_context_menu);
		EMMessage message = getIntent().getParcelableExtra("message");
		View copy = findViewById(R.id.context_menu_copy);
		// Copy is hidden when the message is missing or is not text, e.g. an image, so only the
		// delete result can come back.
		if (message == null || !(message.getBody() instanceof TextMessageBody)) {
			copy.setVisibility(View.GONE);
		}
		copy.setOnClickListener(this);
		findViewById(R.id.context_menu_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Neither branch sets result data; the result code alone carries the choice.
		switch (v.getId()) {
		case R.id.context_menu_copy:
			setResult(RESULT_CODE_COPY);
			finish();
			break;
		case R.id.context_menu_delete:
			setResult(RESULT_CODE_DELETE);
			finish();
			break;
		default:
			break;
		}
	}
}
