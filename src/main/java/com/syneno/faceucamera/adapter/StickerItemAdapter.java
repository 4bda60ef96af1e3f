package com.syneno.faceucamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerResource;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.onlineImage.OnlineImageDownloader;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Nested grid for an online group page. It always shows 8 cells, and each icon comes from a cache
 * file or is downloaded into one.
 */
public class StickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private StickerItem group;
    private OnItemClickListener listener;
    private int page = 0;
    private List<Bitmap> bitmaps = new ArrayList<>();

    public StickerItemAdapter(Context context, StickerItem group, int page) {
        this.context = context;
        this.group = group;
        this.page = page;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        View view = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item, parent, false);
        holder = new StickerItemHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerItemHolder) {
            ((StickerItemHolder) holder).bindItem(group, position);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 8 cells. Cells past the end of the group's children stay empty.
        return 8;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ResourceItem resource);
    }

    class StickerItemHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView label;

        public StickerItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_main);
            label = (TextView) itemView.findViewById(R.id.text_name);
            int screenWidth = DisplayUtils.getScreenWidth(context);
            itemView.getLayoutParams().height = DisplayUtils.dip2px(context, 60);
            itemView.getLayoutParams().width = screenWidth / 4;
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
            frameLayoutParams.setMargins(screenWidth / 16, screenWidth / 16, screenWidth / 16, screenWidth / 16);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Uses the same index rule as the outer grid: the position plus 8 per
                        // page.
                        if (getAdapterPosition() + 8 * page < group.getChildren().size()) {
                            listener.onItemClick(getAdapterPosition(), group.getChildren().get(getAdapterPosition() + 8 * page));
                        }
                    }
                }
            });
            itemView.setBackgroundColor(Color.WHITE);
        }

        public void bindItem(StickerItem group, int position) {
            List<ResourceItem> children = group.getChildren();
            image.setTag(null);
            if (8 * page + position < children.size()) {
                ResourceItem resource = children.get(8 * page + position);
                if (resource instanceof StickerResource) {
                    StickerResource bgResource = (StickerResource) resource;
                    String url = bgResource.getIconFileName();
                    // The sample size is passed as the cache file name, so a cached icon is keyed
                    // only by folder and that number.
                    loadImage(context, group.getFolder(), url, bgResource.getSampleSize(), image);
                }
            }
        }

        // Loads the cached file if present, otherwise downloads it into the group's cache folder
        public void loadImage(Context context, String group, String url, int index, ImageView imageView) {
            try {
                if (url != null && !url.isEmpty()) {
                    // Cache layout is <external
                    // storage>/<package>/Material/Stickers/<folder>/<index>.
                    File gp = new File(cacheDir() + "/" + group);
                    if (!gp.exists()) {
                        gp.mkdirs();
                    }
                    File file = new File(cacheDir() + "/" + group + "/" + index);
                    // An existing file is used as-is, without comparing it to the URL.
                    if (file.exists()) {
                        Bitmap bitmap = BitmapLoader.loadFromFile(StickerItemAdapter.this.context, file.getAbsolutePath());
                        if (bitmap != null) {
                            // Every loaded bitmap is appended to bitmaps, replacing the one
                            // the cell showed before.
                            showBitmap(imageView, bitmap);
                        }
                    } else {
                        // The download writes to the same path that the next bind checks, so later
                        // binds read the file. Failures are ignored and the cell keeps whatever it
                        // showed before.
                        final String target = gp.getAbsolutePath() + "/" + index;
                        imageView.setTag(target);
                        new OnlineImageDownloader().download(context, url, gp.getAbsolutePath() + "/" + index, new OnlineImageDownloader.OnDownloadListener() {
                            @Override
                            public void onDownloaded(String path) {
                                Log.d("SSS", "s=" + path);
                                if (!target.equals(imageView.getTag())) {
                                    return;
                                }
                                Bitmap bitmap = BitmapLoader.loadFromFile(StickerItemAdapter.this.context, path);
                                if (bitmap != null) {
                                    showBitmap(imageView, bitmap);
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {

                            }
                        });
                    }
                }
            } catch (Exception ex) {
                // Errors from file access or from starting the download are logged, and the cell
                // is left unchanged.
                ex.printStackTrace();
            }
        }

        private void showBitmap(ImageView imageView, Bitmap bitmap) {
            Drawable old = imageView.getDrawable();
            if (old instanceof BitmapDrawable) {
                bitmaps.remove(((BitmapDrawable) old).getBitmap());
            }
            bitmaps.add(bitmap);
            imageView.setImageBitmap(bitmap);
        }

        /**
         * Resolved on every call from external storage and the application package name.
         */
        public String cacheDir() {
            String packageName = context.getApplicationContext().getPackageName();
            return Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/Material/Stickers";
        }
    }

}
