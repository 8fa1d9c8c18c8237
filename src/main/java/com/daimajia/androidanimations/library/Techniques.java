/*
 * Maps each named animation to the BaseViewAnimator subclass that plays it, and builds a fresh
 * instance of that class on each getAnimator call. Each play therefore gets its own AnimatorSet,
 * and no animator state carries over between views. YoYo.with takes one of these constants to
 * start playback. A listed class is only instantiated and cast when getAnimator runs, not when the
 * enum loads.
 */
package com.daimajia.androidanimations.library;

import com.daimajia.androidanimations.library.attention.StandUpAnimator;
import com.daimajia.androidanimations.library.broom.BroomInLeftAnimation;
import com.daimajia.androidanimations.library.broom.BroomInRightAnimation;
import com.daimajia.androidanimations.library.broom.BroomMidAnimation;
import com.daimajia.androidanimations.library.broom.BroomOutLeftAnimation;
import com.daimajia.androidanimations.library.broom.BroomOutRightAnimation;
import com.daimajia.androidanimations.library.customer.SlideInLeftY180Animator;
import com.daimajia.androidanimations.library.customer.SlideOutRightY180Animator;
import com.daimajia.androidanimations.library.customer.StandUpXAnimator;
import com.daimajia.androidanimations.library.customer.ToAlbumAnimator1;
import com.daimajia.androidanimations.library.customer.ToAlbumAnimator2;
import com.daimajia.androidanimations.library.diary.DiaryMidAnimator;
import com.daimajia.androidanimations.library.diary.DiaryWidgetInAnimator;
import com.daimajia.androidanimations.library.diary.DiaryWidgetMidAnimator;
import com.daimajia.androidanimations.library.film.FilmBottomOutAnimator;
import com.daimajia.androidanimations.library.film.FilmPauseAnimator;
import com.daimajia.androidanimations.library.film.FilmTextAnimator1;
import com.daimajia.androidanimations.library.film.FilmTopInAnimator;
import com.daimajia.androidanimations.library.specials.RollOutRightAnimator;
import com.daimajia.androidanimations.library.timeline.TimeLineBiggerAnimator;
import com.daimajia.androidanimations.library.timeline.TimeLineLeftInAnimator;
import com.daimajia.androidanimations.library.timeline.TimeLineOutAnimator;
import com.daimajia.androidanimations.library.timeline.TimeLineRightInAnimator;
import com.daimajia.androidanimations.library.train.TrainLeftInAnimator;
import com.daimajia.androidanimations.library.train.TrainPauseAnimator;
import com.daimajia.androidanimations.library.train.TrainRightOutAnimator;
import com.daimajia.androidanimations.library.train.TrainWaitAnimator;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator1;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator10;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator2;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator3;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator4;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator5;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator6;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator7;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator8;
import com.daimajia.androidanimations.library.wall.WallOutRecordAnimator9;
import com.daimajia.androidanimations.library.wall.WallOutAnimator1;
import com.daimajia.androidanimations.library.wall.WallOutAnimator10;
import com.daimajia.androidanimations.library.wall.WallOutAnimator2;
import com.daimajia.androidanimations.library.wall.WallOutAnimator3;
import com.daimajia.androidanimations.library.wall.WallOutAnimator4;
import com.daimajia.androidanimations.library.wall.WallOutAnimator5;
import com.daimajia.androidanimations.library.wall.WallOutAnimator6;
import com.daimajia.androidanimations.library.wall.WallOutAnimator7;
import com.daimajia.androidanimations.library.wall.WallOutAnimator8;
import com.daimajia.androidanimations.library.wall.WallOutAnimator9;
import com.daimajia.androidanimations.library.zooming_entrances.ZoomInDownAnimator;
import com.daimajia.androidanimations.library.zooming_entrances.ZoomInLeftAnimator;
import com.daimajia.androidanimations.library.zooming_entrances.ZoomInRightAnimator;
import com.daimajia.androidanimations.library.zooming_entrances.ZoomInUpAnimator;

/**
 * Each technique names the animator class it plays; getAnimator() gives a new one.
 */
public enum Techniques {

    /**
     * Declaration order fixes ordinal() and the order of values(), so inserting a constant in the
     * middle shifts the ordinals of every later one.
     */
    ZoomInLeft(ZoomInLeftAnimator.class),
    ZoomInDown(ZoomInDownAnimator.class),
    ZoomInRight(ZoomInRightAnimator.class),
    ZoomInUp(ZoomInUpAnimator.class),
    StandUp(StandUpAnimator.class),
    StandUpX(StandUpXAnimator.class),
    /**
     * Numbered suffixes match the class suffixes one to one, here and in the R group below:
     * WallOut7 plays WallOutAnimator7, and WallOut7R plays WallOutRecordAnimator7.
     */
    WallOut1(WallOutAnimator1.class),
    WallOut2(WallOutAnimator2.class),
    WallOut3(WallOutAnimator3.class),
    WallOut4(WallOutAnimator4.class),
    WallOut5(WallOutAnimator5.class),
    WallOut6(WallOutAnimator6.class),
    WallOut7(WallOutAnimator7.class),
    WallOut8(WallOutAnimator8.class),
    WallOut9(WallOutAnimator9.class),
    WallOut10(WallOutAnimator10.class),
    WallOut1R(WallOutRecordAnimator1.class),
    WallOut2R(WallOutRecordAnimator2.class),
    WallOut3R(WallOutRecordAnimator3.class),
    WallOut4R(WallOutRecordAnimator4.class),
    WallOut5R(WallOutRecordAnimator5.class),
    WallOut6R(WallOutRecordAnimator6.class),
    WallOut7R(WallOutRecordAnimator7.class),
    WallOut8R(WallOutRecordAnimator8.class),
    WallOut9R(WallOutRecordAnimator9.class),
    WallOut10R(WallOutRecordAnimator10.class),
    TimeLineLeftIn(TimeLineLeftInAnimator.class),
    TimeLineRightIn(TimeLineRightInAnimator.class),
    TimeLineOut(TimeLineOutAnimator.class),
    TimeLineBigger(TimeLineBiggerAnimator.class),
    /**
     * In this group the constant names and class names differ: FilmIn plays FilmTopInAnimator,
     * FilmMid plays FilmPauseAnimator and FilmOut plays FilmBottomOutAnimator. Search by class
     * name when tracing one of them.
     */
    FilmIn(FilmTopInAnimator.class),
    FilmMid(FilmPauseAnimator.class),
    FilmOut(FilmBottomOutAnimator.class),
    FilmText1(FilmTextAnimator1.class),
    /**
     * The train constants also use shorter names than their classes, e.g. TrainIn plays
     * TrainLeftInAnimator.
     */
    TrainIn(TrainLeftInAnimator.class),
    TrainPause(TrainPauseAnimator.class),
    TrainOut(TrainRightOutAnimator.class),
    TrainWait(TrainWaitAnimator.class),
    /**
     * The broom classes end in Animation rather than Animator, but the cast in getAnimator still
     * requires each to extend BaseViewAnimator.
     */
    BroomInLeft(BroomInLeftAnimation.class),
    BroomInRight(BroomInRightAnimation.class),
    BroomMid(BroomMidAnimation.class),
    BroomOutLeft(BroomOutLeftAnimation.class),
    BroomOutRight(BroomOutRightAnimation.class),
    // The diary's photo track (In, Mid, Out) and widget track (In, Mid, Out) last 1000, 3000
    // and 1000 ms step for step, so the page and its widget leave together.
    DiaryIn(SlideInLeftY180Animator.class),
    DiaryMid(DiaryMidAnimator.class),
    DiaryOut(SlideOutRightY180Animator.class),
    DiaryWidgetIn(DiaryWidgetInAnimator.class),
    DiaryWidgetMid(DiaryWidgetMidAnimator.class),
    /**
     * DiaryWidgetOut uses RollOutRightAnimator from the specials package, and DiaryIn and DiaryOut
     * use the slide classes from the customer package, so changing those classes changes the diary
     * tracks too.
     */
    DiaryWidgetOut(RollOutRightAnimator.class),
    ToAlbum1(ToAlbumAnimator1.class),
    ToAlbum2(ToAlbumAnimator2.class);

    /**
     * A raw Class, so the compiler cannot check that a constant names a BaseViewAnimator subclass;
     * a wrong class is caught only by the cast in getAnimator.
     */
    private Class animatorClazz;

    private Techniques(Class clazz) {
        animatorClazz = clazz;
    }

    public BaseViewAnimator getAnimator() {
        try {
            // Class.newInstance needs an accessible no-argument constructor and returns a new
            // object on each call, so two playOn calls with the same technique animate two
            // independent sets.
            return (BaseViewAnimator) animatorClazz.newInstance();
        } catch (Exception e) {
            // Instantiation and cast failures become an unchecked Error that callers need not
            // declare; a bad mapping fails at the first getAnimator call for that constant.
            throw new Error("Can not init animatorClazz instance", e);
        }
    }
}
