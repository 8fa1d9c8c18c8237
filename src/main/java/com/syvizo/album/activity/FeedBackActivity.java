/*
 * Feedback screen: on open, the text field takes focus and the keyboard is shown. Submit sends
 * non-blank text through Umeng, shows a success toast and closes. The action bar and the back key
 * also close it, and the back key hides the keyboard first.
 */
package com.syvizo.album.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;

import org.apache.commons.lang.StringUtils;

public class FeedBackActivity extends BaseActivity {
	EditText feedbackText;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.actionbar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FeedBackActivity.this.finish();
					}
				});
		feedbackText=(EditText)findViewById(R.id.et_feedback);
		feedbackText.requestFocus();
		showKeyBoard(feedbackText);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String content=FeedBackActivity.this.feedbackText.getText().toString();
				// Blank or whitespace-only text is ignored, and the screen stays open.
				if(StringUtils.isBlank(content))return;
				hideSoftKeyBoard();
			   Umeng.reportFeedBack(context,content);
			   Toast.makeText(context, getString(R.string.success_feedback), Toast.LENGTH_LONG).show();
			   FeedBackActivity.this.finish();
				
			}
		});
	}
	@Override
	public void onBackPressed(){
		this.hideSoftKeyBoard();
		super.onBackPressed();
	}
	
}
