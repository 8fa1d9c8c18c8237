package com.syvizo.album.activity;

import android.view.animation.Animation;

class AnimationBroomActivity$2 implements Animation.AnimationListener {
   final AnimationBroomActivity owner;

   AnimationBroomActivity$2(AnimationBroomActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.owner.setupRootClick();
      // Plays step 0 after the moon animation. Later steps in $3 replace slot 0 of animations.
      this.owner.animations.add(this.owner.animationComposers.get(0).playOn(this.owner.photoContentLayout));
      // 0 is View.VISIBLE.
      this.owner.photoContentLayout.setVisibility(0);
      this.owner.showEditDescDialog();
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }
}
