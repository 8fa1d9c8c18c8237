/*
 * Plays an album as a train scene: the first photo rides on a head carriage, and the rest
 * alternate between two following carriages, odd list positions on the first and even positions on
 * the second. Each carriage is driven by its own chain of YoYo composers (trainComposers,
 * frameComposers1, frameComposers2). The end listener of each step starts the next step, so the
 * chains advance independently and hand over from carriage to carriage inside those listeners. The
 * animations list is used by slot: 0 for the head chain, 1 for the odd chain, 2 for the even
 * chain. startRealAnimation and the step-1 listeners fill these slots in that order. Wheel images
 * spin while their carriage moves in or out and stop during its pause step, and
 * advanceProgressAndShowPhoto moves progress and refreshes the current photo.
 */
package com.syvizo.album.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.widget.ZoomImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AnimationTrainActivity extends AnimationBaseActivity {

	private ImageView nightBackground;
	private TextView  headDescription;
	
	/**
	 * Union of the three wheel sets, used when every wheel must start or stop together, as on
	 * pause and at start.
	 */
	private List<ImageView> allWheels    = new ArrayList<ImageView>();
	/**
	 * Wheels of the head carriage, driven by the trainComposers listeners; wheelSet2 belongs to
	 * the odd-photo carriage and wheelSet3 to the even-photo carriage.
	 */
	List<ImageView>			wheelSet1	 = new ArrayList<ImageView>();
	List<ImageView>			wheelSet2	 = new ArrayList<ImageView>();
	List<ImageView>			wheelSet3	 = new ArrayList<ImageView>();
	
	RelativeLayout     		photoContent1Layout;
	ZoomImageView           mainPhotoView;
	TextView				description1;
	ZoomImageView           secondPhotoView;
	TextView				description2;
	private ZoomImageView   headPhotoView;
	RelativeLayout          headTrainLayout;
	RelativeLayout          photoContent2Layout;

	/**
	 * Step chains per carriage: four steps per odd photo, three steps for the head, four steps per
	 * even photo. They are filled by prepareAnimations and emptied by resetAnimationQueue.
	 */
	protected List<YoYo.AnimationComposer> frameComposers1 = new ArrayList<YoYo.AnimationComposer>();
	protected List<YoYo.AnimationComposer> trainComposers  = new ArrayList<YoYo.AnimationComposer>();
	protected List<YoYo.AnimationComposer> frameComposers2 = new ArrayList<YoYo.AnimationComposer>();

	/**
	 * Each holds one technique; the head and even chains take element 0, and the odd chain's loop
	 * runs up to the longest of the in, pause and out arrays.
	 */
	private Techniques[] trainInTechniques 		= new Techniques[] {Techniques.TrainIn};
	private Techniques[] trainPauseTechniques 	= new Techniques[] {Techniques.TrainPause};
	private Techniques[] trainOutTechniques 	= new Techniques[] {Techniques.TrainOut};
	private Techniques[] trainWaitTechniques 	= new Techniques[] {Techniques.TrainWait};

    private String intentAction = null;
    
	RelativeLayout      frameLayout1;
	/**
	 * Photos after the first, split by list position: positions 1, 3, 5 go to oddPhotos, positions
	 * 2, 4, 6 to evenPhotos.
	 */
	List<PhotoBean> 	evenPhotos 		= new ArrayList<PhotoBean>();	
	List<PhotoBean> 	oddPhotos 		= new ArrayList<PhotoBean>();
	/**
	 * Frame backgrounds per carriage, indexed by the photo's position in oddPhotos or evenPhotos;
	 * onCreate gives the odd carriage five entries and the even carriage four.
	 */
	List<Integer> 		frameResIds1 	= new ArrayList<Integer>();
	Animation 			wheelAnimation;
	RelativeLayout 		frameLayout2;
	List<Integer> 		frameResIds2 = new ArrayList<Integer>();
	/**
	 * Index in oddPhotos and evenPhotos of the photo each carriage is showing; the chains move
	 * them forward and resetAnimationQueue reads them to restore the current photos.
	 */
	int oddIndex = 0;
	int evenIndex = 0;

	@Override
	protected void resetAnimationQueue() {
		// Only the composer lists are emptied here; within this class they are rebuilt only by
		// prepareAnimations. The photo lists are rebuilt below from the album's current content,
		// so a deleted photo shifts later photos between the odd and even lists.
		frameComposers1.clear();
		trainComposers.clear();;
		frameComposers2.clear();;
		oddPhotos.clear();
		evenPhotos.clear();
		for (int i=1;i<album.getPhotoList().size();i++){
			if (i % 2 == 1) {
				oddPhotos.add(album.getPhotoList().get(i));
			} else {
				evenPhotos.add(album.getPhotoList().get(i));
			}
		}
		// Both indices at zero means no carriage has moved past its first photo, so the head photo
		// is reloaded as well.
		if (oddIndex == 0 && evenIndex == 0) {
			headPhotoView.setPhotoBean(album.getPhotoList().get(0), recordWidth, recordHeight);
		}
		// A carriage keeps its current photo if the rebuilt list still reaches its index; when
		// neither list does, as after deleting the last photos, playback ends.
		if (oddPhotos.size() > oddIndex) {
			mainPhotoView.setPhotoBean(oddPhotos.get(oddIndex), recordWidth, recordHeight);
		}
		if (evenPhotos.size() > evenIndex) {
			secondPhotoView.setPhotoBean(evenPhotos.get(evenIndex), recordWidth, recordHeight);
		}
		if (oddPhotos.size() <= oddIndex && evenPhotos.size() <= evenIndex){
			endAnimation();
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an album nothing is set up and no layout is inflated.
		if (album == null) return;
		intentAction = getIntent().getAction();
		if (isRecordMode) {
			setContentView(R.layout.activity_animation_train_record);
		} else {
			setContentView(R.layout.activity_animation_train);
		}	
		
		//分为奇数页，偶数页
		for (int i=1;i<album.getPhotoList().size();i++){
			// Position 0 is the head photo, so the loop starts at 1; a five-photo album gives
			// oddPhotos from positions 1 and 3 and evenPhotos from positions 2 and 4.
			if (i % 2 == 1) {
				oddPhotos.add(album.getPhotoList().get(i));
			} else {
				evenPhotos.add(album.getPhotoList().get(i));
			}
		}
		
		// Set before initPlayer and before the setPhotoBean calls below that read them.
		recordWidth = 200;
		recordHeight = 200;
		initPlayer();

		description1   	  = (TextView) findViewById(R.id.tv_descripte1);
		description2      = (TextView) findViewById(R.id.tv_descripte2);
		headDescription   = (TextView) findViewById(R.id.tv_descripte_head);
		
		// Added alternately, so the odd carriage gets frames 1, 3, 5, 7, 9 and the even carriage
		// frames 2, 4, 6, 8; a carriage's photo k uses entry k of its own list.
		frameResIds1.add(R.drawable.ic_train_frame_1);
		frameResIds2.add(R.drawable.ic_train_frame_2);
		frameResIds1.add(R.drawable.ic_train_frame_3);
		frameResIds2.add(R.drawable.ic_train_frame_4);
		frameResIds1.add(R.drawable.ic_train_frame_5);
		frameResIds2.add(R.drawable.ic_train_frame_6);
		frameResIds1.add(R.drawable.ic_train_frame_7);
		frameResIds2.add(R.drawable.ic_train_frame_8);
		frameResIds1.add(R.drawable.ic_train_frame_9);
		
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.draw_progress_green));
		
		nightBackground = (ImageView) findViewById(R.id.iv_background_night);
		// Starts fully transparent; startRealAnimation plays the sunshine animation on this view.
		nightBackground.setAlpha(0f);   // 黑夜
		
		wheelSet2.add((ImageView) findViewById(R.id.iv_wheel1));
		wheelSet2.add((ImageView) findViewById(R.id.iv_wheel2));
		wheelSet2.add((ImageView) findViewById(R.id.iv_wheel3));
		wheelSet2.add((ImageView) findViewById(R.id.iv_wheel4));
		
		wheelSet1.add((ImageView) findViewById(R.id.iv_wheel01));
		wheelSet1.add((ImageView) findViewById(R.id.iv_wheel02));
		wheelSet1.add((ImageView) findViewById(R.id.iv_wheel03));
		wheelSet1.add((ImageView) findViewById(R.id.iv_wheel04));
		
		wheelSet3.add((ImageView) findViewById(R.id.iv_wheel21));
		wheelSet3.add((ImageView) findViewById(R.id.iv_wheel22));
		wheelSet3.add((ImageView) findViewById(R.id.iv_wheel23));
		wheelSet3.add((ImageView) findViewById(R.id.iv_wheel24));
		
		allWheels.addAll(wheelSet1);
		allWheels.addAll(wheelSet2);
		allWheels.addAll(wheelSet3);
		
		for (ImageView imageView : allWheels) {
			imageView.setDrawingCacheEnabled(false);
		}

		wheelAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_wheel);
		// A linear interpolator makes the wheels turn at an even rate through each cycle of the
		// loaded animation.
		LinearInterpolator lin = new LinearInterpolator();
		wheelAnimation.setInterpolator(lin);
		
		mainPhotoView = (ZoomImageView) findViewById(R.id.iv_content);
		mainPhotoView.isRecordingMode = isRecordMode;
		headPhotoView = (ZoomImageView) findViewById(R.id.iv_content_head);
		headPhotoView.isRecordingMode = isRecordMode;
		secondPhotoView = (ZoomImageView) findViewById(R.id.iv_content2);
		secondPhotoView.isRecordingMode = isRecordMode;
		
		photoContent1Layout = (RelativeLayout) findViewById(R.id.rlyt_photo_content1);
		headTrainLayout 	= (RelativeLayout) findViewById(R.id.rlyt_head_train);
		// Hidden until startRealAnimation shows it and starts the head chain.
		headTrainLayout.setVisibility(View.INVISIBLE);
		photoContent2Layout = (RelativeLayout) findViewById(R.id.rlyt_photo_content2); 
		frameLayout1        = (RelativeLayout) findViewById(R.id.fl_frame);
		frameLayout2        = (RelativeLayout) findViewById(R.id.fl_frame2);
		
		// The head photo is loaded at half the record size here, while resetAnimationQueue and
		// advanceProgressAndShowPhoto load it at full size.
		headPhotoView.setPhotoBean(photo, recordWidth / 2, recordHeight / 2);
		setDescriptionText(headDescription, photo.getDescription());
		// Each carriage starts on its first photo with entry 0 of its own frame list; an empty
		// list leaves that carriage untouched.
		if (oddPhotos.size() > 0) {
			mainPhotoView.setPhotoBean(oddPhotos.get(0), recordWidth, recordHeight);
			frameLayout1.setBackgroundResource(frameResIds1.get(0));
			setDescriptionText(description1,oddPhotos.get(0).getDescription());
		}
		if (evenPhotos.size() > 0) {
			secondPhotoView.setPhotoBean(evenPhotos.get(0), recordWidth, recordHeight);
			frameLayout2.setBackgroundResource(frameResIds2.get(0));
			setDescriptionText(description2,evenPhotos.get(0).getDescription());
		}
		firstText.setTextColor(Color.parseColor("#e56600"));
		
		// Waits for a layout pass so the views have their sizes; the listener removes itself
		// first, so music and animation start only once.
		secondPhotoView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
			@Override  
			public void onGlobalLayout() {  
				// 添加完成后移除改监听器  
				secondPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);   
				startMusic();
				startAnimation();
			}
		});
		setupRootClick();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("模板", "小火车");
		// Play type is recording or album playback in album mode, and template playback otherwise.
		map.put("类型", isAlbumMode ?  (isRecordMode ? "录制视频" : "相册播放") :("模板播放"));
		Umeng.onActionEvent(this, "album_play", map);
	}
	
	/**
	 * A null, empty or whitespace-only caption hides the view; otherwise every ".jpg" in the text
	 * is removed before it is shown.
	 */
	private void setDescriptionText(TextView textView, String desc) {
		if (StringUtils.isBlank(desc)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(desc.replace(".jpg", ""));
		}
	}

	@Override
	protected void updateGuideState(boolean enable) {
		// The chains keep their own indices, so the photo the pause menu deletes is found here, by
		// id as elsewhere in this player.
		for (int i = 0; i < album.getPhotoList().size(); i++) {
			// If no id matches, photoIndex keeps its old value; with duplicate ids the last match
			// wins.
			if (album.getPhotoList().get(i).getId() == photo.getId()) photoIndex = i;
		}
		headPhotoView.setEditEnable(enable);
		mainPhotoView.setEditEnable(enable);
		secondPhotoView.setEditEnable(enable);
	}
	@Override
	public void pauseAnimation() {
		// The paused flag is read before super.pauseAnimation runs: when it is set all wheels
		// stop, otherwise all of them restart.
		if (paused) {
			for (ImageView imageView : allWheels) {
				imageView.clearAnimation();
			}
		} else {
			for (ImageView imageView : allWheels) {
				imageView.startAnimation(wheelAnimation);
			}
		}				
		super.pauseAnimation();
	}
	
	@Override
	public void startRealAnimation(){
		// Needs prepareAnimations to have filled trainComposers, since step 0 of the head chain is
		// taken from it.
		super.startRealAnimation();
		descriptionText.setVisibility(View.GONE);
		headTrainLayout.setVisibility(View.VISIBLE);
		// The head listener later replaces entry 0 of animations with its next step, so this entry
		// has to be the first one in the list.
		animations.add(trainComposers.get(0).playOn(headTrainLayout));
		for (ImageView imageView : allWheels) {
			imageView.startAnimation(wheelAnimation);
		}
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_sunshine);
		nightBackground.startAnimation(anim);
	}
	
	
	@Override
	public void prepareAnimations(){
		prepareHeadTrainAnimations();
		prepareOddPhotoAnimations();
		prepareEvenPhotoAnimations();
	}

	private void prepareHeadTrainAnimations() {
		List<Techniques> techlist = new ArrayList<Techniques>();
		techlist.add(trainInTechniques[0]); //0
		techlist.add(trainPauseTechniques[0]);  //1
		techlist.add(trainOutTechniques[0]); //2
		// With three techniques index equals step, so step 0 is in, 1 is pause and 2 is out.
		for (int i = 0; i < techlist.size(); i++) {
			final int step = i;
			final int index = i % techlist.size();
			YoYo.AnimationComposer composer = (YoYo.with(techlist.get(index)))
					.withListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							// Head wheels spin while the carriage comes in or goes out and stop
							// during the pause.
							if ((index == 0 || index == 2)) {
								for (ImageView imageView : wheelSet1) {
									imageView.startAnimation(wheelAnimation);
								}
							} else if (index == 1) {
								for (ImageView imageView : wheelSet1) {
									imageView.clearAnimation();
								}
							}
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							logger.debug("end animation " + step);
							// Nothing is chained while paused, so the chain stops at the step that
							// just ended.
							if (!paused) {
								// After the head's entry the pause guide is shown, and paused is
								// read again before the chain continues.
								if (step == 0) {
									showPauseGuide();
								}
								if (!paused) {
									if (step == 1) {
										// At the end of the head's pause step, the odd carriage
										// starts its step 0, filling slot 1, and the head moves on
										// to its out step in slot 0. With no odd photos, playback
										// ends here instead.
										if (oddPhotos.size() > 0){
											photoContent1Layout.setVisibility(View.VISIBLE);
											animations.add(frameComposers1.get(0).playOn(photoContent1Layout));
											logger.equals("xxxxxxx=======2:" + animations.size());
											animations.set(0, trainComposers.get(step + 1).playOn(headTrainLayout));
										} else  {
											endAnimation();
										}
									} else if (step == 2) {
										// The head chain ends after its out step: the layout is
										// hidden and the progress bar moves one step.
										headTrainLayout.setVisibility(View.GONE);
										progressBar.setProgress(progressBar.getProgress() + 1);
									} else {
										animations.set(0, trainComposers.get(step + 1).playOn(headTrainLayout));
									}
								}
							}
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
			trainComposers.add(composer);			
		}
	}

	private void prepareOddPhotoAnimations() {
		// With the one-element arrays maxLen is 1, so techlist is in, pause, out, wait: four steps
		// per photo, with photo k on steps 4k to 4k+3.
		int maxLen = Math.max(trainInTechniques.length, trainPauseTechniques.length);
		maxLen = Math.max(maxLen, trainOutTechniques.length);
		
		final List<Techniques> techlist = new ArrayList<Techniques>();
		for (int i = 0; i < maxLen; i++) {
			if (i < trainInTechniques.length)
				techlist.add(trainInTechniques[i]);
			if (i < trainPauseTechniques.length)
				techlist.add(trainPauseTechniques[i]);
			if (i < trainOutTechniques.length)
				techlist.add(trainOutTechniques[i]);
			techlist.add(trainWaitTechniques[0]);
		}
		
		// One composer per step for every odd photo; for example, three odd photos give twelve
		// composers, steps 0 to 11.
		for (int i = 0; i < oddPhotos.size() * techlist.size(); i++) {
			final int step = i;
			final int index = i % techlist.size();
			YoYo.AnimationComposer composer = (YoYo.with(techlist.get(index)))
					.withListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							// The first step makes the first odd photo current.
							if (step == 0) {
								photo = oddPhotos.get(0);
							}
							if ((index == 0 || index == 2)) {
								for (ImageView imageView : wheelSet2) {
									imageView.startAnimation(wheelAnimation);
								}
							} else if (index == 1) {
								for (ImageView imageView : wheelSet2) {
									imageView.clearAnimation();
								}
							}
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							logger.debug("end animation " + step);
							if (!paused) {
								int nextIndex = step + 1;
								// At the end of the first photo's pause step, the even carriage
								// starts its step 0 in slot 2 when there are even photos, and this
								// chain goes on in slot 1.
								if (step == 1) {
									if (evenPhotos.size() > 0){
										photoContent2Layout.setVisibility(View.VISIBLE);
										animations.add(frameComposers2.get(0).playOn(photoContent2Layout));
										logger.equals("xxxxxxx=======3:" + animations.size());
									}
									animations.set(1, frameComposers1.get(nextIndex).playOn(photoContent1Layout));
								} else if (nextIndex + 1 >= oddPhotos.size() * techlist.size()) {									
									//奇数页比偶数页多就结束，否则隐藏
									if (oddPhotos.size() > evenPhotos.size()) {
										// Reached on the last photo's out and wait steps: with n
										// odd photos, step 4n-2 gives nextIndex + 1 = 4n. If the
										// odd carriage holds the album's last photo, playback ends
										// after its out step; otherwise it plays its wait step and
										// is hidden when that ends.
										endAnimation();
									} else {
										if (nextIndex >= oddPhotos.size() * techlist.size()) {
											photoContent1Layout.setVisibility(View.GONE);
										} else {
											animations.set(1, frameComposers1.get(nextIndex).playOn(photoContent1Layout));
										}
									}
								} else {
									// A wait step just ended on a photo that is not the last: step
									// 4k+3 gives nextIndex 4k+4, so the carriage moves to photo
									// k+1 with frame k+1. For example, step 7 moves to photo 2.
									if (nextIndex % techlist.size() == 0) {
										int photoIndex = step / techlist.size() + 1;
										oddIndex = photoIndex;
										photo = oddPhotos.get(photoIndex);
										frameLayout1.setBackgroundResource(frameResIds1.get(step / techlist.size() + 1));
										mainPhotoView.setPhotoBean(photo, recordWidth, recordHeight);
										setDescriptionText(description1, photo.getDescription());
										// photo is set before this call, which finds it in
										// oddPhotos and refreshes this carriage with it.
										advanceProgressAndShowPhoto();
										
										// When this carriage holds the album's last photo, its
										// bottom image is switched to the end image.
										if (oddPhotos.size() > evenPhotos.size() && photoIndex == oddPhotos.size()-1) {
											ImageView imageView = (ImageView) findViewById(R.id.iv_buttom);
											imageView.setImageResource(R.drawable.test_bottom_end);
										}
									}
									// Plays the next step, for the same photo or the new one, in
									// slot 1.
									animations.set(1, frameComposers1.get(nextIndex).playOn(photoContent1Layout));
								}
							}
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
			frameComposers1.add(composer);			
		}
	}
	
	private void prepareEvenPhotoAnimations() {
		final List<Techniques> techlist = new ArrayList<Techniques>();
		techlist.add(trainInTechniques[0]); //0
		techlist.add(trainPauseTechniques[0]);  //1
		techlist.add(trainOutTechniques[0]); //2
		techlist.add(trainWaitTechniques[0]); //3

		// Same four-step layout as the odd chain, but with no step-1 handover, since no carriage
		// is started from this one.
		for (int i = 0; i < evenPhotos.size() * techlist.size(); i++) {
			final int step = i;
			final int index = i % techlist.size();
			YoYo.AnimationComposer composer = (YoYo.with(techlist.get(index)))
					.withListener(new AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							if (step == 0) {
								photo = evenPhotos.get(0);
							}
							if ((index == 0 || index == 2)) {
								for (ImageView imageView : wheelSet3) {
									imageView.startAnimation(wheelAnimation);
								}
							} else if (index == 1) {
								for (ImageView imageView : wheelSet3) {
									imageView.clearAnimation();
								}
							}
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							logger.debug("end animation " + step);
							if (!paused) {
								int nextIndex = step + 1;
								// Mirrors the odd chain. If the even list is at least as long as
								// the odd list, playback ends after the last photo's out step;
								// otherwise the carriage plays its wait step and hides when that
								// ends.
								if (nextIndex + 1 >= evenPhotos.size() * techlist.size()) {
									if (evenPhotos.size() >= oddPhotos.size()) {
										endAnimation();
									} else {
										if (nextIndex >= evenPhotos.size() * techlist.size()) {
											photoContent2Layout.setVisibility(View.GONE);
										} else {
											animations.set(2, frameComposers2.get(nextIndex).playOn(photoContent2Layout));
										} //偶数比基数多就结束
									}
								} else {
									// After wait step 4k+3 the carriage moves to even photo k+1
									// and takes frame k+1 from frameResIds2.
									if (nextIndex % techlist.size() == 0) {
										int photoIndex = step / techlist.size() + 1;
										evenIndex = photoIndex;
										photo = evenPhotos.get(photoIndex);
										frameLayout2.setBackgroundResource(frameResIds2.get(step / techlist.size() + 1));
										secondPhotoView.setPhotoBean(photo, recordWidth, recordHeight);
										setDescriptionText(description2, photo.getDescription());
										advanceProgressAndShowPhoto();
										// The end image goes under this carriage when the even
										// list is at least as long as the odd list and the new
										// photo is its last.
										if (oddPhotos.size() <= evenPhotos.size() && 
												photoIndex == evenPhotos.size() -1) {
											ImageView imageView = (ImageView) findViewById(R.id.iv_buttom2);
											imageView.setImageResource(R.drawable.test_bottom_end);
										}
									}
									logger.error("xxxxxxx=======3:" + animations.size());
									animations.set(2, frameComposers2.get(nextIndex).playOn(photoContent2Layout));
								}
							}
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
			frameComposers2.add(composer);			
		}
	}
	
	
	
	 @Override 
	 public void notifyDataSetchanged(boolean initAnimation) {
		 super.notifyDataSetchanged(initAnimation);
		 // Each data change also advances the progress bar through advanceProgressAndShowPhoto.
		 advanceProgressAndShowPhoto();
	 }
	 
	 @SuppressLint("NewApi")
	final void advanceProgressAndShowPhoto() {
		 progressBar.setProgress(progressBar.getProgress() + 1);
		 // Progress is bumped by one and then reported one step further, scaled to the part of 100
		 // not held back by progressBase. For example, after the bump to 3 with max 10 and
		 // progressBase 10, (3 + 1) * 90 / 10 = 36.
		 updateProgress((progressBar.getProgress() + 1) * (100 - progressBase) / progressBar.getMax());
		 // The lookup goes by id: odd list first, then even, then the head photo, and only the
		 // first match is refreshed.
		 for (PhotoBean pb : oddPhotos) {
			 if (pb.getId() == photo.getId()) {
			 	setDescriptionText(description1, photo.getDescription());
			 	mainPhotoView.setPhotoBean(photo, recordWidth, recordHeight);
			 	return;
			 }
		 }
		 for (PhotoBean pb : evenPhotos) {
			 if (pb.getId() == photo.getId()) {
			 	setDescriptionText(description2, photo.getDescription());
			 	secondPhotoView.setPhotoBean(photo, recordWidth, recordHeight);
			 	return;
			 }
		 }
		 // The head photo is refreshed here at full record size.
		 if (photo.getId() == album.getPhotoList().get(0).getId()) {
			 setDescriptionText(headDescription, photo.getDescription());
			 headPhotoView.setPhotoBean(photo, recordWidth, recordHeight);
		 }
	}
}
