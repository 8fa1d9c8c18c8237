package com.daimajia.androidanimations.library.customer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RotationL2RAnimatorTest {

    @Test
    public void turnsTheViewOverAboutItsInnerBottomEdge() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setPadding(10, 0, 11, 4);
        view.layout(0, 0, 101, 60);
        RotationL2RAnimator animator = new RotationL2RAnimator();
        animator.prepare(view);
        assertEquals(2000, animator.getAnimatorAgent().getDuration());
        animator.getAnimatorAgent().start();
        animator.getAnimatorAgent().end();
        assertEquals(180f, view.getRotationY(), 0.01f);
        assertEquals(56f, view.getPivotY(), 0.01f);
    }
}
