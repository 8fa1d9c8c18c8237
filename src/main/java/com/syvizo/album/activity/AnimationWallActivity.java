/*
 * Plays an album as a photo wall: each photo is shown in a framed, zoomable view and driven
 * through three chained animations, and then its thumbnail flies into one of ten wall icons.
 * prepareAnimations builds one composer per animation up front and startRealAnimation plays the
 * first. Each composer's end listener advances the shared playedCount and starts the next, so only
 * one animation runs at a time, held in slot 0 of animations. Every third end switches photo
 * through updatePlayedPhoto, which also changes the frame and the progress; the last end fills the
 * final icon, hides the photo and ends playback.
 */
package com.syvizo.album.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.util.PhotoUtils;
import com.syvizo.album.widget.ZoomImageView;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnimationWallActivity extends AnimationBaseActivity{
	ZoomImageView zoomImageView;
	private ImageView frameView;
	 /**
	  * Container that every composer animates; it stays invisible until the first animation starts
	  * and is hidden again after the last.
	  */
	 RelativeLayout  photoContent;
	 //所有的动画序列
	 protected List<YoYo.AnimationComposer> composers =new ArrayList<YoYo.AnimationComposer>();
	 //本次播放的次数
	 int playedCount =0;
	 
	 /**
	  * Ten entries per array, one per photo slot, so from the eleventh photo on the sequence
	  * starts over; prepareAnimations interleaves the three arrays per photo.
	  */
	 Techniques[] zoomTechniques={Techniques.ZoomInLeft,Techniques.ZoomInDown,Techniques.ZoomInRight,Techniques.ZoomInUp,
			 Techniques.ZoomInLeft,Techniques.ZoomInDown,Techniques.ZoomInRight,Techniques.ZoomInUp,Techniques.ZoomInLeft,Techniques.ZoomInDown};
	 Techniques[] standUpTechniques={Techniques.StandUp,Techniques.StandUpX,Techniques.StandUp,Techniques.StandUpX,
			 Techniques.StandUp,Techniques.StandUpX,Techniques.StandUp,Techniques.StandUpX,Techniques.StandUp,Techniques.StandUpX};
	 /**
	  * The order matches the iconViews order built in onCreate, so a photo's wall-out animation
	  * and the icon its thumbnail lands in share a slot. Record mode swaps in the R variants in
	  * the same order.
	  */
	 Techniques[] wallOutTechniques={Techniques.WallOut1,Techniques.WallOut10,Techniques.WallOut3,Techniques.WallOut8,
			 Techniques.WallOut5,Techniques.WallOut6,Techniques.WallOut7,Techniques.WallOut4,
			 Techniques.WallOut9,Techniques.WallOut2};
	 private String text = null;
	 //照片墙上依次显示缩略图的图标
	 List<ImageView> iconViews = new ArrayList<ImageView>();
	 /**
	  * One instance, shared by all icons, is played on an icon each time a thumbnail is loaded
	  * into it.
	  */
	 Animation iconAnimation;
	@Override
	protected void resetAnimationQueue() {
		// Drops every composer so that prepareAnimations can rebuild the sequence from an empty
		// list.
		composers.clear();
	}
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an album, no layout, view or listener is set up.
		if (album == null) return;
		if(isRecordMode){
			setContentView(R.layout.activity_animation_wall_record);
			wallOutTechniques=new Techniques[]{Techniques.WallOut1R,Techniques.WallOut10R,Techniques.WallOut3R,Techniques.WallOut8R,
					 Techniques.WallOut5R,Techniques.WallOut6R,Techniques.WallOut7R,Techniques.WallOut4R,
					 Techniques.WallOut9R,Techniques.WallOut2R};
		}else{
			setContentView(R.layout.activity_animation_wall);
		}
		// These must be set before setPhotoBean below and before updatePlayedPhoto, which both pass
		// them on.
		recordWidth=360;
		recordHeight=250;
		initPlayer();
		 // Icons are used from the front, one per finished photo, and then moved to the back, so the
		 // eleventh photo takes the first slot again, as its wall-out animation does.
		 iconViews.add((ImageView)findViewById(R.id.iv_icon1));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon10));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon3));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon8));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon5));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon6));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon7));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon4));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon9));
		 iconViews.add((ImageView)findViewById(R.id.iv_icon2));
		zoomImageView=(ZoomImageView)findViewById(R.id.iv_content);
		frameView=(ImageView)findViewById(R.id.iv_frame);
		//这里设置不同的边框
		frameView.setImageBitmap(PhotoUtils.getPhotoBitmapByPath(templatePath+"frame_1", 430, 280));
		photoContent=(RelativeLayout)findViewById(R.id.rlyt_photo_content);
		// Kept hidden until startRealAnimation, so the first photo is not seen before its zoom-in
		// starts.
		photoContent.setVisibility(View.INVISIBLE);
		coverImage = (ImageView)findViewById(R.id.iv_background);
		
		zoomImageView.isRecordingMode=isRecordMode;
		zoomImageView.setPhotoBean(photo,recordWidth,recordHeight);
		 
		firstText.setTextColor(Color.parseColor("#00a065"));
		// Playback waits for the first layout pass so the zoom view has its size. The listener
		// removes itself first, so music and animation start only once even though layout passes
		// repeat.
		zoomImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 下面方法已经弃用
				zoomImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				startMusic();
				startAnimation();
				
			}
		});
		iconAnimation=AnimationUtils.loadAnimation(context, R.anim.anim_wall_icon);
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("模板", "照片墙");
		// Tags the analytics event with the mode: record, album playback, or template playback
		// when not in album mode.
		map.put("类型", this.isAlbumMode?(this.isRecordMode?"录制视频":"相册播放"):"模板播放");
		Umeng.onActionEvent(this, "album_play",map );
	}
	@Override
	protected void updateGuideState(boolean show) {
		zoomImageView.setEditEnable(show);
	}
	@Override
	public void startRealAnimation() {
		super.startRealAnimation();
		this.photoContent.setVisibility(View.VISIBLE);
		//播放第一个
		animations.add(composers.get(0).playOn(photoContent));
	}
	@Override
	public void prepareAnimations() {
		if(template!=null){
			// Interleaves the arrays per slot as zoom, stand-up, wall-out; with three arrays of
			// ten entries this gives 30 techniques.
			int max = Math.max(Math.max(zoomTechniques.length, standUpTechniques.length),wallOutTechniques.length);
			List<Techniques> techs =new ArrayList<Techniques>();
			for(int i=0;i<max;i++){
				 if(i<zoomTechniques.length) techs.add(zoomTechniques[i]);
				 if(i<standUpTechniques.length) techs.add(standUpTechniques[i]);
				 if(i<wallOutTechniques.length) techs.add(wallOutTechniques[i]);
			}
			//每张照片播放3个动画
			for(int i=0,j=0;i<album.getPhotoList().size()*3;i++,j=i%techs.size()){
				// Captured per composer so the listener knows which animation in the sequence has
				// just ended.
				final int index =i;
				YoYo.AnimationComposer composer = YoYo.with(techs.get(j))
						.interpolate(new AccelerateDecelerateInterpolator())
		        		.withListener(new Animator.AnimatorListener() {
		        			@Override
		        			public void onAnimationStart(Animator animation) {
		        			}
		        			@Override
		        			public void onAnimationRepeat(Animator animation) {
		        			}
		        			@Override
		        			public void onAnimationEnd(Animator arg0) {
		        				logger.debug("end animation "+index);
		        				// playedCount is still 0 only after the very first animation, so
		        				// the pause guide is shown once.
		        				if(!paused&&playedCount==0){
		        					//第一次播放完毕的时候显示第一个编辑框
		        					showPauseGuide();
		        				}
		        				// Set before playedCount advances, so it names the photo whose
		        				// animation just ended.
		        				AnimationWallActivity.this.photoIndex=playedCount/3;
		        				// While paused, the count does not advance and no next animation
		        				// starts, so the chain stops here.
		        				if(!paused){
			        				playedCount=index+1;
			        				//初始为0，刚播放完第一张时+1=1，不满3 就直接取第一张图
									if(playedCount>=album.getPhotoList().size()*3) {
										// This is the last animation of the last photo. Its
										// thumbnail goes to the front icon, which is removed
										// rather than rotated because no photo follows.
										ImageView icon=iconViews.get(0);
										 Glide.with(context).load(new File(photo.getData()))
										  .centerCrop().into(icon);
										 icon.startAnimation(iconAnimation);
										 iconViews.remove(0);
										 
										 //隐藏图片
										 photoContent.setVisibility(View.GONE);
										 //结束播放
										 endAnimation();							            			
									}else{
										// Every third finished animation completes a photo. Its
										// thumbnail takes the next icon slot, then updatePlayedPhoto
										// loads photo playedCount/3 (e.g. 6 gives photo 2).
										if(playedCount%3==0){
											//当使用了3张图之后才换下，更新标记
											 ImageView icon=iconViews.get(0);
											 // Loaded before updatePlayedPhoto, so photo is still
											 // the one that just finished, not the next one.
											 Glide.with(context).load(new File(photo.getData()))
											  .centerCrop().into(icon);
											 icon.startAnimation(iconAnimation);
											 iconViews.add(iconViews.remove(0));
											 //切换图片
											 updatePlayedPhoto();
										}	
										
										// playedCount counts finished animations, so it is also
										// the index of the next composer to play.
										animations.set(0,composers.get(playedCount).playOn(photoContent));	
									};
		        				}
		        			}
		        			@Override
		        			public void onAnimationCancel(Animator animation) {
		        			}
        		});
				composers.add(composer);
			}
		}
	}
	@Override
	public void notifyDataSetchanged(boolean initAnimation) {
		super.notifyDataSetchanged(initAnimation);
		// After the data changes, playback ends if every animation has already played; otherwise
		// the current photo, frame and progress are reloaded from the updated list.
		if(playedCount>=album.getPhotoList().size()*3) {
			 endAnimation();	
		}else{
			this.updatePlayedPhoto();
		}
	}
	/**
	 * Syncs the view to photo playedCount/3: progress, frame, photo bean and description dialog.
	 * The progress value is computed left to right in integers; for example, photo 2 with
	 * progressBase 10 and a max of 5 gives 2*90/5 = 36.
	 */
	final void updatePlayedPhoto(){
		logger.info("updatePlayedPhoto()");
		progressBar.setProgress(playedCount/3);
		updateProgress(playedCount/3*(100- progressBase)/progressBar.getMax());
		// Frames cycle through frame_1 to frame_4: photo 0 uses frame_1, photo 3 uses frame_4, and
		// photo 4 uses frame_1 again.
		int index=playedCount/3%4+1;
		//更换边框
		frameView.setImageBitmap(PhotoUtils.getPhotoBitmapByPath(templatePath+"frame_"+index, 430, 280));
		// playedCount/3 must be a valid index; both callers check playedCount against size*3
		// first.
		photo=album.getPhotoList().get(playedCount/3);
		 logger.info("mAlbum.getPhotoList().size():"+album.getPhotoList().size());
		 logger.info("mPhoto:"+photo.toString());
		 zoomImageView.setPhotoBean(photo,recordWidth,recordHeight);
		 this.showEditDescDialog();
	}
}
