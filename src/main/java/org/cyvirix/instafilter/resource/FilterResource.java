package org.cyvirix.instafilter.resource;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.filter.cpu.normal.PresetFilter;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ImageResource;

/**
 * A filter in a list. With the FILTERED icon type its icon is the source bitmap with the filter
 * applied.
 */
public class FilterResource extends ImageResource {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap srcBitmap;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /**
     * The picture the FILTERED icon is drawn from; shared by the list, never recycled here.
     */
    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    /**
     * FILTERED icons are computed on a worker thread; the result (a new bitmap, or null) is
     * delivered on the UI thread.
     */
    @Override
    public void loadIconBitmap(final OnBitmapLoadedListener listener) {
        if (getIconType() != LocationType.FILTERED) {
            super.loadIconBitmap(listener);
            return;
        }
        final Bitmap src = srcBitmap;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap icon = PresetFilter.apply(src, filterType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(icon);
                    }
                });
            }
        }).start();
    }
}
