package com.syvizo.album.activity;

import com.nineoldandroids.animation.Animator;

/**
 * When step index ends, the play advances to index + 1, loads a new photo every third step, and
 * stops at photoCount * 3.
 */
class AnimationBroomActivity$3 implements Animator.AnimatorListener {
   final AnimationBroomActivity owner;
   final int index;

   AnimationBroomActivity$3(AnimationBroomActivity owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public void onAnimationStart(Animator animation) {
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      // The guide shows only after the first step ends, and only when not paused.
      if(!this.owner.paused && this.owner.animationStep == 0) {
         this.owner.showPauseGuide();
      }

      this.owner.photoIndex = this.owner.animationStep / 3;
      // While paused the step does not advance and nothing further plays.
      if(!this.owner.paused) {
         this.owner.animationStep = this.index + 1;
         if(this.owner.animationStep >= this.owner.album.getPhotoList().size() * 3) {
            this.owner.endAnimation();
         } else {
            if(this.owner.animationStep % 3 == 0) {
               this.owner.clearTempRecord();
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
