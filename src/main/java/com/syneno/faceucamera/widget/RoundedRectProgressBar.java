/*
 * Horizontal progress bar drawn as a rounded background with a rounded fill whose width follows
 * progress, plus centred text showing the percentage or, at 100, a custom string. Progress runs in
 * two stages: startAnimation adds one every 30 ms up to 70, and setProgress then maps real
 * progress 0 to 100 onto 70 to 100. The listener hears the value on every draw.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.faceucamera.R;

public class RoundedRectProgressBar extends View {
	private Paint paint;
	private float cornerRadius;
	private int textColor;
	private int backgroundColor;
	private int progressColor;
	private boolean showProgressText = true;
	/**
	 * Drawn in place of the percentage once progress is 100; null keeps the percentage.
	 */
	private String textString = null;
	int progress = 0;
	/**
	 * Last real value given to setProgress; the animation reads it to jump to 100 when the work is
	 * already done.
	 */
	private int targetProgress = 0;
	Handler handler = new Handler();
	public void setShowProgressText(boolean showProgressText) {
		this.showProgressText = showProgressText;
	}
	public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar, defStyleAttr, 0);
		int n = a.getIndexCount();

		// Only attributes present in XML are visited, so a colour left out stays 0 (fully
		// transparent) and never gets the default passed to getColor.
		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
			case 2:
				backgroundColor = a.getColor(attr, 0xff888888);
				break;
			case 3:
				progressColor = a.getColor(attr, 0xff00ff00);
				break;
			case 1:
				textColor = a.getColor(attr, 0xffffffff);
				break;
			case 0:
				cornerRadius = a.getDimensionPixelSize(attr, 0);
				break;
			}
		}
		a.recycle();
	}

	public RoundedRectProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedRectProgressBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.FILL);
		// Fill width is the bar width times progress/100: a 300 px bar at 45 fills 135 px.
		rectF = new RectF(0, 0, getMeasuredWidth() * progress / 100.0f, getMeasuredHeight());
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		paint.setColor(textColor);
		paint.setTextSize(getMeasuredHeight() / 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);

		if(progress >= 100)
		{
			progress = 100;
		}
		String text = progress + "%";
		if(progress == 100)
		{
			if(textString != null)
			{
				text = textString;
				if(progressListener != null)
				{
					// Runs on every draw while progress is 100 and a text is set, not just once.
					progressListener.onComplete();
				}
			}
		}
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Centres the text box vertically: with height 40, top -17 and bottom 4, (40 - 4 - 17)/2 -
		// (-17) = 9 + 17 = 26.
		int baseline = ((getMeasuredHeight() - fm.bottom + fm.top) / 2) - fm.top;
		float y = getMeasuredHeight() / 2f;
		float x = getMeasuredWidth() / 2f;

		if(progressListener != null)
		{
			progressListener.onProgress(progress);
		}
		if(showProgressText)
			canvas.drawText(text, x, baseline, paint);
	}
	
	public void setProgress(int progress)
	{
		// Below 70 only the target is stored while the animation runs on; from 70 up, a target of
		// 50 shows 70 + 15 = 85, and anything above 100 shows 100.
		targetProgress = progress;
		// the first 70% are animated; the real progress fills the remaining 30%
		if(this.progress >= 70)
		{
			this.progress = 70 + (int)(targetProgress * 0.3);
			if(targetProgress > 100){
				this.progress  = 100;
			}
			this.postInvalidate();
		}
	}
	public void setTextString(String str)
	{
		textString = str;
		this.postInvalidate();
	}
	
	public void startAnimation()
	{
		handler.post(animationRunnable);
	}
	
	Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			progress ++;
			// Re-posts itself every 30 ms until progress reaches 70, about 2.1 s from 0. When it
			// stops, a target already at 100 or more jumps straight to 100, while a lower target
			// waits for the next setProgress.
			if(progress < 70)
			{
				handler.postDelayed(animationRunnable, 30);
			}
			if(progress >= 70 && targetProgress >= 100){
				progress = 100;
			}
			postInvalidate();
		}
	};
	
	public ProgressListener progressListener = null;
	public void setonProgressListner(ProgressListener listener)
	{
		progressListener = listener;
	}
	public static interface ProgressListener
	{
		public void onComplete();
		public void onProgress(int value);
	}
}
