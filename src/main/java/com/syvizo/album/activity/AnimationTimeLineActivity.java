/*
 * Plays a photo album as a timeline, alternating the photos between a left and a right panel that
 * each show the picture inside a frame image with its date and description. Three parallel chains
 * of YoYo animation composers drive the show, with one composer per photo in each chain: the left
 * and right chains animate the two panel layouts, and the middle chain animates the root view,
 * advances the progress bar and ends the show. Each composer's end listener loads the next photo
 * into its panel and plays the next composer of the same chain, so every chain advances itself.
 * All three chains share position, finished and photo. prepareAnimations must fill the lists
 * before startRealAnimation plays index 0 of each.
 */
package com.syvizo.album.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.db.entity.PhotoBean;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.DateUtils;
import com.syvizo.album.widget.ZoomImageView;
import com.nineoldandroids.animation.Animator;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AnimationTimeLineActivity extends AnimationBaseActivity {

	private ZoomImageView leftPhotoView;

	ZoomImageView rightPhotoView;

	private ImageView leftFrameView;

	private ImageView rightFrameView;

	private TextView leftTimeText;

	private TextView rightTimeText;

	private TextView leftDescriptionText;

	private TextView rightDescriptionText;

	RelativeLayout leftLayout;

	RelativeLayout rightLayout;

	private Techniques[] leftTechniques;

	private Techniques[] middleTechniques;

	private Techniques[] rightTechniques;

	/**
	 * Count of completed steps (step + 1), written by whichever chain's step ended last;
	 * notifyDataSetchanged compares it with the photo count.
	 */
	int position;

	boolean finished;

	/**
	 * One composer per photo, indexed by step; step i's listener plays element i + 1, so each list
	 * must hold as many entries as the album has photos.
	 */
	List<YoYo.AnimationComposer> leftComposers = new ArrayList<YoYo.AnimationComposer>();

	List<YoYo.AnimationComposer> middleComposers = new ArrayList<YoYo.AnimationComposer>();

	List<YoYo.AnimationComposer> rightComposers = new ArrayList<YoYo.AnimationComposer>();

	@Override
	protected void resetAnimationQueue() {
		// prepareAnimations only appends, so emptying the lists lets it rebuild them with step i
		// at index i again.
		leftComposers.clear();
		rightComposers.clear();
		middleComposers.clear();
	}

	@Override
	protected void updateGuideState(boolean editEnable) {
		leftPhotoView.setEditEnable(editEnable);
		rightPhotoView.setEditEnable(editEnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an album there is nothing to show, so no layout is set and nothing starts.
		if (album == null) return;
		if (isRecordMode) {
			setContentView(R.layout.activity_animation_timeline_record);
		} else {
			setContentView(R.layout.activity_animation_timeline);
		}

		// Both sizes are passed to every setPhotoBean call in showLeftPhoto and showRightPhoto.
		recordWidth = 250;
		recordHeight = 250;

		initPlayer();

		leftLayout = (RelativeLayout) findViewById(R.id.rlyt_left);
		rightLayout = (RelativeLayout) findViewById(R.id.rlyt_right);

		leftPhotoView = (ZoomImageView) findViewById(R.id.iv_photo_left);
		leftPhotoView.isRecordingMode = isRecordMode;
		rightPhotoView = (ZoomImageView) findViewById(R.id.iv_photo_right);
		rightPhotoView.isRecordingMode = isRecordMode;

		leftFrameView = (ImageView) findViewById(R.id.iv_frame_left);
		rightFrameView = (ImageView) findViewById(R.id.iv_frame_right);
		leftTimeText = ((TextView) findViewById(R.id.tv_time_left));
		rightTimeText = ((TextView) findViewById(R.id.tv_time_right));
		leftDescriptionText = ((TextView) findViewById(R.id.tv_description_left));
		rightDescriptionText = ((TextView) findViewById(R.id.tv_description_right));

		// The frame images are read straight from the template directory: frame_1 for the left
		// panel and frame_2 for the right.
		leftFrameView.setImageBitmap(BitmapFactory.decodeFile(templatePath + "frame_1"));
		rightFrameView.setImageBitmap(BitmapFactory.decodeFile(templatePath + "frame_2"));

		coverImage = (ImageView) findViewById(R.id.iv_background);

		// The first photo is preloaded into the left panel, which makes the first entrance; get(0)
		// needs a non-empty photo list.
		photo = album.getPhotoList().get(0);
		showLeftPhoto(photo);

		firstText.setTextColor(Color.parseColor("#008bcf"));

		leftLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the show start only once, after the first
				// layout pass has measured the panels, rather than on every later layout change.
				leftLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				startMusic();
				startAnimation();
			}

		});
		// Both panels start hidden: startRealAnimation reveals the left layout, and the right
		// photo's parent is shown when the right chain's first step ends.
		leftLayout.setVisibility(View.INVISIBLE);
		((ViewGroup) rightPhotoView.getParent()).setVisibility(View.INVISIBLE);

		// The analytics labels depend on the modes: album mode picks one of two labels according
		// to isRecordMode, and any other mode gets a third label.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("模板", "时间轴");
		data.put("类型", isAlbumMode ? (isRecordMode ? "录制视频" : "相册播放") : "模板播放");
		Umeng.onActionEvent(this, "album_play", data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void startRealAnimation() {
		super.startRealAnimation();
		descriptionText.setVisibility(View.GONE);
		// The three animations are added in a fixed order because the end listeners replace them
		// by index: 0 for left, 1 for right, 2 for middle.
		animations.clear();

		leftLayout.setVisibility(View.VISIBLE);
		animations.add(leftComposers.get(0).playOn(leftLayout));
		animations.add(rightComposers.get(0).playOn(rightLayout));
		animations.add(middleComposers.get(0).playOn(rootView));
	}

	@Override
	public void prepareAnimations() {
		leftTechniques = new Techniques[2];
		leftTechniques[0] = Techniques.TimeLineLeftIn;
		leftTechniques[1] = Techniques.TimeLineOut;

		middleTechniques = new Techniques[2];
		middleTechniques[0] = Techniques.TimeLineBigger;
		middleTechniques[1] = Techniques.TimeLineBigger;

		rightTechniques = new Techniques[2];
		rightTechniques[0] = Techniques.TimeLineRightIn;
		rightTechniques[1] = Techniques.TimeLineOut;

		for (int i = 0; i < album.getPhotoList().size(); i++) {
			final int step = i;
			// Steps alternate the two left techniques, so even steps bring the left panel in and
			// odd steps take it out.
			YoYo.AnimationComposer animationComposer = YoYo.with(leftTechniques[i % 2]);
			animationComposer.withListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					// Only even steps set the shared photo, since even-indexed photos belong to
					// the left panel.
					if (step % 2 == 0) {
						photo = album.getPhotoList().get(step);
					}
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// finished is shared by all three chains, so whichever reaches the last step
					// first stops the two panels from chaining further.
					position = step + 1;
					if (!paused) {
						if (step == 0) {
						}
					}
					if (position == album.getPhotoList().size()) {
						finished = true;
						logger.debug("left end positon:" + step);
					}
					// Example: step 0 ends with photo 0 already shown and reloads index 0 before
					// step 1 takes the panel out; step 1 ends by loading index 2 before step 2
					// brings the panel back in, so the left panel shows photos 0, 2, 4 and so on.
					final int nextPhotoIndex;
					if (step % 2 == 0) {
						nextPhotoIndex = step;
					} else {
						nextPhotoIndex = step + 1;
					}
					logger.debug("left positon:" + step);
					logger.debug("left y:" + nextPhotoIndex);
					// Chaining only while not finished keeps step + 1 below the list size, so
					// the get never goes out of range.
					if (!paused && !finished) {
						showLeftPhoto(album.getPhotoList().get(nextPhotoIndex));
						Alog.d("left mPhoto:" + photo.getId());
						animations.set(0, leftComposers.get(step + 1).playOn(leftLayout));
					}
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}

			});
			leftComposers.add(animationComposer);
		}

		for (int i = 0; i < album.getPhotoList().size(); i++) {
			final int step = i;
			// The (i + 1) offset starts the right chain on its out technique, so the right panel
			// stays out while the left one enters at step 0, and it enters on odd steps.
			YoYo.AnimationComposer animationComposer = YoYo.with(rightTechniques[(i + 1) % 2]);

			animationComposer.withListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
					if (step % 2 == 1) {
						photo = album.getPhotoList().get(step);
					}
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					position = step + 1;
					// After the first right step the panel is made visible, just before photo 1 is
					// loaded for its entrance.
					if (position == 1) {
						((ViewGroup) rightPhotoView.getParent()).setVisibility(View.VISIBLE);
					}
					if (position == album.getPhotoList().size()) {
						logger.debug("right end positon:" + step);
						finished = true;
					}
					final int nextPhotoIndex;
					// This mirrors the left choice: step 0 loads index 1, step 1 reloads index 1
					// and step 2 loads index 3, so the right panel shows odd-indexed photos.
					if (step % 2 == 0) {
						nextPhotoIndex = step + 1;
					} else {
						nextPhotoIndex = step;
					}
					logger.debug("right positon:" + step);
					logger.debug("right y:" + nextPhotoIndex);
					if (!paused && !finished) {
						Alog.d("right mPhoto:" + photo.getId());
						showRightPhoto(album.getPhotoList().get(nextPhotoIndex));
						animations.set(1, rightComposers.get(step + 1).playOn(rightLayout));
					}
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}

			});
			rightComposers.add(animationComposer);
		}

		for (int i = 0; i < album.getPhotoList().size(); i++) {
			final int step = i;
			YoYo.AnimationComposer middleAnimationComposer = YoYo.with(middleTechniques[i % 2]);
			middleAnimationComposer.withListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// photoIndex records the last completed middle step; notifyDataSetchanged uses
					// it to pick the photo and the panel.
					photoIndex = step;
					position = step + 1;
					progressBar.setProgress(position);
					// Multiplying before dividing keeps precision in integer math; for example,
					// with progressBase 20 and a maximum of 10, step 4 gives position 5 and 5 * 80
					// / 10 = 40.
					updateProgress(position * (100 - progressBase) / progressBar.getMax());

					if (position == album.getPhotoList().size()) {
						finished = true;
						logger.debug("mid end positon:" + step);
						// While paused, only the flag is set and the show is not ended here.
						if (!paused) {
							endAnimation();
						}
					}
					// The middle chain ends the show, so it runs to its own last step even when a
					// panel, a step ahead after a pause, has already set finished.
					if (!paused && step + 1 < album.getPhotoList().size()) {
						animations.set(2, middleComposers.get(step + 1).playOn(rootView));
					}
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}

			});
			middleComposers.add(middleAnimationComposer);
		}

	}

	@Override
	public void notifyDataSetchanged(boolean prepareAnimation) {
		super.notifyDataSetchanged(prepareAnimation);
		logger.info("mAlbum.getPhotoList().size():" + album.getPhotoList().size());
		logger.info("mPhoto:" + photo.toString());
		logger.info("mPosition:" + position);
		// Every step has already completed, so the show ends instead of refreshing a panel.
		if (position >= album.getPhotoList().size()) {
			endAnimation();
		} else {
			PhotoBean curPhoto = photo;
			// Rebuilding the composers also switches to the photo at the last completed middle
			// step, in place of the shared photo field.
			if (prepareAnimation) {
				prepareAnimations();
				curPhoto = album.getPhotoList().get(photoIndex);
			}
			logger.info("curPhoto:" + curPhoto.toString());
			// The refreshed photo goes to whichever panel holds a photo with the same id as the
			// shared photo field; if neither does, the parity of photoIndex decides, with even
			// going left and odd going right.
			if (photo.getId() == leftPhotoView.getPhotoBean().getId()) {
				showLeftPhoto(curPhoto);
			} else if (photo.getId() == rightPhotoView.getPhotoBean().getId()) {
				showRightPhoto(curPhoto);
			} else if (photoIndex % 2 == 0) {
				showLeftPhoto(curPhoto);
			} else {
				showRightPhoto(curPhoto);
			}
		}
	}

	private void showLeftPhoto(PhotoBean photo) {
		leftPhotoView.setPhotoBean(photo, recordWidth, recordHeight);

		// A taken time of zero or less shows an empty date; otherwise the millisecond value is
		// formatted as yyyy.MM.dd.
		String date = photo.getDatetaken() > 0 ? DateUtils.convertDate2String(new Date(photo.getDatetaken()), "yyyy.MM.dd") : "";
		leftTimeText.setText(date);
		String description = photo.getDescription();
		// Every .jpg occurrence is removed from a non-blank description; a null or blank
		// description is set unchanged.
		if (!StringUtils.isBlank(description)) {
			description = description.replace(".jpg", "");
		}
		leftDescriptionText.setText(description);
	}

	private void showRightPhoto(PhotoBean photo) {
		// Same steps as showLeftPhoto, applied to the right panel's views.
		rightPhotoView.setPhotoBean(photo, recordWidth, recordHeight);
		String date = photo.getDatetaken() > 0 ? DateUtils.convertDate2String(new Date(photo.getDatetaken()), "yyyy.MM.dd") : "";
		rightTimeText.setText(date);
		String description = photo.getDescription();
		if (!StringUtils.isBlank(description)) {
			description = description.replace(".jpg", "");
		}
		rightDescriptionText.setText(description);
	}

	@Override
	public void endAnimation() {
		super.endAnimation();
		// Hiding both layouts after the base class's end handling leaves neither panel on screen
		// once the show is over.
		leftLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
	}

}
