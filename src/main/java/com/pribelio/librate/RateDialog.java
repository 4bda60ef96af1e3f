/*
 * Shows a five-star rating dialog that routes the user either to the market page or to an email
 * feedback form, and stores the outcome through RateManager and PreferencesUtil. Views are built
 * in onCreate, so they exist only once show() has run. Star taps then switch the title, choose
 * which of the rate and feedback buttons to show, and start a staggered star animation driven by
 * one Handler. Rating or sending feedback sets the "faceucamera_rate" flags that stop RateManager
 * from showing the dialog again, closing saves the enter count, and cancelling by back or outside
 * touch resets the rate count.
 */
package com.pribelio.librate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import org.cyvirix.lib.util.PreferencesUtil;

public class RateDialog extends AlertDialog implements DialogInterface.OnCancelListener,
		View.OnClickListener {
	private Context context;

	private View thanksTitle;
	private View suggestionsTitle;
	private View titleText;

	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private ImageView tapReminder;
	private ImageView feedbackButton;
	private ImageView rateButton;
	private View rateLayout;
	private View feedbackLayout;

	/**
	 * One Handler holds every pending star step, so animateStars can cancel a previous tap's steps
	 * in a single call.
	 */
	private Handler handler = new Handler();
	/**
	 * Base step in milliseconds: the fade lasts 3 steps (186 ms), each pulse lasts 4 steps (248
	 * ms), and pulses start one step apart.
	 */
	private static final long delay = 62;

	/**
	 * One runnable per star, so each can be posted at its own delay and removed together with the
	 * others.
	 */
	private Runnable star1Runnable = new Runnable() {
		@Override
		public void run() {
			pulseStar(star1, delay * 4);
		}
	};

	private Runnable star2Runnable = new Runnable() {
		@Override
		public void run() {
			pulseStar(star2, delay * 4);
		}
	};

	private Runnable star3Runnable = new Runnable() {
		@Override
		public void run() {
			pulseStar(star3, delay * 4);
		}
	};

	private Runnable star4Runnable = new Runnable() {
		@Override
		public void run() {
			pulseStar(star4, delay * 4);
		}
	};

	private Runnable star5Runnable = new Runnable() {
		@Override
		public void run() {
			pulseStar(star5, delay * 4);
		}
	};

	/**
	 * Protected, so it is created from this package, as RateManager does, or by a subclass.
	 */
	protected RateDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.context = context;
	}

	/**
	 * Called from onCreate. It inflates the layout, makes this object the click listener of the
	 * close, star, rate and feedback views, and fixes the centred window at 280 by 220 dp,
	 * converted to pixels by DisplayUtils.dip2px.
	 */
	public void setupViews() {
		final View view = View.inflate(context, R.layout.layout_rate_dialog,
				null);
		ImageView rateClose = (ImageView) view.findViewById(R.id.iv_rate_close);
		rateClose.setOnClickListener(this);

		titleText = view.findViewById(R.id.txt_title);

		suggestionsTitle = view.findViewById(R.id.iv_title_suggestions);
		thanksTitle = view.findViewById(R.id.iv_title_thanks);


		star1 = (ImageView)view.findViewById(R.id.iv_star_1);
		star1.setOnClickListener(this);
		star2 = (ImageView)view.findViewById(R.id.iv_star_2);
		star2.setOnClickListener(this);
		star3 = (ImageView)view.findViewById(R.id.iv_star_3);
		star3.setOnClickListener(this);
		star4 = (ImageView)view.findViewById(R.id.iv_star_4);
		star4.setOnClickListener(this);
		star5 = (ImageView)view.findViewById(R.id.iv_star_5);
		star5.setOnClickListener(this);

		tapReminder = (ImageView) view.findViewById(R.id.iv_tap_reminder);

		feedbackButton = (ImageView) view.findViewById(R.id.iv_feedback);
		feedbackButton.setOnClickListener(this);
		rateButton = (ImageView) view.findViewById(R.id.iv_rate);
		rateButton.setOnClickListener(this);
		rateLayout = view.findViewById(R.id.iy_rate);
		feedbackLayout = view.findViewById(R.id.iy_feedback);

		setContentView(view);

		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setGravity(Gravity.CENTER);

		int dialogwidth = org.cyvirix.lib.util.DisplayUtils.dip2px(context.getApplicationContext(), 280.0F);
		int dialogheight = org.cyvirix.lib.util.DisplayUtils.dip2px(context.getApplicationContext(), 220.0F);
		wlp.width = dialogwidth;
		wlp.height = dialogheight;
		window.setAttributes(wlp);

		// Back press and outside touch both cancel the dialog, which reaches onCancel below rather
		// than the close-button path.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnCancelListener(this);
	}

	/**
	 * Empty hook called after the close, rate and feedback paths dismiss the dialog, but not after
	 * a cancel; a subclass can override it.
	 */
	public void onRateDismissed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	public void onClick(View v) {

		// Closing counts as a close and stores the current enter count as the last-feedback count,
		// which later star taps read; a zero count is not stored.
		if (v.getId() == R.id.iv_rate_close) {
			dismiss();
			RateManager.incrementCloseCount(context);

			int latestTime = RateManager.getEnterCount(context);
			if (latestTime > 0) {
				RateManager.saveFeedbackCount(context, latestTime);
			}

			onRateDismissed();
		} else if (v.getId() == R.id.iv_star_1) {
			star2.setImageResource(R.drawable.rate_dialog_star_unchecked);
			star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
			star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
			star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
			titleText.setVisibility(View.GONE);
			thanksTitle.setVisibility(View.GONE);
			suggestionsTitle.setVisibility(View.VISIBLE);

			tapReminder.setVisibility(View.GONE);
			rateButton.setVisibility(View.VISIBLE);
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackLayout.setVisibility(View.VISIBLE);
			feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);
			rateButton.setImageResource(R.drawable.rate_dialog_rate_nor);
			// A stored last-feedback count of exactly 1 hides the rate choice for ratings 1 to 4,
			// leaving feedback only. Any other value shows both, including 0 when nothing is
			// stored.
			int prompCount = RateManager.getJustFeedbackCount(context);

			if(prompCount == 1) {
				rateButton.setVisibility(View.GONE);
				rateLayout.setVisibility(View.GONE);
			} else {
				rateButton.setVisibility(View.VISIBLE);
				rateLayout.setVisibility(View.VISIBLE);
			}
			animateStars(1);
		} else if (v.getId() == R.id.iv_star_2) {
			star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
			star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
			star5.setImageResource(R.drawable.rate_dialog_star_unchecked);

			tapReminder.setVisibility(View.GONE);
			rateButton.setVisibility(View.VISIBLE);
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackLayout.setVisibility(View.VISIBLE);
			feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);
			rateButton.setImageResource(R.drawable.rate_dialog_rate_nor);
			titleText.setVisibility(View.GONE);
			thanksTitle.setVisibility(View.GONE);
			suggestionsTitle.setVisibility(View.VISIBLE);
			int prompCount = RateManager.getJustFeedbackCount(context);

			if(prompCount == 1) {
				rateButton.setVisibility(View.GONE);
				rateLayout.setVisibility(View.GONE);
			} else {
				rateButton.setVisibility(View.VISIBLE);
				rateLayout.setVisibility(View.VISIBLE);
			}
			animateStars(2);
		} else if (v.getId() == R.id.iv_star_3) {
			star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
			star5.setImageResource(R.drawable.rate_dialog_star_unchecked);

			tapReminder.setVisibility(View.GONE);
			rateButton.setVisibility(View.VISIBLE);
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackLayout.setVisibility(View.VISIBLE);
			feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);
			rateButton.setImageResource(R.drawable.rate_dialog_rate_nor);
			titleText.setVisibility(View.GONE);
			thanksTitle.setVisibility(View.GONE);
			suggestionsTitle.setVisibility(View.VISIBLE);
			int prompCount = RateManager.getJustFeedbackCount(context);

			if(prompCount == 1) {
				rateButton.setVisibility(View.GONE);
				rateLayout.setVisibility(View.GONE);
			} else {
				rateButton.setVisibility(View.VISIBLE);
				rateLayout.setVisibility(View.VISIBLE);
			}
			animateStars(3);
		} else if (v.getId() == R.id.iv_star_4) {
			star5.setImageResource(R.drawable.rate_dialog_star_unchecked);

			tapReminder.setVisibility(View.GONE);
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackLayout.setVisibility(View.VISIBLE);
			rateButton.setVisibility(View.VISIBLE);
			feedbackButton.setImageResource(R.drawable.rate_dialog_feedback);
			rateButton.setImageResource(R.drawable.rate_dialog_rate_nor);
			titleText.setVisibility(View.GONE);
			thanksTitle.setVisibility(View.GONE);
			suggestionsTitle.setVisibility(View.VISIBLE);
			int prompCount = RateManager.getJustFeedbackCount(context);

			if(prompCount == 1) {
				rateButton.setVisibility(View.GONE);
				rateLayout.setVisibility(View.GONE);
			} else {
				rateButton.setVisibility(View.VISIBLE);
				rateLayout.setVisibility(View.VISIBLE);
			}
			animateStars(4);
		} else if (v.getId() == R.id.iv_star_5) {

			tapReminder.setVisibility(View.GONE);
			feedbackButton.setVisibility(View.VISIBLE);
			rateButton.setVisibility(View.VISIBLE);
			// Five stars reverse the emphasis: the rate image is highlighted, the feedback image
			// is the plain one, and the thanks title replaces the suggestions title.
			feedbackButton.setImageResource(R.drawable.rate_dialog_feedback_nor);
			rateButton.setImageResource(R.drawable.rate_dialog_rate);
			titleText.setVisibility(View.GONE);
			thanksTitle.setVisibility(View.VISIBLE);
			suggestionsTitle.setVisibility(View.GONE);
			rateLayout.setVisibility(View.VISIBLE);
			int prompCount = RateManager.getJustFeedbackCount(context);

			// Here a last-feedback count of exactly 1 hides the feedback choice instead, leaving
			// rate only.
			if(prompCount == 1) {
				feedbackButton.setVisibility(View.GONE);
				feedbackLayout.setVisibility(View.GONE);
			} else {
				feedbackButton.setVisibility(View.VISIBLE);
				feedbackLayout.setVisibility(View.VISIBLE);
			}
			animateStars(5);
		} else if (v.getId() == R.id.iv_feedback) {
			sendFeedback();
		} else if (v.getId() == R.id.iv_rate) {
			// The context must be an Activity; a failed cast or any other exception is printed,
			// and the finally block still runs.
			try {
				AppRater appRater = new AppRater((Activity)context);
				appRater.setMessage(context.getString(R.string.rate_msg));
				appRater.setPositiveText(context.getString(R.string.rate_ok));
				appRater.setNegativeText(context.getString(R.string.rate_dismiss));
				appRater.setTitle(context.getString(R.string.rate_title));
				appRater.openPlayStore();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Setting "faceucamera_rate_rate" to "true" makes
				// RateManager.hasGivenFeedbackOrRate return true, so the dialog is not shown
				// again.
				PreferencesUtil.putString(context, "faceucamera_rate", "faceucamera_rate_rate", "true");
				dismiss();
				onRateDismissed();
			}
		}
	}

	/**
	 * As in the rate path, the flag, counts and dismissal in finally happen even when starting the
	 * mail app fails.
	 */
	private void sendFeedback() {
		try {
			FeedbackMailer feedbackMailer = new FeedbackMailer((Activity)context);
			feedbackMailer.setAppName(context.getString(R.string.app_name));
			feedbackMailer.sendFeedback();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			PreferencesUtil.putString(context, "faceucamera_rate", "faceucamera_rate_feedback", "true");
			// Feedback also stores the enter count and counts as a close, as the close button
			// does.
			int latestTime = RateManager.getEnterCount(context);
			if (latestTime > 0) {
				RateManager.saveFeedbackCount(context, latestTime);
			}

			RateManager.incrementCloseCount(context);
			dismiss();
			onRateDismissed();
		}

	}

	/**
	 * Example for stars = 3: stars 1 to 3 fade over 186 ms, stars 4 and 5 get alpha 1 at 186 ms,
	 * and stars 1, 2 and 3 pulse at 186, 248 and 310 ms.
	 */
	private void animateStars(int stars) {
		// Stars fade first, then pulse one after another
		long pulseDuration = delay * 3;
		// Drops pending pulses from an earlier tap. Without this, tapping five stars and then two
		// would later pulse and re-check stars 3 to 5 after they were set unchecked.
		handler.removeCallbacksAndMessages(null);
		// Stars above the new count become visible again once any earlier fade has ended.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ImageView[] all = { star1, star2, star3, star4, star5 };
				// The loop starts at array index stars, which is star number stars + 1, so only
				// unselected stars are touched; Math.max keeps star1 out of the loop.
				for (int i = Math.max(stars, 1); i < all.length; i++) {
					all[i].setAlpha(1f);
				}
			}
		}, pulseDuration);
		// Any value other than 1 to 4 takes the five-star branch.
		if (stars == 1) {
			fadeStars(pulseDuration, star1);
			handler.postDelayed(star1Runnable, pulseDuration);
		} else if (stars == 2) {
			fadeStars(pulseDuration, star1, star2);
			handler.postDelayed(star1Runnable, pulseDuration);
			// delay * 4 is 248 ms, one step after star1's start at 186 ms.
			handler.postDelayed(star2Runnable, delay * 4);
		} else if (stars == 3) {
			fadeStars(pulseDuration, star1, star2, star3);
			handler.postDelayed(star1Runnable, pulseDuration);
			handler.postDelayed(star2Runnable, delay * 4);
			handler.postDelayed(star3Runnable, delay * 5);
		} else if (stars == 4) {
			fadeStars(pulseDuration, star1, star2, star3, star4);
			handler.postDelayed(star1Runnable, pulseDuration);
			handler.postDelayed(star2Runnable, delay * 4);
			handler.postDelayed(star3Runnable, delay * 5);
			handler.postDelayed(star4Runnable, delay * 6);
		} else {
			fadeStars(pulseDuration, star1, star2, star3, star4, star5);
			handler.postDelayed(star1Runnable, pulseDuration);
			handler.postDelayed(star2Runnable, delay * 4);
			handler.postDelayed(star3Runnable, delay * 5);
			handler.postDelayed(star4Runnable, delay * 6);
			handler.postDelayed(star5Runnable, delay * 7);
		}
	}

	/**
	 * Scales the star through 0.9, 1.2 and back to 1.0 on both axes over totalDuration, and at the
	 * start swaps in the checked image and sets full alpha.
	 */
	private void pulseStar(ImageView star, long totalDuration) {
		ObjectAnimator pulseAnimation = ObjectAnimator.ofFloat(star, "scaleX",
				new float[] { 0.9f, 1.2f, 1.0f });
		ObjectAnimator pulseAnimation2 = ObjectAnimator.ofFloat(star, "scaleY",
				new float[] { 0.9f, 1.2f, 1.0f });

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.playTogether(pulseAnimation, pulseAnimation2);
		scaleDown.setDuration(totalDuration);
		scaleDown.start();

		star.setImageResource(R.drawable.rate_dialog_star_checked);
		star.setAlpha(1f);

	}

	/**
	 * Only star1 fades out and back to 1. The other stars end at alpha 0 until their own pulse
	 * sets alpha 1, so star2 stays hidden from 186 to 248 ms.
	 */
	private void fadeStars(long dr, ImageView ... imgs) {

		// Nothing to animate for a missing or empty list.
		if (imgs == null || imgs.length == 0) return;

		for (ImageView img : imgs) {
			if (img == star1) {
				ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(img, "alpha",
						new float[] { 1.0f, 0.0f, 1.0f });
				fadeAnimation.setDuration(dr);
				fadeAnimation.start();
			} else {
				ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(img, "alpha",
						new float[] { 1.0f, 0.0f});
				fadeAnimation.setDuration(dr);
				fadeAnimation.start();
			}
		}
	}

	/**
	 * A cancel resets the rate count to 0, so the rate-count trigger in
	 * RateManager.showRateIfNeeded must build up again from zero.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		RateManager.resetRateCount(getContext());
	}

}
