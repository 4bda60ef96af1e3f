/*
 * Shows the sticker groups held by StickerManager in a two-column staggered grid, downloading the
 * sticker config first when none are cached. loadStickerGroups either starts fetchStickerConfig,
 * whose success stores the JSON, refreshes StickerManager and re-enters loadStickerGroups, or
 * builds the grid. Tapping a group opens OnlineDownloadView with its position. In mode 1 that
 * activity's result carries a group name, which this activity returns to its own caller before
 * finishing.
 */
package com.syneno.faceucamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.adapter.StickerLibAdapter;
import com.syneno.faceucamera.widget.OnlineDownloadView;
import com.syneno.faceucamera.widget.StickerDownloader;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.PreferencesUtil;

public class StickersLibActivity extends Activity implements OnClickListener{

	private Context context;
	private View backButton;
	private View settingButton;
	private ProgressBar onlineProgress;
	private RecyclerView contentList;
	private List<StickerItem> stickerGroups;

	private int screenWidth;

	private StickerLibAdapter groupAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, because Android rejects
		// requestWindowFeature once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_stickers_lib);

		context = StickersLibActivity.this;
		screenWidth = DisplayUtils.getScreenWidth(context);

		initViews();
		loadStickerGroups();
	}

	void initViews() {
		backButton = (View) findViewById(R.id.back);
		backButton.setOnClickListener((OnClickListener) this);
		settingButton = (View) findViewById(R.id.setting);
		settingButton.setOnClickListener((OnClickListener) this);
		onlineProgress = (ProgressBar) findViewById(R.id.to_online_progress);
		onlineProgress.setVisibility(View.GONE);

		contentList = (RecyclerView)findViewById(R.id.content_list);
	}

	/**
	 * Launch mode from the "mode" extra, defaulting to 1. Mode 1 opens downloads for a result,
	 * mode 2 opens them without one, and any other value makes taps do nothing.
	 */
	int mode;
	/**
	 * If no groups are cached locally, this fetches the config and, on success, calls itself again
	 * to build the grid if groups now exist. On failure it hides the progress bar and shows a toast.
	 */
	void loadStickerGroups() {
		mode = getIntent().getIntExtra("mode", 1);
		stickerGroups = StickerManager.getInstance(this).getStickers();
		if(stickerGroups.size()<=0) {
			onlineProgress.setVisibility(View.VISIBLE);
			fetchStickerConfig(new StickerLoadListener() {
				@Override
				public void onLoaded() {
					onlineProgress.setVisibility(View.GONE);
					if (StickerManager.getInstance(StickersLibActivity.this).getStickers().size() > 0)
						loadStickerGroups();
				}
				@Override
				public void onFailed() {
					onlineProgress.setVisibility(View.GONE);
					Toast.makeText(StickersLibActivity.this, "Please check your network", Toast.LENGTH_LONG).show();
				}
			});
		} else {
			contentList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
			groupAdapter = new StickerLibAdapter(this, stickerGroups);
			contentList.setAdapter(groupAdapter);
			// The spacing is 5 dp converted to pixels; GridSpacingDecoration splits it per column.
			contentList.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dip2px(this , 5)));
			groupAdapter.setOnStickerClickListener(new StickerLibAdapter.OnBannerClickListener() {
				@Override
				public void onItemClick(int pos) {
					// Both modes pass the tapped position as group_order. Mode 1 passes
					// download_into 2 and waits under request code 272, which onActivityResult
					// handles; mode 2 passes 3 and expects no result.
					if(mode == 1) {
						Intent intent = new Intent(StickersLibActivity.this, OnlineDownloadView.class);
						intent.putExtra("group_order", pos);
						intent.putExtra("download_into", 2);
						startActivityForResult(intent, 272);
					} else if(mode == 2) {
						Intent intent = new Intent(StickersLibActivity.this, OnlineDownloadView.class);
						intent.putExtra("group_order", pos);
						intent.putExtra("download_into", 3);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Offsets items by layout position and leaves position 0 with none. Even positions get
	 * spacing/2 on the left and spacing*2 on the right, odd ones the reverse, and every item from
	 * 1 on gets spacing below; with spacing 10 px, position 2 gets left 5, right 20, bottom 10.
	 */
	public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

		private int spacing;

		public GridSpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildLayoutPosition(view) < 1) return;

			if (parent.getChildLayoutPosition(view) % 2 == 0) {
				outRect.left = spacing / 2;
				outRect.right = spacing * 2;
				outRect.bottom = spacing;
			} else {
				outRect.left = spacing * 2;
				outRect.right = spacing / 2;
				outRect.bottom = spacing;
			}

		}

	}

	public interface StickerLoadListener {
		void onLoaded();
		void onFailed();
	}

	/**
	 * On success the fetch time is saved and the JSON is stored under "config"/"stickerconfig"
	 * before StickerManager refreshes, so onLoaded already sees the new groups. On IOException
	 * only onFailed runs, and a null listener is allowed.
	 */
	public void fetchStickerConfig(final StickerLoadListener listener) {
		final StickerDownloader downloader = StickerDownloader.create(StickersLibActivity.this);
		downloader.download(new StickerDownloader.DownloadCallback() {
			@Override
			public void onSuccess(String jsonData) {
				saveLastTime(StickersLibActivity.this);

				PreferencesUtil.putString(StickersLibActivity.this, "config", "stickerconfig", jsonData);
				StickerManager.getInstance(StickersLibActivity.this).refreshStickers();
				if (listener != null) listener.onLoaded();

			}

			@Override
			public void onFailure(IOException e) {
				if (listener != null) listener.onFailed();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// groupAdapter stays null until the grid has been built, so a resume during the first
		// fetch skips the refresh.
		if (null != groupAdapter) {
			groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		// The setting button is wired up but does nothing.
		case R.id.setting:
			break;

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press is handled here; repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {
		// Leaving by back reports RESULT_OK with an empty Intent, so the caller sees success with
		// no group_name extra.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
		super.onBackPressed();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 0x0110 is 272, the request code used in mode 1; its group_name is passed on to
				// this activity's own caller before finishing.
				case 0x0110:
					String group_name = data.getStringExtra("group_name");

					Intent intent = new Intent();
					intent.putExtra("group_name", group_name);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the current epoch time in milliseconds, as a string, under
	 * "rec_apps_onsticker"/"last_time_dy".
	 */
	private static void saveLastTime(Context context) {
		String path = "rec_apps_onsticker";
		String sharedFile = "last_time_dy";
		PreferencesUtil.putString(context, path, sharedFile, String.valueOf(new Date().getTime()));
	}
}
