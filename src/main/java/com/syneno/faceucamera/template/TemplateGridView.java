/*
 * Shows a list of template resources as a four-column RecyclerView grid, each cell a square a
 * quarter of the screen wide with the template's icon bitmap as its background. Tapping a cell's
 * image passes that cell's TemplateRes to the listener set through setOnResClickListener. Each
 * bind records its holder in holders, so releaseHolders can later clear the images and recycle the
 * bitmaps that were shown.
 */
package com.syneno.faceucamera.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.faceucamera.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.res.TemplateRes;
import org.cyvirix.lib.util.DisplayUtils;

public class TemplateGridView extends FrameLayout {

	private RecyclerView recyclerView;
	private Context context;
	private List<TemplateRes> items;

	/**
	 * Grows on every bind, so a holder rebound to several positions appears here several times;
	 * releaseHolders walks the whole list.
	 */
	private List<ItemHolder> holders = new ArrayList<>();

	public void setOnResClickListener(OnResClickListener listener) {
		this.listener = listener;
	}

	OnResClickListener listener;

	public TemplateGridView(Context context,List<TemplateRes> items) {
		super(context);
		this.items=items;
		initView();

	}

	private void initView() {
		context = getContext();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, which the findViewById call
		// below depends on.
		inflater.inflate(R.layout.collage_template_pager_item, this, true);
		recyclerView = (RecyclerView) findViewById(R.id.recyleView);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
		recyclerView.setLayoutManager(gridLayoutManager);

		recyclerView.setAdapter(new RecyclerView.Adapter() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = View.inflate(context, R.layout.collage_temp_recelyview_item, null);
				return new ItemHolder(view);
			}

			@Override
			public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
				ItemHolder itemHolder = (ItemHolder) holder;
				final TemplateRes res = items.get(position);
				res.setContext(context);
				Bitmap bitmap = res.getIconBitmap();
				ViewGroup.LayoutParams lp = itemHolder.root.getLayoutParams();
				// The existing params object is changed in place, and a quarter of the screen
				// width matches the four spans, e.g. a 1080 px wide screen gives 270 px square
				// cells.
				lp.width = DisplayUtils.getScreenWidth(context)/4;
				lp.height = DisplayUtils.getScreenWidth(context)/4;
				// A new listener is set on each bind so that it captures the resource of the
				// current position, not one that the recycled view showed earlier.
				itemHolder.image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onResClick(res);
						}
					}
				});
				itemHolder.showBitmap(bitmap);
			}

			@Override
			public int getItemCount() {
				return items.size();
			}
		});

	}

	class ItemHolder extends RecyclerView.ViewHolder {
		FrameLayout root;
		ImageView image;
		Bitmap bitmap;

		public ItemHolder(View view) {
			super(view);
			root = (FrameLayout) view.findViewById(R.id.root);
			image = (ImageView) view.findViewById(R.id.iv_item);
		}

		public void showBitmap(Bitmap bitmap) {
			image.setBackgroundDrawable(new BitmapDrawable(bitmap));
			this.bitmap = bitmap;
			holders.add(this);
		}

		public void recycle() {
			// Both drawables are cleared before the bitmap is recycled, and the isRecycled check
			// lets a holder that occurs more than once in holders be recycled again without error.
			image.setBackgroundDrawable(null);
			image.setImageBitmap(null);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	public void releaseHolders() {
		for (ItemHolder item : holders) {
			item.recycle();
		}
	}

	public interface OnResClickListener {
		void onResClick(TemplateRes res);
	}

}
