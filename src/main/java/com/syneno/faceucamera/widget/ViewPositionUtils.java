/*
 * Reads a view's position within its parent, including translation: getX and getY from API 11, and
 * otherwise left or top plus translation.
 */
package com.syneno.faceucamera.widget;

import android.os.Build;
import android.view.View;

public class ViewPositionUtils {
	private static long lastClickTime = 0;

	public static float getViewX(View paramView) {
		if (Build.VERSION.SDK_INT >= 11)
			return paramView.getX();
		else {
			return paramView.getLeft() + paramView.getTranslationX();
		}
	}

	public static float getViewY(View paramView) {
		if (Build.VERSION.SDK_INT >= 11)
			return paramView.getY();
		else {
			return paramView.getTop() + paramView.getTranslationY();
		}
	}
}
