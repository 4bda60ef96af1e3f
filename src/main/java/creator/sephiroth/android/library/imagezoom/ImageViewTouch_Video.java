package creator.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The imagezoom library's ImageViewTouch with its touch gestures switchable as one.
 */
public class ImageViewTouch_Video extends ImageViewTouch {

    public ImageViewTouch_Video(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True turns off pan, pinch zoom and double-tap zoom.
     */
    public void setLockTouch(boolean lock) {
        setScaleEnabled(!lock);
        setScrollEnabled(!lock);
        setDoubleTapEnabled(!lock);
    }
}
