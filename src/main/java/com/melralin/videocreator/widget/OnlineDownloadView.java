/*
 * An Activity that shows one sticker group's banner, name and preview grid, and lets the user
 * download the group as a zip or apply it once it is on disk. The group's position value drives
 * the screen: 0 shows a "Free" download button, 1 is set while downloading, and 2 shows "Apply". A
 * download runs through AsyncDownloadManager with a ZipDownloadTask, which reports back only by
 * posting handler messages: 1 for progress, 2 when the unzipped folder passes its checks, and 3 on
 * failure. Message 2 fetches the group icon and then calls onDownloadFinished, which updates the
 * saved sort order and switches both progress views to "Apply". applySticker builds the group's
 * children from the unzipped files and returns a result that depends on downloadMode.
 */
package com.melralin.videocreator.widget;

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

import com.bumptech.glide.RequestBuilder;
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.R;
import com.melralin.videocreator.adapter.BackgroundGridAdapter;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.syneno.faceucamera.widget.MyGridView;
import com.syneno.faceucamera.widget.StoragePaths;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.onlinestore.download.AsyncDownloadManager;
import org.cyvirix.lib.resource.ResourceItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

public class OnlineDownloadView extends Activity implements View.OnClickListener {
    /**
     * The StickerItem at index groupOrder of the manager's sorted list; its position (0, 1 or 2)
     * decides what the download button does.
     */
    StickerItem group;

    FrameLayout reviewBackButton;

    MyGridView reviewGrid;

    ImageView bannerImage;

    FrameLayout downloadButton;
    TextView downloadTipText;

    BackgroundGridAdapter adapter = null;
    /**
     * From the "download_into" extra, default 0. Modes 1 to 3 rewrite the sort order after a
     * download; mode 1 finishes with an empty RESULT_OK after apply, and mode 2 returns
     * "group_name" when initPage is 0. Mode 0 does neither.
     */
    int downloadMode;
    /**
     * From the "init_page" extra; only read in download mode 2.
     */
    int initPage = 0;
    private RoundedRectProgressBar progressBar;

    private boolean isApplied = false;

    TextView nameText;

    private int screenWidth = 0;

    /**
     * Overlay that hosts progressView during a download; while it is visible, back only hides it.
     */
    private LinearLayout dialogContainer;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_stickers_download_view_video);

        screenWidth = DisplayUtils.getScreenWidth(this);
        context = this;

        Intent data = getIntent();
        // A missing intent, or a "group_order" extra that is absent (default -1) or negative, ends
        // the activity before any view is bound.
        if(data == null){
            finish();
            return;
        }
        groupOrder = data.getIntExtra("group_order", -1);
        if(groupOrder < 0){
            finish();
            return;
        }
        downloadMode = data.getIntExtra("download_into", 0);
        initPage = data.getIntExtra("init_page", 0);
        stickerManager = StickerManager.getInstance(context);
        // Also finishes when the manager holds no groups; otherwise groupOrder indexes the sorted
        // list directly.
        if(stickerManager.getSortedStickers().size() <= 0 && !isFinishing()){
            finish();
            return;
        }

        group = (StickerItem) stickerManager.getSortedStickers().get(groupOrder);

        // bindViews must run first, because setupContent writes into the views it looks up.
        bindViews();
        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for Umeng session tracking.
        MobclickAgent.onResume(this);

    }

    public void bindViews() {
        bannerImage = (ImageView) findViewById(R.id.stickers_banner);
        nameText = (TextView) findViewById(R.id.stickers_name);


        reviewGrid = (MyGridView) findViewById(R.id.sticker_review);

        reviewBackButton = (FrameLayout) findViewById(R.id.review_back);
        reviewBackButton.setOnClickListener(this);

        downloadButton = (FrameLayout) findViewById(R.id.download);
        downloadTipText = (TextView) findViewById(R.id.download_tip);

        dialogContainer = (LinearLayout) findViewById(R.id.dialog_parent);
        dialogContainer.setVisibility(View.GONE);

        progressBar = (RoundedRectProgressBar)findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        // onFinished is called from the bar's onDraw once it is at 100 with a label set, so the
        // bar is swapped back for an "Apply" button.
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressListener() {
            @Override
            public void onFinished() {
                downloadTipText.setText("Apply");
                downloadButton.setBackgroundColor(Color.parseColor("#ff774e"));
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private ScrollView scrollView;
    public void setupContent() {
        adapter = new BackgroundGridAdapter(context, group);
        reviewGrid.setAdapter(adapter);

        scrollView = (ScrollView) findViewById(R.id.scroll);

        // Position 0 means not downloaded, so the button offers a free download, and the overlay
        // view is created only here. Position 2 means already on disk. Any other value leaves the
        // button without a click listener.
        if (group.getPosition() == 0) {
            isApplied = false;
            downloadButton.setOnClickListener(this);
            downloadTipText.setText("Free");
            downloadButton.setBackgroundColor(Color.parseColor("#dd4455"));

            progressView = new StickerDownloadView(context);
        }

        else if (group.getPosition() == 2) {
            isApplied = true;

            downloadButton.setOnClickListener(this);
            downloadTipText.setText("Apply");
            downloadButton.setBackgroundColor(Color.parseColor("#ff5500"));

        }


        int width = DisplayUtils.getScreenWidth(context);

        // The banner keeps a 180:101 ratio; e.g. a 1080 px wide screen gives 1080 * 101 / 180 =
        // 606 px height.
        bannerImage.getLayoutParams().width = width;
        bannerImage.getLayoutParams().height = (int) (101f * width / 180f);

        // Glide loads the banner as a bitmap, center-cropped, with a placeholder while loading and
        // no fade-in.
        RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.centerCrop();
        options.placeholder(R.drawable.stickers_lib_banner_default);
        options.dontAnimate();
        requestBuilder.load(group.getBanner()).apply(options).into(bannerImage);

        String groupname = group.getGroupName();
        // Capitalises only the first character, e.g. "summer" becomes "Summer". The name must be
        // non-empty, since substring(0, 1) throws on an empty string.
        nameText.setText(groupname.substring(0,1).toUpperCase() + groupname.substring(1));

        bannerImage.setFocusable(true);
        bannerImage.setFocusableInTouchMode(true);
        bannerImage.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download) {
            if (group.getPosition() == 0) {
                // Without a network only a toast is shown, and the group stays at position 0.
                if (!FaceUCameraApplication.isNetworkAvailable(getApplicationContext())) {

                    Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();

                }
                else {
                    trackEvent("stickers_download_click","free");
                    // Position 1 and the removed listener stop a second tap from starting another
                    // download while this one runs.
                    group.setPosition(1);
                    downloadButton.setOnClickListener(null);
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Starts the bar's self-driven climb towards 70 until real progress arrives.
                    progressBar.startAnimation();

                    dialogContainer.setVisibility(View.VISIBLE);
                    dialogContainer.removeAllViews();
                    // The touch listener returns true for every event, so the overlay swallows
                    // touches and the screen beneath cannot be used during the download.
                    if (progressView != null) {
                        progressView.loadAd();
                        dialogContainer.addView(progressView);
                        progressView.cancelDownload();
                        dialogContainer.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return true;
                            }
                        });
                    }

                    File dir = new File(StoragePaths.getStickerDirectory(OnlineDownloadView.this));
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    AsyncDownloadManager asyncDownloadManager = new AsyncDownloadManager();
                    // The zip goes to <stickerDir>/<groupName>.zip and is unzipped into
                    // <stickerDir>/<groupName>. The data number is the file count the task expects
                    // after unzipping.
                    asyncDownloadManager.prepare(group.getDataZip(), dir.getAbsolutePath()+"/"+group.getGroupName()+".zip");
                    asyncDownloadManager.start(
                            new ZipDownloadTask(group.getDataNumber(),dir.getAbsolutePath() + "/"+group.getGroupName() + ".zip", dir.getAbsolutePath()+"/"+group.getGroupName()));
                }
            }

            else if (group.getPosition() == 2) {
                trackEvent("stickers_download_click","apply");
                applySticker();
            }
        } else if (id == R.id.review_back) {
            onBackPressed();
        }
    }

    private StickerDownloadView progressView = null;
    private StickerManager stickerManager = null;

    /**
     * Points the group at local storage and rebuilds its children from the files in
     * <stickerDir>/<groupName>, giving each the index it has in listFiles order, which File does
     * not sort. The icon path is set to icons/<groupName>, the file that handler message 2
     * downloads.
     */
    public void applySticker() {
        group.setSource(StickerItem.StickerSource.SDCARD);

        File target = new File(StoragePaths.getStickerDirectory(this)+"/"+ group.getGroupName());
        if(target.exists() && target.isDirectory()) {
            File[] contents = target.listFiles();
            group.setIconFileName(StoragePaths.getStickerDirectory(context)+"/icons/" + target.getName());
            group.getChildren().clear();
            for (int i = 0; i < contents.length ; i++) {
                StickerBitmapResource item = StickerManager.getInstance(OnlineDownloadView.this).createStickerItem(target.getName(), contents[i].getAbsolutePath(), i, ResourceItem.LocationType.CACHE);
                group.addChild(item);
            }
        }
        // Modes other than 1, or mode 2 with a non-zero initPage, leave the activity open after
        // applying.
        if(downloadMode == 1) {

            setResult(RESULT_OK, new Intent());
            finish();
        } else if(downloadMode == 2) {
            if(initPage == 0) {
                Intent intent = new Intent();
                intent.putExtra("group_name", group.getGroupName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Created without a Looper argument, so messages are handled on the thread that built the
     * activity, where touching views is allowed.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int pos = msg.arg1;
                    // Caps at 99 so the bar never shows 100% before the files are checked. Once
                    // the bar has passed 70, 99 maps to 70 + 29 = 99, while 100 would map to 100;
                    // only onDownloadFinished sets 100, together with the "Apply" label.
                    if (pos == 100) {
                        pos = 99;
                    }
                    progressBar.setProgress(pos);
                    if (progressView != null) {
                        progressView.setProgress(pos);
                    }
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:

                    // The icon is stored at <stickerDir>/icons/<groupName>, the same path
                    // applySticker records. If it is already there, the download is skipped.
                    File srcfloder= new File(StoragePaths.getStickerDirectory(context)+"/icons");
                    if(!srcfloder.exists()){
                        srcfloder.mkdirs();
                    }
                    File dest = new File(srcfloder.getAbsolutePath()+"/"+group.getGroupName());
                    if(dest.exists()){
                        onDownloadFinished();
                    }else {
                        // The group's icon field is used here as the download source; applySticker
                        // later replaces it with the local path.
                        String url = group.getIconFileName();
                        org.cyvirix.lib.onlineImage.OnlineImageDownloader.getInstance().download(context, url, dest.getAbsolutePath(), new org.cyvirix.lib.onlineImage.OnlineImageDownloader.OnDownloadListener() {
                            @Override
                            public void onFailed(Exception e) {
                                // the icon is optional: the group is ready without it
                                onDownloadFinished();
                            }

                            @Override
                            public void onDownloaded(String s) {
                                onDownloadFinished();
                            }
                        });
                    }
                    break;
                case 3:
                    // Failure returns everything to the retry state: overlay cleared, button back
                    // with its listener, position 0, and both progress values at 0.
                    dialogContainer.removeAllViews();
                    dialogContainer.setVisibility(View.GONE);
                    downloadTipText.setText("DownLoad Failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    downloadButton.setOnClickListener(OnlineDownloadView.this);
                    group.setPosition(0);
                    progressView.setProgress(0);
                    progressBar.setProgress(0);
                    break;
            }


        }
    };

    /**
     * Listener given to AsyncDownloadManager. It forwards progress, then unzips and checks the
     * result, and reports only through handler messages 2 or 3.
     */
    public class ZipDownloadTask implements AsyncDownloadManager.DownloadListener {

        private String absolutePath;
        private String dest;
        /**
         * Number of top-level files the unzipped folder must hold after its subfolders are
         * removed.
         */
        private int childrenCount = -1;

        public ZipDownloadTask(int dataNumber, String absolutePath, String dest) {
            this.absolutePath = absolutePath;
            this.dest = dest;
            this.childrenCount = dataNumber;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = values[0];
            handler.sendMessage(msg);
        }

        @Override
        public void processInBackground(Object param) {
            // Unzip errors are printed and swallowed, so the folder checks below alone decide
            // success or failure. The zip is deleted in every case.
            String src = absolutePath;
            String dest = this.dest;
            try {
                unzip(src, dest);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            deleteFile(src);

            File file = new File(dest);
            if(file.isDirectory()) {
                File[] contents = file.listFiles();
                if(contents.length > 0) {
                    // Subfolders are removed, so only top-level files remain to be counted.
                    for(File sub : contents) {
                        if(sub.isDirectory()) {
                            deleteRecursively(sub);
                        }
                    }
                }
                else {
                    handleFailure(file);
                    return;
                }

                // E.g. with a data number of 12, a folder holding 12 images (plus a subfolder, now
                // gone) succeeds. With 11 images the whole folder is deleted and message 3 is
                // posted.
                if(file.listFiles().length == 0 || file.listFiles().length != childrenCount) {
                    handleFailure(file);
                    return;
                }

                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
            else {
                handleFailure(file);
            }

        }

        @Override
        public void deleteZip() {
            // Removes the downloaded zip if it is still present.
            File f = new File(absolutePath);
            if(f.exists()) {
                f.delete();
            }
        }

        public void deleteFile(String param) {
            // File.delete removes a directory only when it is empty, so this suits a single file
            // such as the zip.
            File file = new File(param);
            if(file != null)
            {
                if(file.exists())
                    file.delete();
            }
        }

        public void unzip(String sourceZip, String dest) throws ZipException {
            org.cyvirix.lib.zip.ZipUtils.unzip(sourceZip, dest);
        }

        public void handleFailure(File destDir) {
            // The partly unzipped folder is removed before the handler shows "DownLoad Failed".
            deleteRecursively(destDir);
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }

        /**
         * Removes everything beneath destDir, then destDir itself. Does nothing when destDir is
         * not a directory.
         */
        public void deleteRecursively(File destDir) {
            if(destDir.isDirectory()) {
                File[] contents = destDir.listFiles();
                for(File sub : contents) {
                    if(sub.isDirectory()) {
                        deleteRecursively(sub);
                    } else {
                        sub.delete();
                    }
                }
                // The directory is deleted last, because File.delete fails on a directory that
                // still has contents.
                destDir.delete();
            }
        }
    }

    /**
     * Index into the manager's sorted list, taken from the "group_order" extra.
     */
    int groupOrder = -1;

    /**
     * Marks the group as downloaded and shows "Apply" on both progress views. Modes 1, 2 and 3 put
     * the group name at the front of the saved sort order and reload the manager. Mode 1 also
     * updates the matching item in the sorted list in place.
     */
    public void onDownloadFinished() {

        if (downloadMode == 1 || downloadMode == 2 || downloadMode == 3) {
            String mOrder = stickerManager.getSortOrder();
            String updatedOrder = "";
            // Group names are wrapped in semicolons. E.g. an empty order gives ";beach;", and
            // ";city;park;" becomes ";beach;city;park;", relying on the saved order starting with
            // a semicolon.
            if (mOrder == null || mOrder.length() == 0) {
                updatedOrder = ";" + group.getGroupName() + ";";
            } else {
                updatedOrder = ";" + group.getGroupName() + mOrder;

            }
            stickerManager.saveSortOrder(updatedOrder);
            stickerManager.reload();
            stickerManager.computeCounts();

        }
        if(downloadMode == 1) {
            String groupName = group.getGroupName();
            // The match is made by name rather than by groupOrder, because the new sort order puts
            // this group first. The matching item then gets the same local children that
            // applySticker builds.
            for(int i = 0; i < stickerManager.getSortedStickers().size(); i++) {
                StickerItem item = (StickerItem) stickerManager.getSortedStickers().get(i);
                if(item.getGroupName().equals(groupName)) {
                    item.setPosition(2);
                    item.setSource(StickerItem.StickerSource.SDCARD);

                    File target = new File(StoragePaths.getStickerDirectory(OnlineDownloadView.this)+"/"+ item.getGroupName());
                    if(target.exists() && target.isDirectory()) {
                        File[] contents = target.listFiles();
                        item.setIconFileName(StoragePaths.getStickerDirectory(context)+"/icons/" + target.getName());
                        item.getChildren().clear();
                        for (int j = 0; j < contents.length; j++) {
                            StickerBitmapResource sitem = StickerManager.getInstance(OnlineDownloadView.this).createStickerItem(target.getName(), contents[j].getAbsolutePath(), j, ResourceItem.LocationType.CACHE);
                            item.addChild(sitem);
                        }
                    }

                    break;
                }
            }

        }

        if (progressView != null) {
            // The overlay's apply button hides it and applies the sticker; close only hides it.
            // isAD just picks the analytics label.
            progressView.setOnApplyClicked(new StickerDownloadView.OnApplyClickListener() {

                @Override
                public void onApply(boolean isAD) {
                    if(isAD) {
                        trackEvent("stickers_download_click","heavy_progress_apply");
                    }
                    else {
                        trackEvent("stickers_download_click", "light_progress_apply");
                    }
                    dialogContainer.removeAllViews();
                    dialogContainer.setVisibility(View.GONE);
                    applySticker();
                }

                @Override
                public void onClose(boolean isAD) {
                    if(isAD) {
                        trackEvent("stickers_download_click","heavy_progress_close");
                    }
                    else {
                        trackEvent("stickers_download_click", "light_progress_close");
                    }
                    dialogContainer.removeAllViews();
                    dialogContainer.setVisibility(View.GONE);
                }
            });
            progressView.setProgress(100);
            progressView.setTextString("Apply");
        }

        // At 100 with a label set, the bar's next draw calls onFinished, which brings back the
        // "Apply" button. Position 2 then routes the next button click to applySticker.
        progressBar.setProgress(100);
        progressBar.setTextString("Apply");
        downloadButton.setOnClickListener(this);
        group.setPosition(2);
    }

    @Override
    public void onBackPressed() {
        // A visible overlay is only hidden; otherwise the event is logged and the activity closes.
        if(dialogContainer.getVisibility() == View.VISIBLE) {
            dialogContainer.setVisibility(View.GONE);
        } else {
            trackEvent("stickers_download_click","back");
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent msg){
        // Handles back itself with the same overlay rule and consumes the key either way.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(dialogContainer.getVisibility() == View.VISIBLE) {
                dialogContainer.setVisibility(View.GONE);
                return true;
            }

            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * 自己的打点事件
     */
    public void trackEvent(String key, String value) {
        // Sends a single-entry map keyed by the event id itself, e.g. stickers_download_click →
        // free, counted with value 1.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEventValue(this, key, map, 1);
    }

}
