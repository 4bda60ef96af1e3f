/*
 * Plays a video file on a TextureView with an optional separate audio track, a trimmed time range,
 * a blurred or colored background, fit and fill scaling, rotation, flip and a layer of movable
 * stickers, then turns those settings into a VideoConvertParam for export.
 * setContainerWidthAndHeight must run before setVideoPath, which sizes the texture and creates the
 * video MediaPlayer; preparing waits for onSurfaceTextureAvailable, whose prepared callback starts
 * playback through prepareForPlay. Start and end times live in timeBundle, and seeks, the progress
 * bar and the end-of-range runnable all measure against them. Two runnables on one Handler drive
 * playback, and sticker events from StickerCanvasView are passed on to the registered callbacks
 * and OnStickerActionListener.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.stickercontrol.StickerInfo;
import com.melralin.videocreator.stickercontrol.StickerList;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import com.melralin.videocreator.video.VideoInfo;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import creator.sephiroth.android.library.imagezoom.ImageViewTouch_Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.resource.SingleStickerRes;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

public class VideoView extends RelativeLayout
        implements TextureView.SurfaceTextureListener, StickerStateCallback {

    /**
     * Playback events for the host; onPlayProgress is called from playAudioFrom each time the
     * audio track starts, with the audio position, its duration, a 0..100 percent and the current
     * volumes.
     */
    public interface OnVideoViewListener {
        void onPrepareRequested();

        void onResumeRequested();

        void onPrepared2();

        void onPlaybackStopped(boolean setToStart);

        void onPlayProgress(int currentPosition, int duration, int progress, int max, String path, float videoVolume, float audioVolume);

        void onPlaybackPaused();
    }

    /**
     * Sticker events passed on from StickerCanvasView; onStickerDeleted receives -1 when no
     * matching bitmap was found for the selected sticker.
     */
    public interface OnStickerActionListener {
        void onStickerDeleted(int stickerIndex);

        void onStickerSelected(int stickerIndex);

        void onStickerUnselected();

        void onStickerChanged();
    }

    private OnVideoViewListener videoListener;
    public OnStickerActionListener stickerListener;
    private TextureView textureView;
    private ProgressBar progressBar;
    private ImageView playButton;
    private VideoInfo videoInfo;
    /**
     * Side length in pixels of the square area the video is fitted into; it must be set before
     * setVideoPath, because the texture size and the fit steps are computed from it.
     */
    private int containerSize;

    private VideoFitView.FitMode scaleMode = VideoFitView.FitMode.FIT;
    private Context context;

    private float rotateAngle = 0;
    private boolean flipped = false;
    private int fillPercent = 50;


    private Bitmap blurBitmap = null;

    private BackgroundMode bgMode = BackgroundMode.BLUR;

    public enum BackgroundMode {
        BLUR, COLOR, NONE
    }

    /**
     * Used as the background color in COLOR mode; setBackground replaces it and buildConvertParam
     * turns it into colorHex.
     */
    private int bgColor = 0xfefefe;
    /**
     * Blur strength on a 0..100 scale, turned into a preview blur radius in updateBackground and
     * an export radius in buildConvertParam.
     */
    private int blurLevel = 20;

    private boolean bgMirrored = false;
    private float bgRotation = 0;

    private ImageViewTouch_Video bgImageView;
    private String videoPath;
    private String audioPath;

    private MediaPlayer videoPlayer;
    private MediaPlayer audioPlayer;
    private Surface videoSurface;


    /**
     * Holds the trim range and the full duration under the keys below; getStartTime and getEndTime
     * fall back to 0 and the full duration when no range was set.
     */
    private Bundle timeBundle = new Bundle();

    private static String MAX_TIME_KEY = "video_max_time";
    private static String START_TIME_KEY = "video_start_time";
    private static String END_TIME_KEY = "video_end_time";
    private static String AUDIO_START_TIME_KEY = "audio_start_time";

    private boolean landscape = false;

    /**
     * Smallest fit size of the adjustable side, at slider position 0; firstHalfStep and
     * secondHalfStep are the pixels added per slider unit below and above 50 (see setVideoPath).
     */
    private float fitOffset = 0.0f;


    private float audioVolume = 1.0f;
    private float videoVolume = 1.0f;

    private float firstHalfStep = 1.0f;
    private float secondHalfStep = 1.0f;


    private boolean preparedFlag = false;
    private boolean resumeOnPrepared = false;

    private int audioStartPos = 0;
    /**
     * A value of -1 or 0 means the audio has no end limit: progressRunnable then never stops it
     * early and buildConvertParam uses the full audioDuration.
     */
    private int audioEndPos = -1;
    private int audioDuration = 0;


    /**
     * Set when endRunnable reaches the range end, so the next prepareForPlay restarts the progress
     * bar at 0.
     */
    private boolean finished = false;

    private Handler handler = new Handler();

    private StickerCanvasView stickerView;

    /**
     * Sticker bitmaps owned by this view; editButtonClicked and clearStickersAndBitmaps recycle
     * them, so callers must not reuse a bitmap after handing it over.
     */
    private List<Bitmap> stickerBitmaps = new ArrayList<Bitmap>();

    private Sticker selectedSticker;
    StickerList stickerManager;

    private List<StickerStateCallback> stickerCallbacks;

    /**
     * Posted by play() to fire when the range end is reached: it pauses both players, fills the
     * progress bar to the range length, notifies the host and, 200 ms later, seeks back to the
     * start time.
     */
    private Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                playButton.setVisibility(View.VISIBLE);
                stopProgressUpdates();
                finished = true;
                pauseIfPlaying();
                if (progressBar != null) {
                    // The bar's max is end minus start (see setTimeRange), so this value fills the
                    // bar completely.
                    progressBar.setProgress(getEndTime() - getStartTime());
                }
                if (videoListener != null) {
                    videoListener.onPlaybackPaused();
                }
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                }
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Seeking exactly to the start time also makes seekTo rewind the
                                // audio to audioStartPos.
                                int startSec = getStartTime();
                                seekTo(startSec);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Re-posts itself every 100 ms while the video plays, adding 100 ms of progress on each tick,
     * so the bar follows wall-clock time rather than the player's own position.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isPlaying()) {
                    progressBar.setProgress(progressBar.getProgress() + 100);
                    startProgressUpdates();
                    // Stops the audio once it passes its end limit, even while the video keeps
                    // playing.
                    if (audioPlayer != null && audioEndPos > 0) {
                        int pos = audioPlayer.getCurrentPosition();
                        if (pos >= audioEndPos && audioPlayer.isPlaying()) {
                            audioPlayer.pause();
                        }
                    }

                    if (stickerManager != null) {
                        int maxPro = progressBar.getMax();
                        int presentPer;
                        if (maxPro > 0) {
                            // Turns the bar into a 0..100 percent for sticker timing, e.g.
                            // progress 3000 of max 12000 gives 25.
                            presentPer = progressBar.getProgress() * 100 / maxPro;
                            updateStickerVisibility(presentPer);
                        }
                    }

                } else {
                    if (audioPlayer != null) {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.pause();
                        }
                    }
                    if (videoListener != null) {
                        videoListener.onPlaybackPaused();
                    }
                }
            } catch (Exception e) {
                // Any failure during a tick is handled as reaching the end of the range.
                handler.postDelayed(endRunnable, 10);
                e.printStackTrace();
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setOnVideoViewListener(OnVideoViewListener listener) {
        this.videoListener = listener;
    }

    public void setOnStickerChangedListener(OnStickerActionListener listener) {
        this.stickerListener = listener;
    }

    public void setContainerWidthAndHeight(int containerWidthAndHeight) {
        this.containerSize = containerWidthAndHeight;
    }

    /**
     * Inflates the layout and wires the texture and sticker listeners; runs from every
     * constructor, so each child view is set up before any public method is called.
     */
    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_video, this, true);
        bgImageView = (ImageViewTouch_Video) findViewById(R.id.img_bg);
        bgImageView.setLockTouch(true);
        bgImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        textureView = (TextureView) findViewById(R.id.video_texture);
        textureView.setSurfaceTextureListener(this);
        progressBar = (ProgressBar) findViewById(R.id.video_progress);
        playButton = (ImageView) findViewById(R.id.btn_start);
        stickerView = (StickerCanvasView) findViewById(R.id.img_facial);
        // The sticker canvas is started and shown at once and reports its events back to this
        // view.
        stickerView.startRender();
        stickerView.onShow();
        stickerView.setStickerCallBack(this);
        stickerCallbacks = new ArrayList<StickerStateCallback>();
    }

    /**
     * Creates the video player for the path and sizes the texture to fit the square container
     * along its longer side. A null or empty path returns early, leaving the player and the
     * progress max unset, and a failure shows a toast and also returns before them.
     */
    public void setVideoPath(String path) {
        try {
            videoPath = path;
            if (videoPath != null && videoPath.length() > 0) {
                videoPlayer = new MediaPlayer();
                videoPlayer.setDataSource(videoPath);
                videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.i("TEST", "mMediaPlayer setOnErrorListener !!!!!!!!   : " + what);
                        return false;
                    }
                });
                videoPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.i("TEST", "mMediaPlayer setOnInfoListener !!!!!!!!  : " + what);
                        return false;
                    }
                });
                // When the video reaches its natural end the separate audio track is paused too,
                // so it does not keep playing over a stopped frame.
                videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg) {
                        try {
                            if (audioPath != null) {
                                if (audioPlayer != null) {
                                    if (audioPlayer.isPlaying()) {
                                        audioPlayer.pause();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                videoInfo = VideoInfo.fromPath(videoPath);
                float videoRatio;
                int width;
                int height;
                // Rotations of 90 or 270 degrees give an odd quotient, so width and height swap
                // when the ratio is computed; 0 and 180 keep them.
                boolean rotate = (videoInfo.getRotation() / 90.0f) % 2 > 0;
                if (rotate) {
                    videoRatio = (float) videoInfo.getHeight() / (float) videoInfo.getWidth();
                } else {
                    videoRatio = (float) videoInfo.getWidth() / (float) videoInfo.getHeight();
                }
                // The longer side fills the container: a 720x1280 portrait with containerSize 640
                // gives height 640 and width 360; a 1280x720 landscape gives width 640 and height
                // 360.
                if (videoRatio <= 1.0f) {
                    height = containerSize;
                    width = (int) (height * videoRatio);
                } else {
                    width = containerSize;
                    height = (int) (width / videoRatio);
                }
                landscape = width > height;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                params.width = width;
                params.height = height;
                textureView.setLayoutParams(params);

                // With containerSize 640 and width 360, scale is about 1.78, fitOffset is 202,
                // firstHalfStep is (360 - 202) / 50 = 3.16 and secondHalfStep is (640 - 360) / 50
                // = 5.6, so slider 50 lands on the fit size 360 and slider 100 on 640.
                if (videoRatio <= 1.0f) {
                    float scale = ((float) containerSize / (float) width);
                    fitOffset = (int) ((float) width / scale);
                    firstHalfStep = (width - fitOffset) / 50.0f;
                    secondHalfStep = (containerSize - width) / 50.0f;
                } else {
                    float scale = ((float) containerSize / (float) height);
                    fitOffset = (int) ((float) height / scale);
                    firstHalfStep = (height - fitOffset) / 50.0f;
                    secondHalfStep = (containerSize - height) / 50.0f;
                }
            } else {
                return;
            }

        } catch (Exception ex) {
            Toast.makeText(context, R.string.file_wrong, Toast.LENGTH_LONG).show();
            return;
        }

        // The bar starts out covering the whole video; setTimeRange later narrows it to the
        // trimmed length.
        progressBar.setMax(videoInfo.getDuration());
        timeBundle.putInt(MAX_TIME_KEY, videoInfo.getDuration());
    }

    public void resetAudioStartTime() {
        timeBundle.putInt(AUDIO_START_TIME_KEY, 0);
    }

    /**
     * Replaces the audio track, releasing any earlier player, and seeks the audio to the start
     * only when the start lies before a positive end. If a video is loaded, progress resets and
     * the video seeks to the range start, which also realigns the audio.
     */
    public void setAudioSource(String audioPath, int startTime, int endTime) {
        this.audioPath = audioPath;
        audioStartPos = startTime;
        this.audioEndPos = endTime;
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = MediaPlayer.create(context, Uri.parse(this.audioPath));
            if (audioStartPos > 0 && audioStartPos < audioEndPos) {
                audioPlayer.seekTo(audioStartPos);
            }
            audioDuration = audioPlayer.getDuration();
            audioPlayer.setVolume(audioVolume, audioVolume);
            if (videoPlayer != null) {
                progressBar.setProgress(0);
                seekTo(getStartTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing first removes the pending endRunnable, whose delay was computed for the old range.
     */
    public void seekAndSetRange(int seekTime, int startTime, int endTime) {
        if (isPlaying()) {
            pausePlayback();
        }
        seekTo(seekTime);
        setTimeRange(startTime, endTime);
    }

    /**
     * The progress bar is relative to the range: its max becomes the range length and it restarts
     * at 0, e.g. 2000..8000 gives a max of 6000.
     */
    public void setTimeRange(int startTime, int endTime) {
        Log.i("Test", "set startSec 2 :" + startTime);
        timeBundle.putInt(START_TIME_KEY, startTime);
        timeBundle.putInt(END_TIME_KEY, endTime);
        progressBar.setMax(endTime - startTime);
        progressBar.setProgress(0);
    }


    /**
     * Clears any sticker selection, moves the playhead to the range start if it lies outside
     * [start, end), and starts playback.
     */
    public void prepareForPlay() {
        cancelSelection();
        int seekPos = getCurrentPosition();
        int startSec = getStartTime();
        int endSec = getEndTime();
        if (seekPos < startSec || seekPos >= endSec) {
            seekTo(startSec);
            progressBar.setProgress(0);
        }
        if (finished) {
            finished = false;
            progressBar.setProgress(0);
        }

        play();
    }

    /**
     * Calls videoListener without a null check, so a listener must be set before this runs;
     * removing both runnables ensures no stale end or progress tick fires after the pause.
     */
    public void pausePlayback() {
        playButton.setVisibility(View.VISIBLE);
        videoListener.onPlaybackStopped(true);
        stopEndCallbacks();
        try {
            stopProgressUpdates();
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            if (audioPath != null) {
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the audio only when a track is set and it is not already playing, always from
     * audioStartPos rather than from a position matched to the video.
     */
    private void playAudioIfNeeded() {
        if (audioPath != null) {
            if (audioPlayer == null || !audioPlayer.isPlaying()) {
                playAudioFrom(audioPath, audioStartPos);
            }
        }
    }

    /**
     * Runs 100 ms later on a new Handler; it reuses the existing player if there is one and only
     * seeks a newly created one. A null name stops the current audio instead, and any failure
     * releases the player and clears the field so the next call rebuilds it.
     */
    private void playAudioFrom(final String name, final int seekTime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (name != null) {
                        if (audioPlayer == null) {
                            audioPlayer = MediaPlayer.create(context, Uri.parse(name));
                            if (seekTime > 0) {
                                audioPlayer.seekTo(seekTime);
                            }
                        }
                        audioPlayer.setVolume(audioVolume, audioVolume);

                        if (videoListener != null) {
                            int percent = 0;
                            if (audioPlayer.getDuration() > 0) {
                                // Rounded percent of the seek point in the audio, e.g. 30000 ms of
                                // 120000 ms gives 25.
                                percent = (int) (((float) seekTime * 1.0f / ((float) audioPlayer.getDuration() * 1.0f)) * 100.0f + 0.5f);
                            }
                            videoListener.onPlayProgress(seekTime, audioPlayer.getDuration(), percent, 100, name, videoVolume, audioVolume);
                        }
                        audioPlayer.start();
                    } else {
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                        }
                    }
                } catch (Exception e) {
                    if (audioPlayer != null) {
                        audioPlayer.release();
                        audioPlayer = null;
                    }
                }
            }
        }, 100);
    }

    /**
     * Values at or beyond the audio duration are ignored; accepted values also become the new
     * audioStartPos.
     */
    public void setAudioSeekToChanged(int pro) {
        if (audioPlayer != null) {
            try {
                if (pro < audioPlayer.getDuration()) {
                    audioPlayer.seekTo(pro);
                    audioStartPos = pro;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Besides dropping the track, this resets both stored volumes to full.
     */
    public void clearAudio() {
        audioPath = null;
        audioStartPos = 0;
        audioVolume = 1.0f;
        videoVolume = 1.0f;
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }


    public void setAudioStartTime(int pos) {
        audioStartPos = pos;
    }

    /**
     * Clamps both levels to 0..100 and applies them straight to the players as 0.0..1.0 gains; the
     * stored videoVolume and audioVolume used for export are changed only by setVolumeSettings.
     */
    public void applyVolumes(int wavVolume, int audioVolume) {
        int wavV = wavVolume;
        int audioV = audioVolume;
        if (wavV < 0) {
            wavV = 0;
        }
        if (wavV > 100) {
            wavV = 100;
        }
        if (audioV < 0) {
            audioV = 0;
        }
        if (audioV > 100) {
            audioV = 100;
        }
        try {
            if (videoPlayer != null) {
                videoPlayer.setVolume(wavV / 100f, wavV / 100f);
            }
            if (audioPlayer != null) {
                audioPlayer.setVolume(audioV / 100f, audioV / 100f);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    /**
     * Stores the volumes as 0.0..1.0 gains, e.g. 80 becomes 0.8; they take effect on the next
     * audio start and in buildConvertParam.
     */
    public void setVolumeSettings(int volume, int audioVolume) {
        videoVolume = volume / 100f;
        this.audioVolume = audioVolume / 100f;
    }

    /**
     * The end callback is timed from the current position, e.g. end 10000 with the playhead at
     * 4000 fires after 6000 ms. Removing progressRunnable before posting it again keeps a single
     * tick chain running.
     */
    public void play() {
        playButton.setVisibility(View.INVISIBLE);
        handler.postDelayed(endRunnable, getEndTime() - getCurrentPosition());
        handler.removeCallbacks(progressRunnable);
        videoPlayer.start();
        videoPlayer.setLooping(false);
        startProgressUpdates();
        playAudioIfNeeded();
    }

    public void pauseIfPlaying() {
        try {
            if (isPlaying()) {
                pausePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the video before seeking; only a seek exactly to the range start also pauses the
     * audio and rewinds it to audioStartPos.
     */
    public void seekTo(int seekTimeMs) {
        try {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            videoPlayer.seekTo(seekTimeMs);
            if (seekTimeMs == getStartTime() && audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                audioPlayer.seekTo(audioStartPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a 0..100 percent onto the trim range, e.g. range 2000..12000 at 50 seeks to 7000, and
     * updates sticker visibility for the same percent.
     */
    public void seekToPercent(int percent) {
        int maxTime = getStartTime();
        int minTime = getEndTime();
        int diffTime = (minTime - maxTime) * percent / 100;
        seekTo(maxTime + diffTime);
        if (stickerManager != null) {
            updateStickerVisibility(percent);
        }
    }

    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    public int getStartTime() {
        return timeBundle.getInt(START_TIME_KEY, 0);
    }

    /**
     * Requires a loaded video, since the default end is read from videoInfo.
     */
    public int getEndTime() {
        return timeBundle.getInt(END_TIME_KEY, videoInfo.getDuration());
    }

    public int getDuringTime() {
        return videoInfo.getDuration();
    }

    public float getVideoWidth() {
        return videoInfo.getWidth();
    }

    public float getVideoHeight() {
        return videoInfo.getHeight();
    }

    public float getVideoAngle() {
        return videoInfo.getRotation();
    }

    /**
     * Binds the player to a new Surface on the texture. The first time, a prepared listener is
     * installed and the host notified before prepare runs again, and the prepared callback then
     * starts playback via prepareForPlay; later surfaces only re-seek to the current position.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            if (videoSurface != null) {
                videoSurface.release();
            }
            // A Surface from an earlier texture is released first so only one is held at a time.
            videoSurface = new Surface(surface);
            videoPlayer.setSurface(videoSurface);
            try {
                videoPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!preparedFlag) {
                videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        preparedFlag = true;
                        prepareForPlay();
                        if (resumeOnPrepared) {
                            videoListener.onResumeRequested();
                        }
                        videoListener.onPrepared2();
                    }
                });

                videoListener.onPrepareRequested();

                videoPlayer.prepare();
            }
            videoPlayer.seekTo(getCurrentPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses playback and detaches the player from the surface before the Surface object is
     * released.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (videoPlayer != null) {
            pauseIfPlaying();
            videoListener.onPlaybackStopped(true);
            videoPlayer.setSurface(null);
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * In blur mode each frame with a positive timestamp rebuilds the background from the current
     * video image.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (surfaceTexture.getTimestamp() > 0) {
            if (bgMode == BackgroundMode.BLUR) {
                updateBackground();
            }
        }
    }

    private void startProgressUpdates() {
        handler.postDelayed(progressRunnable, 100);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    private void stopEndCallbacks() {
        handler.removeCallbacks(endRunnable);
    }

    public void release() {
        if (bgImageView != null) {
            bgImageView.setImageBitmap(null);
        }
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = null;
        }
        stopAndReleasePlayers();
    }

    public void stopAndReleasePlayers() {
        try {
            if (handler != null) {
                handler.removeCallbacks(endRunnable);
                handler.removeCallbacks(progressRunnable);
            }
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                }
                videoPlayer.release();
                videoPlayer = null;
            }
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                audioPlayer.release();
                audioPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the previous blur bitmap before making a new one so only one is held at a time.
     * BLUR blurs a 120x120 snapshot of the frame with radius blurLevel / 100 * 55, e.g. level 20
     * gives 11; COLOR sets a background color; NONE leaves the image cleared.
     */
    public void updateBackground() {
        bgImageView.setImageBitmap(null);
        if (blurBitmap != null) {
            if (!blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = null;
        }
        if (bgMode == BackgroundMode.BLUR) {
            // Blurred small snapshot of the current video frame as background
            blurBitmap = textureView.getBitmap(120, 120);
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                float value = blurLevel * 1.0f / 100.0f;
                int radius = (int) (value * 55f);
                blurBitmap = FastBlurFilter.blur(blurBitmap, radius, true);
                bgImageView.setImageBitmap(blurBitmap);
                if (bgMirrored) {
                    bgImageView.setScaleX(-1.0f);
                }
                bgImageView.setRotation(bgRotation);
            }
        } else if (bgMode == BackgroundMode.COLOR) {
            bgImageView.setBackgroundColor(bgColor);
        }
    }

    /**
     * The int is a color in COLOR mode and a 0..100 blur level in BLUR mode; for NONE it is
     * ignored and only the mode changes.
     */
    public void setBackground(BackgroundMode mode, int color) {
        if (mode == BackgroundMode.COLOR) {
            bgColor = color;
        } else if (mode == BackgroundMode.BLUR) {
            blurLevel = color;
        }
        bgMode = mode;
        updateBackground();
    }

    public void setBgVisibility(boolean visible) {
        if (visible) {
            bgImageView.setVisibility(VISIBLE);
        } else {
            bgImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Negating scaleX on both layers mirrors them together, and a second call restores them.
     */
    public void toggleFlip() {
        flipped = !flipped;
        bgImageView.setScaleX(bgImageView.getScaleX() * -1f);
        textureView.setScaleX(textureView.getScaleX() * -1f);
    }

    /**
     * Rotates the background and the video layer by the same angle; the angle is also exported as
     * param.rotate.
     */
    public void setRotateClicked(float angle) {
        rotateAngle = angle;
        bgImageView.setRotation(angle);
        textureView.setRotation(angle);
    }

    /**
     * Sizes the texture for a fit mode: FULL makes the shorter side span the container so the
     * longer side overflows, while FIT and ORIGINAL fit the longer side. For a 720x1280 portrait
     * and containerSize 640, FULL gives 640x1137 and FIT 360x640; ORIGINAL also hides the
     * background.
     */
    public void setTextureState(VideoFitView.FitMode scaleMode) {
        this.scaleMode = scaleMode;
        float videoRatio;

        boolean rotate = (videoInfo.getRotation() / 90f) % 2 > 0;
        if (rotate) {
            videoRatio = (float) videoInfo.getHeight() / (float) videoInfo.getWidth();
        } else {
            videoRatio = (float) videoInfo.getWidth() / (float) videoInfo.getHeight();
        }

        int width;
        int height;

        if (videoRatio <= 1.0f) {
            if (scaleMode == VideoFitView.FitMode.FULL) {
                width = containerSize;
                height = (int) (width / videoRatio);
            } else {
                height = containerSize;
                width = (int) (height * videoRatio);
            }
        } else {
            if (scaleMode == VideoFitView.FitMode.FULL) {
                height = containerSize;
                width = (int) (height * videoRatio);
            } else {
                width = containerSize;
                height = (int) (width / videoRatio);
            }
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        if (scaleMode == VideoFitView.FitMode.ORIGINAL) {
            setBgVisibility(false);
        } else {
            setBgVisibility(true);
        }
    }

    // Progress 0..50 grows the shorter side up to fit, 50..100 grows it on to fill the container
    public void setFitProgressBarChanged(int pro) {
        setBgVisibility(true);
        int width;
        int height;
        float videoRatio;
        boolean rotate = (videoInfo.getRotation() / 90f) % 2 > 0;
        if (rotate) {
            videoRatio = (float) videoInfo.getHeight() / (float) videoInfo.getWidth();
        } else {
            videoRatio = (float) videoInfo.getWidth() / (float) videoInfo.getHeight();
        }
        // With the example steps from setVideoPath, slider 0 gives width 202, 50 gives 360, and
        // 100 gives 360 + 50 * 5.6 = 640; the other side follows the video ratio.
        if (videoRatio <= 1) {
            float val;
            if (pro > 50) {
                val = fitOffset + 50 * firstHalfStep + 0;
                val += (pro - 50) * secondHalfStep;
            } else {
                val = fitOffset + pro * firstHalfStep + 0;
            }
            width = (int) val;
            height = (int) (width / videoRatio);
        } else {
            float val;
            if (pro > 50) {
                val = fitOffset + 50 * firstHalfStep + 0;
                val += (pro - 50) * secondHalfStep;
            } else {
                val = fitOffset + pro * firstHalfStep + 0;
            }
            height = (int) val;
            width = (int) (height * videoRatio);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        params.width = width;
        params.height = height;
        textureView.setLayoutParams(params);
    }


    /**
     * The loop bound is read once, so the inner size check guards against indexes past the
     * shrinking list.
     */
    public void removeRecycledBitmaps() {
        if (stickerBitmaps != null) {
            int size = stickerBitmaps.size();
            for (int i = 0; i < size; i++) {
                if (i < stickerBitmaps.size()) {
                    Bitmap temp = stickerBitmaps.get(i);
                    if (temp != null) {
                        if (temp.isRecycled()) {
                            stickerBitmaps.remove(i);
                            // The next bitmap moved into this index, check it again
                            i--;
                        }
                    }
                }
            }
        }
    }

    public void addBitmap(Bitmap bitmap) {
        if (stickerBitmaps != null) {
            stickerBitmaps.add(bitmap);
        }
    }

    /**
     * Returns -1 without adding anything until the view has been laid out. The sticker is scaled
     * to a fifth of the view width and moved by the offsets that center a box a fifth of the view
     * size, e.g. a 1000x800 view gives (400, 320).
     */
    public int addSticker(Bitmap bitmap) {
        int stickerid = -1;
        if (getWidth() > 0 && getHeight() > 0) {
            int bgWidth = getWidth();
            int bgHeight = getHeight();

            Sticker sticker = new Sticker(bgWidth);
            sticker.setBitmap(bitmap);
            // Scale to a fifth of the view width, e.g. a 1000 px view and a 400 px sticker give
            // 200 / 400 = 0.5.
            float sca = (bgWidth / 5.0f) / (float) sticker.getWidth();
            Matrix matrix = new Matrix();
            Matrix matrix2 = new Matrix();
            Matrix matrix3 = new Matrix();
            matrix3.postScale(sca, sca);
            float offsetW = (bgWidth - bgWidth / 5.0f) / 2.0f;
            float offsetH = (bgHeight - bgHeight / 5.0f) / 2.0f;
            matrix2.postTranslate(offsetW, offsetH);
            stickerBitmaps.add(bitmap);
            stickerid = stickerView.addSticker(sticker, matrix, matrix2, matrix3);
            stickerView.cancelSelected();
            stickerView.invalidate();
        }

        return stickerid;
    }

    /**
     * Clears any earlier selection first so only the given index stays selected.
     */
    public void selectSticker(int index) {
        if (stickerView != null) {
            stickerView.cancelSelected();
            stickerView.setCurSelected(index);
            stickerView.invalidate();
        }
    }

    public void cancelSelection() {
        if (stickerView != null) {
            stickerView.cancelSelected();
            stickerView.invalidate();
        }
    }

    /**
     * Remembers the selection and passes it to every callback; the id listener is called only for
     * a non-null sticker.
     */
    @Override
    public void stickerSelected(Sticker sticker) {
        selectedSticker = sticker;
        if (stickerCallbacks != null) {
            for (StickerStateCallback cb : stickerCallbacks) {
                cb.stickerSelected(sticker);
            }
        }
        if (stickerListener != null && sticker != null) {
            stickerListener.onStickerSelected(sticker.stickerId);
        }
    }

    /**
     * Removes the selected sticker, then finds its bitmap by identity in stickerBitmaps, removes
     * and recycles it and reports the sticker's id; with no selection or no matching bitmap the
     * listener receives -1.
     */
    @Override
    public void editButtonClicked() {
        int stickerId = -1;
        if (selectedSticker != null) {
            stickerView.removeCurSelectedSticker();
            Bitmap bmp = selectedSticker.getBitmap();
            for (int i = 0; i < stickerBitmaps.size(); i++) {
                if (bmp == stickerBitmaps.get(i)) {
                    stickerBitmaps.remove(bmp);
                    bmp.recycle();
                    stickerId = selectedSticker.stickerId;
                    break;
                }
            }
            selectedSticker = null;
        }
        if (stickerListener != null) {
            stickerListener.onStickerDeleted(stickerId);
        }
        if (stickerCallbacks != null) {
            for (StickerStateCallback cb : stickerCallbacks) {
                cb.editButtonClicked();
            }
        }
    }

    @Override
    public void noStickerSelected() {

        selectedSticker = null;
        if (stickerCallbacks != null) {
            for (StickerStateCallback cb : stickerCallbacks) {
                cb.noStickerSelected();
            }
        }
        if (stickerListener != null) {
            stickerListener.onStickerUnselected();
        }

    }

    /**
     * Only records the touched sticker so a following edit action acts on it.
     */
    @Override
    public void onImageDown(Sticker sticker) {
        selectedSticker = sticker;

    }

    @Override
    public void onDoubleClicked() {
        if (stickerCallbacks != null) {
            for (StickerStateCallback cb : stickerCallbacks) {
                cb.onDoubleClicked();
            }
        }
    }

    @Override
    public void onStickerChanged() {
        if (stickerListener != null) {
            stickerListener.onStickerChanged();
        }
    }

    public void setStickerManager(StickerList stickerManager) {
        this.stickerManager = stickerManager;
    }

    public int getStickerCount() {
        if (stickerView != null) {
            return stickerView.getStickersCount();
        } else {
            return 0;
        }

    }

    public Bitmap getResultSticker() {
        if (stickerView != null) {
            return stickerView.getResultBitmap();
        }
        return null;
    }

    public List<SingleStickerRes> saveStickers(Context context, String path, String folderName, int startIndex, org.cyvirix.lib.output.save.callback.SaveFinishListener singleStickerPathFinish) {
        if (stickerView != null) {
            return stickerView.saveStickerToSD(context, path, folderName, startIndex, singleStickerPathFinish);
        } else {
            return null;
        }
    }

    /**
     * A sticker is shown when the percent lies within its range inclusive at both ends, e.g. range
     * 20..50 shows it at 50 and hides it at 51.
     */
    private void updateStickerVisibility(int presentPer) {
        int total = stickerManager.getSize();
        if (total > 0) {
            if (stickerManager != null) {
                if (stickerView != null) {
                    for (int i = 0; i < total; i++) {
                        StickerInfo info = stickerManager.getItem(i);
                        if (presentPer >= info.startPercent && presentPer <= info.endPercent) {
                            stickerView.showSticker(info.stickerId);
                        } else {
                            stickerView.hideSticker(info.stickerId);
                        }
                    }
                    stickerView.invalidate();
                }
            }
        }
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    public void setSfcView_faces(StickerCanvasView sfcView_faces) {
        this.stickerView = sfcView_faces;
    }

    public void addStickerCallback(StickerStateCallback callback) {
        if (stickerCallbacks != null) {
            stickerCallbacks.add(callback);
        }
    }

    /**
     * The milliseconds are formatted as a time of day in UTC, e.g. 65000 gives 00:01:05; spans of
     * 24 hours or more wrap around.
     */
    public String formatTime(final int ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String result = formatter.format(ms);
        return result;
    }


    // Rounds an odd value up to the next even number
    private int evenize(float val) {
        int result = 0;

        // Truncates first, then rounds an odd result up, e.g. 359.7 becomes 359 and then 360; even
        // dimensions are used for the scaled and padded export sizes.
        if ((int) val % 2 != 0) {
            result = ((int) val) + 1;
        } else {
            result = (int) val;
        }
        return result;
    }

    /**
     * Collects trim range, volumes, audio window, blur, scaling, padding, color, rotation and flip
     * into the export parameters; the scaling step fits the source into a 640x640 square and
     * places it as the on-screen texture sits in this view.
     */
    public VideoConvertParam buildConvertParam(String output, String tmp) {
        int startSec = getStartTime();
        Log.i("Test", "startSec:" + startSec);
        int endSec = getEndTime();
        VideoConvertParam param = new VideoConvertParam();
        // Only a range covering the whole video marks the export as uncut.
        if (startSec == 0 && endSec == getDuringTime()) {
            param.cuted = false;
        }
        param.av_vol = videoVolume;
        param.inputFileName = videoPath;
        param.outputFileName = output;
        param.tmpFileName = tmp;
        param.startMiSec = startSec;
        param.endMiSec = endSec;
        param.startSec = formatTime(startSec);
        Log.i("Test", "param.startSec:" + param.startSec);
        param.endSec = formatTime(endSec);
        param.duraSec = formatTime(endSec - startSec);
        // Integer division drops partial seconds, e.g. a 9500 ms range gives 9.
        param.durationSecs = ((endSec - startSec) / 1000);

        if (audioPath != null) {
            File file = new File(audioPath);
            if (file.exists()) {
                param.audioFileName = audioPath;
                param.hasAudio = true;
                param.a_startSec = (audioStartPos) / 1000.0f;
                if (audioEndPos <= 0) {
                    param.a_endSec = (audioDuration) / 1000.0f;
                } else {
                    param.a_endSec = (audioEndPos) / 1000.0f;
                }
                // The audio window is cut to the video length, e.g. start 2.0 s, end 30.0 s and a
                // 10 s range give an end of 12.0 s.
                if ((param.a_endSec - param.a_startSec) > param.durationSecs) {
                    param.a_endSec = param.a_startSec + param.durationSecs;
                }
                param.a_vol = audioVolume;
            } else {
                param.audioFileName = null;
                param.hasAudio = false;
            }
        } else {
            param.audioFileName = null;
            param.hasAudio = false;
        }


        // Export blur radius, e.g. blur level 20 gives 50 * 0.2 + 2 = 12.
        param.blurRadius = (int) (50.0f * blurLevel * 1.0f / 100.0f) + 2;

        float w_temp;
        float h_temp;
        w_temp = getVideoWidth();
        h_temp = getVideoHeight();
        // As in setVideoPath, a 90 or 270 degree rotation swaps the source dimensions.
        if ((getVideoAngle() / 90f) % 2 > 0) {
            w_temp = getVideoHeight();
            h_temp = getVideoWidth();
        }
        param.srcWidth = (int) w_temp;
        param.srcHeight = (int) h_temp;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        int outputWH = 640;

        int width = (int) params.width;
        int height = (int) params.height;
        int scaleWidth = 0;
        int scaleHeight = 0;

        int containerWidth = getWidth();
        int containerHeight = getHeight();

        int overlayX = 0;
        int overlayY = 0;
        int padScalWidth = 0;
        int padScalHeight = 0;
        // For a 1280x720 source with the texture as wide as this view: scale is 640x360, the
        // padded size is 640 by (int)(640 * 720 / 1280) = 360, overlayY is (640 - 360) / 2 = 140
        // and overlayX is 0. The pad width follows the texture's share of the view width.
        if (w_temp <= h_temp) {
            scaleWidth = evenize((outputWH * w_temp / h_temp));
            scaleHeight = outputWH;
            padScalWidth = evenize(width * 1.0f / (containerWidth * 1.0f) * outputWH);
            padScalHeight = (int) (padScalWidth * h_temp / w_temp);
            padScalHeight = evenize(padScalHeight);
            overlayY = (int) ((outputWH - padScalHeight) * 1.0f / 2.0f);
            overlayX = (int) ((outputWH - padScalWidth) * 1.0f / 2.0f);
            // ORIGINAL fits the source inside the square with no extra scaling, so the padded size
            // equals the scaled size.
            if (scaleMode == VideoFitView.FitMode.ORIGINAL) {
                scaleHeight = outputWH;
                scaleWidth = evenize((outputWH * w_temp / h_temp));
                padScalHeight = outputWH;
                padScalWidth = scaleWidth;
            }
        } else {
            scaleHeight = evenize((outputWH * h_temp / w_temp));
            scaleWidth = outputWH;
            padScalWidth = evenize(width * 1.0f / (containerWidth * 1.0f) * outputWH);
            padScalHeight = (int) (padScalWidth * h_temp / w_temp);
            padScalHeight = evenize(padScalHeight);
            overlayY = (int) ((outputWH - padScalHeight) * 1.0f / 2.0f);
            overlayX = (int) ((outputWH - padScalWidth) * 1.0f / 2.0f);
            if (scaleMode == VideoFitView.FitMode.ORIGINAL) {
                scaleWidth = outputWH;
                scaleHeight = evenize((outputWH * h_temp / w_temp));
                padScalWidth = outputWH;
                padScalHeight = scaleHeight;

            }
        }
        param.cropScaleWidth = 0;
        param.cropScaleHeight = 0;
        param.cropWidth = 0;
        param.cropHeight = 0;
        param.cropX = 0;
        param.cropY = 0;
        param.scaleWidth = scaleWidth;
        param.scaleHeight = scaleHeight;
        param.overlayX = overlayX;
        param.overlayY = overlayY;
        param.padScaleWidth = padScalWidth;
        param.padScaleHeight = padScalHeight;
        param.padOutWidth = outputWH;
        param.padOutHeight = outputWH;
        param.padTop = overlayY;
        param.padLeft = overlayX;
        if (bgMode == BackgroundMode.COLOR) {
            String myStr4C = Integer.toHexString(bgColor);
            // Drops the first two hex digits of the color, e.g. 0xFF112233 gives "ff112233" and
            // then "112233".
            myStr4C = myStr4C.substring(2, myStr4C.length());
            param.colorHex = myStr4C;
        } else {
            param.colorHex = null;
        }
        param.rotate = (int) rotateAngle;
        if (flipped) {
            param.hflip = true;
        }
        // Fill is flagged only for FULL mode with fillPercent at 100.
        if (scaleMode == VideoFitView.FitMode.FULL && fillPercent == 100) {
            param.filled = true;
        }
        if (scaleMode == VideoFitView.FitMode.ORIGINAL) {
            param.originalFlag = true;
        }

        return param;
    }

    public boolean isOriginal() {
        return scaleMode == VideoFitView.FitMode.ORIGINAL;
    }


    /**
     * Example: a 1000x562 texture and a containerSize of 640 give a height of 359 and a Point of
     * (0, 140), in containerSize units.
     */
    public Point getLetterboxOffset(int containerSize) {
        // Scales the texture's own layout size into a square of containerSize and centers it along
        // the shorter side.
        Point result;
        int containerWidth = textureView.getLayoutParams().width;
        int containerHeight = textureView.getLayoutParams().height;
        // A square texture needs no offset on either axis.
        if (containerWidth != containerHeight) {
            if (containerWidth > containerHeight) {
                int height = (int) (containerHeight * containerSize * 1.0f / (containerWidth * 1.0f));
                int offsetY = (containerSize - height) / 2;
                result = new Point(0, offsetY);
            } else {
                // A taller-than-wide texture is offset horizontally instead, e.g. 562x1000 at 640
                // gives width 359 and (140, 0).
                int width = (int) (containerWidth * containerSize * 1.0f / (containerHeight * 1.0f));
                int offsetX = (containerSize - width) / 2;
                result = new Point(offsetX, 0);
            }
        } else {
            result = new Point(0, 0);
        }
        return result;
    }

    /**
     * Clears the sticker canvas, then empties stickerBitmaps from the front, recycling each bitmap
     * that is not recycled yet.
     */
    public void clearStickersAndBitmaps() {
        if (stickerView != null)
            stickerView.clearStickers();
        if (stickerBitmaps != null && stickerBitmaps.size() > 0) {
            int count = stickerBitmaps.size();
            for (int i = 0; i < count; i++) {
                if (stickerBitmaps.size() > 0) {
                    Bitmap bitmap = stickerBitmaps.remove(0);
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }
    }
}
