/*
 * Draws one square grid cell with a thumbnail, a selection overlay showing a count, and a remove
 * button. selectCount holds the count the overlay shows: setSelectBgVisible sets it outright and
 * incrementSelectCount raises it by one up to nine. The remove button lowers it by one and then
 * tells the OnRemoveListener. Thumbnails come from the shared ThumbnailLoader, either returned at
 * once or delivered later through a callback that finds its target image view in the grid by a
 * path tag.
 */
package com.syneno.faceucamera.template.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.loader.ThumbnailLoadCallback;
import org.cyvirix.lib.loader.ThumbnailLoader;
import org.cyvirix.lib.service.ImageMediaItem;

public class PhotoGridItemView extends FrameLayout {

    private ImageView imageView;
    private ImageMediaItem mediaItem;
    private FrameLayout selectOverlay;
    private ImageView removeButton;
    private TextView countText;
    private Bitmap bitmap;
    private PhotoGridItemView.OnRemoveListener removeListener;
    private GridView gridView = null;
    /**
     * Matches the number on the overlay; the remove button does nothing while it is 0.
     */
    int selectCount = 0;

    public PhotoGridItemView(Context context) {
        super(context);
        this.initViews();
    }

    public void setOnPhotoGradviewItemListener(PhotoGridItemView.OnRemoveListener listener) {
        this.removeListener = listener;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    private void initViews() {
        ViewGroup viewGroup = (ViewGroup)View.inflate(this.getContext(), R.layout.collage_view_photo_item, this);
        this.imageView = (ImageView)this.findViewById(R.id.imgView);
        this.selectOverlay = (FrameLayout)this.findViewById(R.id.fl_photo_overview);
        this.removeButton = (ImageView)this.findViewById(R.id.iv_photo_remove);
        this.countText = (TextView)this.findViewById(R.id.tv_photoitem_text);
        this.removeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (selectCount > 0) {
                    --selectCount;
                    // Both branches hand the new count to setSelectBgVisible, which hides the
                    // overlay at 0 and shows the number otherwise.
                    if (selectCount == 0) {
                        setSelectBgVisible(0);
                    } else {
                        setSelectBgVisible(selectCount);
                    }

                    if (removeListener != null) {
                        // Called after the local count drops, so the adapter removes one
                        // occurrence of the path in step with the badge.
                        removeListener.onRemoveClicked();
                    }
                }

            }
        });
    }

    public void setSelectBgVisible(int count) {
        selectCount = count;
        if (count > 0) {
            // 0 is View.VISIBLE, and 4 below is View.INVISIBLE, which keeps the overlay's space in
            // the layout while it is hidden.
            selectOverlay.setVisibility(0);
            countText.setText("" + count);
        } else {
            selectOverlay.setVisibility(4);
        }

    }

    public void incrementSelectCount() {
        // Stops at nine, matching the adapter's cap on selected paths.
        if (this.selectCount != 9) {
            ++this.selectCount;
            if (this.selectCount > 0) {
                this.selectOverlay.setVisibility(0);
                this.countText.setText("" + this.selectCount);
            }
        }

    }

    public void recycleBitmap() {
        // The image view is cleared before recycling so it never draws a recycled bitmap.
        this.imageView.setImageBitmap((Bitmap)null);
        if (this.bitmap != null && !this.bitmap.isRecycled()) {

            this.bitmap.recycle();
        }

        this.bitmap = null;
    }

    public void clearImageCache() {
        ThumbnailLoader.getInstance().clearCache();
    }

    public void loadMediaItem(ImageMediaItem mediaItem, int width, int height) {
        if (mediaItem != null) {
            // Frees what the cell showed before, so a reused cell does not keep the old photo
            // while the new one loads.
            this.recycleBitmap();
            this.mediaItem = mediaItem;

            Bitmap bitmap = ThumbnailLoader.getInstance().loadThumbnail(this.getContext(), mediaItem, width, height, new ThumbnailLoadCallback() {
                public void onThumbnailLoaded(Bitmap loadedBitmap, String path) {
                    if (gridView != null) {
                        // the cell may have been reused, so look the image view up by its tag
                        ImageView taggedView = (ImageView)gridView.findViewWithTag("GridViewImageView" + path);
                        // A null taggedView means no cell in the grid shows this path any more, so
                        // the bitmap is dropped instead of landing in the wrong cell.
                        if (loadedBitmap != null && !loadedBitmap.isRecycled() && taggedView != null) {
                            taggedView.setImageBitmap(loadedBitmap);
                        } else if (loadedBitmap != null && loadedBitmap.isRecycled()) {
                            ;
                        }
                    } else {
                        // Without a grid there is no tag to look up, so the bitmap goes to this
                        // cell's own image view.
                        imageView.setImageBitmap(loadedBitmap);
                    }

                }
            });
            // A bitmap that loadThumbnail returns directly is shown at once, without waiting for
            // the callback.
            if (bitmap != null && !bitmap.isRecycled()) {
                this.imageView.setImageBitmap(bitmap);
            }
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        // square cell: the height follows the width
        int squareSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        // E.g. a column 360 pixels wide measures the children at 360 by 360, whatever height the
        // grid offered.
        super.onMeasure(squareSpec, squareSpec);
    }

    public void setIsCanRemover(boolean canRemove) {
        // Only the button's clickability changes; its visibility stays as the layout set it.
        this.removeButton.setClickable(canRemove);
    }

    public interface OnRemoveListener {
        void onRemoveClicked();
    }
}
