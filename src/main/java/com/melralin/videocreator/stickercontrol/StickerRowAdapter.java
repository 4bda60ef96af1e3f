/*
 * Binds each entry of a StickerList, filtered by dataMode, into a list row holding a thumbnail and
 * a DoubleSeekBar2 range bar. Row positions map through getSizeOfType and getItem(position,
 * dataMode), and bar moves come back through RangeChangeListener with the position the bar was
 * last bound to. The adapter owns the bitmaps it shows, the two bar handle images and a thumbnail
 * cache, and records each row it inflates so release can detach those bitmaps from the views
 * before recycling them.
 */
package com.melralin.videocreator.stickercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.DoubleSeekBar2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

public class StickerRowAdapter extends BaseAdapter {
    private Context context;
    private int selectedPosition = -1;
    private View pendingView = null;
    private RangeChangeListener rangeListener;
    /**
     * A row view is added once, when first inflated, and recycled rows are not added again; only
     * release reads this list.
     */
    private List<View> rowViews = new ArrayList<>();
    /**
     * Keys are the icon path for stickers and "text:<stickerId>" for text items, for example
     * "text:7"; release recycles every value.
     */
    private Map<String, Bitmap> thumbCache = new HashMap<>();
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private int videoDuration = 0; // 视频时长，默认为0
    StickerList stickerList;
    private int dataMode = StickerList.STICKER; // 数据模式：1-只有贴纸，2-只有文本，0-所有

    public interface RangeChangeListener {
        void onRangeChanged(int position, int start, int end, boolean isLeft);
    }

    public StickerRowAdapter(Context context) {
        this.context = context;
    }

    public void setRangeListener(RangeChangeListener listener) {
        this.rangeListener = listener;
    }

    public void setData(StickerList stickers, int mode) {
        this.stickerList = stickers;
        dataMode = mode;
    }


    public void setVideoDuration(int duration) {
        this.videoDuration = duration;
    }

    @Override
    public int getCount() {
        // Zero until setData gives a list; in ALL mode it counts images plus texts.
        return stickerList != null ? stickerList.getSizeOfType(this.dataMode) : 0;
    }

    @Override
    public Object getItem(int position) {
        return stickerList != null ? stickerList.getItem(position, dataMode) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // context becomes null in release and stickerList is null before setData, and in both
        // cases no row is built.
        if (context == null || stickerList == null) return null;

        // A recycled convertView is reused as it is, so each part of it is rebound below: the
        // image is cleared and the bar's index, range and listener are replaced.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_sticker_control_list_row, parent, false);
            rowViews.add(convertView);
        }
        final StickerInfo data = (StickerInfo) getItem(position);
        // leftBitmap和rightBitmap为空或已回收时重新加载
        if (leftBitmap == null || leftBitmap.isRecycled()) {
            leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_left);
        }
        if (rightBitmap == null || rightBitmap.isRecycled()) {
            rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_cut_right);
        }
        // 设置DoubleSeekBar
        DoubleSeekBar2 seekBar = convertView.findViewById(R.id.sticker_control_row_seekbar);
        if (seekBar != null) {
            // The bar stores its position and the listener reads it at event time, so a recycled
            // row reports the position it now shows rather than an older one.
            seekBar.setIndexId(position);
            // With no entry the bar keeps the range from its previous binding.
            if(data!=null)
                seekBar.setRange(data.startPercent, data.endPercent);
            seekBar.setShowLabels(true);
            // A new listener on each bind replaces the old one on the same bar.
            seekBar.setOnSeekBarChangeListener(new DoubleSeekBar2.RangeChangeListener() {
                @Override
                public void onRangeChanged(DoubleSeekBar2 seekBar, int leftValue, int rightValue, boolean isLeft) {
                    if (rangeListener != null) {
                        int index = seekBar.getIndexId();
                        rangeListener.onRangeChanged(index, leftValue, rightValue, isLeft);
                    }
                }
            });
            // Both handle bitmaps are shared by every bar and are decoded again above whenever
            // missing or recycled.
            seekBar.setBitmaps(leftBitmap, rightBitmap);
            seekBar.setVideoDuration(videoDuration);
            seekBar.invalidate();
        }
        ImageView img = convertView.findViewById(R.id.sticker_control_row_img);
        if (img != null) {
            if(data!=null) {
                // Cleared first so a recycled row does not keep its previous thumbnail while an
                // online load is pending or when no icon is found.
                img.setImageBitmap(null);
                if (data.type == StickerList.STICKER) {
                    final ImageResource stickerData = data.resource;
                    final String path = stickerData.getIconFileName();
                    // Caching by path lets rows that share an icon share one bitmap.
                    if (path != null && thumbCache != null) {
                        if (thumbCache.containsKey(path))
                        {
                            img.setImageBitmap(thumbCache.get(path));
                        }else {
                            Log.i("Test","path111:"+path);
                            // Online icons load asynchronously; the callback sets the ImageView
                            // captured at this bind and caches by path, while a failure caches
                            // nothing, so the next bind tries again.
                            if (stickerData.getIconType() == ResourceItem.LocationType.ONLINE) {
                                Log.i("Test","path:"+path);
                                stickerData
                                        .loadImageBitmap(context, new ImageResource.OnImageLoadedListener() {
                                            @Override
                                            public void onImageLoaded(Bitmap bitmap) {
                                                img.setImageBitmap(bitmap);
                                                thumbCache.put(path, bitmap);
                                            }

                                            @Override
                                            public void onImageLoadFailed() {

                                            }
                                        });
                            } else {
                                // Local icons are read synchronously and cached even when the
                                // result is null, so a null icon is not read again.
                                Bitmap bitmap = stickerData.getIconBitmap();
                                img.setImageBitmap(bitmap);
                                thumbCache.put(path, bitmap);
                            }
                        }
                    }
                } else {
                    final String key = String.format("text:%d", data.stickerId);
                    if (thumbCache != null) {

                        // An edited text item has its old thumbnail recycled and dropped, so a
                        // fresh icon is rendered below. edited is not cleared here, so while it
                        // stays set every bind renders again.
                        if (data.edited && thumbCache.containsKey(key)) {
                                    Bitmap bm = thumbCache.remove(key);
                                    if (bm != null && !bm.isRecycled()) {
                                        bm.recycle();
                                    }
                        }
                        if (thumbCache.containsKey(key))
                        {
                            img.setImageBitmap(thumbCache.get(key));
                        }else {
                            // 尝试从Sticker获取图标
                            if (data.sticker != null) {
                                // The icon is rendered at 80 by 80; a null result is not cached,
                                // so the next bind tries again.
                                Bitmap stickerIcon = data.sticker.getStickerIcon(80, 80);
                                if (stickerIcon != null) {
                                    img.setImageBitmap(stickerIcon);
                                    thumbCache.put(key, stickerIcon);
                                }
                            }
                        }
                    }
                }
            }
        }
        return convertView;
    }


    /**
     * Order matters: the listener and context are dropped, then the handle and cached bitmaps are
     * detached from every recorded row before any of them is recycled, so no recorded view keeps a
     * recycled bitmap.
     */
    public void release() {
        // 清空监听器
        rangeListener = null;
        context = null;

        // 清理视图引用
        if (rowViews != null) {

            int c = rowViews.size();
            for (int i = 0; i < c; i++) {
                final View v = rowViews.get(i);
                final DoubleSeekBar2 seek = v.findViewById(R.id.sticker_control_row_seekbar);
                if (seek != null) {
                    seek.clearBitmaps();
                }
                ImageView img = v.findViewById(R.id.sticker_control_row_img);
                if (img != null) {
                    img.setImageBitmap(null);
                }
            }

        }

        // 清理Bitmap资源
        if (leftBitmap != null) {
            // Recycling is skipped for a bitmap that is already recycled.
            if (!leftBitmap.isRecycled()) {
                leftBitmap.recycle();
            }
            leftBitmap = null;
        }
        if (rightBitmap != null) {
            if (!rightBitmap.isRecycled()) {
                rightBitmap.recycle();
            }
            rightBitmap = null;
        }

        if (thumbCache != null) {
            // Null values, which local icons can leave in the cache, are skipped.
            for (Bitmap b : thumbCache.values()) {
                if (b != null && !b.isRecycled()) b.recycle();
            }
            thumbCache.clear();
        }
    }

}
