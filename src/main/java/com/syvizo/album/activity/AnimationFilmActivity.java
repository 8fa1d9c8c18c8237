/*
 * Plays the album as a film-style slideshow through one YoYo chain on the root view, with three
 * composers per photo: in, mid and out. Each composer's end listener advances animationStep and
 * plays the next composer into slot 0 of the shared animations list. After the last step it calls
 * endAnimation. Each composer's start listener drives four caption containers, which are cycled
 * per photo. Captions are hidden when a photo's In step starts, and the photo's container is shown
 * and animated when its Mid step starts. updatePlayedPhoto loads the photo and its caption text
 * whenever the step reaches a multiple of three.
 */
package com.syvizo.album.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.syvizo.album.R;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.util.PixValue;
import com.syvizo.album.widget.ZoomImageView;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AnimationFilmActivity extends AnimationBaseActivity {

    ZoomImageView photoView;

    protected List<YoYo.AnimationComposer> photoAnimations = new ArrayList<YoYo.AnimationComposer>();
    protected List<YoYo.AnimationComposer> widgetAnimations = new ArrayList<YoYo.AnimationComposer>();
    // 动画步数，每张相片三步
    int animationStep = 0;

    /**
     * Each array holds one technique, so the built list cycles In, Mid, Out, and step i uses entry
     * i % 3.
     */
    Techniques[] filmInTechniques = { Techniques.FilmIn };
    Techniques[] filmMidTechniques = { Techniques.FilmMid };
    Techniques[] filmOutTechniques = { Techniques.FilmOut };

    /**
     * With a single entry, the caption animation position is always 0.
     */
    Techniques[] filmTextTechniques = { Techniques.FilmText1 };

    /**
     * Photo n uses container n % 4, so the fifth photo reuses the first container.
     */
    List<ViewGroup> textContainers = new ArrayList<ViewGroup>();

    @Override
    protected void resetAnimationQueue() {
        this.photoAnimations.clear();
        this.widgetAnimations.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an album no layout is set and nothing below runs.
        if (album == null) return;

        if (isRecordMode) {
            setContentView(R.layout.activity_animation_film_record);
        } else {
            setContentView(R.layout.activity_animation_film);
        }

        initPlayer();
        // The list must be filled before updatePlayedPhoto below, which takes animationStep / 3 modulo
        // the container count and would divide by zero on an empty list.
        this.textContainers.add((ViewGroup) findViewById(R.id.rlyt_text1));
        this.textContainers.add((ViewGroup) findViewById(R.id.rlyt_text2));
        this.textContainers.add((ViewGroup) findViewById(R.id.rlyt_text3));
        this.textContainers.add((ViewGroup) findViewById(R.id.rlyt_text4));

        photoView = (ZoomImageView) findViewById(R.id.iv_content1);
        // The recording flag is set before the first photo is bound; at animationStep 0,
        // updatePlayedPhoto loads photo 0 and its caption.
        photoView.isRecordingMode = isRecordMode;
        this.updatePlayedPhoto();

        // Styles the shared first text view for this template: white, size 60, padded by 15 dip on
        // every side.
        firstText.setTextColor(Color.parseColor("#ffffff"));
        firstText.setTextSize(60);
        int padding = PixValue.dip.valueOf(15f);
        firstText.setPadding(padding, padding, padding, padding);
        firstText.setBackgroundResource(R.drawable.bg_white_style);

        // The listener removes itself on its first call, so music and animation start once, after
        // photoView has been laid out.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        startMusic();
                        // 开始初始化动画
                        startAnimation();

                    }

                });

        this.rootView.setVisibility(View.INVISIBLE);

        Map<String, String> map = new HashMap<String, String>();
        // Reports a play event with the template tag and one of three play types chosen from the
        // album and record flags.
        map.put("模板", "style");
        map.put("类型", this.isAlbumMode ? (this.isRecordMode ? "录制视频" : "相册播放") : "模板播放");
        Umeng.onActionEvent(this, "album_play", map);
    }

    @Override
    protected void updateGuideState(boolean isEditable) {
        this.photoView.setEditEnable(isEditable);
    }

    @Override
    public void startRealAnimation() {
        super.startRealAnimation();
        // The shared description text is hidden because captions are shown through the per-photo
        // containers.
        this.descriptionText.setVisibility(View.GONE);
        this.rootView.setVisibility(View.VISIBLE);
        // Only slot 0 is used; each end listener replaces it with the next step's animation.
        this.animations.add(photoAnimations.get(0).playOn(rootView));
    }

    /**
     * Shows exactly one container and hides the rest. Index 5 with four containers shows container
     * 1 and returns it.
     */
    private ViewGroup getTextContainer(int index) {
        index = index % this.textContainers.size();
        ViewGroup group = null;
        for (int i = 0; i < this.textContainers.size(); i++) {
            if (i == index) {
                group = this.textContainers.get(i);
                this.textContainers.get(i).setVisibility(View.VISIBLE);
            } else {
                this.textContainers.get(i).setVisibility(View.GONE);
            }
        }
        return group;
    }

    @Override
    public void prepareAnimations() {
        if (this.template != null) {
            int max = Math.max(Math.max(filmInTechniques.length, filmMidTechniques.length),
                    filmOutTechniques.length);
            // 加入列表中
            List<Techniques> techList = new ArrayList<Techniques>();
            for (int i = 0; i < max; i++) {
                if (i < this.filmInTechniques.length)
                    techList.add(this.filmInTechniques[i]);
                if (i < this.filmMidTechniques.length)
                    techList.add(this.filmMidTechniques[i]);
                if (i < this.filmOutTechniques.length)
                    techList.add(this.filmOutTechniques[i]);
            }

            // Every composer uses an accelerate-decelerate interpolator; with 3 photos, 9
            // composers are built.
            for (int i = 0; i < album.getPhotoList().size() * 3; i++) {
                final int index = i;
                YoYo.AnimationComposer composer = YoYo.with(techList.get(i
                        % techList.size())).interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // animationStep was set to this step when the previous step ended,
                                // so a value of 0 mod 3 marks a photo's In step and every caption
                                // is hidden.
                                if (animationStep % 3 == 0) {
                                    for (View view : textContainers) {
                                        view.setVisibility(View.GONE);
                                    }

                                }
                                // At a photo's Mid step its caption container is shown and the
                                // caption animation plays on it; step 4 shows container 1.
                                if (animationStep % 3 == 1) {
                                    ViewGroup contain = getTextContainer(animationStep / 3);
                                    int position = index / 3 % filmTextTechniques.length;
                                    Techniques textTech = filmTextTechniques[position];
                                    YoYo.with(textTech).playOn(contain);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                logger.debug("end animation " + index);
                                // 播放第一动画的时候，显示引导页
                                if (!paused) {
                                    if (animationStep == 0) {
                                        showPauseGuide();
                                    }
                                }
                                // Read before animationStep advances, so photoIndex names the
                                // photo whose step just ended.
                                photoIndex = animationStep / 3;
                                if (!paused) {
                                    // The next step comes from the finished composer's own index;
                                    // with 3 photos, reaching 9 ends playback.
                                    animationStep = index + 1;
                                    if (animationStep >= album.getPhotoList().size() * 3)
                                        endAnimation();
                                    else {
                                        // At steps 3, 6 and so on, the next photo and caption are
                                        // loaded before that photo's In animation plays.
                                        if (animationStep % 3 == 0) {
                                            updatePlayedPhoto();
                                        }
                                        animations.set(0, photoAnimations.get(animationStep)
                                                .playOn(rootView));
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                this.photoAnimations.add(composer);
            }
        }
    }

    @Override
    public void notifyDataSetchanged(boolean initAnimation) {
        super.notifyDataSetchanged(initAnimation);

        // After the photo list changes, playback ends if the current step is past the new list;
        // otherwise the current photo is reloaded.
        if (animationStep >= album.getPhotoList().size() * 3) {
            endAnimation();
        } else {
            this.updatePlayedPhoto();
        }
    }

    final void updatePlayedPhoto() {
        progressBar.setProgress(animationStep / 3);
        // Example: animationStep 3 with progressBase 10 and a bar maximum of 3 gives 3 * 90 / 3 /
        // 3 = 30 under integer division.
        updateProgress(animationStep * (100 - progressBase) / 3 / progressBar.getMax());
        photo = album.getPhotoList().get(animationStep / 3);
        photoView.setPhotoBean(photo, 0.2f);

        // The caption text is the first child of the container chosen for this photo.
        TextView tv = (TextView) textContainers.get(
                animationStep / 3 % textContainers.size()).getChildAt(0);
        if (StringUtils.isBlank(photo.getDescription())) {
            tv.setVisibility(View.GONE);
        } else {
            // ".jpg" is stripped from the description, so "beach.jpg" shows "beach", and a
            // description of only ".jpg" becomes blank and the caption is hidden.
            String textStr = photo.getDescription().replace(".jpg", "");
            if (org.apache.commons.lang.StringUtils.isBlank(textStr)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(textStr);
            }
        }
    }

    @Override
    public void endAnimation() {
        super.endAnimation();
    }
}
