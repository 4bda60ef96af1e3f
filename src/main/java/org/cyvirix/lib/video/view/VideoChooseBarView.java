package org.cyvirix.lib.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar of chosen videos; the single selector only declares it.
 */
public class VideoChooseBarView extends View {

    public VideoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
