package org.cyvirix.lib.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.cyvirix.lib.sysvideoselector.R;
import org.cyvirix.lib.video.service.VideoBucketResult;
import org.cyvirix.lib.video.service.VideoMediaItem;

/**
 * List of the video folders: the folder's name and its number of videos.
 */
public class VideoBucketListAdapter extends BaseAdapter {
    private final Context context;
    private ListView listView;
    private List<List<VideoMediaItem>> buckets;

    public VideoBucketListAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setBucketResult(VideoBucketResult result) {
        buckets = result == null ? null : result.getBuckets();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.video_view_list_bucket, parent, false);
        }
        List<VideoMediaItem> bucket = buckets.get(position);
        ((TextView) convertView.findViewById(R.id.video_sel_title)).setText(new File(bucket.get(0).getPath()).getParentFile().getName());
        ((TextView) convertView.findViewById(R.id.video_sel_info)).setText(String.valueOf(bucket.size()));
        return convertView;
    }

    public void dispose() {
        buckets = null;
        listView = null;
    }
}
