/*
 * Plays an album with the broom template. onCreate picks the record or normal layout, fixes the
 * record size at 400x250, hides the moon and photo layer, and waits for the first layout pass to
 * start music and the animation. startRealAnimation plays the moon and et animations; when the
 * moon ends, step 0 of the queue plays. prepareAnimations builds three steps per photo (in,
 * middle, out), each with a StepAnimatorListener that advances animationStep and plays the next
 * step. animationStep / 3 is the photo shown: a new photo loads whenever the step reaches a
 * multiple of 3, and reaching photo count × 3 ends playback.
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.widget.ZoomImageView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnimationBroomActivity extends AnimationBaseActivity {

    ZoomImageView contentImage;
    RelativeLayout photoContentLayout;
    private ImageView moonImage;

    /**
     * One composer per step, photo count × 3 in all; cleared and refilled when the photo list
     * changes.
     */
    protected List<YoYo.AnimationComposer> animationComposers = new ArrayList<YoYo.AnimationComposer>();
    /**
     * Index of the current step: step / 3 is the photo, step % 3 is its phase (0 in, 1 middle, 2
     * out).
     */
    int animationStep = 0;

    /**
     * The three arrays pair up by index into a left variant and a right variant; the middle step
     * is the same for both.
     */
    private Techniques[] inTechniques = {Techniques.BroomInLeft, Techniques.BroomInRight};
    private Techniques[] midTechniques = {Techniques.BroomMid, Techniques.BroomMid};
    private Techniques[] outTechniques = {Techniques.BroomOutLeft, Techniques.BroomOutRight};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base onCreate has already finished the activity when the album is missing.
        if (album == null) return;

        if (isRecordMode) {
            setContentView(R.layout.activity_animation_broom_record);
        } else {
            setContentView(R.layout.activity_animation_broom);
        }

        // Passed to setPhotoBean here and whenever the shown photo changes.
        recordWidth = 400;
        recordHeight = 250;

        initPlayer();

        moonImage = (ImageView) findViewById(R.id.iv_moon);
        moonImage.setVisibility(View.GONE);

        contentImage = (ZoomImageView) findViewById(R.id.iv_content);
        photoContentLayout = (RelativeLayout) findViewById(R.id.rlyt_photo_content);
        // Kept invisible until the moon animation ends and step 0 starts.
        photoContentLayout.setVisibility(View.INVISIBLE);

        coverImage = (ImageView) findViewById(R.id.iv_background);

        contentImage.setPhotoBean(photo, recordWidth, recordHeight);
        contentImage.isRecordingMode = isRecordMode;
        firstText.setTextColor(Color.parseColor("#3047c6"));

        // Deferred until views have been laid out, so music and animation start with sized views.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new FirstLayoutListener(this));


        HashMap params = new HashMap();
        params.put("模板", "扫帚");
        params.put("类型", isAlbumMode ? (isRecordMode ? "录制视频" : "相册播放") : "模板播放");
        Umeng.onActionEvent(this, "album_play", params);

    }

    @Override
    protected void resetAnimationQueue() {
        animationComposers.clear();
    }

    @Override
    protected void updateGuideState(boolean showGuide) {
        contentImage.setEditEnable(showGuide);
    }

    @Override
    protected void startRealAnimation() {
        Animation ani = AnimationUtils.loadAnimation(context, R.anim.anim_moon);
        ani.setAnimationListener(new MoonAnimationListener(this));
        moonImage.startAnimation(ani);
        moonImage.setVisibility(View.VISIBLE);

        ImageView etImage = (ImageView) findViewById(R.id.iv_et);
        etImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_et));
    }

    @Override
    public void prepareAnimations() {
        // template is null when base onCreate stopped early, and then no queue is built.
        if (template == null) {
            return;
        }
        // Interleaves the arrays as in, middle, out per variant: BroomInLeft, BroomMid,
        // BroomOutLeft, BroomInRight, BroomMid, BroomOutRight, six in all.
        int maxI = Math.max(Math.max(inTechniques.length, midTechniques.length), outTechniques.length);
        List<Techniques> techniques = new ArrayList<Techniques>();
        for (int i = 0; i < maxI; i++) {
            if (i < inTechniques.length) {
                techniques.add(inTechniques[i]);
            }
            if (i < midTechniques.length) {
                techniques.add(midTechniques[i]);
            }
            if (i < outTechniques.length) {
                techniques.add(outTechniques[i]);
            }
        }

        Log.i("==xxxxxxx====", "techniques:" + techniques.size());
        // Step i uses techniques[i % 6], so photos alternate left and right variants; with 4
        // photos there are 12 steps, and step 7 gets index 1, BroomMid. Each listener keeps its
        // own step index.
        for (int i = 0; i < album.getPhotoList().size() * 3; i++) {
            YoYo.AnimationComposer composer = YoYo.with(techniques.get(i % techniques.size()))
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new StepAnimatorListener(this, i));
            animationComposers.add(composer);
        }
    }

    @Override
    public void notifyDataSetchanged(boolean initAnimation) {
        super.notifyDataSetchanged(initAnimation);
        // After the list shrinks the current step may lie past the end, e.g. step 9 with 3 photos
        // left gives 9 >= 9 and ends playback; otherwise the current photo is reloaded.
        if (animationStep >= album.getPhotoList().size() * 3) {
            endAnimation();
        } else {
            updatePlayedPhoto();
        }
    }

    final void updatePlayedPhoto() {
        logger.info("updatePlayedPhoto");

        progressBar.setProgress(animationStep / 3);
        // Multiplying before dividing keeps integer precision: with progressBase 10, step 6 and
        // max 4, 6 × 90 / 3 / 4 = 45.
        updateProgress(animationStep * (100 - progressBase) / 3 / progressBar.getMax());

        // Step 7 gives 7 / 3 = 2, the third photo.
        photo = album.getPhotoList().get(animationStep / 3);

        logger.info("mAlbum.getPhotoList().size():" + album.getPhotoList().size());
        logger.info("mPhoto:" + photo.toString());

        contentImage.setPhotoBean(photo, recordWidth, recordHeight);

        // Opens the description dialog for each newly shown photo.
        showEditDescDialog();
    }

    @Override
    public void endAnimation() {
        super.endAnimation();
    }

    private static class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final AnimationBroomActivity owner;

        FirstLayoutListener(AnimationBroomActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onGlobalLayout() {
            // Starts music and the step sequence after the first layout pass.
            this.owner.contentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            this.owner.startMusic();
            this.owner.startAnimation();
        }
    }

    private static class MoonAnimationListener implements Animation.AnimationListener {
        final AnimationBroomActivity owner;

        MoonAnimationListener(AnimationBroomActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Root clicks are enabled only once the moon animation has ended.
            this.owner.setupRootClick();
            // Plays step 0 after the moon animation. Later steps in StepAnimatorListener replace
            // slot 0 of animations.
            this.owner.animations.add(this.owner.animationComposers.get(0).playOn(this.owner.photoContentLayout));
            // Later steps in StepAnimatorListener replace slot 0 of animations rather than adding
            // to it.
            this.owner.photoContentLayout.setVisibility(View.VISIBLE);
            this.owner.showEditDescDialog();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private static class StepAnimatorListener implements Animator.AnimatorListener {
        final AnimationBroomActivity owner;
        final int index;

        StepAnimatorListener(AnimationBroomActivity owner, int index) {
            this.owner = owner;
            this.index = index;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The pause guide appears once, after the first step ends, unless paused.
            if(!this.owner.paused && this.owner.animationStep == 0) {
                this.owner.showPauseGuide();
            }

            // Set before the step advances, so it names the photo whose step just finished;
            // delete-photo removes this index.
            this.owner.photoIndex = this.owner.animationStep / 3;
            // While paused, no next step starts from here.
            if(!this.owner.paused) {
                // The next step comes from this listener's own index, e.g. index 5 gives step 6,
                // rather than incrementing the field.
                this.owner.animationStep = this.index + 1;
                if(this.owner.animationStep >= this.owner.album.getPhotoList().size() * 3) {
                    this.owner.endAnimation();
                } else {
                    // A multiple of 3 starts a new photo, e.g. step 6 loads photo 2.
                    if(this.owner.animationStep % 3 == 0) {
                        this.owner.updatePlayedPhoto();
                    }

                    this.owner.animations.set(0, this.owner.animationComposers.get(this.owner.animationStep).playOn(this.owner.photoContentLayout));
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
