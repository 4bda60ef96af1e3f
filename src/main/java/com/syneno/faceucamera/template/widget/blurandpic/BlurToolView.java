/*
 * Bottom panel whose three-tab header swaps its content between the blur background picker, a
 * colour bar and a background image chooser, each writing straight into the template's background.
 * Calls must follow this order: setTemplate, then attachTo, which builds the blur and colour views
 * against that template, then show and hide. handleResult and release are passed on to the blur
 * view. The hosting context must be a CommonCollageActivity, since show and hide cast it.
 */
package com.syneno.faceucamera.template.widget.blurandpic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;
import com.syneno.faceucamera.template.filterbar.BottomToolsHeader;
import com.syneno.faceucamera.template.widget.blurandpic.colorbg.PaintColorBarView;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.resource.ColorResourceItem;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.background.BackgroundChooserView;

public class BlurToolView extends FrameLayout {
   /**
    * Field initializers run after the superclass constructor, so getContext() already returns the
    * constructor's context here.
    */
   private Context context = this.getContext();
   public BottomToolsHeader header;
   public FrameLayout contentLayout;
   BlurBackgroundView blurView;
   PaintColorBarView colorBar;
   private TemplateView templateView;
   BackgroundChooserView imageChooser;
   private ViewGroup container;

   public BlurToolView(Context context) {
      super(context);
      LayoutInflater.from(this.getContext()).inflate(R.layout.blur_view, this, true);
      this.header = (BottomToolsHeader)this.findViewById(R.id.header);
      this.header.setBtnClickable(true);
      this.header.setIconStyle(BottomToolsHeader.ToolMode.BLUR);
      this.contentLayout = (FrameLayout)this.findViewById(R.id.container);
      this.header.setOnBottomToolsHeaderClickListener(new BottomToolsHeader.OnItemClickListener() {
         public void onItemClick(BottomToolsHeader.ToolItem item) {
            BlurToolView.this.onHeaderSelected(item);
         }
      });
   }

   public BlurToolView setTemplate(TemplateView templateView) {
      this.templateView = templateView;
      return this;
   }

   public BlurToolView attachTo(ViewGroup container) {
      this.container = container;
      // Built with the template already set, so setTemplate must be called before attachTo.
      BlurBackgroundView backgroundView = new BlurBackgroundView(this.context);
      this.blurView = backgroundView.setTemplate(this.templateView);
      LayoutParams blurParams = new LayoutParams(-1, -1);
      this.blurView.setLayoutParams(blurParams);
      this.contentLayout.addView(this.blurView);
      PaintColorBarView colorBarView = new PaintColorBarView(this.context);
      this.colorBar = colorBarView;
      this.colorBar.setOnPaintColorChangListener(new PaintColorBarView.OnPaintColorChangedListener() {
         public void onPaintColorChanged(int color) {
            ColorResourceItem colorResource = new ColorResourceItem();
            Context context = BlurToolView.this.context;
            colorResource.setContext(context);
            colorResource.setName("color");
            colorResource.setColorValue(color);
            // Each colour change builds a fresh colour resource and redraws the background at
            // once.
            BlurToolView.this.templateView.setBackgroundResource(colorResource);
            BlurToolView.this.templateView.refreshBackground();
         }
      });
      LayoutParams colorParams = new LayoutParams(-1, -1);
      // The colour bar is only added to the layout when the middle tab is chosen.
      this.colorBar.setLayoutParams(colorParams);
      return this;
   }

   private void onHeaderSelected(BottomToolsHeader.ToolItem item) {
      // Only one of the three panels is shown at a time; switching tabs detaches the previous one.
      this.contentLayout.removeAllViews();
      switch(item) {
         case IV_LEFT:
            this.contentLayout.addView(this.blurView);
            break;
         case IV_MID:
            this.contentLayout.addView(this.colorBar);
            break;
         case IV_RIGHT:
            if(this.imageChooser != null) {
               // The chooser is rebuilt each time its tab opens, so the previous one is disposed
               // first.
               this.imageChooser.dispose();
            }
            this.imageChooser = new BackgroundChooserView(this.context, null, 110, 2);
            this.imageChooser.setOnCommonCollageBackgroundImageChooseListener(new BackgroundChooserView.OnBackgroundChosenListener() {
               public void onBackgroundChosen(ResourceItem resource) {
                  BlurToolView.this.templateView.setBackgroundResource(resource);
                  BlurToolView.this.templateView.refreshBackground();
               }
            });
            this.contentLayout.addView(this.imageChooser);
            break;
         case CANSEL:
         case OK:
            // Cancel and OK both just close the panel; the background already applied stays.
            this.hide();
            break;
         default:
            break;
      }
   }

   public void show() {
      ((CommonCollageActivity)this.context).setToolbarsVisible(true);
      // Slides the container up from 161 dp below while it fades in.
      BlurImageUtils.animateIn(this.container, DisplayUtils.dip2px(this.context, 161.0F));
      // Clears the container, including this panel if it was showing, so the check below then
      // finds no parent and the panel is rebuilt.
      this.container.removeAllViews();
      if(this.getParent() == null) {
         this.container.addView(this);
         this.blurView.loadItems();
         this.onHeaderSelected(BottomToolsHeader.ToolItem.IV_LEFT);
         this.header.setViewState(BottomToolsHeader.ToolItem.IV_LEFT);
      }

   }

   public void hide() {
      ((CommonCollageActivity)this.context).setToolbarsVisible(false);
      if(this.getParent() != null) {
         this.container.removeView(this);
         // Disposed on hide and recreated when its tab next opens.
         if(this.imageChooser != null) {
            this.imageChooser.dispose();
            this.imageChooser = null;
         }
      }

   }

   public void handleResult(int requestCode, int resultCode, Intent data) {
      // Gallery results must be routed here from the activity; the blur view acts only on request
      // code 257.
      this.blurView.handleResult(requestCode, resultCode, data);
   }

   public void release() {
      // attachTo must have run first, since blurView is used without a check.
      this.blurView.release();
      if(this.imageChooser != null) {
         this.imageChooser.dispose();
         this.imageChooser = null;
      }

   }
}
