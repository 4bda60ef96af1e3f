package org.cyvirix.lib.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import org.cyvirix.lib.sysvideoselector.R;
import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.service.VideoMediaLoader;

/**
 * One cell of the video grid: the video's thumbnail, made by VideoMediaLoader.
 */
public class VideoItemView extends FrameLayout implements VideoMediaLoader.OnThumbnailLoadedListener {
    private final ImageView imageView;
    private VideoMediaItem item;
    private Bitmap thumbnail;
    private GridView gridView;

    public VideoItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_view_video_item, this, true);
        imageView = (ImageView) findViewById(R.id.video_sel_imgView);
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setItem(VideoMediaItem item, int width, int height) {
        setLayoutParams(new AbsListView.LayoutParams(width, height));
        if (this.item != item) {
            this.item = item;
            setThumbnail(null);
            VideoMediaLoader.load(item, this);
        }
    }

    @Override
    public void onThumbnailLoaded(VideoMediaItem loaded, Bitmap bitmap) {
        if (loaded == item) {
            setThumbnail(bitmap);
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private void setThumbnail(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (thumbnail != null && thumbnail != bitmap) {
            thumbnail.recycle();
        }
        thumbnail = bitmap;
    }

    /**
     * Forgets the item, so a thumbnail still loading for it is dropped and the next setItem
     * loads again.
     */
    public void recycle() {
        if (thumbnail == null) {
            item = null;
        }
    }

    public void pauseLoader() {
        VideoMediaLoader.setPaused(true);
    }

    public void resumeLoader() {
        VideoMediaLoader.setPaused(false);
    }
}
