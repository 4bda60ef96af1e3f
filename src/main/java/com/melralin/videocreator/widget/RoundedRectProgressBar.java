/*
 * A progress bar drawn as a rounded background with a rounded fill whose width follows progress,
 * plus centred text showing the percent or, at 100, a custom label. Progress moves in two phases.
 * startAnimation climbs one step every 30 ms up to 70. Once the bar is at 70 or more, setProgress
 * maps a real 0 to 100 into the range 70 to 100. The listener hears every draw, and onFinished
 * fires on each draw at 100 with a label set.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.melralin.videocreator.R;

public class RoundedRectProgressBar extends View {
	
	private int backColor;
	private int barColor;
	private float radius;
	private int textcolor;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	int progress = 0;
	private int targetProgress = 0;
	Handler handler = new Handler();
	
	private boolean showProgressText = true;
	
	public void setShowProgressText(boolean showText) {
		showProgressText = showText;
	}
	
	/**
	 * Starting from 0, the climb takes 70 ticks, about 2.1 s. If a target of 100 was stored by
	 * then, the bar jumps straight to 100.
	 */
	Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			progress++;
			if(progress < 70) {
				handler.postDelayed(progressRunnable, 30);
			}
			
			
			if(progress >= 70 && targetProgress >= 100) {
				progress = 100;
			}
			postInvalidate();
		}
	};
	
	public RoundedRectProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedRectProgressBar(Context context) {
		this(context, null);
	}

	public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray array = context.getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.RoundedRectProgressBar, defStyle, 0);

		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = array.getIndex(i);
			if (attr == R.styleable.RoundedRectProgressBar_backColor) {
				backColor = array.getColor(attr, Color.GRAY);
			} else if (attr == R.styleable.RoundedRectProgressBar_barColor) {
				barColor = array.getColor(attr, Color.GREEN);
			} else if(attr == R.styleable.RoundedRectProgressBar_textcolor) {
				textcolor = array.getColor(attr, Color.WHITE);
			} else if (attr == R.styleable.RoundedRectProgressBar_radius) {
				// Corner radius in pixels for both rounded rectangles.
				radius = array.getDimensionPixelSize(attr, 0);
			} 
		}

		array.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(backColor);
		paint.setStyle(Style.FILL);
		RectF assistRectBack = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(assistRectBack, radius, radius, paint);
			
			
			
			
			paint.setColor(barColor);
			paint.setStyle(Style.FILL);
			// Fill width is width * progress / 100; e.g. a 300 px bar at 85 fills 255 px.
			RectF assistRectBar = new RectF(0, 0, 1.0f*getMeasuredWidth() * progress / 100, getMeasuredHeight());
	        canvas.drawRoundRect(assistRectBar, radius, radius, paint);
	        
	        paint.setColor(textcolor);
	        // Text height scales with the bar; e.g. a 50 px tall bar uses 20 px text.
	        paint.setTextSize(1.0f* getMeasuredHeight()/2.5f);
			paint.setTextAlign(Align.CENTER);
			
			String text;
			if (progress >= 100) {
				progress = 100;
			}
			text = progress + "%";
			// The label replaces the percent only at exactly 100 and only once setTextString has
			// been called.
			if (progress == 100 && textString != null) {
				text = textString;
				if (listener != null) {
					listener.onFinished();
				}
			}
			
			FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			
			// baseline that centers the text vertically
			int newY = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			float cenY = getMeasuredHeight() / 2.0f;
			float cenX = getMeasuredWidth() / 2.0f;
			
			if(listener != null) {
				listener.onProgress(progress);
			}
			if(showProgressText) {
				canvas.drawText(text, cenX - 0, newY, paint);
			}

	}

	public void setProgress(int progress) {
		// Before the climb reaches 70 the value is only stored, where the runnable checks it for
		// 100. After that, e.g. 50 gives 70 + 15 = 85, and anything above 100 is clamped to 100.
		this.targetProgress = progress;
		if(this.progress >= 70) {
			this.progress = 70 + (int)(this.targetProgress*0.3);
			if(this.targetProgress > 100) {
				this.progress = 100;
			}
			postInvalidate();
		}
	}
	
	private String textString = null;

	public void setTextString(String title) {
		textString = title;
		postInvalidate();
	}
	
	public void startAnimation() {
		handler.post(progressRunnable);
	}
	
	public interface ProgressListener {
		public void onFinished();
		public void onProgress(int progress);
	}
	
	public ProgressListener listener = null; 
	public void setonProgressListner(ProgressListener listener) {
		this.listener = listener;
	}
}
