/*
 * Lists sticker groups in a two-column staggered grid, and first fetches the group list online
 * when StickerManager's sorted list is empty. A successful fetch saves a timestamp and the raw
 * config string to preferences, then reloads StickerManager before the callback runs loadStickers
 * again. Tapping a group opens OnlineDownloadView, for a result (request 272) in mode 1 or without
 * one in mode 2. A successful 272 result is relayed to the caller with its `group_name`, and this
 * activity finishes.
 */
package com.melralin.videocreator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.R;
import com.melralin.videocreator.adapter.StickerLibAdapter;
import com.melralin.videocreator.widget.OnlineDownloadView;
import com.melralin.videocreator.widget.StickerDownloader;
import com.melralin.videocreator.widget.StickerItem;
import com.melralin.videocreator.widget.StickerManager;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.PreferencesUtil;

public class LibStickersActivity extends Activity implements View.OnClickListener {
	private Context context = null;
	
    private RecyclerView contentList;
    private ProgressBar progressBar;
    private View backButton;
	private View settingButton;
	
	/**
	 * Reassigned from the intent on each loadStickers call; a value other than 1 or 2 makes item
	 * clicks do nothing.
	 */
	private int mode = 1;
	private List<StickerItem> stickerGroups;
	/**
	 * Stays null until a non-empty list has been shown, which onResume relies on.
	 */
	private StickerLibAdapter adapter = null;

    private int density = 0;
			
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickers_lib);
        context = this;
        density = DisplayUtils.getDensity(context);
        
        initViews();
        loadStickers();
    }
    
    void initViews(){
    	backButton = findViewById(R.id.back);
    	backButton.setOnClickListener(this);
    	settingButton = findViewById(R.id.setting);
    	settingButton.setOnClickListener(this);
    	
        progressBar = (ProgressBar) findViewById(R.id.to_online_progress);
        progressBar.setVisibility(View.GONE);
        contentList = (RecyclerView) findViewById(R.id.content_list);

    }
    
    void loadStickers()
    {
    	mode = this.getIntent().getIntExtra("mode", 1);
    	stickerGroups = StickerManager.getInstance(this).getSortedStickers();
		// With an empty list, fetch online and then re-enter this method only if the reloaded list
		// is non-empty. The grid is built only once the list is non-empty.
		if (stickerGroups.size() <= 0) {
			progressBar.setVisibility(View.VISIBLE);
			fetchOnlineStickers(new StickerLoadCallback() {

				@Override
				public void onLoaded() {
					progressBar.setVisibility(View.GONE);
					if (StickerManager.getInstance(LibStickersActivity.this).getSortedStickers().size() > 0) {
						loadStickers();
					}
				}

				@Override
				public void onError() {
					// On failure the grid is never built, and the screen stays empty apart from
					// the toast.
					progressBar.setVisibility(View.GONE);
					Toast.makeText(LibStickersActivity.this,
							"Please check your network",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			
	        contentList.setLayoutManager(new StaggeredGridLayoutManager(2,
	                StaggeredGridLayoutManager.VERTICAL));
	        adapter = new StickerLibAdapter(this, stickerGroups);
	        contentList.setAdapter(adapter);
	        // 5 dp is converted to pixels once and split unevenly by SpacingItemDecoration.
	        contentList.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dip2px(this, 5.0F)));
	        adapter.setOnItemClickListener(new StickerLibAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(int order) {
					// Mode 1 asks OnlineDownloadView to download into target 2 and waits for a
					// result; mode 2 uses target 3 and expects no result.
					if(mode == 1){
			    		Intent intent = new Intent(LibStickersActivity.this, OnlineDownloadView.class);
			    		intent.putExtra("group_order", order);
						intent.putExtra("download_into", 2);
						
				        startActivityForResult(intent, 272);
					}
					else if(mode == 2){
			    		Intent intent = new Intent(LibStickersActivity.this, OnlineDownloadView.class);
			    		intent.putExtra("group_order", order);
						intent.putExtra("download_into", 3);
				        startActivity(intent);
					}
				}
	        	
	        });
	        
		}

    }

	/**
	 * The steps run in this order: save the timestamp, store the raw data under
	 * "config"/"stickerconfig", then call reloadSorted so the next getSortedStickers sees the new
	 * list. Only after that is the callback told, so its size check reads fresh data. A null
	 * callback is allowed in both success and failure.
	 */
	public void fetchOnlineStickers(final StickerLoadCallback callback) {
        StickerDownloader.newInstance(this)
                .loadGroupStickers(new StickerDownloader.StickerListCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LibStickersActivity.saveLastUpdateTime(LibStickersActivity.this);
                        PreferencesUtil.putString(LibStickersActivity.this, "config", "stickerconfig", data);
                        StickerManager.getInstance(LibStickersActivity.this).reloadSorted();
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	
		// Umeng session tracking needs each onResume call paired with the onPause call below.
		MobclickAgent.onResume(this);
		
		// Rebinds every grid item on return, so changes made while another activity was in front
		// show up; it is skipped while the list has not loaded yet.
		if(adapter != null)
			adapter.notifyDataSetChanged();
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
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
        switch (id) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.setting:
			// The settings button has no action on this screen.
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onBackPressed() {
    	Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 272 matches the code used when starting OnlineDownloadView in mode 1.
		switch (requestCode) {
		case 272:
			if(resultCode == Activity.RESULT_OK){
				String strGroupName = data.getStringExtra("group_name");
				
				Intent intent = new Intent();
				intent.putExtra("group_name", strGroupName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * onLoaded runs after the downloaded data is stored and StickerManager has reloaded; onError
     * runs on an IOException from the download.
     */
    public interface StickerLoadCallback {
        void onLoaded();

        void onError();
    }

    /**
     * Position 0 gets no offsets. From position 1 on, the parity of the layout position picks the
     * side, not the column the item lands in. For example, with spacing 10 px, position 2 gets
     * left 5, right 20 and bottom 10, and position 3 gets left 20, right 5 and bottom 10.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        public SpacingItemDecoration(int _spacing) {
            spacing = _spacing;
        }
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			int index = parent.getChildLayoutPosition(view);
			if(index >= 1){
				if(parent.getChildLayoutPosition(view) % 2 == 0){
					outRect.left = spacing/2;
					outRect.right = spacing * 2;
					outRect.bottom = spacing;
				}
				else{
					outRect.left = spacing * 2;
					outRect.right = spacing/2;
					outRect.bottom = spacing;
				}
			}
		}
    }

    /**
     * Stores the current epoch time in milliseconds as a string; it is rewritten on every
     * successful fetch.
     */
    private static void saveLastUpdateTime(Context context) {
        PreferencesUtil.putString(context, "rec_apps_onsticker",
                "last_time_dy", String.valueOf(new Date().getTime()));
    }

}
