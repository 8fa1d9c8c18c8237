/*
 * Plays an album or template slideshow with music and, when launched with the record action, also
 * records that playback into a video file. onCreate chooses the mode and creates the wake lock and
 * music player. initPlayer then binds the views, animations and music. startAnimation plays an
 * intro, starts recording in record mode, and hands over to startRealAnimation. setPauseState sets
 * the shared paused flag and pauseAnimation reads it to stop or resume the music and YoYo
 * animations together. At the end, completeRecord saves the video and uses resumeState to show a
 * share prompt now or at the next resume, while a Handler drives progress updates and a repeating
 * stream of pop views.
 */
package com.syvizo.album.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.YoYo;
import com.syvizo.album.AlbumInfo;
import com.syvizo.album.R;
import com.syvizo.album.RecordService;
import com.syvizo.album.common.NotifyManager;
import com.syvizo.album.common.Sharedp;
import com.syvizo.album.common.TypeFaceUtil;
import com.syvizo.album.common.Umeng;
import com.syvizo.album.util.Alog;
import com.syvizo.album.util.DateUtils;
import com.syvizo.album.util.FileUtils;
import com.syvizo.album.util.IntentUtils;
import com.syvizo.album.util.PhotoUtils;
import com.syvizo.album.util.PixValue;
import com.syvizo.album.widget.MaterialDialog;
import com.syvizo.album.widget.MaterialDialogBuild;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

/**
 * Subclasses must implement updateGuideState, which setPauseState calls on every pause or resume.
 */
public abstract class AnimationBaseActivity extends AbsAlbumPlayActivity {
    /**
     * An intent carrying this action opens the screen in record mode; setEditEnabled sets it when
     * relaunching.
     */
    public static final String ACTION_RECORD = "record";
    /**
     * Once true, the pop-view loop stops rescheduling and onResume no longer restarts the music in
     * record mode; exitActivity and the end of the stamp animation set it.
     */
    public boolean isFinish = false;
    protected boolean isRecordMode = false;
    protected View productToVideoLayout;
    /**
     * pauseAnimation stops and restarts these as one group, so any animation meant to follow pause
     * and resume must be added here.
     */
    protected List<YoYo.YoYoString> animations;
    protected TextView descriptionText;
    /**
     * Read by pauseAnimation to decide between pausing and resuming, so setPauseState must assign
     * it before calling that method.
     */
    protected boolean paused = false;
    protected View rootView;
    protected Button playAnimationButton;
    protected MediaPlayer musicPlayer;
    protected RelativeLayout endPageLayout;
    protected ProgressBar recordProgressBar;
    protected TextView recordProgressText;
    protected int recordHeight;
    protected int recordWidth;

    protected ImageButton backButton;
    protected ImageView coverImage;
    protected RelativeLayout firstLayout;
    protected TextView firstText;
    protected ImageView firstImage;

    protected PowerManager powerManager;
    protected PowerManager.WakeLock wakeLock;
    private Button playButton;
    private Button downloadButton;
    private Button createButton;
    private Button shareButton;

    private boolean recordCompleted = false;
    private long startTime = 0;
    private View recordView;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, which is the main thread for activities.
     */
    private MyHandler handler = new MyHandler();

    /**
     * 0 before the first resume, 1 while resumed, 2 once state has been saved, and 3 when a
     * recording finished while in state 2; onResume shows the share dialog on 3 and then resets to
     * 1.
     */
    private int resumeState = 0;


    public void updateRecordSize() {
        if (isRecordMode) {
            recordHeight *= 1;
            recordWidth *= 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is fixed here for the life of this instance; switching modes is done by
        // relaunching the intent in setEditEnabled.
        if (ACTION_RECORD.equals(getIntent().getAction())) {
            isRecordMode = true;
        }
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-bright wake lock keeps the display on during playback; onResume acquires it and
        // onPause releases it, so the two calls stay paired.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FLAG_KEEP_SCREEN_ON");
        musicPlayer = new MediaPlayer();
        animations = new ArrayList<>();

    }

    /**
     * findViews must run first because the later steps and the click handlers rely on the fields
     * it assigns; updateRecordSize runs last, after the views exist.
     */
    protected void initPlayer() {
        findViews();
        prepareAnimations();
        prepareMusic();
        initPlayerMenus();
        updateRecordSize();
    }

    /**
     * Shows the first photo's description with every ".jpg" removed, so "sunset.jpg" becomes
     * "sunset". A blank description, or one that is only ".jpg", hides the text view instead.
     */
    protected void showEditDescDialog() {
        String des = null;
        if (!StringUtils.isBlank(photo.getDescription())) {
            des = photo.getDescription().replace(".jpg", "");
        }
        if (StringUtils.isBlank(des)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(des);
        }
    }

    /**
     * Assigns the shared view fields and sets up click handlers for the current modes. Record mode
     * adds the spinner, pop views and progress widgets. Album mode offers renaming, replay,
     * download and share, while template mode offers replay and create.
     */
    protected void findViews() {
        firstLayout = (RelativeLayout) findViewById(R.id.rl_first);
        firstText = (TextView) findViewById(R.id.tv_first);
        firstImage = (ImageView) findViewById(R.id.first_image);
        productToVideoLayout = findViewById(R.id.ly_product_to_video);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseAnimation();
                onBackPressed();
            }
        });
        if (isRecordMode) {
            // The fan spin and pop stream start at binding time, so they are already running
            // before any recording progress arrives.
            fanImage = (ImageView) findViewById(R.id.iv_fan);
            startFanAnimation();
            startPopAnimations();
            recordProgressText = (TextView) findViewById(R.id.tv_record_progress);
            recordProgressText.setVisibility(View.GONE);
            recordProgressBar = (ProgressBar) findViewById(R.id.progress_record);
            findViewById(R.id.btn_x).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRecordExit();
                }
            });
            TypeFaceUtil.applyTypeface((TextView) findViewById(R.id.tv_record), context);
        }
        playAnimationButton = (Button) findViewById(R.id.btn_play_animation);
        playAnimationButton.setVisibility(View.GONE);

        descriptionText = (TextView) findViewById(R.id.tv_descripte);

        // This step needs album to be set and to hold at least one photo; otherwise get(0) throws.
        photo = album.getPhotoList().get(0);


        endPageLayout = (RelativeLayout) findViewById(R.id.rlyt_end_page);
        endPageLayout.setVisibility(View.GONE);

        rootView = findViewById(R.id.root);

        playAnimationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPauseState(false);
            }
        });

        playButton = (Button) findViewById(R.id.btn_play);
        downloadButton = (Button) findViewById(R.id.btn_download);
        createButton = (Button) findViewById(R.id.btn_create);
        shareButton = (Button) findViewById(R.id.btn_share);
        if(!isRecordMode){

        }
        RelativeLayout editNameButton = (RelativeLayout) findViewById(R.id.rlyt_edit_name);

        if (isAlbumMode) {
            guideLayout = (RelativeLayout) findViewById(R.id.rlyt_guide);
            editNameButton.setVisibility(View.VISIBLE);
            final RelativeLayout editNameLayout = (RelativeLayout) findViewById(R.id.rlyt_edit_name_edit);
            final RelativeLayout saveNameLayout = (RelativeLayout) findViewById(R.id.rlyt_edit_name_save);
            final RelativeLayout nameEditButton = (RelativeLayout) findViewById(R.id.btn_edit);
            final RelativeLayout nameSaveButton = (RelativeLayout) findViewById(R.id.btn_save);
            final TextView nameText = (TextView) findViewById(R.id.tv_album_name);
            final EditText nameEdit = (EditText) findViewById(R.id.et_album_name);
            nameText.setText(album.getAlbumName());
            nameEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("操作", "编辑名字");
                    Umeng.onActionEvent(context, "album_play", map);
                    editNameLayout.setVisibility(View.GONE);
                    saveNameLayout.setVisibility(View.VISIBLE);
                    nameEdit.setText(album.getAlbumName());
                }
            });
            nameSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("操作", "保存名字");
                    Umeng.onActionEvent(context, "album_play", map);
                    editNameLayout.setVisibility(View.VISIBLE);
                    saveNameLayout.setVisibility(View.GONE);
                    // The typed name is saved to the album record immediately, before the label is
                    // refreshed from it.
                    album.setAlbumName(nameEdit.getEditableText().toString());
                    album.update(album.getId());
                    nameText.setText(album.getAlbumName());
                    hideSoftKeyBoard();
                }
            });

            ((ViewGroup) createButton.getParent()).setVisibility(View.GONE);

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("操作", "重播");
                    Umeng.onActionEvent(context, "album_play", map);
                    // Replay starts a fresh album activity and finishes this one, so only one
                    // player stays on the stack.
                    Intent intent = IntentUtils.createAlbumIntent(context, album);
                    context.startActivity(intent);
                    finish();
                }
            });

            // Download and share both relaunch this screen in record mode through
            // setEditEnabled(true).
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditEnabled(true);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditEnabled(true);
                }
            });
        } else {

            editNameButton.setVisibility(View.GONE);
            ((ViewGroup) downloadButton.getParent()).setVisibility(View.GONE);
            ((ViewGroup) shareButton.getParent()).setVisibility(View.GONE);

            playButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("操作", "重播相册");
                    Umeng.onActionEvent(context, "album_play", map);
                    Intent intent = IntentUtils.createTemplateIntent(context, template);
                    startActivity(intent);
                }
            });
            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("操作", "创建相册");
                    Umeng.onActionEvent(context, "album_play", map);
                    // The template id is passed under the "templateid" extra so the photo picker
                    // knows which template to create from.
                    Intent intent = new Intent(getActivity(), PhotosSelectActivity.class);
                    intent.putExtra("templateid", template.getTemplateId());
                    startActivity(intent);
                }
            });
        }
    }

    protected abstract void updateGuideState(boolean show);

    /**
     * The pause guide appears once per install: the first time, playback is paused and the guide
     * shown, and tapping it stores the preference flag so later runs only hide it.
     */
    protected void showPauseGuide() {
        if (isAlbumMode && !isRecordMode) {
            boolean showed = Sharedp.getDefault(this).getBoolean("showed_guide_pause_animation", false);
            if (showed) {
                guideLayout.setVisibility(View.GONE);
            } else {
                setPauseState(true);
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideLayout.setVisibility(View.GONE);
                        Sharedp.getDefault(context).edit().putBoolean("showed_guide_pause_animation", true).commit();
                    }
                });
            }


        }
    }

    /**
     * Outside record mode, tapping anywhere pauses playback; resuming is only possible through
     * playAnimationButton, which the pause makes visible. In record mode the root ignores taps so
     * the recording is not interrupted.
     */
    protected void setupRootClick() {
        if (isRecordMode) {
            rootView.setClickable(false);
        } else {
            rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!paused) {
                        setPauseState(true);
                    }
                }
            });
        }
    }


    /**
     * The order matters here: paused is set first, then the guide is updated, and then
     * pauseAnimation acts on the new value. Panels and the play button follow the same flag.
     */
    final void setPauseState(boolean pause) {
        paused = pause;
        updateGuideState(paused && isAlbumMode);
        pauseAnimation();

        if (paused) {
            showPanels();
            playAnimationButton.setVisibility(View.VISIBLE);
        } else {
            hidePanels();
            playAnimationButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Releases the lock taken in onResume. In record mode only the music pauses and the paused
        // state is left alone; otherwise the full pause state is applied, which also shows the
        // panels.
        wakeLock.release();
        if (isRecordMode) {
            pauseMusic();
        } else {
            setPauseState(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Normal playback forces landscape fullscreen each time it resumes.
        if (!isRecordMode) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        wakeLock.acquire();
        if (isRecordMode) {
            if (!isFinish) {
                startMusic();
            }
        } else {
            // paused was already true from onPause, so this call keeps music and animations
            // stopped rather than resuming them; the user resumes explicitly.
            pauseAnimation();
            if (paused) {
                showPanels();
            }
        }
        super.onResume();

        // A recording that finished after onSaveInstanceState left resumeState at 3, so its share
        // prompt is deferred until this resume.
        if (resumeState == 3) {
            showShareDialog();
        }

        resumeState = 1;
    }

    @Override
    protected void setEditEnabled(boolean enabled) {
        endPageLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (enabled) {
            intent.setAction(ACTION_RECORD);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Loads templatePath plus "music.mp3" and loops it. Any failure is only printed, which leaves
     * the player unprepared, so a later start call acts on a player that was never prepared.
     */
    protected void prepareMusic() {
        String musicPath = templatePath + "music.mp3";
        musicPlayer.reset();
        try {
            musicPlayer.setLooping(true);
            musicPlayer.setDataSource(musicPath);
            musicPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void startMusic() {
        musicPlayer.start();
    }

    protected void pauseMusic() {
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * After release the player cannot be reused, so this belongs only in onDestroy.
     */
    protected void releaseMusic() {
        musicPlayer.stop();
        musicPlayer.release();
    }

    /**
     * Acts as both pause and resume, depending on paused. A pause reports the seconds played since
     * startTime, pauses the music and stops running animations. A resume restarts the music unless
     * the end page is up, restarts every animation and resets startTime.
     */
    public void pauseAnimation() {
        if (paused) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("操作", "暂停");
            Umeng.onActionEvent(context, "album_play", map);
            // The cast binds before the division, so 12345 ms elapsed becomes 12345 / 1000 = 12
            // seconds.
            Umeng.onActionEvent(this, "album_play", (int) (System.currentTimeMillis() - startTime) / 1000);
            if (musicPlayer.isPlaying())
                musicPlayer.pause();
            for (YoYo.YoYoString animation : animations) {
                if (animation.isRunning()) {
                    animation.stop(false);
                }
            }
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("操作", "继续播放");
            Umeng.onActionEvent(context, "album_play", map);
            // showEndPage has stopped the music, and a stopped player cannot start again.
            if (endPageLayout.getVisibility() != View.VISIBLE)
                musicPlayer.start();
            for (YoYo.YoYoString animation : animations) {
                animation.start();
            }
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void startAnimation() {
        startTime = System.currentTimeMillis();
        firstImage.setImageBitmap(PhotoUtils.getPhoneSizedBitmap(templatePath + "first.jpg"));
        if (isAlbumMode) {
            firstText.setText(album.getAlbumName());
        } else {
            firstText.setText(template.getName());
        }
        startRecord();
        Animation firstAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_first_photo);
        firstAnimation.setDetachWallpaper(true);
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Alog.error("=========first=======   start ===" + System.currentTimeMillis());

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Alog.error("=========first=======   end ===" + System.currentTimeMillis());
                startRealAnimation();
                firstLayout.setVisibility(View.GONE);
            }
        });
        firstLayout.startAnimation(firstAnimation);

        // Clears the intro animation once its duration has passed, in step with its end callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firstLayout.clearAnimation();
            }
        },firstAnimation.getDuration());

    }

    /**
     * Runs after the intro: it shows the description and only then enables tap-to-pause.
     */
    protected void startRealAnimation() {
        showEditDescDialog();
        setupRootClick();
    }

    /**
     * Empties the temporary recording folder. This runs before recording starts, after completion
     * and on exit, so leftovers never carry into the next recording.
     */
    private void clearTempRecord() {
        FileUtils.removeDir(AlbumInfo.ALBUM.getTempRecordFilePath());
    }

    /**
     * Only acts in record mode. It enables the drawing cache on record_view and hands that view
     * and this activity to RecordService. The encoder is initialised before startRecord is called,
     * so frames have a target from the first capture.
     */
    private void startRecord() {
        if (isRecordMode) {
            clearTempRecord();

            recordView = this.findViewById(R.id.record_view);
            recordView.setDrawingCacheEnabled(true);
            recordView.setWillNotCacheDrawing(false);
            recordView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
            recordView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            RecordService.getInstance().setRecordView(recordView);
            RecordService.getInstance().setAnimationBaseActivity(this);
            startRecordEncoding();
            RecordService.getInstance().startRecord();
        }
    }

    /**
     * The visibility check keeps the fan and title animations from stacking on repeat calls. The
     * UI work is posted through runOnUiThread so callers off the main thread can use it.
     */
    public void showWaitView() {
        if (productToVideoLayout.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    productToVideoLayout.setVisibility(View.VISIBLE);
                    startFanToNumAnimation();
                    startBigFanAnimation();
                }
            });
        }
    }

    private void startFanAnimation() {
        startSpinAnimation(findViewById(R.id.iv_fan));
    }

    private ImageView fanImage;
    RelativeLayout guideLayout;

    final void startBigFanAnimation() {
        startSpinAnimation(findViewById(R.id.iv_title));
    }

    // Spins the given view endlessly.
    private void startSpinAnimation(View view) {
        // One full counter-clockwise turn every 2000 ms at constant speed.
        ObjectAnimator showFan = ObjectAnimator.ofFloat(view, "rotation", 0, -360f);
        showFan.setInterpolator(new LinearInterpolator());
        showFan.setRepeatCount(Integer.MAX_VALUE);
        showFan.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(showFan);
        animatorSet.start();
    }

    private Random random;

    /**
     * Starts the pop stream: message 12 adds a pop view, and MyHandler keeps re-sending it until
     * isFinish is set.
     */
    private void startPopAnimations() {
        random = new Random();
        handler.sendEmptyMessage(12);
    }

    /**
     * Adds a small pop icon at the top right of the progress area and sends it left and down while
     * it rotates. The horizontal move is 320 dp plus a random value under 200 dp, the vertical
     * move is 10 dp plus a random value under 15 dp, and the rotation is up to 719 degrees. All
     * three use one random duration of 2000 to 3999 ms.
     */
    private void addPopView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlyt_progress);
        View view = new View(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PixValue.dip.valueOf(8.5f), PixValue.dip.valueOf(7.5f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.ic_pop);
        relativeLayout.addView(view);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, -random.nextInt(360 * 2));
        ObjectAnimator horizontalAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, -PixValue.dip.valueOf(320) - (random.nextInt(PixValue.dip.valueOf(190 + 10))));
        ObjectAnimator verticalAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, PixValue.dip.valueOf(8 + 2) + random.nextInt(PixValue.dip.valueOf(12 + 3)));
        rotateAnimator.setInterpolator(new LinearInterpolator());
        horizontalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        verticalAnimator.setInterpolator(new DecelerateInterpolator());
        int time = new Random().nextInt(2000) + 2000;
        rotateAnimator.setDuration(time);
        horizontalAnimator.setDuration(time);
        verticalAnimator.setDuration(time);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotateAnimator, horizontalAnimator, verticalAnimator);
        animatorSet.start();
    }

    /**
     * Turns the fan into the percent label in two chained one-second stages. First the fan shrinks
     * and fades out, and its end listener swaps visibility to the label. Then the label grows and
     * fades in.
     */
    final void startFanToNumAnimation() {

        final View iv_fan = findViewById(R.id.iv_fan);
        final View tv_percent = findViewById(R.id.tv_percent);


        AnimatorSet firstSet = new AnimatorSet();
        ObjectAnimator fanScaleX = ObjectAnimator.ofFloat(iv_fan, "scaleX", 1f, 0f);

        ObjectAnimator fanScaleY = ObjectAnimator.ofFloat(iv_fan, "scaleY", 1f, 0f);
        ObjectAnimator fanAlpha = ObjectAnimator.ofFloat(iv_fan, "alpha", 1f, 0f);
        firstSet.setDuration(1000);
        firstSet.setInterpolator(new AccelerateDecelerateInterpolator());
        firstSet.playTogether(fanScaleX, fanScaleY, fanAlpha);
        firstSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_fan.setVisibility(View.GONE);
                tv_percent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        AnimatorSet secondSet = new AnimatorSet();
        ObjectAnimator percentScaleX = ObjectAnimator.ofFloat(tv_percent, "scaleX", 0, 1f);
        ObjectAnimator percentScaleY = ObjectAnimator.ofFloat(tv_percent, "scaleY", 0, 1f);
        ObjectAnimator percentAlpha = ObjectAnimator.ofFloat(tv_percent, "alpha", 0, 1f);
        secondSet.setDuration(1000);
        secondSet.setInterpolator(new AccelerateDecelerateInterpolator());
        secondSet.playTogether(percentScaleX, percentScaleY, percentAlpha);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(firstSet, secondSet);
        set.start();


    }

    /**
     * The encoder reads its audio from music.mp3 in the temporary recording folder. The output is
     * named album name plus "_" plus id, so an album "Trip" with id 7 records to "Trip_7.mp4", and
     * completeRecord must build the same path. Dimension values are truncated to whole pixels.
     */
    private void startRecordEncoding() {
        FileUtils.copyTo(AlbumInfo.ALBUM.getTempRecordFilePath() + "music.mp3", templatePath + "music.mp3");
        String audioPath = AlbumInfo.ALBUM.getTempRecordFilePath() + "music.mp3";
        String videoPath = AlbumInfo.ALBUM.getRecordVideoPath() + album.getAlbumName() + "_" + album.getId() + ".mp4";
        int width = (int) getResources().getDimension(R.dimen.recording_width);
        int height = (int) getResources().getDimension(R.dimen.recording_height);

        RecordService.getInstance().initEncoder(audioPath, videoPath, width, height);
    }

    /**
     * Locks out taps, fills both progress indicators and stops record-mode music. An album then
     * shows the date stamp, which in turn leads to the end page; a template goes straight to the
     * end page.
     */
    public void endAnimation() {
        rootView.setClickable(false);
        progressBar.setProgress(progressBar.getMax());
        updateProgress(100);
        if (isRecordMode) {
            pauseMusic();
        }

        if (isAlbumMode) {
            showStampAnimation();
        } else {
            showEndPage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that state has been saved, so a recording finishing now defers its share dialog
        // instead of showing a fragment dialog at once.
        resumeState = 2;
    }

    /**
     * Stores video state 1 and the output path on the album and persists them. It then sends a
     * message with arg1 -100, which MyHandler turns into 100 percent. The share dialog is shown
     * now if the activity is resumed, or deferred through resumeState 3 if state was already
     * saved.
     */
    public void completeRecord() {
        pauseMusic();
        album.setVideoState(1);
        album.setVideoFile(AlbumInfo.ALBUM.getRecordVideoPath() + album.getAlbumName() + "_" + album.getId() + ".mp4");
        album.update(album.getId());
        recordCompleted = true;
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = -100;
        handler.sendMessage(msg);
        clearTempRecord();
        if (resumeState == 1) {
            showShareDialog();
        } else if (resumeState == 2) {
            resumeState = 3;
        }
    }

    /**
     * Posted to the handler so the wait view is hidden and the dialog built on the main thread.
     * Cancel exits as a completed recording, so recording is not stopped, while confirm shares the
     * saved file. The dialog cannot be dismissed any other way.
     */
    private void showShareDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                productToVideoLayout.setVisibility(View.GONE);
                new MaterialDialogBuild().setTitle(getString(R.string.tip)).setMessage(getString(R.string.msg_after_save_to_share)).setLeftButton(getString(R.string.msg_cancel), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        dialog.dismiss();
                        exitActivity(true);
                    }
                }).setRightButton(getString(R.string.msg_confirm), new MaterialDialog.OnMaterialDialogClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        shareVideo(album.getVideoFile());
                        dialog.dismiss();
                    }
                }).setCancelable(false).build().show(activity.getSupportFragmentManager(), null);
            }
        });
    }

    private void shareVideo(String filePath) {
        Alog.info2("send video path:" + filePath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
        context.startActivity(Intent.createChooser(share, getString(R.string.share_video_to)));
    }

    /**
     * Asks before abandoning a recording in progress; only the exit button goes on to
     * exitActivity(false), which stops the recording.
     */
    protected void showExitDialog() {
        new MaterialDialogBuild().setTitle(getString(R.string.tip)).setMessage(getString(R.string.msg_exit_of_recording)).setAltButton(getString(R.string.msg_cancel), new MaterialDialog.OnMaterialDialogClickListener() {
            @Override
            public void onClick(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).setRightButton(getString(R.string.msg_exit), new MaterialDialog.OnMaterialDialogClickListener() {
            @Override
            public void onClick(MaterialDialog dialog) {
                dialog.dismiss();
                exitActivity(false);
            }
        }).build().show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Cleans up temporary files and music, then sets isFinish and paused. Pending handler messages
     * are dropped, which also ends the pop loop. RecordService is stopped only when the recording
     * did not complete.
     */
    final void exitActivity(boolean completet) {
        clearTempRecord();
        pauseMusic();
        isFinish = true;
        paused = true;
        handler.removeCallbacksAndMessages(null);
        if (!completet) {
            RecordService.getInstance().stopRecord();
        }
        finish();
    }

    /**
     * Shows the album's creation date as yyyy-MM-dd on a stamp that animates in. When it ends,
     * isFinish is set, and outside record mode the end page follows.
     */
    private void showStampAnimation() {
        final RelativeLayout stampLayout = (RelativeLayout) findViewById(R.id.rlyt_stamp);
        TextView createTimeText = (TextView) findViewById(R.id.tv_create_time);
        createTimeText.setText(DateUtils.convertDate2String(new Date(album.getCreateTime()), "yyyy-MM-dd"));
        stampLayout.setVisibility(View.VISIBLE);
        Animation stampAnim = AnimationUtils.loadAnimation(this, R.anim.anim_stamp);
        stampAnim.setInterpolator(new DecelerateInterpolator());
        stampLayout.startAnimation(stampAnim);
        stampAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Alog.error("=========showStamp=======   start  ===" + System.currentTimeMillis());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isFinish = true;
                Alog.error("=========showStamp=======   end  ===" + System.currentTimeMillis());
                if (!isRecordMode) {
                    showEndPage();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stampLayout.clearAnimation();
            }
        }, stampAnim.getDuration());
    }

    /**
     * Reports the seconds played since the last startTime before revealing the end page. fillAfter
     * keeps the page at its final animated state, and the music is stopped outright rather than
     * paused.
     */
    final void showEndPage() {
        Umeng.onActionEvent(this, "album_play", (int) (System.currentTimeMillis() - startTime) / 1000);
        endPageLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_stamp);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        endPageLayout.startAnimation(animation);
        musicPlayer.stop();
        bottomMenu.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        releaseMusic();
        // A progress of -1 is passed for the recording notification when the screen goes away, as
        // long as an album is set.
        if (album != null) NotifyManager.getInstance(context).updateNotification(album.getAlbumName(), NotifyManager.ID_RECORD, -1, getClass());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isRecordMode) {
            handleRecordExit();
        } else {
            super.onBackPressed();
            boolean first = getIntent().getBooleanExtra("isFirstPlay", false);
            if (first) launchActivity(MyAlbumsActivity.class);
        }
    }

    /**
     * After completeRecord nothing remains to lose, so the activity finishes without asking.
     */
    final void handleRecordExit() {
        if (recordCompleted) {
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * Only updates in record mode: values above 100 are clamped, so 130 shows as "100%". The same
     * number is pushed to the label, the notification and the bar.
     */
    protected void updateProgress(int percent) {
        if (isRecordMode) {
            if (percent > 100) {
                percent = 100;
            }
            recordProgressText.setText(percent + "%");
            NotifyManager.getInstance(context).updateNotification(album.getAlbumName(), NotifyManager.ID_RECORD, percent, getClass());
            recordProgressBar.setProgress(percent);
        }
    }


    /**
     * Runs on the main thread. Message 0 updates recording progress and message 12 adds a pop
     * view, then reschedules itself after 200 to 599 ms until isFinish is set.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.arg1 > 0) {
                    // With progressBase 30, maxProgress 60 and arg1 30, this gives 100 - 30 + 30 *
                    // 30 / 60 = 85. Integer division is applied before the addition.
                    updateProgress(100 - progressBase + msg.arg1 * progressBase / maxProgress);
                } else if (msg.arg1 == -100) {
                    updateProgress(100);
                }
            } else if (msg.what == 12) {
                addPopView();
                if (!isFinish) {
                    handler.sendEmptyMessageDelayed(12, random.nextInt(400) + 200);
                }
            }
            super.handleMessage(msg);
        }
    }


    private int state = -1;
    private int maxProgress;
    /**
     * The share of the 100 percent that handler progress messages scale through arg1 /
     * maxProgress; the remaining 100 - progressBase is counted as already done.
     */
    protected int progressBase = 0;
}
