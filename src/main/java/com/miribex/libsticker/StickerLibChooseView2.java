/*
 * Inflates a selector layout and fills its container with two sticker icon views that share the
 * width equally, then sets a minimum width for the container. The icons are created with no
 * further setup, and the view keeps only the container as a field.
 */
package com.miribex.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.libsticker.sticker2.Sticker2IconItemView;

import org.cyvirix.lib.util.DisplayUtils;

public class StickerLibChooseView2 extends FrameLayout {
	private LinearLayout container;

	public StickerLibChooseView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_selector_sticker, this, true);
		container = (LinearLayout)findViewById(R.id.ly_container);
		Sticker2IconItemView icon1 = new Sticker2IconItemView(getContext());
		// Weight 1.0 on both icons splits the container's space evenly between them.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		container.addView(icon1,layoutParams1);
		Sticker2IconItemView icon2 = new Sticker2IconItemView(getContext());
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		container.addView(icon2,layoutParams2);
		
		// Minimum width is 100dp converted to pixels for this device's density.
		container.setMinimumWidth(DisplayUtils.dip2px(context, 100.0f));
	}
}
