/*
 * Lists the user's saved albums in a RecyclerView, newest first, and shows a count or an empty
 * placeholder. onCreate wires the adapter and an observer that updates the count label and the
 * empty view. reloadAlbums fills the adapter from the database; it runs from onResume and from
 * upload events.
 */
package com.syvizo.album.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvizo.album.R;
import com.syvizo.album.adapter.MyAlbumsAdapter;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.common.UmengHelper;
import com.syvizo.album.db.entity.AlbumBean;
import com.syvizo.album.eventbus.event.YoukuUploadEvent;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MyAlbumsActivity extends BaseActivity {

	private RelativeLayout actionBar;
	private RecyclerView recyclerView;
	MyAlbumsAdapter adapter;
	TextView albumCountView;
	RelativeLayout emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.activity_bottom_in,
				R.anim.activity_no);

		setContentView(R.layout.activity_myalbums);

		actionBar = (RelativeLayout) findViewById(R.id.actionbar);
		emptyView = (RelativeLayout) findViewById(R.id.rlyt_empty);
		actionBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		recyclerView = ((RecyclerView) findViewById(R.id.lv_albums));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MyAlbumsAdapter(this);

		// Only onChanged is handled, so the label and empty view update only after
		// notifyDataSetChanged, as called by reloadAlbums. albumCountView is assigned below, but
		// this stays safe because reloadAlbums first runs from onResume, after onCreate.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				if (adapter.getItemCount() == 0) {
					albumCountView.setVisibility(View.INVISIBLE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					albumCountView.setVisibility(View.VISIBLE);
					albumCountView.setText(adapter.getItemCount() + "本");
				}
			}
		});

		recyclerView.setAdapter(adapter);
		albumCountView = (TextView) findViewById(R.id.album_count);
		// This runs before reloadAlbums has loaded anything, so it reports what the adapter
		// holds right after construction.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("相册数量", "" + adapter.getItemCount());
		Umeng.onActionEvent(this, "album_count", params);
	}

	@Override
	protected void onResume() {
		reloadAlbums();
		super.onResume();
	}

	@Override
	public void onEventMainThread(YoukuUploadEvent event) {
		super.onEventMainThread(event);
		reloadAlbums();
	}

	/**
	 * Clears the adapter's list and refills it with albums of type 1 that are not marked deleted,
	 * ordered by createTime descending. The false argument loads them without their associated
	 * records.
	 */
	public void reloadAlbums() {
		adapter.getAlbums().clear();
		List<AlbumBean> albums = DataSupport
				.where("type=? and isdeleted = 0", "1")
				.order("createTime desc")
				.find(AlbumBean.class, false);
		adapter.getAlbums().addAll(albums);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the bottom-out exit animation to pair with the bottom-in entry set in onCreate.
		overridePendingTransition(R.anim.activity_no,
				R.anim.activity_bottom_out);
	}

	@Override
	public void onBackPressed() {
		// If the share board is open, Back only closes it.
		if (UmengHelper.getUMSocialService().isOpenShareBoard()) {
			UmengHelper.getUMSocialService().dismissShareBoard();
		} else {
			super.onBackPressed();
		}
	}

}
