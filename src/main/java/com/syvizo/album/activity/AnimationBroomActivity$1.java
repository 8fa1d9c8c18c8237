package com.syvizo.album.activity;

import android.view.ViewTreeObserver;

class AnimationBroomActivity$1 implements ViewTreeObserver.OnGlobalLayoutListener {
   final AnimationBroomActivity owner;

   AnimationBroomActivity$1(AnimationBroomActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onGlobalLayout() {
      // Removed first so later layouts do not start music and animation again.
      this.owner.contentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      this.owner.startMusic();
      this.owner.startAnimation();
   }
}
