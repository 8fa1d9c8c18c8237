/*
 * Plays the album as a diary-style slideshow, driving two YoYo animation chains side by side: one
 * on the photo layout and one on the widget layout. prepareAnimations builds three composers per
 * photo (in, mid, out) for each chain. Each composer's end listener starts the next composer of
 * its own chain, writing it into slot 0 or 1 of the shared animations list that startRealAnimation
 * filled. The photo chain advances animationStep, and every third step it loads the next photo,
 * frame and widget. It changes the background at the fourth and eighth photos and calls
 * endAnimation after the last step. Both listeners stop advancing while paused is set.
 */
package com.syvizo.album.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class AnimationDiaryActivity extends AnimationBaseActivity {
    ZoomImageView photoView;
    View animationLayout;
    private ImageView widgetView, frameView;

    RelativeLayout widgetLayout;

    /**
     * Both lists hold three composers per photo in play order, so a composer's position equals the
     * animationStep it plays; with 4 photos each list holds 12.
     */
    protected List<YoYo.AnimationComposer> photoAnimations = new ArrayList<YoYo.AnimationComposer>();
    protected List<YoYo.AnimationComposer> widgetAnimations = new ArrayList<YoYo.AnimationComposer>();
    View bgColorView;

    // 动画步数，每张相片三步
    int animationStep = 0;
    /**
     * The widget step counter advances on its own and is not tied to animationStep.
     */
    int widgetIndex = 0;

    /**
     * Each technique array has one entry, so the interleaved list built in preparePhotoAnimations
     * is In, Mid, Out, and step i uses entry i % 3.
     */
    private Techniques[] diaryInTechniques = { Techniques.DiaryIn };
    private Techniques[] diaryMidTechniques = { Techniques.DiaryMid };
    private Techniques[] diaryOutTechniques = { Techniques.DiaryOut };

    private Techniques[] widgetInTechniques = { Techniques.DiaryWidgetIn };
    private Techniques[] widgetMidTechniques = { Techniques.DiaryWidgetMid };
    private Techniques[] widgetOutTechniques = { Techniques.DiaryWidgetOut };

    /**
     * Selects frame_N.png and widget_N.png; it starts at 1, and updatePlayedPhoto later passes
     * photo index + 1.
     */
    private int frameStyle = 1;

    @Override
    protected void resetAnimationQueue() {
        // Empties both chains so that a later build starts again at index 0 instead of appending
        // behind old composers.
        this.photoAnimations.clear();
        this.widgetAnimations.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an album no layout is set and nothing below runs.
        if (album == null) return;

        // 如果是录制模式
        if (isRecordMode) {
            setContentView(R.layout.activity_animation_diary_record);
        } else {
            setContentView(R.layout.activity_animation_diary);
        }

        // These are set before setPhotoBean below, which reads them. updatePlayedPhoto passes
        // the same 300 literally.
        this.recordWidth = 300;
        this.recordHeight = 300;

        initPlayer();

        widgetView = (ImageView) findViewById(R.id.iv_widget);
        widgetLayout = (RelativeLayout) findViewById(R.id.ry_widget);
        photoView = (ZoomImageView) findViewById(R.id.iv_photo);
        animationLayout = findViewById(R.id.rlyt_animation);
        frameView = (ImageView) findViewById(R.id.iv_frame);
        this.bgColorView = findViewById(R.id.bg_color);
        findViewById(R.id.tv_descripte).setVisibility(View.GONE);
        descriptionText = (TextView) findViewById(R.id.tv_desc);

        showEditDescDialog();

        // The first frame style is applied before the first photo is bound, so the frame view
        // already has its size.
        setFrameAndWidget(this.frameStyle);

        photoView.setPhotoBean(photo, this.recordWidth, this.recordHeight);
        photoView.isRecordingMode = isRecordMode;

        firstText.setTextColor(Color.parseColor("#000000"));

        // The listener removes itself on its first call, so music and animation start exactly
        // once, after photoView has been laid out.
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

        // The root stays hidden until startRealAnimation makes it visible.
        this.rootView.setVisibility(View.INVISIBLE);

        // Reports a play event tagged with the template and with one of three play types chosen
        // from the album and record flags.
        Map<String, String> map = new HashMap<String, String>();
        map.put("模板", "日记");
        map.put("类型", this.isAlbumMode ? (this.isRecordMode ? "录制视频" : "相册播放") : "模板播放");
        Umeng.onActionEvent(this, "album_play", map);
    }

    /**
     * In record mode the frame is decoded again from mini_frame, replacing the first bitmap. The
     * frame is sized at half the bitmap's pixel size, passed through PixValue.dip; a 600x400
     * bitmap gives dip values for 300 and 200, and float division keeps odd sizes such as 601 →
     * 300.5.
     */
    private void setFrameAndWidget(int frameStyle) {
        Bitmap bitmap = BitmapFactory.decodeFile(templatePath + "frame_" + frameStyle + ".png");
        if (isRecordMode) {
            bitmap = BitmapFactory.decodeFile(templatePath + "mini_frame/" + frameStyle + ".png");
        }
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                PixValue.dip.valueOf(bitmap.getWidth() * 1.0f / 2),
                PixValue.dip.valueOf(bitmap.getHeight() * 1.0f / 2));
        frameView.setLayoutParams(llp);
        frameView.setImageBitmap(bitmap);
        widgetView.setImageBitmap(BitmapFactory.decodeFile(templatePath + "widget_"
                + frameStyle + ".png"));

    }

    @Override
    protected void updateGuideState(boolean isEditable) {
        this.photoView.setEditEnable(isEditable);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void startRealAnimation() {
        super.startRealAnimation();
        this.rootView.setVisibility(View.VISIBLE);
        // Slot 0 must hold the photo chain and slot 1 the widget chain, because each end listener
        // overwrites its chain's slot by that fixed index.
        this.animations.add(photoAnimations.get(0).playOn(animationLayout));
        this.animations.add(widgetAnimations.get(0).playOn(widgetLayout));
    }
    
    @Override
    public void prepareAnimations() {
        if (this.template != null) {
            preparePhotoAnimations();

            prepareWidgetAnimations();
        }
    }

    private void preparePhotoAnimations() {
        int max = Math.max(Math.max(diaryInTechniques.length, diaryMidTechniques.length),
                diaryOutTechniques.length);
        // 加入列表中
        List<Techniques> techList = new ArrayList<Techniques>();
        for (int i = 0; i < max; i++) {
            if (i < this.diaryInTechniques.length)
                techList.add(this.diaryInTechniques[i]);
            if (i < this.diaryMidTechniques.length)
                techList.add(this.diaryMidTechniques[i]);
            if (i < this.diaryOutTechniques.length)
                techList.add(this.diaryOutTechniques[i]);
        }

        // Each photo gets three composers, and i % 3 picks In, Mid or Out; with 4 photos, steps 0
        // to 11 run and step 7 is the second photo's Mid.
        for (int i = 0; i < album.getPhotoList().size() * 3; i++) {
            final int index = i;
            YoYo.AnimationComposer composer = YoYo.with(techList.get(i
                    % techList.size())).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    logger.debug("end animation " + index);
                    // 播放第一动画的时候，显示引导页
                    if (!paused) {
                        // animationStep is still 0 only when the very first step ends, so the guide
                        // shows once.
                        if (animationStep == 0) {
                            showPauseGuide();
                        }
                    }
                    // This is read before animationStep advances, so photoIndex names the photo
                    // whose step just finished.
                    photoIndex = animationStep / 3;
                    if (!paused) {
                        // The next step comes from the finished composer's own index, not from
                        // incrementing animationStep.
                        animationStep = index + 1;
                        // With 4 photos the chain ends when the step reaches 12.
                        if (animationStep >= album.getPhotoList().size() * 3)
                            endAnimation();
                        else {
                            // At steps 3, 6, 9 and so on, the next photo, frame and widget are
                            // loaded before that photo's In animation starts.
                            if (animationStep % 3 == 0 && animationStep > 1)
                                updatePlayedPhoto();
                            // animationStep / 3 is the photo index, so the colour changes on the
                            // fourth photo (steps 9–11) and the eighth (steps 21–23).
                            if (animationStep / 3 == 3)
                                bgColorView.setBackgroundResource(R.color.dialy_color2);
                            else if (animationStep / 3 == 7)
                                bgColorView.setBackgroundResource(R.color.dialy_color3);
                            // 继续播放下一个相片动画
                            animations.set(0, photoAnimations.get(animationStep).playOn(
                                    animationLayout));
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

    /**
     * The widget chain always plays In, Mid, Out per photo and advances widgetIndex on its own.
     * After its last composer it stops without calling endAnimation, which is left to the photo
     * chain.
     */
    private void prepareWidgetAnimations() {
        List<Techniques> techList = new ArrayList<Techniques>();
        techList.add(this.widgetInTechniques[0]);
        techList.add(this.widgetMidTechniques[0]);
        techList.add(this.widgetOutTechniques[0]);
        for (int i = 0; i < album.getPhotoList().size() * 3; i++) {
            final int index = i;
            YoYo.AnimationComposer composer = YoYo.with(techList.get(i
                    % techList.size())).withListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    logger.debug("end animation " + index);
                    if (!paused) {
                        widgetIndex = index + 1;
                        // With 4 photos, the composer at index 11 ending sets widgetIndex to 12
                        // and nothing further plays.
                        if (widgetIndex < album.getPhotoList().size() * 3) {
                            animations.set(1, widgetAnimations.get(widgetIndex).playOn(
                                    widgetLayout));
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
            widgetAnimations.add(composer);
        }

    }

    @Override
    public void notifyDataSetchanged(boolean initAnimation) {
        super.notifyDataSetchanged(initAnimation);

        // After the photo list changes, playback ends if the current step is past the new list;
        // otherwise the current photo is reloaded.
        if (animationStep >= album.getPhotoList().size() * 3)
            endAnimation();
        else {
            updatePlayedPhoto();
        }
    }

    final void updatePlayedPhoto() {

        // Example: animationStep 6 with progressBase 10 and a bar maximum of 5 gives 6 * 90 / 3 /
        // 5 = 36 under integer division, and the bar is set to photo 2.
        int index = animationStep / 3;
        updateProgress(animationStep * (100 - progressBase) / 3 / progressBar.getMax());

        progressBar.setProgress(index);

        photo = album.getPhotoList().get(index);

        photoView.setPhotoBean(photo, 300, 300);

        // Photo 0 uses frame and widget style 1, photo 1 style 2, and so on.
        this.setFrameAndWidget(index + 1);

        showEditDescDialog();
    }

    @Override
    public void endAnimation() {
        super.endAnimation();
    }

}
