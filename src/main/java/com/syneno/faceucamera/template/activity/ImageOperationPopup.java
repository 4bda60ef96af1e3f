/*
 * Shows a small fixed-size popup of edit actions for one image slot of a TemplateView, the slot
 * being the position given at construction. Rotate and the two flips act on the TemplateView
 * directly. Swap asks the TemplateView to swap and reports the resulting pair to the
 * CollagePhotoSelectView listener, while delete only tells that listener to remove the slot. Crop
 * hands the slot's bitmap to CropActivity through a static holder field. setActionListener has to
 * be called before delete or swap is tapped, and setCropMode with a non-zero value before crop
 * does anything.
 */
package com.syneno.faceucamera.template.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miribex.libisquare.CropActivity;
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.collage.CollagePhotoSelectView;

import org.cyvirix.lib.crop.CropBitmapHolder;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class ImageOperationPopup extends PopupWindow {

    private Context context;
    private LinearLayout rotateLayout;
    private LinearLayout flipHLayout;
    private LinearLayout flipVLayout;
    private LinearLayout cropLayout;
    private LinearLayout deleteLayout;
    private LinearLayout swapLayout;
    private TemplateView templateView;
    private CollagePhotoSelectView listener;
    /**
     * Zero, the default, turns the crop action off.
     */
    private int cropMode;
    /**
     * Stored so getPopupHeight can report the same pixel height the window was given.
     */
    private int popupHeight;
    private int position;

    public ImageOperationPopup(Context context, TemplateView templateView, int position) {
        super(context);
        this.context = context;
        this.templateView = templateView;
        this.position = position;
        this.popupHeight = DisplayUtils.dip2px(context, 195.0F);
        this.setWidth(DisplayUtils.dip2px(context, 95.0F));
        this.setHeight(this.popupHeight);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // A transparent ColorDrawable gives the window a non-null background while leaving the
        // inflated layout's own look unchanged.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(LayoutInflater.from(this.context).inflate(R.layout.view_adjuest_pop, null, true));
        this.initViews();
    }

    public int getPopupHeight() {
        return this.popupHeight;
    }

    private void initViews() {
        this.flipHLayout = (LinearLayout)this.getContentView().findViewById(R.id.ll_FlipH);
        this.flipVLayout = (LinearLayout)this.getContentView().findViewById(R.id.ll_FlipV);
        this.rotateLayout = (LinearLayout)this.getContentView().findViewById(R.id.ll_Ratate);
        this.deleteLayout = (LinearLayout)this.getContentView().findViewById(R.id.ll_delete);
        this.cropLayout = (LinearLayout)this.getContentView().findViewById(R.id.ll_crop);
        this.swapLayout = (LinearLayout)this.getContentView().findViewById(R.id.ll_swap);
        this.rotateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes -90 to TemplateView.rotate on every tap; the popup stays open, so it can
                // be tapped repeatedly.
                ImageOperationPopup.this.templateView.rotate(-90.0F);
            }
        });
        this.flipHLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The horizontal and vertical controls call the same flip method and differ only
                // in the argument, -180 here and 0 below; TemplateView decides what each value
                // means.
                ImageOperationPopup.this.templateView.flip(-180.0F);
            }
        });
        this.flipVLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageOperationPopup.this.templateView.flip(0.0F);
            }
        });
        this.cropLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageOperationPopup.this.startCrop();
            }
        });
        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // listener is used without a null check, so setActionListener must have run first;
                // the isShowing guard below keeps dismiss from running on a window that is already
                // closed.
                ImageOperationPopup.this.listener.removeSelectedAt(ImageOperationPopup.this.position);
                if (ImageOperationPopup.this.isShowing()) {
                    ImageOperationPopup.this.dismiss();
                }

            }
        });
        this.swapLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The callback forwards TemplateView's from and to indices to the listener so the
                // selection list can mirror the swap; the popup is dismissed right after the
                // request.
                ImageOperationPopup.this.templateView.swapImage(ImageOperationPopup.this.position, new TemplateView.OnSwapListener() {
                    public void onSwap(int from, int to) {
                        ImageOperationPopup.this.listener.swapSelected(from, to);
                    }
                });
                if (ImageOperationPopup.this.isShowing()) {
                    ImageOperationPopup.this.dismiss();
                }

            }
        });
    }

    private void startCrop() {
        // With cropMode still 0 the tap is ignored and the popup stays open.
        if (this.cropMode != 0) {
            // Only an Activity can call startActivityForResult; with any other context no crop
            // screen starts, but the popup is still dismissed.
            if (this.context instanceof Activity) {
                // hand the selected image over to the crop screen
                CropBitmapHolder.sourceBitmap = this.templateView.images.get(this.position);
                // The bitmap travels through the static CropBitmapHolder field, not the Intent,
                // which carries no extras; the result comes back to the hosting activity's
                // onActivityResult with request code 65284.
                Intent intent = new Intent(this.context, CropActivity.class);
                ((Activity)this.context).startActivityForResult(intent, 65284);
            }

            if (this.isShowing()) {
                this.dismiss();
            }
        }

    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public void setActionListener(CollagePhotoSelectView listener) {
        this.listener = listener;
    }
}
