/*
 * Base for sub-toolbars that inflate a shared frame and let each subclass fill it through
 * setupContainer. attachTo records the parent and an offset, show adds the toolbar and plays the
 * entry animation. reset, also run when an animation this object listens to ends, empties the
 * frame and the parent so the next show fills it again.
 */
package com.syneno.faceucamera.template.widget.blurandpic;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;
import com.syneno.faceucamera.template.widget.BottomBar;

public abstract class SubToolbarBase extends RelativeLayout implements Animator.AnimatorListener {
   public ViewGroup container;
   private FrameLayout contentFrame;
   protected Context context;
   private int index;
   private BottomBar mBottomBar;
   private boolean mIsAttached = false;

   public SubToolbarBase(Context context) {
      super(context);
      // setupContainer runs inside this constructor, before any subclass field initializers, so
      // implementations cannot rely on their own fields yet.
      this.init();
   }

   public SubToolbarBase(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   private void init() {
      this.context = this.getContext();
      LayoutInflater.from(this.getContext()).inflate(R.layout.collage_view_base_sub_tool_bar, this, true);
      this.contentFrame = (FrameLayout)this.findViewById(R.id.sub_toolbar_container);
      LayoutParams layoutParams = (LayoutParams)this.contentFrame.getLayoutParams();
      this.setupContainer(this.contentFrame);
   }

   public SubToolbarBase attachTo(ViewGroup container, int index) {
      this.index = index;
      this.container = container;
      ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
      // -2 is WRAP_CONTENT, so the parent shrinks to the toolbar's height.
      layoutParams.height = -2;
      container.setLayoutParams(layoutParams);
      return this;
   }

   @Override
   public void onAnimationStart(Animator animator) {
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      this.reset();
   }

   @Override
   public void onAnimationCancel(Animator animator) {
   }

   @Override
   public void onAnimationRepeat(Animator animator) {
   }

   public SubToolbarBase show() {
      // An index of 0 or less, or no prior attachTo, skips attaching; the index doubles as the
      // slide-in offset in pixels.
      if(this.container != null && this.index > 0) {
         ((CommonCollageActivity)this.context).setToolbarsVisible(true);
         if(this.contentFrame.getChildCount() == 0) {
            // Fills the frame again after reset emptied it.
            this.setupContainer(this.contentFrame);
         }
         this.container.addView(this);
         BlurImageUtils.animateIn(this.container, this.index);
         this.mIsAttached = true;
      }

      if(this.mBottomBar != null) {
         this.mBottomBar.setClickable(false);
      }

      return this;
   }

   protected abstract void setupContainer(ViewGroup container);

   public void reset() {
      this.contentFrame.removeAllViews();
      // Removes every child of the shared container, not only this toolbar.
      this.container.removeAllViews();
      this.mIsAttached = false;
      if(this.mBottomBar != null) {
         this.mBottomBar.setClickable(true);
         this.mBottomBar = null;
      }

   }
}
