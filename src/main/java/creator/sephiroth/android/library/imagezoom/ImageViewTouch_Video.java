package creator.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The imagezoom library's ImageViewTouch with its touch gestures switchable as one.
 */
public class ImageViewTouch_Video extends ImageViewTouch {

    private boolean lockTouch;

    public ImageViewTouch_Video(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True turns off pan, pinch zoom and double-tap zoom, and lets touches through to the views
     * behind.
     */
    public void setLockTouch(boolean lock) {
        lockTouch = lock;
        setScaleEnabled(!lock);
        setScrollEnabled(!lock);
        setDoubleTapEnabled(!lock);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !lockTouch && super.onTouchEvent(event);
    }
}

