/*
 * Wires each settings entry to its action (about, share, feedback and update check) and logs an
 * analytics event for all of them except the ad strip. It also shows the current version name. The
 * screen slides in from the left when opened and out on finish, and back first closes an open
 * share board before leaving.
 */
package com.syvizo.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.common.UmengHelper;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends com.syvizo.album.activity.BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The enter animation is set right after creation; the matching exit pair is applied in
		// finish.
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_no);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.actionbar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 关于
		findViewById(R.id.aboutBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> hashmap = new HashMap<>();
						hashmap.put("入口", "关于");
						Umeng.onActionEvent(context, "fun_entry_click", hashmap);

						Intent intent = new Intent(SettingActivity.this,
								AboutActivity.class);
						startActivity(intent);
					}
				});
		// 分享
		findViewById(R.id.shareTo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> hashmap = new HashMap<>();
						hashmap.put("点击分享", "设置页入口");
						Umeng.onActionEvent(context, "fun_entry_click", hashmap);

						UmengHelper.shareApp(activity);
					}
				});
		// 广告条
		findViewById(R.id.adv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 意见反馈
		findViewById(R.id.feedbackBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> hashmap = new HashMap<>();
						hashmap.put("入口", "意见反馈");
						Umeng.onActionEvent(context, "fun_entry_click", hashmap);

						Intent intent = new Intent(SettingActivity.this,
								FeedBackActivity.class);
						startActivity(intent);
					}
				});
		// 版本检测
		findViewById(R.id.checkUpdateBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starts the update check before the click is logged.
						UmengUpdateAgent.forceUpdate(context);

						Map<String, String> hashmap = new HashMap<>();
						hashmap.put("方法", "检测更新(设置页)");
						Umeng.onActionEvent(context, "fun_entry_click", hashmap);
					}
				});
		((TextView) findViewById(R.id.current_version))
				.setText(getString(
						R.string.setting_checkupdate_current_version,
						AlbumInfo.ALBUM.versionName));
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish, so every close path gets the slide-out,
		// including the action bar tap and back.
		overridePendingTransition(R.anim.activity_no, R.anim.activity_left_out);
	}

	@Override
	public void onBackPressed() {
		// Back while the share board is open only dismisses the board; the next back leaves the
		// screen.
		if (UmengHelper.getUMSocialService().isOpenShareBoard())
			UmengHelper.getUMSocialService().dismissShareBoard();
		else
			super.onBackPressed();
	}

}
