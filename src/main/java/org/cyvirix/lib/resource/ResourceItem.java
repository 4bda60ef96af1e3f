package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;

/**
 * A resource shown in a list: a name, an icon (thumbnail) with where it is stored, and a caption.
 */
public class ResourceItem {

    public enum LocationType { RES, ASSERT, CACHE, ONLINE, FILTERED }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;
    private String text;
    private boolean showText = false;
    private int textColor;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public LocationType getIconType() {
        return iconType;
    }

    /**
     * Decodes the icon anew on each call: assets for RES and ASSERT, a file for CACHE, else null.
     */
    public Bitmap getIconBitmap() {
        return decode(getIconType(), getIconFileName());
    }

    protected Bitmap decode(LocationType type, String path) {
        if (type == null || path == null || context == null) {
            return null;
        }
        switch (type) {
            case RES:
            case ASSERT:
                return BitmapLoader.loadAssetBitmap(context.getResources(), path);
            case CACHE:
                return BitmapLoader.loadFromFile(context, path);
            default:
                return null;
        }
    }

    /** Delivers the icon on the UI thread. */
    public void loadIconBitmap(final OnBitmapLoadedListener listener) {
        final Bitmap bitmap = getIconBitmap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBitmapLoaded(bitmap);
            }
        });
    }

    public Bitmap loadBitmap() {
        return getIconBitmap();
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShowText() {
        return text;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public boolean isShowName() {
        return showText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
