/*
 * Runs the video editing screen. It reads a video path from the launching intent, loads it into a
 * square VideoView, and wires a bottom bar whose items either apply flip or rotate directly or
 * open one panel at a time (cut, blur, background, fit, music). Image and text stickers are
 * tracked in a StickerList next to the VideoView, and a StickerControlView edits each sticker's
 * time range as a percent of the clip. Every edit clears the saved flag. The share button queues a
 * message to messageHandler, which renders the stickers to files, builds a VideoConvertParam with
 * output paths and overlay timings, and passes it to ShareActivity. The top bars slide up while a
 * panel is open and come back when it closes, and the back key removes the topmost overlay before
 * it asks whether to quit.
 */
package com.melralin.videocreator.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.libsticker.sticker.StickerNewBarView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.ffmpeg.VideoImage;
import com.melralin.videocreator.jninative.FFmpegGetVideoRotate;
import com.melralin.videocreator.music.MusicBarView;
import com.melralin.videocreator.music.MusicSelectView;
import com.melralin.videocreator.stickercontrol.StickerControlView;
import com.melralin.videocreator.stickercontrol.StickerInfo;
import com.melralin.videocreator.stickercontrol.StickerList;
import com.melralin.videocreator.util.CpuInfo;
import com.melralin.videocreator.util.UriUtils;
import com.melralin.videocreator.widget.OnlineDownloadView;
import com.melralin.videocreator.widget.StickerBarView;
import com.melralin.videocreator.widget.StickerBitmapResource;
import com.melralin.videocreator.widget.StickerItem;
import com.melralin.videocreator.widget.VideoBgView;
import com.melralin.videocreator.widget.VideoBottomBarView;
import com.melralin.videocreator.widget.VideoCutBarView;
import com.melralin.videocreator.widget.VideoCutFitView;
import com.melralin.videocreator.widget.VideoFitView;
import com.melralin.videocreator.widget.VideoView;
import com.melralin.videocreator.widget.ViewVideoBlur;
import com.miribex.libsticker.sticker.StickerNewBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.output.save.callback.SaveFinishListener;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.resource.SingleStickerRes;
import org.cyvirix.lib.util.DisplayUtils;

/**
 * The activity is itself the listener for the bottom bar, the video view and the blur, cut,
 * background and fit panels, so those widgets call straight into the handler methods further down.
 */
public class VideoActivity extends BaseActivity implements VideoBottomBarView.OnVideoBottomBarItemClickListener, VideoView.OnVideoViewListener, ViewVideoBlur.OnVideoBlurAdjustListener, VideoCutBarView.OnCutRangeChangeListener, VideoBgView.VideoBgListener, VideoFitView.OnFitListener {

    /**
     * Local file path resolved from the intent; readIntentVideo toasts and finishes when it stays
     * null or empty.
     */
    private String videoPath;
    /**
     * True while one of the bottom-bar panels is attached; onKeyDown checks it so that back closes
     * the panels instead of opening the quit dialog.
     */
    private boolean panelOpen = false;

    /**
     * Whether the current edits already match a finished export. Every edit handler sets it to
     * false, and onActivityResult restores it from ShareActivity's isSaved extra, which lets
     * processAndShare reuse convertParam instead of building a new export.
     */
    private boolean saved = false;
    private VideoView videoView;
    private ImageView startButton;
    private StickerNewBarView stickerBar;
    StickerControlView stickerEditView;
    private VideoConvertParam convertParam;
    /**
     * Cut range as percents of the whole clip, 0 to 100. The cut and trim panels are built from
     * these values, so a panel that is opened again starts where the user left the sliders.
     */
    private int cutStart = 0, cutEnd = 100;
    private VideoBottomBarView bottomBar;
    private VideoCutBarView cutPanel;

    /**
     * Flipped by every rotate click in rotateVideo and passed to a newly built VideoFitView.
     */
    private boolean flipped = false;
    /**
     * Rotation in degrees, kept at 0, 90, 180 or 270 by rotateVideo.
     */
    private float rotation = 0;
    private VideoFitView.FitMode fitMode = VideoFitView.FitMode.FIT;
    /**
     * Last fit slider value, handed to a newly built fit panel so it reopens at the same position.
     */
    private int fitProgress = 50;
    private VideoCutFitView trimPanel;
    /**
     * Last blur level, stored by onBlurValueChanged; showBlurPanel passes it to the panel minus 2.
     */
    private int blurRatio = 20;
    private ViewVideoBlur blurPanel;
    private VideoBottomBarView.BottomBarItem currentBottomItem = VideoBottomBarView.BottomBarItem.Cut;
    /**
     * Selected music file, or null when the clip keeps only its own audio; the music panel and
     * onPlayProgress show its file name.
     */
    private String musicPath;
    private FrameLayout toolbarLayout;
    private FrameLayout textureLayout;
    private VideoFitView fitPanel;
    private VideoBgView backgroundPanel;
    private MusicBarView musicPanel;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private StickerInfo selectedStickerInfo;
    /**
     * Side of the square video area in pixels, computed in initViews and passed to the VideoView.
     */
    private int containerSize;
    FrameLayout topLayout;
    FrameLayout stickerLayout;
    private StickerBarView stickerChooser;
    /**
     * Top margin of the centre layout while the top bars show: 100 dp or 50 dp in pixels, chosen
     * in onCreate. Hiding the bars lowers it by slideDistance.
     */
    private int toolbarTopMargin = 0;
    /**
     * How far the bars move when they hide, 50 dp converted to pixels in onCreate.
     */
    private int slideDistance = 0;
    /**
     * Set when a hide animation starts and cleared when a show starts. The panel openers read it
     * so they do not hide the bars a second time.
     */
    boolean topBarsHidden = false;
    /**
     * Reused parameter map for the analytics events; each event overwrites the single
     * keypage_trigger entry before it is sent.
     */
    private Map analyticsParams = new HashMap();

    private InstaTextView3 textView;
    /**
     * Records every sticker added to the video, with its id, type, resource and time percents.
     * processAndShare looks stickers up here by id to time their overlays.
     */
    StickerList stickerManager = new StickerList();
    /**
     * Id of the sticker last selected from the range editor, or -1 for none. onRangeChanged
     * compares against it so the sticker is selected only once while its slider is dragged.
     */
    int lastStickerId = -1;
    /**
     * Sticker kind the editor currently shows: 2 marks text stickers (set in onTextAdded), and 1
     * is the kind showStickerPanel and the picker bar work with.
     */
    int stickerType = 1;
    private View topBackView;
    private View shareView;
    private MusicSelectView musicSelectView;
    FrameLayout centerLayout;
    /**
     * Target state of the top bars, set before their animations start. The animation-end listeners
     * read it, so whichever of hide or show started last decides the final margins.
     */
    boolean topBarsVisible = false;
    /**
     * Export steps run as messages on this handler. 290 renders the stickers to image files and
     * then posts 292. 292 exports with those files. 291 exports without stickers.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 290) {

                // Scratch folder for the rendered sticker images: a dot-prefixed folder named
                // after the app, with a tmp folder inside, under external storage.
                String stickerDir = String.format("%s/.%s/tmp", Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));
                File f = new File(stickerDir);

                try {

                    if (!f.exists()) {
                        f.mkdirs();
                    } else {

                        Log.i("Test", "delete path:" + stickerDir);

                        // Each export clears the old sticker images first, so files from an
                        // earlier export are not picked up again. Only direct children are
                        // deleted, then the folder is removed and made again.
                        File[] oldFiles = f.listFiles();
                        if (oldFiles != null) {
                            for (File child : oldFiles) {
                                child.delete();
                            }
                        }
                        f.delete();

                        f.mkdirs();
                    }
                } catch (Exception e) {
                    // Even when clearing fails, the folder must exist before saveStickers writes
                    // into it.
                    e.printStackTrace();
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                }

                // Renders the stickers at a width of 640 into the scratch folder and keeps the
                // returned list. Both the success and the failure callback post 292, so the export
                // goes on even when saving fails.
                stickerResList = videoView.saveStickers(getApplicationContext(), stickerDir, "video_sticker", 640, new SaveFinishListener() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(292);
                        }
                    }

                    @Override
                    public void onSaveFailed(Exception ex) {

                        ex.printStackTrace();
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(292);
                        }
                    }
                });
            } else if (msg.what == 292) {
                // Messages on this handler are handled one at a time. The 292 message is therefore
                // handled only after the 290 branch has returned, by which point stickerResList
                // holds the list that saveStickers returned.
                processAndShare(stickerResList);
            } else if (msg.what == 291) {
                // Nothing to render: the export runs with no sticker images, and processAndShare
                // sets convertParam.imags to null.
                processAndShare(null);
            }

            // Passes the message on to the base Handler after it has been dispatched.
            super.handleMessage(msg);
        }
    };
    List<SingleStickerRes> stickerResList;


    public void enableAsyncLoading() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the base class first, then sets the content view, so the findViewById calls below
        // find their views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        if (AppFlags.text == null) {
            // the export folder and file prefix under Pictures/
            AppFlags.text = getString(R.string.app_name);
        }

        try {
            // centerLayout must be found before anything else, because hideAdBanner and initViews
            // both change its layout params.
            centerLayout = (FrameLayout) this.findViewById(R.id.ly_center);
            topLayout = (FrameLayout) this.findViewById(R.id.ly_top);
            slideDistance = DisplayUtils.dip2px(this, 50);
            int screenHeightDp = DisplayUtils.getScreenHeightDp(this);
            // A tall screen (more than 480 dp) with the flag on keeps the ad banner and a 100 dp
            // top margin. Any other case uses 50 dp and hides the banner.
            if (AppFlags.enabled && screenHeightDp > 480) {
                try {
                    // probe that AsyncTask is available before enabling async loading
                    Class.forName("android.os.AsyncTask");
                    enableAsyncLoading();
                } catch (Throwable ex) {

                }

                toolbarTopMargin = DisplayUtils.dip2px(this, 100);
            } else {
                toolbarTopMargin = DisplayUtils.dip2px(this, 50);
                hideAdBanner();
            }

            // The order matters. initViews reads toolbarTopMargin set above, loadVideo needs the
            // path from readIntentVideo, and initTextView attaches to the videoView found in
            // initViews.
            initViews();
            readIntentVideo();
            loadVideo();
            initVideoView();
            initTextView();
            // Clips longer than 10000 ms open the trim panel at once, with the top bars moved out
            // of the way by the 10 ms animation.
            if (videoView.getDuringTime() > 10 * 1000) {
                hideTopBars(true, true);
                showTrimPanel();
            }


            // On short screens the video starts on a white colour background instead of the
            // default.
            if (screenHeightDp <= 480) {

                onColorPicked(Color.WHITE);

            }

            initAds();
        } catch (Exception e) {
            // Any failure during setup closes the screen instead of leaving it half built.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Resets the audio start offset of the freshly loaded video.
     */
    private void initVideoView() {

        this.videoView.resetAudioStartTime();

    }

    private void initTextView() {
        // InstaTextConfig is initialised before the text view is used. The text view then draws
        // onto the video's sticker canvas, and the video view notifies it of sticker events.
        textView = (InstaTextView3) this.findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        textView.getShowTextView().setStickerCanvasView(videoView.getSfcView_faces());
        videoView.addStickerCallback(textView.getShowTextView());
        textView.setFinishAddTextCall(new InstaTextView3.FinishAddTextCall() {

            @Override
            public void onTextAdded(Sticker sticker) {

                // A new text sticker is recorded as type 2 with no resource. Its bitmap goes to
                // the video view, playback is sought back to the range start, and the editor opens
                // on text stickers.
                saved = false;
                if (stickerManager == null) {
                    stickerManager = new StickerList();
                }
                if (sticker != null) {
                    StickerInfo info = new StickerInfo();

                    info.stickerId = sticker.stickerId;
                    info.type = 2;
                    info.resource = null;
                    info.sticker = sticker;


                    stickerManager.add(info);
                    if (videoView != null) {
                        Bitmap stickerBmp = sticker.getBitmap();

                        if (stickerBmp != null) {
                            videoView.addBitmap(stickerBmp);
                        }
                        int seekTo = videoView.getStartTime();
                        videoView.seekTo(seekTo);
                    }
                    showStickerEditor(2);
                } else {

                    // When no sticker comes back, the text editor opens only if at least one text
                    // sticker already exists.
                    if (stickerManager.getSizeOfType(2) > 0) {
                        showStickerEditor(2);
                    }
                }


            }

            @Override
            public void onTextEdited(Sticker sticker) {
                // Marks the edited sticker in the list, reopens the text editor, drops recycled
                // bitmaps from the video view and adds the sticker's new bitmap.
                saved = false;
                if (stickerManager != null && sticker != null) {
                    StickerInfo info = stickerManager.findById(sticker.stickerId);


                    if (info != null) {
                        info.edited = true;

                    }

                    showStickerEditor(2);
                    if (videoView != null) {
                        videoView.removeRecycledBitmaps();
                        Bitmap stickerBmp = sticker.getBitmap();
                        if (stickerBmp != null) {
                            videoView.addBitmap(stickerBmp);
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the centre layout up to 50 dp and removes the banner, so the video area takes the
     * space the banner would have used.
     */
    protected void hideAdBanner() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        if (params != null) {
            params.topMargin = DisplayUtils.dip2px(this, 50);
        }
        this.findViewById(R.id.ad_banner).setVisibility(View.GONE);
    }

    /**
     * Finds the views, sizes the square video area and attaches the sticker and play/pause
     * listeners. The last lines reset the cut range and create a new convertParam for a fresh
     * editing session.
     */
    private void initViews() {
        textureLayout = (FrameLayout) this.findViewById(R.id.ly_texture);
        videoView = (VideoView) this.findViewById(R.id.videoView);

        startButton = (ImageView) this.findViewById(R.id.btn_start);

        toolbarLayout = (FrameLayout) this.findViewById(R.id.toolbar);
        bottomBar = (VideoBottomBarView) this.findViewById(R.id.video_bottom_bar);
        bottomBar.setOnVideoBottomBarItemClickListener(this);

        topBackView = this.findViewById(R.id.vTopBack);
        topBackView.setOnClickListener(new BackClickListener());
        shareView = this.findViewById(R.id.ly_share);
        shareView.setOnClickListener(new ShareClickListener());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        if (params != null) {
            // The centre area fills the screen below the top margin and above 65 dp at the bottom.
            // For example, a 1280 px screen at density 2 with a 100 dp margin gives 1280 - 130 -
            // 200 = 950 px.
            params.height = DisplayUtils.getScreenHeight(this) - DisplayUtils.dip2px(this, 65) - toolbarTopMargin;
        }
        int margin = 100;
        if (AppFlags.enabled) {
            margin = 150;
        }
        // The square's side is the screen height in dp minus 100 dp (150 dp with the flag on),
        // capped at the screen width. For example, 640 dp - 150 = 490 dp, which is 980 px at
        // density 2; on a 720 px wide screen the cap makes it 720.
        int w = DisplayUtils.dip2px(this, (DisplayUtils.getScreenHeightDp(this) - margin));
        int maxW = DisplayUtils.getScreenWidth(this);
        if (w > maxW) {
            FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) textureLayout.getLayoutParams();
            l.width = maxW;
            l.height = maxW;
            containerSize = maxW;
        } else {
            FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) textureLayout.getLayoutParams();
            l.width = w;
            l.height = w;

            containerSize = w;
        }

        videoView.setContainerWidthAndHeight(containerSize);
        videoView.setOnVideoViewListener(this);
        // Keeps stickerManager in step with what happens on the video. A deleted sticker is
        // dropped and the editor list is refreshed, any change clears saved, selecting pauses
        // playback, and unselecting detaches the editor.
        videoView.setOnStickerChangedListener(new VideoView.OnStickerActionListener() {

            @Override
            public void onStickerDeleted(int stickerId) {
                saved = false;
                if (stickerManager != null) {

                    stickerManager.removeById(stickerId);
                }
                if (stickerEditView != null) {
                    stickerEditView.setData(stickerManager, stickerType);
                }
            }

            @Override
            public void onStickerChanged() {
                saved = false;

            }

            @Override
            public void onStickerSelected(int stickerId) {
                if (stickerManager != null) {
                    StickerInfo info = stickerManager.findById(stickerId);
                    if (info != null) {
                        videoView.pausePlayback();
                        // The editor is rebuilt only when it is closed or shows the other sticker
                        // kind; otherwise the open editor stays as it is.
                        if (stickerType != info.type || stickerEditView == null) {

                            showStickerEditor(info.type);
                        }
                    }

                }
            }

            @Override
            public void onStickerUnselected() {

                if (stickerEditView != null) {
                    ViewGroup parent = (ViewGroup) stickerEditView.getParent();
                    if (parent != null) {
                        parent.removeView(stickerEditView);
                    }
                    stickerEditView.release();
                    stickerEditView = null;
                }

            }
        });
        // A tap on the video area toggles playback through PlayPauseClickListener.
        textureLayout.setOnClickListener(new PlayPauseClickListener());
        saved = false;
        // Starts each session with a new convert parameter and the full clip as the cut range.
        convertParam = new VideoConvertParam();

        cutStart = 0;
        cutEnd = 100;

    }

    private void readIntentVideo() {


        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("videoUri")) {

                videoPath = UriUtils.getPath(this, (Uri) intent.getParcelableExtra("videoUri"));
            }
        }

        if (videoPath == null) {

            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("video/")) {
                    Uri vsUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (vsUri != null) {

                        videoPath = UriUtils.getPath(this, vsUri);
                    }
                }

            }
        }

        // Without a usable path the user is told the file is wrong and the activity finishes;
        // loadVideo checks the path again.
        if (videoPath == null || videoPath.length() <= 0) {
            Toast.makeText(this, R.string.file_wrong, Toast.LENGTH_LONG).show();
            finish();
        } else {

            // Launchers that pass isNeedClip=true get a toast asking the user to cut the video.
            if (this.getIntent().getExtras().containsKey("isNeedClip")) {

                if (this.getIntent().getBooleanExtra("isNeedClip", false)) {
                    Toast.makeText(this, R.string.cut_prompt, Toast.LENGTH_LONG).show();
                }
            }

        }


    }

    private void loadVideo() {
        if (videoPath != null && videoPath.length() > 0) {
            // The rotation helper is configured before the video view loads the path.
            FFmpegGetVideoRotate.initVideoConfig(this);

            videoView.setVideoPath(videoPath);

        } else {
            finish();
        }
    }

    /**
     * Detaches the full-screen music picker, if it is still attached, and releases it. Calling it
     * with no picker does nothing.
     */
    private void removeMusicPanel() {
        if (musicSelectView != null) {
            ViewGroup parent = (ViewGroup) musicSelectView.getParent();

            if (parent != null && parent.indexOfChild(musicSelectView) >= 0) {
                parent.removeView(musicSelectView);
            }
            musicSelectView.release();
            musicSelectView = null;

        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in a fixed order: panels, text view, sticker bar and editor, ad view, then
        // the video and its sticker bitmaps, then the music picker, and last the bitmaps still
        // held by the rendered sticker list.
        closeAllPanels();
        if (textView != null) {
            textView.release();
        }
        if (stickerBar != null) {
            stickerBar.dispose();
            stickerBar = null;
        }

        if (stickerEditView != null) {
            stickerEditView.release();
            stickerEditView = null;
        }

        if (adView != null) {
            adView.destroyDrawingCache();
            adView.destroy();
            adView = null;
        }

        if (videoView != null) {
            videoView.release();

            videoView.clearStickersAndBitmaps();
        }

        removeMusicPanel();

        if (stickerResList != null) {
            // Each bitmap is detached from its resource before it is recycled, and recycle is
            // skipped for bitmaps that are already recycled.
            for (int i = 0; i < stickerResList.size(); i++) {
                SingleStickerRes res = stickerResList.get(i);
                if (res != null) {
                    Bitmap memBmp = res.getStickerBmp();
                    if (memBmp != null) {
                        res.setStickerBmp(null);
                        if (!memBmp.isRecycled()) {
                            memBmp.recycle();
                        }
                    }
                }
            }
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Lets the analytics agent track the resumed session.
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Stops video playback and any music preview whenever the screen loses focus.
        super.onPause();
        MobclickAgent.onPause(this);

        if (videoView != null) {
            videoView.pausePlayback();
        }
        if (musicSelectView != null) {
            musicSelectView.stopPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private int backgroundColor;

    @Override
    public void onColorPicked(int color) {
        saved = false;
        this.backgroundColor = color;

        videoView.setBackground(VideoView.BackgroundMode.COLOR, color);

    }

    @Override
    public void onBgBlurClicked() {

        if (bottomBar.getInitClickedItem() != null) {
            bottomBar.getInitClickedItem().performClick();
        }
    }

    /**
     * Sends the top back button to the same quit dialog that the back key uses.
     */
    protected class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            handleBackPress();
        }
    }
    protected class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The selected span must be at least minDurationMills, which lies between 1 and 3, and
            // at least 1000 ms. Since the 1000 ms check is the stricter one, any span of 3 or more
            // is decided by it: for example, 900 ms is refused.
            int minDurationMills = 3;

            if (videoView.getDuringTime() < 3) {
                minDurationMills = videoView.getDuringTime();
            }
            if (minDurationMills < 1) {
                minDurationMills = 1;
            }


            if (videoView.getEndTime() - videoView.getStartTime() < minDurationMills || videoView.getEndTime() - videoView.getStartTime() < 1000) {
                String t = String.format(getResources().getString(R.string.video_greats), 1);
                Toast.makeText(VideoActivity.this, t, Toast.LENGTH_LONG).show();
            } else {
                // Playback is paused and sought to the range start before the export so the
                // rendered overlays match the first frame.
                videoView.pausePlayback();
                int seekTo = videoView.getStartTime();
                videoView.seekTo(seekTo);

                // Stickers are rendered only when there are stickers and the edits are unsaved.
                // The 50 ms delay queues the work behind the pause, the seek and the dialog.
                if (videoView.getStickerCount() > 0 && saved == false) {
                    showProcessDialog();
                    messageHandler.sendEmptyMessageDelayed(290, 50);
                } else {
                    messageHandler.sendEmptyMessageDelayed(291, 50);
                }
            }


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stickerBar != null) {
                ViewGroup parent = (ViewGroup) stickerBar.getParent();
                if (parent != null && parent.indexOfChild(stickerBar) >= 0) {
                    parent.removeView(stickerBar);
                }
                stickerBar.dispose();
                stickerBar = null;
            } else if (stickerEditView != null) {
                ViewGroup parent = (ViewGroup) stickerEditView.getParent();
                if (parent != null && parent.indexOfChild(stickerEditView) >= 0) {
                    parent.removeView(stickerEditView);
                }
                stickerEditView.release();
                stickerEditView = null;
            } else if (panelOpen) {
                closeAllPanels();
                return true;
            } else {
                handleBackPress();
            }


        }
        return false;
    }

    public void handleBackPress() {
        this.showQuitDialog();
    }

    public void showQuitDialog() {
        // Builds a yes/no dialog. Yes shows a loaded interstitial ad on SDK levels above 12 and
        // then finishes; any exception or error while doing that still finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 2);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.quit_string);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (Build.VERSION.SDK_INT > 12) {
                        showInterstitialAd();
                        VideoActivity.this.finish();
                    } else {
                        VideoActivity.this.finish();
                    }
                } catch (Exception e) {
                    VideoActivity.this.finish();
                } catch (Throwable t) {
                    VideoActivity.this.finish();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    public void showInterstitialAd() {
        // Shows the interstitial only once it has loaded, and then logs an impression event. If
        // the ad is missing or not ready, nothing happens.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                analyticsParams.put("keypage_trigger", "trigger_impression");
                MobclickAgent.onEvent(this, "keypage_trigger", analyticsParams);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity first clears saved. Only a 2005 request answered with result 2007
        // can set it back, from the isSaved extra.
        saved = false;
        if (requestCode == 2005 && resultCode == 2007) {

            if (data != null) {
                saved = data.getBooleanExtra("isSaved", false);
                Log.i("Test", "video isSaved : " + saved);
            }

        } else if (resultCode == 2008) {
            this.finish();
        } else if (requestCode == 2006) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = UriUtils.getPath(this, uri);
                    if (musicSelectView != null && path != null) {
                        ArrayList<String> pp = new ArrayList<String>();
                        pp.add(path);
                        musicSelectView.setLocalSdMusicList(pp);
                    }
                }
            }

        } else if (requestCode == 10101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String group_name = data.getStringExtra("group_name");
                    if (stickerChooser != null) {
                        stickerChooser.selectSticker(group_name);
                    }
                }
            }
        }
    }

    /**
     * Hands the export to ShareActivity under request 2005. Devices other than ARMv7 get a toast.
     * When saved is set, the existing convertParam is reused with isSaved true. Otherwise new
     * output paths are made, the sticker images are mapped to timed overlays, their bitmaps are
     * freed, and the new param is sent with isSaved false.
     */
    private void processAndShare(List<SingleStickerRes> stickerResList) {

        if (!isCpuSupported()) {

            Toast.makeText(this, R.string.cpu_unsupport, Toast.LENGTH_LONG).show();
            dismissProcessDialog();
        } else if (saved) {
            Intent intent = new Intent(VideoActivity.this, ShareActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("param", convertParam);
            intent.putExtras(bundle);
            intent.putExtra("isSaved", true);

            startActivityForResult(intent, 2005);
        } else {

            // An empty directory means external storage is not mounted, which ends in the no
            // sdcard toast below.
            String videoDirPath = this.getSaveDirectory();

            if (videoDirPath != null && videoDirPath.length() > 0) {
                File mvd = new File(videoDirPath);
                if (!new File(videoDirPath).exists()) {
                    new File(videoDirPath).mkdirs();
                }
                // The output name carries the current time in milliseconds, so each export gets a
                // new file, while the temporary file uses one fixed name that every export reuses.
                String dstFilePath = new File(mvd, AppFlags.text + "_" + System.currentTimeMillis() + ".mp4").getPath();
                String temporaryFilePath = new File(mvd, AppFlags.text + "_tmp.mp4").getPath();


                convertParam = videoView.buildConvertParam(dstFilePath, temporaryFilePath);

                if (stickerResList != null) {
                    // In original mode the overlay positions are shifted by minus the letterbox
                    // offset at width 640. For example, an offset of (40, 0) moves a sticker at
                    // x=100 to x=60.
                    int transX = 0;
                    int transY = 0;
                    if (videoView.isOriginal()) {
                        Point pp = videoView.getLetterboxOffset(640);
                        transX = -1 * pp.x;
                        transY = -1 * pp.y;
                    }
                    convertParam.imags = new ArrayList<VideoImage>();
                    for (int i = 0; i < stickerResList.size(); i++) {
                        SingleStickerRes res = stickerResList.get(i);
                        if (res != null) {
                            File f = new File(res.getStickerPath());
                            if (f.exists()) {
                                // Images whose sticker is no longer in stickerManager are skipped,
                                // though their bitmaps are still freed below.
                                StickerInfo info = stickerManager.findById(res.stickerId);
                                if (info == null) {
                                    continue;
                                }


                                VideoImage image = new VideoImage();
                                image.imageFileName = res.getStickerPath();
                                image.i_overlayX = 0;
                                image.i_overlayY = 0;
                                // Sticker times are percents of the exported clip's duration in
                                // seconds. For example, a 12 s clip with a sticker set to 25..75
                                // percent shows it from 3 s to 9 s.
                                float diffTime = (convertParam.endMiSec - convertParam.startMiSec) / 1000f;
                                image.i_startSec = (diffTime) * (info.startPercent) / 100;
                                image.i_endSec = (diffTime) * (info.endPercent) / 100;
                                image.i_overlayX = res.getX() + transX;
                                image.i_overlayY = res.getY() + transY;
                                // A sticker running to 100 percent, on a clip whose range ends at
                                // the full duration, gets the full duration as its end. For
                                // example, a range of 2000 to 12000 ms gives diffTime 10, and the
                                // end becomes 12.0 s instead of 10.
                                if (info.endPercent == 100 && videoView.getEndTime() == videoView.getDuringTime()) {
                                    image.i_endSec = (float) videoView.getDuringTime() / (float) 1000.0f;
                                }
                                convertParam.imags.add(image);

                                Log.i("Test", "sticker " + res.getStickerPath() + "  s:" + image.i_startSec + "  e:" + image.i_endSec);
                            }

                        }
                        // Once the image is on disk its in-memory bitmap is no longer needed, so
                        // it is detached and recycled.
                        Bitmap bmp = res.getStickerBmp();
                        if (bmp != null) {
                            res.setStickerBmp(null);
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }

                    }
                } else {
                    convertParam.imags = null;
                }

                Intent intent = new Intent(VideoActivity.this, ShareActivity.class);

                Bundle bundle = new Bundle();

                bundle.putSerializable("param", convertParam);

                intent.putExtras(bundle);
                intent.putExtra("isSaved", false);

                startActivityForResult(intent, 2005);
                dismissProcessDialog();
            } else {
                Toast.makeText(this, "no sdcard", Toast.LENGTH_LONG).show();
            }
        }
    }

    private String getSaveDirectory() {
        // Returns Pictures/<app name> on external storage and creates the folder if needed, or an
        // empty string when the storage is not mounted.
        String videoDirPath = "";
        boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sdcard卡是否能用
        if (isSDExist) {

            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            videoDirPath = f.toString() + "/" + AppFlags.text;
            File dir = new File(videoDirPath);

            if (!dir.exists())
                dir.mkdirs();


        }
        return videoDirPath;
    }

    /**
     * Logs the CPU name and accepts only the ARMv7 architecture reported by CpuInfo.
     */
    private boolean isCpuSupported() {
        Log.i("VideoActivity", "CPU: " + CpuInfo.getCpuName());
        return CpuInfo.getCpuArch() == CpuInfo.CpuArch.ARMV7;
    }

    private void closeAllPanels() {

        if (trimPanel != null) {
            ViewGroup parent = (ViewGroup) trimPanel.getParent();
            if (parent != null && parent.indexOfChild(trimPanel) >= 0) {
                parent.removeView(trimPanel);
            }
            trimPanel.release();
            trimPanel = null;
        }
        if (cutPanel != null) {
            cutPanel.release();
            toolbarLayout.removeView(cutPanel);
            cutPanel = null;
        }
        if (backgroundPanel != null) {
            toolbarLayout.removeView(backgroundPanel);
            backgroundPanel = null;
        }
        if (blurPanel != null) {
            toolbarLayout.removeView(blurPanel);
            blurPanel = null;
        }
        if (fitPanel != null) {
            fitPanel.reset();
            toolbarLayout.removeView(fitPanel);
            fitPanel = null;
        }
        removeMusicPanel();
        if (musicPanel != null) {
            toolbarLayout.removeView(musicPanel);
            musicPanel.release();
            musicPanel = null;
        }
        panelOpen = false;
        if (bottomBar != null) {
            bottomBar.clearSelection();
        }
    }

    private void hideTopBarsAnimated(boolean immediate) {
        // On screens of 480 dp or less the top layout slides away too; on taller screens only the
        // centre layout moves.
        int screenHeightDp = DisplayUtils.getScreenHeightDp(this);
        if (screenHeightDp <= 480) {
            hideTopBars(immediate, true);
        } else {
            hideTopBars(immediate, false);
        }

    }

    private void hideTopBars(boolean immediate, boolean bHideTopLayout) {
        // Animates the centre layout's top margin down by slideDistance, and optionally moves the
        // top layout above the screen. immediate uses 10 ms instead of 400 ms.
        topBarsVisible = false;
        int duration;
        if (immediate) {
            duration = 10;
        } else {
            duration = 400;
        }

        // For example, with a 100 dp top margin and a 50 dp slide, the centre layout moves from
        // 100 dp to 50 dp.
        ObjectAnimator anim2 = ObjectAnimator.ofInt(new ViewWrapper(this.centerLayout), "marginTop", new int[]{toolbarTopMargin, toolbarTopMargin - this.slideDistance});
        anim2.setDuration(duration);
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the animation ends, the margin is snapped to the value for the latest
                // target state. A show that starts during this hide therefore leaves the bars
                // fully shown.
                if (topBarsVisible) {
                    RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                    centerParam.topMargin = toolbarTopMargin;
                } else {
                    RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                    centerParam.topMargin = toolbarTopMargin - slideDistance;
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (bHideTopLayout) {
            ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(this.topLayout), "marginTop", new int[]{0, slideDistance * -1});
            anim.setDuration(duration);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (topBarsVisible) {
                        RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                        centerParam.topMargin = 0;
                    } else {
                        RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                        centerParam.topMargin = -slideDistance;
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        }
        anim2.start();
        // Set right away rather than at the end of the animation, so a panel opened during the
        // animation does not start another hide.
        topBarsHidden = true;

    }

    private void showTopBarsAnimated(boolean immediate) {
        int screenHeightDp = DisplayUtils.getScreenHeightDp(this);
        if (screenHeightDp <= 480) {
            showTopBars(immediate, true);

        } else {
            showTopBars(immediate, false);
        }
    }

    private void showTopBars(boolean immediate, boolean bShowTopLayout) {
        // Mirror of hideTopBars: the margins go back to toolbarTopMargin and 0. A layout pass is
        // requested only when the top layout also moves.
        topBarsVisible = true;
        int duration;
        if (immediate) {
            duration = 10;
        } else {
            duration = 400;
        }
        ObjectAnimator anim2 = ObjectAnimator.ofInt(new ViewWrapper(this.centerLayout), "marginTop", new int[]{toolbarTopMargin - this.slideDistance, toolbarTopMargin});
        anim2.setDuration(duration);
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (topBarsVisible) {
                    RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                    centerParam.topMargin = toolbarTopMargin;
                } else {
                    RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                    centerParam.topMargin = toolbarTopMargin - slideDistance;
                }
                if (bShowTopLayout) {
                    centerLayout.requestLayout();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (bShowTopLayout) {
            ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(this.topLayout), "marginTop", new int[]{slideDistance * -1, 0});
            anim.setDuration(duration);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (topBarsVisible) {
                        RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                        centerParam.topMargin = 0;
                    } else {
                        RelativeLayout.LayoutParams centerParam = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                        centerParam.topMargin = -slideDistance;
                    }
                    if (bShowTopLayout) {
                        topLayout.requestLayout();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            anim.start();
        }
        anim2.start();
        topBarsHidden = false;
    }

    @Override
    public void onItemClick(VideoBottomBarView.BottomBarItem item) {
        if (item == VideoBottomBarView.BottomBarItem.Cut) {
            showCutPanel();
        } else if (item == VideoBottomBarView.BottomBarItem.Blur) {
            showBlurPanel();
        } else if (item == VideoBottomBarView.BottomBarItem.Background) {
            showBackgroundPanel();
        } else if (item == VideoBottomBarView.BottomBarItem.Flip) {
            flipVideo();
        } else if (item == VideoBottomBarView.BottomBarItem.Rotate) {
            rotateVideo();
        } else if (item == VideoBottomBarView.BottomBarItem.Fit) {
            showFitPanel();
        } else if (item == VideoBottomBarView.BottomBarItem.Music) {
            toggleMusicPanel();

        } else if (item == VideoBottomBarView.BottomBarItem.Sticker) {
            showStickerPanel();
        } else if (item == VideoBottomBarView.BottomBarItem.Text) {
            showTextPanel();
        }
        this.currentBottomItem = item;

    }

    private void toggleMusicPanel() {


        if (musicPanel != null) {
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Music, false);
            closeAllPanels();
            showTopBarsAnimated(false);
        } else {
            closeAllPanels();
            if (!topBarsHidden) {
                hideTopBarsAnimated(false);
            }
            panelOpen = true;
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Music, true);

            if (musicPanel == null) {
                musicPanel = new MusicBarView(this);


                float videoVolume = 1.0f;
                float musicVolume = 1.0f;
                if (this.videoView != null) {
                    videoVolume = videoView.getVideoVolume();
                    musicVolume = videoView.getAudioVolume();

                }
                if (musicPath != null) {


                    if (musicPanel != null) {
                        // The displayed name is the text after the last slash, but only when that
                        // slash is neither the first nor the last character. For example,
                        // a/b/song.mp3 gives song.mp3, while song.mp3 with no slash gives an empty
                        // name.
                        int startPos = musicPath.lastIndexOf("/");
                        String showName = "";
                        if (startPos > 0 && startPos < musicPath.length() - 1) {
                            showName = musicPath.substring(startPos + 1, musicPath.length());
                        }

                        Log.i("Test", "set orgVolume:" + videoVolume + "  musicVolume:" + musicVolume);
                        musicPanel.setPlayInfo(0, 0, 0, 0, showName, videoVolume, musicVolume);

                        musicPanel.setDeleteBtnState(true);
                    }
                    int angle = 0;


                    // Maps the two volumes to one slider value. If video volume is above 0.5, the
                    // value is 100 - 50 * music volume, so 0.6 gives 70. Otherwise it is 50 *
                    // video volume, so 0.4 gives 20.
                    if (videoVolume > 0.5) {

                        angle = 100 - (int) (100.0f * musicVolume / 2.0f);
                    } else {
                        angle = (int) (100.0f * videoVolume / 2.0f);
                    }

                    musicPanel.setVolume(angle);
                } else {
                    // Without music the slider shows the video volume as a percent, for example
                    // 1.0 shows as 100.
                    int angle = (int) (100.0f * videoView.getVideoVolume());
                    musicPanel.setVolume(angle);
                }
                musicPanel.setOnCutClickListener(new MusicBarView.OnMusicBarListener() {
                    @Override
                    public void onMusicDeleted() {

                        // Removing the music clears the path and the video's extra audio and marks
                        // the edits unsaved.
                        saved = false;
                        musicPath = null;
                        videoView.clearAudio();
                    }

                    @Override
                    public void onVolumeChanging(int vol1, int vol2) {

                        videoView.applyVolumes(vol1, vol2);
                    }

                    @Override
                    public void onVolumeChanged(int orgVolume, int musicVolume) {
                        saved = false;
                        Log.i("Test", "orgVolume:" + orgVolume + "  musicVolume:" + musicVolume);
                        videoView.setVolumeSettings(orgVolume, musicVolume);
                    }

                    @Override
                    public void onAddMusicClicked() {
                        // Pauses the video, then lays a full-screen music picker over the content
                        // view and brings it to the front.
                        videoView.pausePlayback();

                        musicSelectView = new MusicSelectView(VideoActivity.this);

                        musicSelectView.setOnMusicSelectViewListener(new MusicSelectView.OnMusicSelectViewListener() {
                            @Override
                            public void onMusicSelectViewBack() {
                                removeMusicPanel();
                            }

                            @Override
                            public void onMusicSelectViewSelected(String path, int startTimeMils, int endTimeMils) {
                                // A picked track becomes the video's audio. The picker is closed,
                                // both volumes reset to 100, and the slider is set to its middle
                                // value of 50.
                                saved = false;
                                if (path != null) {
                                    setMusic(path, startTimeMils, endTimeMils);
                                }
                                removeMusicPanel();
                                if (musicPanel != null) {
                                    musicPanel.setDeleteBtnState(true);
                                    if (videoView != null) {
                                        videoView.setVolumeSettings(100, 100);
                                    }
                                    musicPanel.setVolume(50);
                                }
                            }

                            @Override
                            public void onMusicSelectViewSdBtnClick() {

                                try {
                                    Intent intent;
                                    if (android.os.Build.VERSION.SDK_INT < 19) {
                                        intent = new Intent();
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                    } else {
                                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    }

                                    intent.setType("audio/*");
                                    Log.e("Test", "start to select audio");
                                    startActivityForResult(intent, 2006);

                                } catch (ActivityNotFoundException anf) {

                                    anf.printStackTrace();

                                } catch (Exception e) {

                                    Log.e("Test", "onMusicSelectViewSdBtnClick error");
                                    e.printStackTrace();

                                }
                            }
                        });
                        // An empty click handler, so taps on the picker do not reach the views
                        // below it.
                        musicSelectView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        });

                        FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) musicSelectView.getLayoutParams();
                        if (params == null) {
                            params = new FrameLayout.LayoutParams(-1, -1);
                        }
                        if (content.indexOfChild(musicSelectView) < 0) {
                            content.addView(musicSelectView, params);
                        }
                        content.bringChildToFront(musicSelectView);
                    }
                });
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) musicPanel.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(-1, -2);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(musicPanel) < 0) {
                toolbarLayout.addView(musicPanel, params);
            }
        }
    }

    private void setMusic(String path, int inMile, int outMile) {
        // Sets the music source with its in and out points, then starts playback 100 ms later
        // through a handler post.
        musicPath = path;

        this.videoView.setAudioSource(musicPath, inMile, outMile);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.prepareForPlay();
            }
        }, 100);
    }

    private void showTrimPanel() {
        // Builds the trim panel once from the current range and percents and docks it at the
        // bottom of the content view. Cancel restores the full clip. Confirm accepts the range
        // only when it allows the close, and both close it and bring the top bars back.
        if (trimPanel == null) {
            int startVideoPos = videoView.getStartTime();
            int startPercent = cutStart;
            int endVideoPos = videoView.getEndTime();
            if (endVideoPos <= 0) {
                endVideoPos = videoView.getDuringTime();
            }
            int endPercent = cutEnd;
            if (endPercent <= 0) {
                cutEnd = 100;
            }

            int duringTime = videoView.getDuringTime();
            int duringPercent = 100;


            trimPanel = new VideoCutFitView(this, startVideoPos, startPercent, endVideoPos, endPercent, duringTime, duringPercent);
            trimPanel.setOnCutClickListener(new VideoCutFitView.OnCutFitActionListener() {
                @Override
                public void onCutRangeChanged(int seekTime, int startTime, int endTime, int startPercent, int endPercent) {

                    saved = false;
                    if (videoView != null) {
                        videoView.seekAndSetRange(seekTime, startTime, endTime);
                    }
                    cutStart = startPercent;
                    cutEnd = endPercent;
                }

                @Override
                public void onCancel() {
                    // Cancel drops any trim: the video goes back to 0 through its full duration,
                    // and the percents return to 0 and 100.
                    saved = false;
                    if (videoView != null) {
                        int duration = videoView.getDuringTime();
                        videoView.seekAndSetRange(0, 0, duration);
                    }
                    cutStart = 0;
                    cutEnd = 100;
                    if (trimPanel != null) {
                        ViewGroup parent = (ViewGroup) trimPanel.getParent();
                        if (parent != null && parent.indexOfChild(trimPanel) >= 0) {
                            parent.removeView(trimPanel);
                        }
                        trimPanel.release();
                        trimPanel = null;
                    }
                    showTopBars(false, true);
                }

                @Override
                public void onFitModeChanged(int mode) {


                    // The panel's mode codes map to fit modes: 1 is ORIGINAL, 2 is FULL and 3 is
                    // FIT; any other code is ignored.
                    if (mode == 1) {
                        onModeSelected(VideoFitView.FitMode.ORIGINAL);
                    } else if (mode == 2) {
                        onModeSelected(VideoFitView.FitMode.FULL);
                    } else if (mode == 3) {
                        onModeSelected(VideoFitView.FitMode.FIT);
                    }

                }

                @Override
                public void onConfirm() {


                    // When the clip duration exceeds 3, a selection shorter than 3000 ms is
                    // refused with a toast and the panel stays open. For example, a range from
                    // 1000 ms to 3500 ms is refused.
                    int minDurationMills = 3000;
                    int totalDuraiton = videoView.getDuringTime();
                    if (videoView.getDuringTime() > 3) {
                        int sTime = videoView.getStartTime();
                        int eTime = videoView.getEndTime();
                        int selectedDuration = eTime - sTime;
                        if (selectedDuration < minDurationMills) {
                            String text = String.format(getResources().getString(R.string.video_min_length), 3);
                            Toast.makeText(VideoActivity.this, text, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (trimPanel != null) {
                        ViewGroup parent = (ViewGroup) trimPanel.getParent();
                        if (parent != null && parent.indexOfChild(trimPanel) >= 0) {
                            parent.removeView(trimPanel);
                        }
                        trimPanel.release();
                        trimPanel = null;
                    }
                    showTopBars(false, true);
                }
            });
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) trimPanel.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-1, -2);
        }
        params.bottomMargin = 0;
        params.gravity = Gravity.BOTTOM;
        FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
        if (content != null) {
            if (trimPanel != null) {
                if (content.indexOfChild(trimPanel) < 0) {
                    content.addView(trimPanel, params);
                }
            }

        }
    }

    private void showCutPanel() {

        if (cutPanel != null) {
            closeAllPanels();
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Cut, false);
            showTopBarsAnimated(false);
        } else {
            closeAllPanels();
            if (!topBarsHidden) {
                hideTopBarsAnimated(false);
            }
            panelOpen = true;
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Cut, true);
            if (cutPanel == null) {
                int startVideoPos = videoView.getStartTime();
                int startPercent = cutStart;
                int endVideoPos = videoView.getEndTime();
                if (endVideoPos <= 0) {
                    endVideoPos = videoView.getDuringTime();
                }
                int endPercent = cutEnd;
                if (endPercent <= 0) {
                    cutEnd = 100;
                }

                int duringTime = videoView.getDuringTime();
                int duringPercent = 100;

                cutPanel = new VideoCutBarView(this, startVideoPos, startPercent, endVideoPos, endPercent, duringTime, duringPercent);
                cutPanel.setOnCutClickListener(this);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cutPanel.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(-1, -2);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(cutPanel) < 0) {
                toolbarLayout.addView(cutPanel, params);
            }
        }
    }

    private void showBlurPanel() {
        // The background layer is made visible before the toggle, so blur previews show even while
        // the panel is closing.
        videoView.setBgVisibility(true);
        if (blurPanel != null) {
            closeAllPanels();
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Blur, false);
            showTopBarsAnimated(false);
        } else {
            if (!topBarsHidden) {
                hideTopBarsAnimated(false);
            }
            closeAllPanels();
            panelOpen = true;
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Blur, true);
            if (blurPanel == null) {
                blurPanel = new ViewVideoBlur(this);
                blurPanel.setOnVideoBlurAdjustViewListener(this);
                // With the starting blurRatio of 20, the slider opens at 18.
                blurPanel.setCurrentRatio(blurRatio - 2);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blurPanel.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(-1, -2);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(blurPanel) < 0) {
                toolbarLayout.addView(blurPanel, params);
            }

        }
    }

    private void showBackgroundPanel() {
        // Toggles the colour background panel, which opens pointing at the last picked colour.
        videoView.setBgVisibility(true);
        if (backgroundPanel != null) {
            closeAllPanels();
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Background, false);
            showTopBarsAnimated(false);
        } else {
            closeAllPanels();
            if (!topBarsHidden) {
                hideTopBarsAnimated(false);
            }
            panelOpen = true;
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Background, true);
            if (backgroundPanel == null) {
                backgroundPanel = new VideoBgView(this);
                backgroundPanel.setOnVideoBgListener(this);
                backgroundPanel.setPointTo(backgroundColor);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backgroundPanel.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(-1, -2);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(backgroundPanel) < 0) {
                toolbarLayout.addView(backgroundPanel, params);
            }

        }
    }

    private void flipVideo() {
        // Flip is applied straight to the video; there is no panel.
        saved = false;
        videoView.toggleFlip();
    }

    private void rotateVideo() {
        // Each press adds 90 degrees and wraps at 360, so 270 goes to 0.
        saved = false;
        rotation += 90;
        if (rotation >= 360) {
            rotation -= 360;
        }
        videoView.setRotateClicked(rotation);
        flipped = !flipped ? true : false;
    }

    private void showFitPanel() {
        // Toggles the fit panel, which is built with the stored flip flag, fit mode and fit
        // progress.
        if (fitPanel != null) {
            closeAllPanels();
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Fit, false);
            showTopBarsAnimated(false);
        } else {
            closeAllPanels();
            if (!topBarsHidden) {
                hideTopBarsAnimated(false);
            }
            panelOpen = true;
            bottomBar.setItemSelected(VideoBottomBarView.BottomBarItem.Fit, true);
            if (fitPanel == null) {
                fitPanel = new VideoFitView(this, flipped, fitMode, fitProgress);
                fitPanel.setOnFitListener(this);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fitPanel.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(-1, -2);
            }
            params.gravity = Gravity.BOTTOM;
            if (toolbarLayout.indexOfChild(fitPanel) < 0) {
                toolbarLayout.addView(fitPanel, params);
            }

        }
    }

    private void showStickerPanel() {
        // Gives the video view the sticker list. The editor opens when image stickers already
        // exist; otherwise the chooser opens.
        if (stickerManager == null) {
            stickerManager = new StickerList();
        }

        if (videoView != null) {

            videoView.setStickerManager(stickerManager);
        }
        if (stickerManager.getSizeOfType(1) > 0) {
            showStickerEditor(1);
        } else {
            showStickerChooser();
        }

    }

    private void showStickerEditor(int type) {
        // Shows the range editor for one sticker kind over the content view. It is built once with
        // the current range length as its duration and is refreshed with the list's data on every
        // call.
        if (!topBarsHidden) {
            hideTopBarsAnimated(false);
        }
        stickerType = type;

        if (stickerEditView == null) {
            stickerEditView = new StickerControlView(VideoActivity.this);
            int duration = 0;
            if (videoView != null) {

                int startTime = videoView.getStartTime();
                int endTime = videoView.getEndTime();
                duration = endTime - startTime;
            }
            // Duration is the selected range length in ms, so the sticker percents refer to the
            // cut clip, not the full one.
            stickerEditView.setVideoDuration(duration);
            stickerEditView.setControlListener(new StickerControlView.ControlListener() {
                @Override
                public void onRangeChanged(int stickerId, int startPercent, int endPercent) {
                    // Stores the new percents on the sticker. The sticker is selected on the video
                    // only when its id differs from the last one, and playback seeks to its start
                    // percent.
                    saved = false;
                    if (stickerManager != null) {
                        StickerInfo item = stickerManager.getItem(stickerId, stickerType);
                        if (item != null) {
                            item.startPercent = startPercent;
                            item.endPercent = endPercent;


                            if (videoView != null) {
                                if (lastStickerId != stickerId) {
                                    lastStickerId = stickerId;
                                    videoView.selectSticker(item.stickerId);
                                }
                            }
                            if (videoView != null) {

                                videoView.seekToPercent(startPercent);
                            }
                        }

                    }
                }

                @Override
                public void onAdd() {

                    // Add opens the image picker for type 1. For text it refuses once there are 30
                    // text stickers; below that it closes the editor and opens text input.
                    if (stickerType == 1) {
                        showStickerBar();
                    } else {
                        if (stickerManager == null) {
                            stickerManager = new StickerList();
                        }
                        if (stickerManager.getSizeOfType(2) >= 30) {
                            String text = String.format(getResources().getString(R.string.max_text_num), 30);
                            Toast.makeText(VideoActivity.this, text, Toast.LENGTH_LONG).show();
                        } else {
                            if (stickerEditView != null) {
                                ViewGroup parent = (ViewGroup) stickerEditView.getParent();
                                if (parent != null) {
                                    parent.removeView(stickerEditView);
                                }
                                stickerEditView.release();
                                stickerEditView = null;
                            }

                            if (textView != null) {
                                textView.addText();
                            }
                        }
                    }
                    // Any add resets the tracked selection so the next range change selects again.
                    lastStickerId = -1;
                }

                @Override
                public void onRestart() {

                    // Restart waits 100 ms, then clears the selection, seeks to the range start
                    // and plays.
                    lastStickerId = -1;
                    if (videoView != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                videoView.cancelSelection();
                                int diff = videoView.getStartTime();
                                videoView.seekTo(diff);
                                videoView.prepareForPlay();
                            }
                        }, 100);
                    }

                }

                @Override
                public void onConfirm() {
                    // If any bottom panel or the music picker is still open, the top bars are
                    // shown again. The editor is then released, detached and deselected.
                    boolean bHideTop = false;
                    if (cutPanel == null && fitPanel == null && blurPanel == null && musicSelectView == null && backgroundPanel == null) {

                    } else {
                        bHideTop = true;
                    }
                    if (bHideTop) {
                        showTopBarsAnimated(false);
                    }
                    if (stickerEditView != null) {
                        stickerEditView.release();
                        FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
                        if (content.indexOfChild(stickerEditView) >= 0) {
                            content.removeView(stickerEditView);
                        }
                        stickerEditView = null;
                    }
                    if (videoView != null) {
                        videoView.cancelSelection();
                    }
                    lastStickerId = -1;

                }

                @Override
                public void onPlay() {
                    // Play clears the tracked selection and starts playback 100 ms later.
                    lastStickerId = -1;
                    if (videoView != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.prepareForPlay();
                            }
                        }, 100);
                    }

                }
            });
        }
        // The data is refreshed even when the editor was already built, so it lists the current
        // stickers of the requested kind.
        stickerEditView.setData(stickerManager, type);
        videoView.setStickerManager(stickerManager);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerEditView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-1, -2);
        }
        params.gravity = Gravity.BOTTOM;
        FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
        if (content.indexOfChild(stickerEditView) < 0) {
            content.addView(stickerEditView, params);

        }
        content.bringChildToFront(stickerEditView);
    }

    private void showStickerBar() {
        // Any earlier picker bar is removed and disposed, so only one exists at a time.
        if (stickerBar != null) {
            ViewGroup parent = (ViewGroup) stickerBar.getParent();
            if (parent != null && parent.indexOfChild(stickerBar) >= 0) {
                parent.removeView(stickerBar);
            }
            stickerBar.dispose();
            stickerBar = null;
        }

        stickerBar = new StickerNewBarView(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
        int h = DisplayUtils.getScreenHeight(this);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, h);
        }
        stickerBar.setLayoutParams(params);
        FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
        if (content.indexOfChild(stickerBar) < 0) {
            content.addView(stickerBar, params);
        }
        content.bringChildToFront(stickerBar);
        // The picker is told how many stickers already exist and that 15 is the limit.
        int stickerNum = videoView.getStickerCount();
        stickerBar.setCurStickerCount(stickerNum);
        stickerBar.setMaxStickerCount(15);
        stickerBar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {
            @Override
            public void onStickerNewClose() {

                if (stickerBar != null) {
                    stickerBar.dispose();
                    FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
                    if (content.indexOfChild(stickerBar) >= 0) {
                        content.removeView(stickerBar);
                    }
                    stickerBar = null;
                }


            }

            @Override
            public void onStickerNewChoose(List<ResourceItem> list) {
                // Each chosen resource loads its bitmap and adds it to the video. A StickerInfo is
                // recorded only when the video returns an id above 0. Then playback seeks to the
                // range start.
                if (stickerManager == null) {
                    stickerManager = new StickerList();
                }


                stickerManager.getSize();
                if (videoView != null) {
                    if (list != null && list.size() > 0) {

                        for (final ResourceItem dd : list) {
                            final ImageResource resource = (ImageResource) dd;
                            if (resource != null) {
                                resource.loadImageBitmap(VideoActivity.this, new ImageResource.OnImageLoadedListener() {
                                    @Override
                                    public void onImageLoaded(Bitmap bitmap) {
                                        int stickerId = videoView.addSticker(bitmap);

                                        if (stickerManager != null && stickerId > 0) {
                                            StickerInfo info = new StickerInfo();
                                            info.stickerId = stickerId;
                                            info.resource = resource;
                                            stickerManager.add(info);

                                        }
                                    }

                                    @Override
                                    public void onImageLoadFailed() {

                                    }
                                });
                            }
                        }
                        saved = false;
                        int seekTo = videoView.getStartTime();
                        videoView.seekTo(seekTo);
                    }
                }
                {
                    FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
                    if (content.indexOfChild(stickerBar) >= 0) {
                        content.removeView(stickerBar);
                    }
                }
                // The picker bar is detached and disposed here. It is dropped once a choice
                // has been made.
                if (stickerBar != null) {
                    stickerBar.dispose();
                }
                stickerBar = null;

                // After a choice the editor opens on image stickers, or the open editor refreshes
                // its list.
                if (stickerEditView == null) {
                    showStickerEditor(1);
                } else {
                    stickerEditView.setData(stickerManager, stickerType);
                }
            }
        });
    }

    private void showTextPanel() {
        // Opens the text editor when text stickers exist; otherwise starts adding the first text.
        if (stickerManager == null) {
            stickerManager = new StickerList();
        }
        if (stickerManager.getSizeOfType(2) > 0) {
            showStickerEditor(2);
        } else {
            if (textView != null) {
                textView.addText();
            }
        }
    }

    @Override
    public void onCutRangeChanged(int seekTime, int startTime, int endTime, int startPercent, int endPercent) {
        // Applies the cut bar's new range to the video and stores the percents for when the panel
        // is rebuilt.
        saved = false;
        videoView.seekAndSetRange(seekTime, startTime, endTime);
        cutStart = startPercent;
        cutEnd = endPercent;
    }

    @Override
    public void onAdjustStart() {
        videoView.pauseIfPlaying();
    }

    @Override
    public void onBlurValueChanged(int progress) {
        // Stores the blur level for the next panel and switches the background to blur at that
        // level.
        saved = false;
        blurRatio = progress;
        videoView.setBackground(VideoView.BackgroundMode.BLUR, progress);
    }

    @Override
    public void onCloseClicked() {
        onColorPicked(Color.WHITE);
    }

    @Override
    public void onFitProgressChanged(int progress) {
        videoView.setBgVisibility(true);
        saved = false;
        fitProgress = progress;
        videoView.setFitProgressBarChanged(progress);
    }

    @Override
    public void onModeSelected(VideoFitView.FitMode mode) {
        saved = false;
        fitMode = mode;
        videoView.setTextureState(mode);
    }

    @Override
    public void onPrepareRequested() {
        showProcessDialog();
    }

    @Override
    public void onPrepared2() {
        dismissProcessDialog();
    }

    @Override
    public void onResumeRequested() {

    }

    @Override
    public void onPlaybackStopped(boolean atLeastOneFrameAdded) {

    }

    @Override
    public void onPlayProgress(int startPercent, int endPercent, int musicStartPercent, int musicEndPercent, String audioName, float volumeOrg, float volumeAudio) {

        if (musicPath != null) {

            if (musicPanel != null) {
                int startPos = musicPath.lastIndexOf("/");
                String showName = "";
                if (startPos > 0 && startPos < musicPath.length() - 1) {
                    showName = musicPath.substring(startPos + 1, musicPath.length());
                }
                if (musicPanel != null) {
                    musicPanel.setPlayInfo(startPercent, endPercent, musicStartPercent, musicEndPercent, showName, volumeOrg, volumeAudio);
                }

            }
        }
    }

    @Override
    public void onPlaybackPaused() {
    }

    private void initAds() {
        // Logs an ad request event, then creates and loads the interstitial; any exception is
        // printed and the screen goes on without the ad.
        analyticsParams.put("keypage_trigger", "trigger_request");
        MobclickAgent.onEvent(this, "keypage_trigger", analyticsParams);
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // A loaded ad is logged with the same event key, marked trigger_loaded.
                    analyticsParams.put("keypage_trigger", "trigger_loaded");
                    MobclickAgent.onEvent(VideoActivity.this, "keypage_trigger", analyticsParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives ObjectAnimator a marginTop property to animate through getMarginTop and setMarginTop.
     * The wrapped view's layout params must be MarginLayoutParams.
     */
    private static class ViewWrapper {

        private View view;

        public ViewWrapper(View v) {
            view = v;
        }

        public int getMarginTop() {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        }

        public void setMarginTop(int marginTop) {
            // Changing the margin does nothing visible until a layout pass, hence requestLayout
            // after each animation step.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = marginTop;
            view.requestLayout();
        }
    }

    private void showStickerChooser() {
        // Replaces any open chooser with a new 190 dp sticker bar in the sticker layout and slides
        // it up from below. Its callbacks open the download or materials screens, close the bar,
        // or add a picked sticker.
        removeStickerChooser();

        stickerChooser = new StickerBarView(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerChooser.getLayoutParams();
        int h = DisplayUtils.dip2px(this, 190);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, h);
        }
        stickerChooser.setLayoutParams(params);
        FrameLayout content = (FrameLayout) findViewById(R.id.videoContentView);
        stickerLayout = (FrameLayout) findViewById(R.id.ly_sticker2);

        if (stickerLayout.indexOfChild(stickerChooser) < 0) {
            stickerLayout.addView(stickerChooser, params);
        }
        stickerLayout.bringChildToFront(stickerChooser);
        stickerChooser.setOnStickerItemClickListener(new StickerBarView.OnStickerItemClickListener() {
            @Override
            public void onStickerClicked(StickerItem item, int fromApp) {

                Intent intent = new Intent(VideoActivity.this, OnlineDownloadView.class);
                // Opens the download screen with the group order under request 10100.
                intent.putExtra("group_order", fromApp);
                intent.putExtra("download_into", 1);
                VideoActivity.this.startActivityForResult(intent, 10100);
            }

            @Override
            public void onMoreClicked() {
                // The materials screen returns a group name under request 10101, which
                // onActivityResult selects in this chooser.
                Intent intent = new Intent(VideoActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                VideoActivity.this.startActivityForResult(intent, 10101);
            }

            @Override
            public void onBackClicked() {
                // Back clears panelOpen and releases and detaches the chooser.
                panelOpen = false;
                if (stickerChooser != null) {
                    stickerChooser.release();
                    FrameLayout content = (FrameLayout) findViewById(R.id.ly_sticker2);
                    if (content.indexOfChild(stickerChooser) >= 0) {
                        content.removeView(stickerChooser);
                    }
                    stickerChooser = null;
                }
            }

            @Override
            public void onResourceClicked(ResourceItem res, int fromApp) {
                StickerBitmapResource resource = (StickerBitmapResource) res;
                resource.loadImageBitmap(VideoActivity.this, new ImageResource.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        // A loaded bitmap is refused once the video holds 15 stickers. Otherwise
                        // it is added, and a StickerInfo is recorded only for an id above 0.
                        if (videoView.getStickerCount() >= 15) {
                            String text = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(VideoActivity.this, text, Toast.LENGTH_LONG).show();
                        } else {
                            int stickerId = 0;
                            if (videoView != null) {
                                stickerId = videoView.addSticker(bitmap);
                            }
                            if (stickerManager != null && stickerId > 0) {
                                StickerInfo info = new StickerInfo();
                                info.stickerId = stickerId;
                                info.resource = resource;
                                stickerManager.add(info);
                                saved = false;
                            }
                        }
                    }

                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(VideoActivity.this, "Resource Load faile !", Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        });
        // The chooser starts 190 dp below its place, its own height, so it slides fully into view.
        int h2 = DisplayUtils.dip2px(this, 190);
        slideInView(stickerChooser, h2);

    }

    private int animationDuration = 300;

    protected void slideInView(View v, int fromY) {
        // Plays a 300 ms upward slide from fromY pixels below the view's position to its laid-out
        // place.
        TranslateAnimation moveUp = new TranslateAnimation(0.0f, 0.0f, fromY, 0.0f);
        moveUp.setDuration(animationDuration);
        v.startAnimation(moveUp);
    }

    private void removeStickerChooser() {
        // Detaches and releases the chooser if there is one; with none it does nothing.
        if (stickerChooser != null) {
            ViewGroup parent = (ViewGroup) stickerChooser.getParent();
            if (parent != null && parent.indexOfChild(stickerChooser) >= 0) {
                parent.removeView(stickerChooser);
            }
            stickerChooser.release();
            stickerChooser = null;
        }
    }

    class PlayPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (videoView.isPlaying()) {
                videoView.pausePlayback();

            } else {
                videoView.prepareForPlay();
            }
        }
    }

}
