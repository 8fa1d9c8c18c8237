/*
 * Shows a swipeable pager of photos whose ids arrive as the '|'-separated pids extra, opening at
 * the position extra. Each page is a PhotoBrowseFragment built from the type extra and one parsed
 * id. A blank pids string closes the screen at once.
 */
package com.syvizo.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syvizo.album.R;
import com.syvizo.album.activity.fragment.PhotoBrowseFragment;
import com.syvizo.album.widget.MyViewPager;

import org.apache.commons.lang.StringUtils;

public class PhotosBrowseActivity extends BaseActivity {
	private MyViewPager viewPager;
	private BrowsePagerAdapter pagerAdapter;
	private String[] pids;
	private int type;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_edit);

		viewPager = (MyViewPager) findViewById(R.id.vp_photo);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		position = intent.getIntExtra("position", 0);
		String pidsStr = intent.getStringExtra("pids");

		if (StringUtils.isBlank(pidsStr)) {
			finish();
		} else {
			// StringUtils.split drops empty tokens, so a trailing separator in "5|9|" still yields
			// two ids.
			pids = StringUtils
					.split(pidsStr, "|");

			logger.debug("type:" + type);
			logger.debug("photoPosition:" + position);
			logger.debug("pids:" + pidsStr);

			// FragmentStatePagerAdapter saves and removes fragments that move out of range, so
			// pages are rebuilt through getItem on demand.
			pagerAdapter = new BrowsePagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			showPhoto(position);
		}
	}

	/*
	 * Moves the pager to the given photo
	 */
	private void showPhoto(final int photoPosition) {
		logger.debug("showPhoto:" + photoPosition);
		viewPager.setCurrentItem(photoPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 浏览Adapter
	 */
	private class BrowsePagerAdapter extends FragmentStatePagerAdapter {
		public BrowsePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			logger.debug("ScreenSlidePagerAdapter getItem:" + position);
			// Long.valueOf throws NumberFormatException on a non-numeric token.
			return PhotoBrowseFragment.create(type, Long.valueOf(pids[position]));
		}

		@Override
		public int getCount() {
			return pids.length;
		}
	}
}
