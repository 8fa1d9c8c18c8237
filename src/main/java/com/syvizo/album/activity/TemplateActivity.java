/*
 * Shows the valid templates stored in the local database as pager pages, followed by a trailing
 * "more" entry, and sends a page tap to playing the template, to that page's own use button, or to
 * a toast. On creation it loads the list, wires the pager and indicator, requests all templates,
 * and starts a Wi-Fi-only batch download. It then scrolls the pager from page 4 back to page 0
 * through handler messages before showing a one-time guide. A timer posts a message every 5
 * seconds that alternates an animation between the two album buttons. Bus events reload the list
 * after a download and restart the download when templates arrive.
 */
package com.syvizo.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvizo.album.AlbumApplication;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.adapter.TemplatePagerAdapter;
import com.syvizo.album.common.Sharedp;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.common.UmengHelper;
import com.syvizo.album.db.entity.TemplateBean;
import com.syvizo.album.eventbus.BusProvider;
import com.syvizo.album.eventbus.event.DownloadSuccessEvent;
import com.syvizo.album.eventbus.event.TemplateGetEvent;
import com.syvizo.album.template.download.DownloadService;
import com.syvizo.album.util.IntentUtils;
import com.syvizo.album.volley.loader.TemplateLoder;
import com.syvizo.album.widget.ItemTemplateView;
import com.syvizo.album.widget.PagerContainer;
import com.syvizo.album.widget.StateButton;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nineoldandroids.animation.Animator;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

public class TemplateActivity extends BaseActivity {

	private PagerContainer pagerContainer;
	JazzyViewPager viewPager;
	private TemplatePagerAdapter pagerAdapter;
	private CirclePageIndicator indicator;

	RelativeLayout guideLayout;
	ImageButton albumButton;
	ImageButton albumTextButton;


	/**
	 * loadTemplates refills this same list in place rather than replacing it, and the pager
	 * adapter is built with this list, so click positions index into it.
	 */
	List<TemplateBean> templates = new ArrayList<TemplateBean>();
	/**
	 * Incremented for every message MyHandler handles, scroll steps included; its parity picks
	 * which album button animates next.
	 */
	private int messageCount = 0;
	/**
	 * Page the intro scroll has reached. onCreate sets it to 4 before the first scroll message is
	 * sent, so this initial value is never used.
	 */
	private int scrollIndex = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_templates);
		albumButton = (ImageButton) findViewById(R.id.btn_to_album);
		albumTextButton = (ImageButton) findViewById(R.id.btn_to_album_text);
		guideLayout = (RelativeLayout) findViewById(R.id.rlyt_guide);
		// Kept hidden until the intro scroll finishes; the handler then decides whether to show
		// it.
		guideLayout.setVisibility(View.GONE);
		//友盟更新
		UmengUpdateAgent .silentUpdate(this);
		//事件总线注册
		BusProvider.get().register(this, TemplateGetEvent.class);

		pagerContainer = (PagerContainer) findViewById(R.id.mContainer);
		viewPager = pagerContainer.getViewPager();
		//加载模板数据
		loadTemplates();
		// Built after loadTemplates so the first display already holds the database rows plus the
		// "more" entry.
		pagerAdapter = new TemplatePagerAdapter(viewPager, this, templates);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(50);
		// Up to five pages on each side stay attached, and with clipping off they may draw outside
		// the pager's bounds.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setClipChildren(false);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setPageColor(getResources().getColor(R.color.white_30));
		indicator.setStrokeColor(getResources().getColor(R.color.white_30));
		indicator.setFillColor(getResources().getColor(R.color.white));
		viewPager.setOnSimpleClickListener(new JazzyViewPager.OnSimpleClickListener() {

			@Override
			public void onSimpleClick(int position) {
				// The last position is the "more" entry that loadTemplates appends.
				TemplateBean bean = templates.get(position);
				if ("more".equals(bean.getTemplateId())) {
					Umeng.onActionEvent(context, "template_click", "模板","广告页(更多)");
					final Toast toast = Toast.makeText(context, getString(R.string.more_templates_is_dev), Toast.LENGTH_SHORT);
					toast.show();
				} else {

					HashMap<String, String> map =new HashMap<String, String>();
					map.put("模板",bean.getName());

					// The URL must be non-null here; an empty one means the template can be played
					// at once.
					if (bean.getTemplateUrl().isEmpty()) {
						//初始模板,触发播放动画
						map.put("状态","已下载,播放动画");
						Intent intent = IntentUtils.createTemplateIntent(getContext(),
								templates.get(position));
						getContext().startActivity(intent);
					} else {
						//未下载的模板,触发点击模板事件
						map.put("状态","未下载,触发使用模板按钮事件");
						// Only child views currently attached to the pager are searched, so a
						// tapped page whose view is not attached triggers no button; every button
						// whose id matches is clicked.
						for (int i = 0; i < viewPager.getChildCount(); i++) {
							View view = viewPager.getChildAt(i);

							if (view instanceof ItemTemplateView ) {
								StateButton stateButton = ((ItemTemplateView) view).getStateButton();
								if (bean.getTemplateId().equals(stateButton.getTemplateId())) {
									stateButton.onClick(view);
								}
							}
						}
					}
					//模板点击统计
					Umeng.onActionEvent(context, "template_click", map);
				}
			}
		});

		findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Umeng.onBtnClickEvent(context,"首页","菜单");
				Intent setting = new Intent(context,
						SettingActivity.class);
				startActivity(setting);
			}
		});

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Umeng.onBtnClickEvent(context,"首页","分享app");
				UmengHelper.shareApp(activity);
				// Records that sharing was opened at least once.
				Sharedp.getDefault(getContext()).edit().putBoolean("app_shared", true).commit();
			}
		});

		albumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Umeng.onBtnClickEvent(context,"首页","我的相册");
				Intent intent = new Intent(context, MyAlbumsActivity.class);
				startActivity(intent);
			}
		});
		// Both buttons open the same screen because the timer animation keeps swapping which one
		// is visible.
		albumTextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Umeng.onBtnClickEvent(context,"首页","我的相册");
				Intent intent = new Intent(context, MyAlbumsActivity.class);
				startActivity(intent);
			}
		});

		// When a TemplateGetEvent arrives, startSilentDownload runs again.
		TemplateLoder loder = new TemplateLoder(this);
		loder.getAll();

		// First download attempt uses whatever the database already holds.
		startSilentDownload();

		//事件总线
		BusProvider.get().register(this, DownloadSuccessEvent.class);

		// First tick at 3 s, then every 5 s. The task runs on the timer's thread, so it only posts
		// message 1, and the handler does the view work on the thread that built the activity.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);

			}
		}, 3000, 5000);

		//从索引4滚动到索引0，进入viewpager展示
		scrollIndex = 4;
		// Slowed scroll to page 4. After 1.5 s message 100 steps back: page 3 at 1.5 s, 2 at 2.25
		// s, 1 at 3 s, 0 at 3.75 s; at 4.5 s the index is 0, speed resets and the guide may show.
		viewPager.setScrollDurationFactor(3.5);
		viewPager.setCurrentItem(4, true);
		handler.sendEmptyMessageDelayed(100, 1500);




	}


	/**
	 * Message 1 drives the album button swap; message 100 drives one intro scroll step or the
	 * final guide check.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			messageCount++;
			if (msg.what == 1) {
				// Odd counts animate the icon button and even counts the text button; each
				// animation hides its own button and reveals the other.
				if (messageCount % 2 == 1) {
					animateAlbumButton();
				} else {
					animateAlbumTextButton();
				}
			}else if (msg.what == 100){
				// 页面滚动。
				if(scrollIndex > 0){
					// Pre-decrement moves one page lower, then the next step is queued 750 ms
					// later, until the index reaches 0.
					viewPager.setCurrentItem(--scrollIndex, true);
					handler.sendEmptyMessageDelayed(100, 750);
				}else{
					// Restores normal scroll speed for the user's own swipes.
					viewPager.setScrollDurationFactor(1);
					//首页引导，只展示一次。
					if(Sharedp.getDefault(TemplateActivity.this).getBoolean("showed_guide_template",false)){
						guideLayout.setVisibility(View.GONE);
					}else{
						//触发引导统计
						Umeng.onActionEvent(context, "show_guide", "新手引导", "模板");
						guideLayout.setVisibility(View.VISIBLE);
						guideLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								guideLayout.setVisibility(View.GONE);
								//记录首页引导显示一次
								Sharedp.getDefault(context).edit().putBoolean("showed_guide_template",true).commit();
							}
						});
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	final Handler handler = new MyHandler();

	/** Ticks the album buttons' animation while the screen lives. */
	private final Timer timer = new Timer();

	/**
	 * Plays ToAlbum1 on the icon button; when it ends, hides that button, shows the text button
	 * and plays ToAlbum2 on it. animateAlbumTextButton is the mirror image.
	 */
	private void animateAlbumButton() {
		YoYo.with(Techniques.ToAlbum1).withListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				albumButton.setVisibility(View.INVISIBLE);
				albumTextButton.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.ToAlbum2).playOn(albumTextButton);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		}).playOn(albumButton);
	}

	private void animateAlbumTextButton() {
		YoYo.with(Techniques.ToAlbum1).withListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				albumTextButton.setVisibility(View.INVISIBLE);
				albumButton.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.ToAlbum2).playOn(albumButton);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		}).playOn(albumTextButton);
	}


	/** 
	 * 下载完成 
	 */
	public void onEventMainThread(DownloadSuccessEvent e) {
		Log.e("=====xxxxxxx=======", "onEventMainThread(DownloadSuccessEvent e)");
		// Rebuilds the list in place from the database, including a fresh "more" entry, then asks
		// the adapter to redraw.
		loadTemplates();
		pagerAdapter.notifyDataSetChanged();
	}

	/** 
	 * 向templates集合中装载数据.
	 * 
	 * 1-从sqlite中获取所有有效模板数据.
	 * 2-在数据末尾拼接一个菜单项:更多模板
	 */
	private void loadTemplates() {
		// Cleared first so repeated loads do not duplicate rows.
		templates.clear();
		// Only rows with id above -1 and valid equal to 1, ascending by pos.
		List<TemplateBean> db_templates = DataSupport.where("id > -1 and valid=1").order("pos").find(TemplateBean.class);
		templates.addAll(db_templates);
		// The "more" entry has only its id set, which is why the click handler checks the id
		// before reading name or URL.
		TemplateBean more = new TemplateBean();
		more.setTemplateId("more");
		templates.add(more);
	}

	public void onEventMainThread(TemplateGetEvent e) {
		startSilentDownload();
	}


	private void startSilentDownload() {
		//只检查wifi
		if(getNetState().isWifi){
			logger.debug("启动静默批量下载(wifi)...");
			//启动自动下载,这里是显式调用下载服务
			Intent service = new Intent(AlbumInfo.getContext(), DownloadService.class);
			service.setAction("com.syvizo.album.action.download.SERVICE_DOWN");
			// The service receives the action and this extra of 4 by explicit class.
			service.putExtra("infos:beatch", 4);
			context.startService(service);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open share board first and leaves the screen only when none is open.
		if (UmengHelper.getUMSocialService().isOpenShareBoard()) {
			UmengHelper.getUMSocialService().dismissShareBoard();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 销毁页面.
	 */
	@Override
	protected void onDestroy() {
		BusProvider.get().unregister(this, DownloadSuccessEvent.class);
		// Stops further album-button ticks from the timer thread.
		timer.cancel();
		//释放资源
		AlbumApplication.getInstance().getDownloadProvider().destroy();
		super.onDestroy();
	}

}
