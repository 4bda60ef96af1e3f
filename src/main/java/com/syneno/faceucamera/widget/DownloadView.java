/*
 * Full-screen download panel that inflates its layout, shows a RoundedRectProgressBar's progress
 * as percent text, and forwards close and apply taps to a DownloadListener together with whether
 * the bar has reported completion. The caller drives it: setProgress feeds the bar, shows the
 * spinner and hides apply, and setTextString ends that state. loadAd shows a native ad from the
 * shared NativeAdManager in the ad container. The downloaded flag is written only by the bar's
 * finish callback and is read by both tap handlers.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneno.faceucamera.R;
import com.melralin.videocreator.widget.RoundedRectProgressBar;

import org.cyvirix.lib.util.DisplayUtils;

public class DownloadView extends LinearLayout {
	private Context context = null;

	private ProgressBar spinner;
	private TextView statusText;
	private boolean loading = false;
	private TextView progressText;
	private RoundedRectProgressBar progressBar;
	private TextView applyButton;

	private NativeAdManager adManager;
	private FrameLayout adContainer;
	/**
	 * Set to true once the progress bar reports the download finished.
	 */
	private boolean downloaded = false;
	/**
	 * While this is null, close and apply taps do nothing.
	 */
	private DownloadListener listener = null;

	public interface DownloadListener {
		void onApply(boolean downloaded);

		void onClose(boolean downloaded);
	}

	public DownloadView(Context context) {
		super(context);
		this.context = context;
		initViews();
		// Assigned after initViews, so the view setup does not use it; loadAd checks it before
		// showing an ad.
		adManager = NativeAdManager.InstanceHolder.getInstance();
		adManager.init(context);
	}

	public void initViews() {
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.view_sticker_download_heavy, this, true);
		// Sized to the full screen width and height reported by DisplayUtils.
		this.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)));
		adContainer = (FrameLayout) findViewById(R.id.adnativeLayout);
		progressText = (TextView) findViewById(R.id.tv_download_progress);
		statusText = (TextView) findViewById(R.id.download_status);
		statusText.setText("DownLoading");

		progressBar = (RoundedRectProgressBar) findViewById(R.id.download_progress);
		progressBar.setShowProgressText(false);
		progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressListener() {

			@Override
			public void onProgress(int progress) {
				progressText.setText(progress + "%");
			}

			@Override
			public void onFinished() {
				// Nothing in this class sets it back to false, so resetProgress does not undo a
				// finished state for the tap handlers.
				downloaded = true;
				statusText.setText("Download Completed!");
				progressText.setText("");
				progressText.setVisibility(View.GONE);
				// Once the bar finishes, the hint image takes the place of the percent text.
				findViewById(R.id.iv_download_hint).setVisibility(View.VISIBLE);

			}
		});
		findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose(downloaded);
				}

			}
		});
		spinner = (ProgressBar) findViewById(R.id.progress_bar);
		applyButton = (TextView) findViewById(R.id.apply);
		applyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onApply(downloaded);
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
	 * Forwards the value to the bar and enters the progress state: the spinner shows and apply
	 * stays hidden until setTextString.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		spinner.setVisibility(View.VISIBLE);
		applyButton.setVisibility(View.GONE);
	}

	/**
	 * Restarts the bar's animation only; the downloaded flag keeps its value.
	 */
	public void resetProgress() {
		progressBar.startAnimation();
	}

	/**
	 * Replaces any earlier listener; passing null silences both taps.
	 */
	public void setOnApplyClicked(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends the progress state: passes the text to the bar, hides the spinner and shows apply.
	 */
	public void setTextString(String text) {
		progressBar.setTextString(text);
		spinner.setVisibility(View.GONE);
		applyButton.setVisibility(View.VISIBLE);
	}
}
