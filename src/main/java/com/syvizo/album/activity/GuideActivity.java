package com.syvizo.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvizo.album.R;

/**
 * First-run guide, opened by LogoActivity while "show_guide"/"isshow" is false. Its start button
 * marks the guide as shown and opens the home screen.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("show_guide", MODE_PRIVATE).edit().putBoolean("isshow", true).commit();
				startActivity(new Intent(GuideActivity.this, TemplateActivity.class));
				finish();
			}
		});
	}
}
