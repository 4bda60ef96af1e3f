/*
 * Shows a full-screen download panel for a sticker: a rounded progress bar with percentage text, a
 * status line, a native ad slot, and apply and close buttons. While setProgress is being called
 * the spinner shows and the apply button is hidden; setTextString switches back to the apply
 * button. When the progress bar reports it has finished, the status text changes and a hint image
 * appears. Both buttons pass the stickerSelected flag to the OnApplyClickListener.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.syneno.faceucamera.widget.NativeAdManager;

import org.cyvirix.lib.util.DisplayUtils;

public class StickerDownloadView extends LinearLayout {

    public interface OnApplyClickListener {
        void onApply(boolean stickerSelected);
        void onClose(boolean stickerSelected);
    }

    private Context context = null;
    private TextView statusText;
    private TextView progressText;
    private FrameLayout adContainer;
    private RoundedRectProgressBar progressBar;
    private ProgressBar loadingBar;
    private TextView applyButton;
    private boolean downloading = false;
    private boolean stickerSelected = false;
    private NativeAdManager adManager;
    private OnApplyClickListener listener = null;

    public StickerDownloadView(Context context) {
        super(context);
        this.context = context;
        initViews();
        // The ad manager is a shared instance; it is initialised here, after the views exist, and
        // an ad is placed in the container only when loadAd is called later.
        adManager = NativeAdManager.InstanceHolder.getInstance();
        adManager.init(this.context);
    }

    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_sticker_download_heavy_video, this, true);
        // Sizes the panel to the full screen width and height.
        this.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)));

        adContainer = (FrameLayout) this.findViewById(R.id.adnativeLayout);
        progressText = (TextView) this.findViewById(R.id.tv_download_progress);
        statusText = (TextView) this.findViewById(R.id.download_status);
        statusText.setText("DownLoading");

        progressBar = (RoundedRectProgressBar) this.findViewById(R.id.download_progress);
        // The percentage is shown by the separate progress TextView instead, updated from
        // onProgress.
        progressBar.setShowProgressText(false);
        progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressListener() {
            @Override
            public void onFinished() {
                statusText.setText("Download Completed!");
                progressText.setText("");
                progressText.setVisibility(GONE);
                findViewById(R.id.iv_download_hint).setVisibility(VISIBLE);
            }

            @Override
            public void onProgress(int val) {
                // A value of 42 is shown as "42%".
                progressText.setText(val + "%");
            }
        });

        this.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose(stickerSelected);
                }
            }
        });

        loadingBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        applyButton = (TextView) this.findViewById(R.id.apply);
        applyButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onApply(stickerSelected);
                }
            }
        });
    }

    public void loadAd() {
        if (adManager != null) {
            adManager.show(adContainer);
        }
    }

    /**
     * Each progress update shows the spinner and hides the apply button until setTextString is
     * called.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        loadingBar.setVisibility(VISIBLE);
        applyButton.setVisibility(GONE);
    }

    public void cancelDownload() {
        // Only starts the progress bar's animation; nothing else in this view changes.
        progressBar.startAnimation();
    }

    public void setOnApplyClicked(OnApplyClickListener listener) {
        this.listener = listener;
    }

    public void setTextString(String text) {
        progressBar.setTextString(text);
        loadingBar.setVisibility(GONE);
        applyButton.setVisibility(VISIBLE);
    }
}
