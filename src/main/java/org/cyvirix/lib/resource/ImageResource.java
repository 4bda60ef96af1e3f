package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A resource with a full picture beside its icon. Where only one side was set, the other side
 * reads its values.
 */
public class ImageResource extends ResourceItem {

    public enum FitType { SCALE, TITLE }

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    protected String imageFileName;
    protected LocationType imageType;
    private FitType fitType;

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName != null ? imageFileName : super.getIconFileName();
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public LocationType getImageType() {
        return imageType != null ? imageType : super.getIconType();
    }

    @Override
    public String getIconFileName() {
        String icon = super.getIconFileName();
        return icon != null ? icon : imageFileName;
    }

    @Override
    public LocationType getIconType() {
        LocationType type = super.getIconType();
        return type != null ? type : imageType;
    }

    public Bitmap getImageBitmap() {
        return decode(getImageType(), getImageFileName());
    }

    public void loadImageBitmap(Context context, OnImageLoadedListener listener) {
        this.context = context;
        Bitmap bitmap = getImageBitmap();
        if (bitmap != null) {
            listener.onImageLoaded(bitmap);
        } else {
            listener.onImageLoadFailed();
        }
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    public FitType getFitType() {
        return fitType;
    }
}
