package com.syvizo.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity implements OnClickListener {

	private TextView licenceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
	}
	
	private void initViews() {
		findViewById(R.id.actionbar).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		licenceView = (TextView) findViewById(R.id.lincence);
		licenceView.setOnClickListener(this);
		TextView copyRightView = (TextView) findViewById(R.id.copyright);
		String copyrightText = getString(R.string.copyright,DateUtils.getCurrentStringDate("yyyy"));
		copyRightView.setText(copyrightText);
	}

	@Override
	public void onClick(View v) {
		// Only the licence view registers this listener, and the action bar uses its own anonymous
		// one, so this check filters to that single view.
		if (v.getId() == R.id.lincence) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("入口", "查看用户协议");
			Umeng.onActionEvent(context,"fun_entry_click",map);
			startActivity(new Intent(this, LicenceActivity.class));
		}

	}
}
