/*
 * Common base for the app's activities. On create it fixes text scaling through the shared
 * MConfig, and it caches the context, inflater, application, bitmap cache and dialog button
 * strings; it also offers launch and dialog helpers. While resumed, it listens on the event bus
 * for upload results and shows a dialog for each one. On destroy it unregisters everything and
 * hides the soft keyboard. Configuration changes reapply the text scaling and refresh the stored
 * screen size when the orientation changes.
 */
package com.syvizo.album.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.log4j.Logger;
import android.log4j.LoggerFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ext.cache.BitmapCache;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.common.Config;
import com.syvizo.album.common.IDialogListener;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.NetStateEvent;
import com.syvizo.album.eventbus.event.YoukuUploadEvent;
import com.syvizo.album.widget.MaterialDialog;
import com.syvizo.album.widget.MaterialDialogBuild;
import com.syvizo.album.widget.dialog.NiftyDialogBuilder;

public abstract class BaseActivity extends AbsActivity {
	/**
	 * Keeps sp-based text near the size it has at a font scale of 1. The platform's scaledDensity
	 * is density times fontScale, so dividing the first value seen by the current fontScale and
	 * writing it back turns, for example, 3.9 at fontScale 1.3 into 3.0.
	 */
	public static class MConfig {
		/**
		 * 初始的scaleDensity
		 */
		private float originalDensity = 0.0F;
		/**
		 * 调整后的scaleDensity
		 */
		private float scaledDensity = 0.0F;
		private final Logger logger = LoggerFactory.getLog(MConfig.class
				.getCanonicalName());

		public final float getScaledDensity() {
			return scaledDensity;
		}

		/**
		 * Recomputes from the stored original and the new fontScale. It does nothing until init
		 * has captured a positive original, and an exception is printed and leaves the old value
		 * in place.
		 */
		void applyConfiguration(final Context context,
				final Configuration newConfig) {
			if (this.originalDensity <= 0.0F) {
				return;
			}
			try {
				// 防止因为设置字体大小不正确导致界面变形
				final float tempDensity = originalDensity / newConfig.fontScale;
				if (tempDensity != this.scaledDensity) {
					this.scaledDensity = tempDensity;
					context.getResources().getDisplayMetrics().scaledDensity = this.scaledDensity;
					logger.info("newConfig调整后的scaledDensity:" + scaledDensity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		void init(final Context context) {
			// The original is captured only once, from whichever context calls first, because
			// CONFIG is shared by every activity.
			if (this.originalDensity == 0.0F) {
				this.originalDensity = context.getResources()
						.getDisplayMetrics().scaledDensity;
				logger.info("初始化原始scaledDensity:" + this.originalDensity);

			}
			if (this.originalDensity <= 0.0F) {
				return;
			}
			try {
				// 防止因为设置字体大小不正确导致界面变形
				final float tempDensity = originalDensity
						/ context.getResources().getConfiguration().fontScale;

				// With a fontScale of 1 nothing needs writing back, so the original is simply
				// recorded as the current value.
				if (this.originalDensity == tempDensity) {
					this.scaledDensity = this.originalDensity;
				} else {
					if (tempDensity != this.scaledDensity) {
						this.scaledDensity = tempDensity;
						context.getResources().getDisplayMetrics().scaledDensity = this.scaledDensity;
						logger.info("调整后的scaledDensity:" + scaledDensity);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected AlbumApplication albumApplication;
	protected BitmapCache bitmapCache;
	protected Context context;
	protected LayoutInflater layoutInflater;
	protected boolean resumed = true;
	protected Logger logger = LoggerFactory.getLog(this.getClass());

	/**
	 * Static, so the density captured by the first activity holds for the rest of the process.
	 */
	final public static MConfig CONFIG = new MConfig();

	protected BaseActivity activity;
	public String tip;
	public String confrim;
	public String cancel;

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * Returns the last sticky network event, or a fresh default when none was posted or the lookup
	 * throws; the result is never null.
	 */
	final NetStateEvent getNetState() {
		NetStateEvent event = null;
		try {
			event = BusProvider.get().getStickyEvent(NetStateEvent.class);
			if (event == null) {
				event = new NetStateEvent();
			}

		} catch (final Exception e) {
			event = new NetStateEvent();
		}
		return event;
	}

	@Override
	protected void onResume() {
		resumed = true;
		// Registered only while resumed, so this activity does not show upload results posted
		// while it is paused.
		BusProvider.get().register(this, YoukuUploadEvent.class);
		super.onResume();
	}

	/**
	 * Shows the upload result in a dialog: a fixed success text, or a failure text that names the
	 * album. The button label confrim is set in onCreate.
	 */
	public void onEventMainThread(YoukuUploadEvent event) {
		String msg = this.getString(R.string.msg_upload_success);
		if (!event.isSuccess) {
			msg = getString(R.string.upload_fail, event.album.getAlbumName());
		}
		MaterialDialogBuild diBuild = new MaterialDialogBuild();
		diBuild
				.setTitle(getString(R.string.tip_good))
				.setMessage(msg)
				.setRightButton(confrim, new MaterialDialog.OnMaterialDialogClickListener() {

					@Override
					public void onClick(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).build().show(getSupportFragmentManager(), null);

	}

	@Override
	protected void onPause() {
		resumed = false;
		BusProvider.get().unregister(this, YoukuUploadEvent.class);
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Density is reapplied before the platform handles the change.
		CONFIG.applyConfiguration(context, newConfig);
		super.onConfigurationChanged(newConfig);
		// The screen size is refreshed only when the orientation actually changes.
		if (this.getOrientation() != newConfig.orientation) {
			this.setOrientation(newConfig.orientation);
			this.updateScreenSize();
		}

	}

	protected void updateScreenSize() {
		AlbumInfo.PHONE.width = Config.getWidth();
		AlbumInfo.PHONE.height = Config.getHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		activity = this;
		logger = LoggerFactory.getLog(this.getClass());
		// Runs before super.onCreate, and so before any subclass inflates its layout, so layouts
		// use the adjusted density.
		CONFIG.init(context);
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(context);
		albumApplication = (AlbumApplication) getApplicationContext();
		bitmapCache = AlbumApplication.getInstance()
				.getLruBitmapCache();
		tip = getString(R.string.tip);
		confrim = getString(R.string.msg_confirm);
		cancel = getString(R.string.msg_cancel);
	}

	@Override
	protected void onDestroy() {
		resumed = false;
		// Removes every subscription of this activity, not only the upload one.
		BusProvider.get().unregister(this);
		hideSoftKeyBoard();
		super.onDestroy();
	}

	protected void launchActivity(Class<?> cls) {
		this.launchActivity(cls, null);
	}

	protected void launchActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
	}

	private NiftyDialogBuilder dialog = null;

	/**
	 * Builds, but does not show, a dialog with the given title and cancel and ok buttons that
	 * forward to listener, which may be null. The builder's own title, buttons and message are
	 * hidden so only the custom view appears; neither button dismisses the dialog here.
	 */
	public final NiftyDialogBuilder makeCommonDialog(String tips,final IDialogListener listener) {

		View view = LayoutInflater.from(BaseActivity.this).inflate(
				R.layout.dialog_white_album, null);
		((TextView)view.findViewById(R.id.dialog_title)).setText(tips);
		view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onCancelClick(v);
				}
			}
		});
		view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onConfirmClick(v);
				}
			}
		});

	 NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(this).withDuration(500)
		.withCancelable(true).setCustomView(view, this);
		builder.hideTitle();
		builder.setButtonsVisible(false);
		builder.setMessageVisible(false);
		return builder;
	}

	public final NiftyDialogBuilder makeCommonDialog(int tips,IDialogListener listener) {
		return this.makeCommonDialog(getString(tips), listener);
	}
}
