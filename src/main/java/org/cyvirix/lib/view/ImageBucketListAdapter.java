package org.cyvirix.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.loader.ThumbnailLoadCallback;
import org.cyvirix.lib.loader.ThumbnailLoader;
import org.cyvirix.lib.service.ImageBucketResult;
import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.libcommoncollage.R;

/**
 * The album list: one row per album with its newest picture, its name and how many pictures it
 * holds. getItem gives the album's pictures.
 */
public class ImageBucketListAdapter extends BaseAdapter {

    private final Context context;
    private ListView listView;
    private List<List<ImageMediaItem>> buckets = new ArrayList<>();

    public ImageBucketListAdapter(Context context) {
        this.context = context;
    }

    /** The list showing the rows, where a late cover finds its row by tag. */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setBucketResult(ImageBucketResult result, List<List<ImageMediaItem>> buckets) {
        this.buckets = buckets;
        notifyDataSetChanged();
    }

    public String getBucketName(int position) {
        List<ImageMediaItem> bucket = buckets.get(position);
        return bucket.isEmpty() ? "" : bucket.get(0).getBucketName();
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collage_view_list_bucket, parent, false);
        }
        List<ImageMediaItem> bucket = buckets.get(position);
        ((TextView) convertView.findViewById(R.id.bucket_name)).setText(getBucketName(position));
        ((TextView) convertView.findViewById(R.id.bucket_count)).setText(String.valueOf(bucket.size()));
        ImageView cover = (ImageView) convertView.findViewById(R.id.bucket_cover);
        cover.setImageBitmap(null);
        if (!bucket.isEmpty()) {
            cover.setTag("bucket" + bucket.get(0).getPath());
            Bitmap bitmap = ThumbnailLoader.getInstance().loadThumbnail(context, bucket.get(0), 120, 0,
                    new ThumbnailLoadCallback() {
                        @Override
                        public void onThumbnailLoaded(Bitmap bmp, String path) {
                            View row = listView == null ? null : listView.findViewWithTag("bucket" + path);
                            if (row instanceof ImageView) {
                                ((ImageView) row).setImageBitmap(bmp);
                            }
                        }
                    });
            cover.setImageBitmap(bitmap);
        }
        return convertView;
    }

    /** Lets go of the albums. */
    public void dispose() {
        buckets = new ArrayList<>();
        listView = null;
    }
}
