/*
 * Robolectric tests of YoYo animation strings and several custom techniques. Time moves only when
 * idle advances the main looper clock, so each assertion reads the view at a known elapsed time.
 * The counter listener counts end callbacks, which lets the tests check how often a play finishes.
 */
package com.daimajia.androidanimations.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.androidanimations.library.train.TrainNightAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YoYoTest {

    private View view;
    private int ends;
    /**
     * Counts onAnimationEnd calls, so each test can check how many plays have finished.
     */
    private final Animator.AnimatorListener counter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            ends++;
        }
    };

    @Before
    public void setUp() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        view = new View(parent.getContext());
        parent.addView(view);
        // Fixed sizes of 400x400 for the parent and 100x100 for the view keep the expected
        // translations repeatable.
        parent.layout(0, 0, 400, 400);
        view.layout(0, 0, 100, 100);
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every animation frame due in that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void customTechniqueRunsForItsOwnStepDurations() {
        // A preset offset that the technique is expected to return to 0 by its end.
        view.setTranslationX(30);
        YoYo.YoYoString string = YoYo.with(Techniques.TimeLineBigger).withListener(counter).playOn(view);
        // Grown to 1.5 after its 1600 ms hold and 3200 ms growth.
        idle(4790);
        // Read 10 ms before the 4800 ms mark, so the scale is still within 0.02 of 1.5.
        assertEquals(1.5f, view.getScaleX(), 0.02f);
        idle(1500);
        assertTrue(string.isRunning());
        assertEquals(0, ends);
        // Running at 6290 ms and done by 6490 ms, so this step crosses the end: one end callback,
        // with scale and translation back at rest.
        idle(200);
        assertFalse(string.isRunning());
        assertEquals(1, ends);
        assertEquals(1f, view.getScaleY(), 0.001f);
        assertEquals(0f, view.getTranslationX(), 0.001f);
    }

    @Test
    public void stockTechniqueTakesTheDefaultDurationAndTheInterpolatorAfterPrepare() {
        YoYo.YoYoString string = YoYo.with(Techniques.ZoomInLeft).withListener(counter).playOn(view);
        // Running at 900 ms and done by 1100 ms, which brackets the default duration.
        idle(900);
        assertTrue(string.isRunning());
        idle(200);
        assertEquals(1, ends);
        assertEquals(1f, view.getScaleX(), 0.001f);

        // An interpolator that jumps to the end reaches the animations prepare added.
        YoYo.with(Techniques.BroomMid).interpolate(input -> 0.125f).playOn(view);
        // One 50 ms frame is enough, because the constant interpolator gives the same fraction at
        // any elapsed time.
        idle(50);
        assertEquals(-8f, view.getTranslationY(), 0.001f);
    }

    @Test
    public void startResumesOnlyAStringThatStopPaused() {
        YoYo.YoYoString string = YoYo.with(Techniques.DiaryMid).withListener(counter).playOn(view);
        idle(1000);
        // stop(false) counts as an end: not running, and the listener has fired once.
        string.stop(false);
        assertFalse(string.isRunning());
        assertEquals(1, ends);
        idle(5000);
        // Even after 5000 ms paused, start resumes this string because stop paused it.
        string.start();
        assertTrue(string.isRunning());
        // The step plays again from its start, for its own 3000 ms.
        idle(2900);
        assertTrue(string.isRunning());
        idle(200);
        // 2900 + 200 = 3100 ms, past the 3000 ms step, so the second end arrives.
        assertEquals(2, ends);

        // This string ended on its own and not through stop, so start is expected to do nothing:
        // it stays idle and no end arrives in 3500 ms.
        string.start();
        assertFalse(string.isRunning());
        idle(3500);
        assertEquals(2, ends);
    }

    @Test
    public void timeLineBobAndNightFadeMoveTheViewWithinTheirRanges() {
        for (Techniques technique : new Techniques[] {Techniques.TimeLineLeftIn, Techniques.TimeLineRightIn}) {
            YoYo.with(technique).playOn(view);
            // Halfway through the 4000 ms bob that follows the 800 ms drop and 800 ms hold.
            idle(3600);
            float bob = view.getTranslationY();
            // 3600 + 3000 = 6600 ms passes the 5600 ms total, so this technique ends before the
            // next one plays on the same view.
            idle(3000);
            // At the bob's midpoint the offset is expected to be 50, give or take 1 px.
            assertEquals(50f, bob, 1f);
        }
        // Halfway through the ten-minute night fade, the view is half opaque.
        TrainNightAnimator night = new TrainNightAnimator();
        night.animate(view);
        night.getAnimatorAgent().start();
        // 300000 ms is five minutes.
        idle(300000);
        float alpha = view.getAlpha();
        // Stops the ten-minute animation once alpha has been read.
        night.getAnimatorAgent().cancel();
        assertEquals(0.5f, alpha, 0.01f);
    }
}
