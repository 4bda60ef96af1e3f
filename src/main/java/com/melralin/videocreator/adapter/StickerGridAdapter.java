/*
 * Shows one page of a sticker group as a fixed grid of eight cells, where cell i shows the group
 * child at pageIndex * 8 + i. Each thumbnail is read from a per-group folder on external storage.
 * The file is named after the child's sample size, and it is downloaded into that folder first
 * when it is missing. The thumbnail's view tag records which file a cell is waiting for, so a
 * download that finishes after the holder was rebound is dropped. A click reports the position
 * within the page together with the matching child.
 */
package com.melralin.videocreator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.StickerBitmapResource;
import com.melralin.videocreator.widget.StickerItem;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.onlineImage.OnlineImageDownloader;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Receives every bitmap this adapter puts on a thumbnail, whether it came from the local file
	 * or from a finished download.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	private Context context;
	private StickerItem group;
	/**
	 * Zero-based page number; page 2 starts at child 16.
	 */
	private int pageIndex = 0;

	private OnReviewItemClickListener listener = null;

	public interface OnReviewItemClickListener {
		void onItemClick(int position, ResourceItem resource);
	}

	public void setListener(OnReviewItemClickListener listener) {
		this.listener = listener;
	}

	public StickerGridAdapter(Context context, StickerItem group, int pageIndex) {
		this.context = context;
		this.group = group;
		this.pageIndex = pageIndex;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item, viewGroup, false);
		return new StickerGridHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		if (viewHolder instanceof StickerGridHolder) {
			((StickerGridHolder) viewHolder).bind(group, i);
		}
	}

	@Override
	public int getItemCount() {
		// The page is always eight cells, whatever the child count; with 19 children, page 2 fills
		// cells 0 to 2 (children 16 to 18) and leaves cells 3 to 7 blank.
		return 8;
	}

	class StickerGridHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		TextView nameLabel;

		public StickerGridHolder(View view) {
			super(view);
			thumbnail = (ImageView) view.findViewById(R.id.img_main);
			nameLabel = (TextView) view.findViewById(R.id.text_name);
			// Each cell is a quarter of the screen wide and 60 dp tall, with a thumbnail margin of
			// w / 16; on a 1080 px screen that gives 270 px cells and 67 px margins.
			int w = DisplayUtils.getScreenWidth(context);
			view.getLayoutParams().height = DisplayUtils.dip2px(context, 60.0F);
			int width = w / 4;
			view.getLayoutParams().width = width;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
			layoutParams.setMargins(w / 16, w / 16, w / 16, w / 16);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on blank cells past the end of the child list do nothing. The
					// listener gets the within-page position, not the list index.
					if (listener != null && getAdapterPosition() + pageIndex * 8 < group.getChildren().size()) {
						listener.onItemClick(getAdapterPosition(), group.getChildren().get(getAdapterPosition() + pageIndex * 8));
					}
				}
			});
			view.setBackgroundColor(Color.WHITE);
		}

		public void bind(StickerItem item, int index) {
			List<ResourceItem> list = item.getChildren();
			// Clearing the tag makes any pending download for an earlier binding of this recycled
			// view fail the tag check and be discarded.
			thumbnail.setTag(null);
			if (pageIndex * 8 + index < list.size()) {
				ResourceItem res = list.get(pageIndex * 8 + index);
				if (res instanceof StickerBitmapResource) {
					StickerBitmapResource bgr = (StickerBitmapResource) res;
					String tempUrl = bgr.getIconFileName();
					// Only StickerBitmapResource children get an image; other children leave the
					// cell as it is.
					loadImage(context, item.getGroupName(), tempUrl, bgr.getSampleSize(), thumbnail);
				}
			}
		}

		// uses the cached file when present, otherwise downloads it into the group folder first
		public void loadImage(final Context context, String groupName, final String sampleUrl, int sampleSize, final ImageView thumbnail) {
			// Files, folder creation and download setup all run inside the try, so any exception
			// is printed and the cell keeps its current image.
			try {
				if (sampleUrl != null && !sampleUrl.isEmpty()) {
					File file = new File(getStickersDir() + "/" + groupName);
					if (!file.exists()) {
						file.mkdirs();
					}
					// The cache key is the group name plus the sample size, not the URL; group
					// "animals" with sample size 2 maps to .../Stickers/animals/2.
					File localFile = new File(getStickersDir() + "/" + groupName + "/" + sampleSize);
					if (localFile.exists()) {
						Bitmap bitmap = BitmapLoader.loadFromFile(StickerGridAdapter.this.context, localFile.getAbsolutePath());
						if (bitmap != null) {
							bitmaps.add(bitmap);
							thumbnail.setImageBitmap(bitmap);
						}
					} else {
						final String target = file.getAbsolutePath() + "/" + sampleSize;
						// Tagging the view with the target path lets the download callback check
						// that this view still wants this file.
						thumbnail.setTag(target);
						OnlineImageDownloader onlineImageDownloader = new OnlineImageDownloader();
						onlineImageDownloader.download(context, sampleUrl, file.getAbsolutePath() + "/" + sampleSize, new OnlineImageDownloader.OnDownloadListener() {
							@Override
							public void onDownloaded(String s) {
								Log.d("SSS", "s=" + s);
								// If the holder was rebound in the meantime, its tag is null or
								// another path, so the downloaded image is not shown here.
								if (!target.equals(thumbnail.getTag())) {
									return;
								}
								Bitmap bitmap = BitmapLoader.loadFromFile(StickerGridAdapter.this.context, s);
								if (bitmap != null) {
									bitmaps.add(bitmap);
									thumbnail.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onFailed(Exception e) {

							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String getStickersDir() {
			String path = context.getApplicationContext().getPackageName();
			// Builds the path from the external storage root, then the package name, then
			// Material/Stickers.
			return Environment.getExternalStorageDirectory().getPath() + "/" + path + "/Material/Stickers";
		}
	}

}
