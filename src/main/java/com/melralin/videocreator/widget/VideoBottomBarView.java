/*
 * Shows a strip of nine editing tool buttons that report taps to one listener as BottomBarItem
 * values. The constructors inflate the layout, bind each button and give all nine the same width
 * derived from the screen width. A tap never changes selection state. Callers mark buttons through
 * setItemSelected or reset them all with clearSelection.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melralin.videocreator.R;
import org.cyvirix.lib.util.DisplayUtils;

public class VideoBottomBarView extends LinearLayout {
    public interface OnVideoBottomBarItemClickListener {
        void onItemClick(BottomBarItem item);
    }

    /**
     * Null until a listener is set; taps before then are ignored.
     */
    OnVideoBottomBarItemClickListener itemClickListener;

    private View cutButton;
    private View blurButton;
    private View musicButton;
    private View stickerButton;
    private View textButton;
    private View backgroundButton;
    private View flipButton;
    private View rotateButton;
    private View fitButton;

    /**
     * Both constructors build the buttons immediately, so the selection methods can be called
     * right after construction.
     */
    public VideoBottomBarView(Context context) {
        super(context);
        initViews();
    }

    public VideoBottomBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setOnVideoBottomBarItemClickListener(OnVideoBottomBarItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The constant count feeds the width calculation in initViews, so adding an entry widens the
     * strip.
     */
    public enum BottomBarItem {
        Cut,
        Blur,
        Music,
        Sticker,
        Background,
        Flip,
        Rotate,
        Fit,
        Text
    }

    /**
     * Resets all nine buttons without notifying the listener.
     */
    public void clearSelection() {
        cutButton.setSelected(false);
        fitButton.setSelected(false);
        musicButton.setSelected(false);
        stickerButton.setSelected(false);
        textButton.setSelected(false);
        blurButton.setSelected(false);
        backgroundButton.setSelected(false);
        rotateButton.setSelected(false);
        flipButton.setSelected(false);
    }

    /**
     * Touches only the named button, so several buttons can be selected at once; a null item
     * matches no branch and changes nothing.
     */
    public void setItemSelected(BottomBarItem item, boolean selected) {
        if (item == BottomBarItem.Cut) {
            if (selected) {
                cutButton.setSelected(true);
            } else {
                cutButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Blur) {
            if (selected) {
                blurButton.setSelected(true);
            } else {
                blurButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Music) {
            if (selected) {
                musicButton.setSelected(true);
            } else {
                musicButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Sticker) {
            if (selected) {
                stickerButton.setSelected(true);
            } else {
                stickerButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Text) {
            if (selected) {
                textButton.setSelected(true);
            } else {
                textButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Background) {
            if (selected) {
                backgroundButton.setSelected(true);
            } else {
                backgroundButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Flip) {
            if (selected) {
                flipButton.setSelected(true);
            } else {
                flipButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Rotate) {
            if (selected) {
                rotateButton.setSelected(true);
            } else {
                rotateButton.setSelected(false);
            }
        } else if (item == BottomBarItem.Fit) {
            if (selected) {
                fitButton.setSelected(true);
            } else {
                fitButton.setSelected(false);
            }
        }
    }

    /**
     * Every id below must exist in the inflated layout, otherwise findViewById returns null and
     * the setOnClickListener call right after it throws.
     */
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bottom_bar, this, true);
        cutButton = findViewById(R.id.ly_cut);
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Cut);
                }
            }
        });
        blurButton = findViewById(R.id.ly_blur);
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Blur);
                }
            }
        });
        musicButton = findViewById(R.id.ly_music);
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Music);
                }
            }
        });
        stickerButton = findViewById(R.id.ly_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Sticker);
                }
            }
        });
        textButton = findViewById(R.id.ly_text);
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Text);
                }
            }
        });
        backgroundButton = findViewById(R.id.ly_bg);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Background);
                }
            }
        });
        flipButton = findViewById(R.id.ly_flip);
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Flip);
                }
            }
        });
        rotateButton = findViewById(R.id.ly_rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Rotate);
                }
            }
        });
        // The Fit item is bound to the ly_fill view.
        fitButton = findViewById(R.id.ly_fill);
        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(BottomBarItem.Fit);
                }
            }
        });

        LinearLayout mainLy = (LinearLayout) findViewById(R.id.bottom_button_fl);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Sizes items so that 5.5 fit across the screen: on a 1080 px screen each is 196 px.
        int width = (int) (screenWidth * 1.0f / 5.5f);
        int itemCount = BottomBarItem.values().length;
        // With nine items at 196 px the total is 1764, wider than 1080, so the else branch sets
        // the minimum width.
        int totalWidth = itemCount * width;
        if (screenWidth > totalWidth)
            mainLy.setMinimumWidth(DisplayUtils.getScreenWidth(getContext()));
        else
            mainLy.setMinimumWidth(DisplayUtils.convertWidth(getContext(), totalWidth));

        // Widths are written straight into the inflated layout params; this runs in the
        // constructor before the first layout, so the first measure uses them.
        cutButton.getLayoutParams().width = width;
        blurButton.getLayoutParams().width = width;
        musicButton.getLayoutParams().width = width;
        stickerButton.getLayoutParams().width = width;
        textButton.getLayoutParams().width = width;
        backgroundButton.getLayoutParams().width = width;
        flipButton.getLayoutParams().width = width;
        rotateButton.getLayoutParams().width = width;
        fitButton.getLayoutParams().width = width;
    }

    /**
     * Always returns the Blur button view.
     */
    public View getInitClickedItem() {
        return blurButton;
    }
}
