/*
 * Shows one sticker group, picked by its index in the shared sticker list, and lets the user
 * download it or apply it. The group's sort order drives the button: 0 offers a free download, 1
 * is set while a download runs, and 2 offers apply. A tap on download starts an
 * AsyncDownloadManager whose DownloadCallback unzips and checks the files, then reports through
 * messageHandler, which updates the progress bar and the DownloadView panel. On success
 * messageHandler fetches the group icon and calls onDownloadFinished, which stores the new order
 * and returns the button to apply. applyGroup loads the folder's files as children and may finish
 * with a result that depends on download_into.
 */
package com.syneno.faceucamera.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.faceucamera.R;
import com.melralin.videocreator.widget.RoundedRectProgressBar;
import com.syneno.faceucamera.adapter.ResourceGridAdapter;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.umeng.analytics.MobclickAgent;
import org.cyvirix.lib.onlinestore.download.AsyncDownloadManager;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OnlineDownloadView extends Activity implements View.OnClickListener{
	ImageView banner = null;
	TextView nameText = null;
	MyGridView reviewGrid = null;
	FrameLayout reviewBack = null;
	FrameLayout downloadButton = null;
	TextView downloadTip = null;

	Context context = null;
	/**
	 * Group being shown, taken from the sticker list at groupOrder and changed in place (sort
	 * order, source type, children) as the download goes on.
	 */
	StickerItem group = null;
	/**
	 * Index into StickerManager's list, read from the group_order extra; a negative value closes
	 * the activity at once.
	 */
	int groupOrder = -1;
	/**
	 * Read from download_into: 1, 2 and 3 make onDownloadFinished store the new order, and only 1
	 * and 2 make applyGroup finish with a result.
	 */
	int downloadInto = 0;
	/**
	 * Only read in applyGroup, where downloadInto 2 returns group_name just when this is 0.
	 */
	int initPage = 0;
	ResourceGridAdapter adapter = null;
	private LinearLayout dialogParent = null;
	private RoundedRectProgressBar progressBar = null;
	private boolean applyMode = false;

	private int screenWidth = 0;

	private DownloadView progressView = null;
	private StickerManager stickerManager = null;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.view_stickers_download_view);
		screenWidth = DisplayUtils.getScreenWidth(this);
		context = this;
		Intent intent = getIntent();
		if(intent == null)
		{
			this.finish();
		}
		else
		{
			groupOrder = intent.getIntExtra("group_order", -1);
			if(groupOrder < 0)
			{
				this.finish();
			}
			else
			{
				downloadInto = intent.getIntExtra("download_into", 0);
				initPage = intent.getIntExtra("init_page", 0);
				stickerManager = StickerManager.getInstance(context);
				// An empty list has no group to show, so the activity closes; groupOrder is not
				// checked against the list size here.
				if(stickerManager.getStickers().size() <= 0 && !this.isFinishing())
				{
					this.finish();
				}
				else
				{
					group = (StickerItem)stickerManager.getStickers().get(groupOrder);
					initViews();
					bindData();
				}
			}
		}
	}

	public void initViews()
	{
		banner = (ImageView)findViewById(R.id.stickers_banner);
		nameText = (TextView)findViewById(R.id.stickers_name);
		reviewGrid = (MyGridView)findViewById(R.id.sticker_review);
		reviewBack = (FrameLayout)findViewById(R.id.review_back);
		reviewBack.setOnClickListener(this);
		downloadButton = (FrameLayout)findViewById(R.id.download);
		downloadTip = (TextView)findViewById(R.id.download_tip);
		dialogParent = (LinearLayout)findViewById(R.id.dialog_parent);
		dialogParent.setVisibility(View.GONE);
		progressBar = (RoundedRectProgressBar)findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);
		progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressListener() {
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onFinished() {
				downloadTip.setText("Apply");
				downloadButton.setBackgroundColor(Color.parseColor("#ff774e"));
				downloadButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void bindData()
	{
		adapter = new ResourceGridAdapter(context, group);
		reviewGrid.setAdapter(adapter);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		// Any sort order other than 0 or 2 (1 during a download) leaves the button with no click
		// listener and progressView null.
		if(group.getSortOrder() == 0)
		{
			applyMode = false;
			downloadButton.setOnClickListener(this);
			downloadTip.setText("Free");
			downloadButton.setBackgroundColor(Color.parseColor("#dd4455"));
			progressView = new DownloadView(context);
		}
		else if(group.getSortOrder() == 2)
		{
			applyMode = true;
			downloadButton.setOnClickListener(this);
			downloadTip.setText("Apply");
			downloadButton.setBackgroundColor(Color.parseColor("#ff5500"));
		}
		int width = DisplayUtils.getScreenWidth(context);
		banner.getLayoutParams().width = width;
		// Banner keeps a 180:101 ratio at full screen width, e.g. 1080 px wide gives
		// (1080*101)/180 = 606 px high.
		banner.getLayoutParams().height = (int)((width * 101.0f) / 180.0f);

		com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();

		com.bumptech.glide.request.RequestOptions  requestOptions = new com.bumptech.glide.request.RequestOptions();
		requestOptions.centerCrop();
		requestOptions.placeholder(R.drawable.stickers_lib_banner_default);
		requestOptions.dontAnimate();
		requestBuilder.load(group.getUrl()).apply(requestOptions).into(banner);
		String name = group.getFolder();
		// Capitalises only the first letter of the folder name, so "cats" shows as "Cats".
		nameText.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
		banner.setFocusable(true);
		banner.setFocusableInTouchMode(true);
		banner.requestFocus();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_back:
			onBackPressed();
			break;
		case R.id.download:
			if(group.getSortOrder() == 0)
			{
				// With no network the tap only shows a toast; sort order and button stay as they
				// were, so the user can tap again.
				if (!FaceUCameraApplication.isNetworkAvailable(getApplicationContext())) {
					Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT)
					.show();
					break;
				}
				logEvent("stickers_download_click", "free");
				// Sort order 1 marks the download as running, and with the listener removed a
				// second tap cannot start another download.
				group.setSortOrder(1);
				downloadButton.setOnClickListener(null);
				downloadButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// The bar's own animation fills to 70; real progress from messageHandler then
				// fills the last 30.
				progressBar.startAnimation();
				dialogParent.setVisibility(View.VISIBLE);
				dialogParent.removeAllViews();
				if(progressView != null)
				{
					progressView.loadAd();
					dialogParent.addView(progressView);
					progressView.resetProgress();
					// Consuming every touch keeps taps from reaching the views beneath while the
					// progress panel is shown.
					dialogParent.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}

				File dir = new File(StoragePaths.getStickerDirectory(this));
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				AsyncDownloadManager downloader = new AsyncDownloadManager();
				// The group's author field is passed as the download source, and the zip is saved
				// as <folder>.zip next to the folder it unpacks into.
				downloader.prepare(group.getAuthor(), dir.getAbsolutePath() + "/" + group.getFolder() + ".zip");
				// The group's priority is passed as the number of files expected after unzipping;
				// processInBackground checks it.
				downloader.start(new DownloadCallback(group.getPriority(), dir.getAbsolutePath() + "/" + group.getFolder() + ".zip", dir.getAbsolutePath() + "/" + group.getFolder()));
			}
			else if(group.getSortOrder() == 2)
			{
				logEvent("stickers_download_click", "apply");
				applyGroup();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Points the group at the unpacked folder: each file becomes a child sticker indexed by its
	 * position in listFiles, and the icon path becomes icons/<folder>. If the folder is missing,
	 * the children stay as they were. Then downloadInto 1 finishes with an empty OK result, 2 with
	 * initPage 0 finishes with group_name, and any other case stays on this screen.
	 */
	public void applyGroup()
	{
		group.setSourceType(StickerItem.SourceType.SDCARD);
		File dir = new File(StoragePaths.getStickerDirectory(this) + "/" + group.getFolder());
		if(dir.exists() && dir.isDirectory())
		{
			File[] files = dir.listFiles();
			group.setIconFileName(StoragePaths.getStickerDirectory(context) + "/icons/" + dir.getName());
			group.getChildren().clear();
			for(int i=0;i<files.length;i++)
			{
				group.addChild(StickerManager.getInstance(this).createSticker(dir.getName(), files[i].getAbsolutePath(), i, ResourceItem.LocationType.CACHE));
			}
		}
		if(downloadInto == 1)
		{
			setResult(RESULT_OK, new Intent());
			this.finish();
		}
		else if(downloadInto == 2 && initPage == 0)
		{
			Intent intent = new Intent();
			intent.putExtra("group_name", group.getFolder());
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	/**
	 * Touches no views itself; every UI change goes to messageHandler as what 1 (progress), 2
	 * (unpacked and checked) or 3 (failed).
	 */
	public class DownloadCallback implements AsyncDownloadManager.DownloadListener
	{
		private String zipPath = "";
		private String targetDir = "";
		private int fileCount = -1;
		public DownloadCallback(int fileCount, String path, String targetDir)
		{
			this.zipPath = path;
			this.targetDir = targetDir;
			this.fileCount = fileCount;
		}
		@Override
		public void onProgressUpdate(Integer... values) {  
			Message msg = new Message();
			msg.what = 1;
			// Only the first value is used, as a percentage.
			msg.arg1 = values[0];
			messageHandler.sendMessage(msg);
		}
		@Override
		public void processInBackground(Object result) {
			try
			{
				unzip(zipPath, targetDir);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			deleteFile(zipPath);
			File dir = new File(targetDir);
			if(dir.isDirectory())
			{
				File[] files = dir.listFiles();
				if(files.length > 0)
				{
					//一些文件夹是不需要的，把这样的文件删除
					for(File f : files)
					{
						if(f.isDirectory())
						{
							deleteDirectory(f);
						}
					}
					if(dir.listFiles().length == 0 || dir.listFiles().length != fileCount)
					{
						onDownloadFailed(dir);
					}
					else
					{
						Message msg = new Message();
						msg.what = 2;
						messageHandler.sendMessage(msg);
					}
				}
				else
				{
					onDownloadFailed(dir);
				}
			}
			else
			{
				onDownloadFailed(dir);
			}
		}
		@Override
		public void deleteZip() {
			File file = new File(zipPath);
			if(file.exists())
			{
				file.delete();
			}
		}
		
		public void deleteFile(String path)
		{
			File f = new File(path);
			if(f != null && f.exists())
			{
				f.delete();
			}
		}
		
		public void unzip(String zipFile, String targetDir)
		{
			org.cyvirix.lib.zip.ZipUtils.unzip(zipFile, targetDir);
		}
		
		/**
		 * Clears whatever was unpacked, so a later try starts from an empty folder, then reports
		 * what 3.
		 */
		public void onDownloadFailed(File dir)
		{
			deleteDirectory(dir);
			Message msg = new Message();
			msg.what = 3;
			messageHandler.sendMessage(msg);
		}
		
		/**
		 * Deletes f with all of its files and subfolders.
		 */
		public void deleteDirectory(File f)
		{
			if(f.isDirectory())
			{
				File[] files = f.listFiles();
				for(File file : files)
				{
					if(file.isDirectory())
					{
						deleteDirectory(file);
					}
					else
					{
						file.delete();
					}
				}
				f.delete();
			}
		}
	}
	
	/**
	 * For downloadInto 1, 2 or 3, the folder is put in front of the stored order string: ";a;b;"
	 * becomes ";new;a;b;", and an empty value becomes ";new;". For 1, also the matching list item is
	 * marked 2 and its children are rebuilt the same way as in applyGroup.
	 */
	public void onDownloadFinished()
	{
		if(downloadInto == 1 || downloadInto == 2 || downloadInto == 3)
		{
			String sortOrder = stickerManager.getSortOrder();
			if(sortOrder != null && sortOrder.length() != 0)
			{
				sortOrder = ";" + group.getFolder() + sortOrder;
			}
			else
			{
				sortOrder = ";" + group.getFolder() + ";";
			}
			stickerManager.saveSortOrder(sortOrder);
			stickerManager.reload();
			stickerManager.computeCounts();
		}
		if(downloadInto == 1)
		{
			String folder = group.getFolder();
			// After reload the item is found by folder name, and only the first match is updated
			// before the loop stops.
			for(int i=0; i<stickerManager.getStickers().size(); i++)
			{
				StickerItem item = (StickerItem)stickerManager.getStickers().get(i);
				if(item.getFolder().equals(folder))
				{
					item.setSortOrder(2);
					item.setSourceType(StickerItem.SourceType.SDCARD);
					File dir = new File(StoragePaths.getStickerDirectory(this) + "/" + item.getFolder());
					if(dir.exists() && dir.isDirectory())
					{
						File[] files = dir.listFiles();
						item.setIconFileName(StoragePaths.getStickerDirectory(context) + "/icons/" + dir.getName());
						item.getChildren().clear();
						for(int j=0;j<files.length;j++)
						{
							item.addChild(StickerManager.getInstance(this).createSticker(dir.getName(), files[j].getAbsolutePath(), j, ResourceItem.LocationType.CACHE));
						}
					}
					break;
				}
			}
		}
		// Both panel buttons hide the panel; only apply goes on to applyGroup.
		if(progressView != null)
		{ progressView.setOnApplyClicked(new DownloadView.DownloadListener() {
			@Override
			public void onApply(boolean isHeavy) {
				if(isHeavy) {
					logEvent("stickers_download_click", "heavy_progress_apply");
				} else {
					logEvent("stickers_download_click", "light_progress_apply");
				}
				dialogParent.removeAllViews();
				dialogParent.setVisibility(View.GONE);
				applyGroup();
			}

			@Override
			public void onClose(boolean isHeavy) {
				if(isHeavy) {
					logEvent("stickers_download_click", "heavy_progress_close");
				} else {
					logEvent("stickers_download_click", "light_progress_close");
				}
				dialogParent.removeAllViews();
				dialogParent.setVisibility(View.GONE);
			}
		});

			// At 100 with a text set, the bar draws "Apply" and calls onFinished, which shows the
			// button again.
			progressView.setProgress(100);
			progressView.setTextString("Apply");
		}
		// The click listener removed when the download started is restored, and sort order 2 makes
		// the next tap apply.
		progressBar.setProgress(100);
		progressBar.setTextString("Apply");
		downloadButton.setOnClickListener(this);
		group.setSortOrder(2);
	}
	/**
	 * Created on the activity's thread, so messages sent from the download callback have their
	 * view updates run on the main thread.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
			{
				int progress = msg.arg1;
				// Raw progress is held at 99 so the bars reach 100 only in onDownloadFinished,
				// after unzip and icon; with the bar at 70 or more, 99 draws as 70 + 29 = 99.
				if(progress==100){
					progress=99;
				}
				progressBar.setProgress(progress);
				if(progressView != null)
				{
					progressView.setProgress(progress);
				}
				downloadButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
			case 2:
			{
				//下载成功后才下载icon
				File dir2 = new File(StoragePaths.getStickerDirectory(context) + "/icons");
				if(!dir2.exists())
				{
					dir2.mkdirs();
				}
				// The icon is stored as icons/<folder>, the path applyGroup uses; an existing file
				// skips the fetch.
				File file2 = new File(dir2.getAbsolutePath() + "/" + group.getFolder());
				if (file2.exists()) {
					onDownloadFinished();
				} else {
					org.cyvirix.lib.onlineImage.OnlineImageDownloader.getInstance().download(context, group.getIconFileName(),
							file2.getAbsolutePath(),
							new org.cyvirix.lib.onlineImage.OnlineImageDownloader.OnDownloadListener() {

								@Override
								public void onDownloaded(String savedPath) {
									onDownloadFinished();
								}

								@Override
								public void onFailed(Exception e) {
									// the icon is optional: the group is ready without it
									onDownloadFinished();
								}
							});
				}

				break;
			}
			case 3:
			{
				// Failure puts the screen back in the free-download state: sort order 0, listener
				// restored, both bars back to 0.
				dialogParent.removeAllViews();
				dialogParent.setVisibility(View.GONE);
				downloadTip.setText("DownLoad Failed");
				downloadButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				downloadButton.setOnClickListener(OnlineDownloadView.this);
				group.setSortOrder(0);
				progressView.setProgress(0);
				progressBar.setProgress(0);
				break;
			}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(OnlineDownloadView.this);
	}

	@Override
	public void onBackPressed(){
		// While the progress panel is shown, back only hides it, and nothing here stops the
		// download.
		if(dialogParent.getVisibility()==View.VISIBLE){
			dialogParent.setVisibility(View.GONE);
		} else {
			logEvent("stickers_download_click", "back");
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default back handling only runs through onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(dialogParent.getVisibility()==View.VISIBLE){
				dialogParent.setVisibility(View.GONE);
				return true;
			}
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends one event to MobclickAgent, weighted 1, with a single map entry from eventId to value,
	 * e.g. stickers_download_click to free.
	 */
	public void logEvent(String eventId, String value) {
		Map<String,String> map = new HashMap<String,String>();
		map.put(eventId,value);
		MobclickAgent.onEventValue(this, eventId, map, 1);
	}
}
