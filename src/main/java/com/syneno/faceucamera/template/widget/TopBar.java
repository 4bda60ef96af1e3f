/*
 * A horizontal bar that inflates view_top_bar and adds it as a child, full width and as tall as
 * its content.
 */
package com.syneno.faceucamera.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syneno.faceucamera.R;

public class TopBar extends LinearLayout {

	public TopBar(Context context) {
		super(context);
		initView(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		// Inflated without a parent, so the layout root's own params are replaced by the ones
		// passed to addView.
		View view = LayoutInflater.from(context).inflate(R.layout.view_top_bar, null);
		addView(view, params);
	}
}
