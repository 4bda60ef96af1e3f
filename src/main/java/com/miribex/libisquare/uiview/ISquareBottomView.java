/*
 * Inflates a bottom tab bar and turns taps on its items into OnBottomTabSelectedListener calls.
 * Each highlightable item (blur, background, filter, text, rotate, position) has a container, an
 * icon and a label that are selected together. Tapping one clears all highlights, then either
 * highlights it or, if it is already the remembered selectedView, leaves everything cleared.
 * Sticker, crop and frame taps never highlight anything and reset selectedView. The listener is
 * told the tab on every tap, even one that turns the highlight off, so the call alone does not
 * show select versus deselect. The inner row gets a minimum width wider than the screen.
 */
package com.miribex.libisquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.libisquare.R;

import org.cyvirix.lib.util.DisplayUtils;

public class ISquareBottomView extends FrameLayout {
    private Context context;
    private View blurItem;

    private View blurImg;
    private View blurTxt;
    private View backgroundItem;
    private View backgroundImg;
    private View backgroundTxt;
    private View stickerItem;
    private View stickerImg;
    private View stickerTxt;
    private View filterItem;
    private View filterImg;
    private View filterTxt;
    private View textItem;
    private View textImg;
    private View textTxt;
    private View rotateItem;
    private View rotateImg;
    private View rotateTxt;
    private View positionItem;
    private View positionImg;
    private View positionTxt;
    private View cropItem;
    private View cropImg;
    private View cropTxt;
    /**
     * The item highlighted by the last tap, or null. Each tap compares it with the tapped item to
     * choose between highlighting and toggling off.
     */
    private View selectedView;
    /**
     * May stay null; each click handler checks it before calling.
     */
    private OnBottomTabSelectedListener listener;

    public interface OnBottomTabSelectedListener {
        public void onTabSelected(BottomTab tab);
    }

    public enum BottomTab {
        Editor, Blur, Background, Filter, Text, Sticker, Frame, Position, CROP
    }

    public ISquareBottomView(Context context) {
        super(context);
        this.context = context;
        // Both constructors inflate and wire the views at once, so every view field is set by the
        // time construction returns.
        initViews(context);
    }

    public ISquareBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    /**
     * Resets the selected state of the six highlightable triples only; sticker and crop views are
     * left alone. It does not touch selectedView, so after an outside call the last highlighted
     * item still counts as selected, and its next tap clears instead of highlighting.
     */
    public void clearSelection() {
        blurItem.setSelected(false);
        blurImg.setSelected(false);
        blurTxt.setSelected(false);

        backgroundItem.setSelected(false);
        backgroundImg.setSelected(false);
        backgroundTxt.setSelected(false);

        filterItem.setSelected(false);
        filterImg.setSelected(false);
        filterTxt.setSelected(false);

        textItem.setSelected(false);
        textImg.setSelected(false);
        textTxt.setSelected(false);

        rotateItem.setSelected(false);
        rotateImg.setSelected(false);
        rotateTxt.setSelected(false);

        positionItem.setSelected(false);
        positionImg.setSelected(false);
        positionTxt.setSelected(false);

    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnInshotSquareBottomViewListner(OnBottomTabSelectedListener l) {
        this.listener = l;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.i_square_bottom_view, this, true);

        blurItem = findViewById(R.id.item_blurbg);
        blurImg = findViewById(R.id.img_blurbg);
        blurTxt = findViewById(R.id.txt_blurbg);
        blurItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps at most one item highlighted. Example: background is
                // highlighted and blur is tapped; everything is cleared, blur differs from
                // selectedView, so blur is highlighted and remembered.
                clearSelection();
                // A second tap on the same item lands here. Everything is already cleared, and
                // selectedView is reset so that a third tap highlights again.
                if (blurItem == selectedView) {
                    selectedView = null;
                } else {
                    blurItem.setSelected(true);
                    blurImg.setSelected(true);
                    blurTxt.setSelected(true);
                    selectedView = blurItem;
                }
                // Called in both branches, including when the tap removed the highlight.
                if (listener != null) {
                    listener.onTabSelected(BottomTab.Blur);
                }
            }
        });

        backgroundItem = findViewById(R.id.item_background);
        backgroundImg = findViewById(R.id.img_background);
        backgroundTxt = findViewById(R.id.txt_background);
        backgroundItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (backgroundItem == selectedView) {
                    selectedView = null;
                } else {
                    backgroundItem.setSelected(true);
                    backgroundImg.setSelected(true);
                    backgroundTxt.setSelected(true);
                    selectedView = backgroundItem;
                }
                if (listener != null) {
                    listener.onTabSelected(BottomTab.Background);
                }
            }
        });

        stickerItem = findViewById(R.id.item_sticker);
        stickerImg = findViewById(R.id.img_sticker);
        stickerTxt = findViewById(R.id.txt_sticker);
        stickerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                // Forgets the remembered item, so whichever tab was highlighted will highlight
                // again on its next tap instead of toggling off.
                selectedView = null;
                if (listener != null) {
                    listener.onTabSelected(BottomTab.Sticker);
                }
            }
        });

        filterItem = findViewById(R.id.item_filter);
        filterImg = findViewById(R.id.img_filter);
        filterTxt = findViewById(R.id.txt_filter);
        filterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (filterItem == selectedView) {
                    selectedView = null;
                } else {
                    filterItem.setSelected(true);
                    filterImg.setSelected(true);
                    filterTxt.setSelected(true);
                    selectedView = filterItem;
                }
                if (listener != null) {
                    listener.onTabSelected(BottomTab.Filter);
                }
            }
        });

        textItem = findViewById(R.id.item_text);
        textImg = findViewById(R.id.img_text);
        textTxt = findViewById(R.id.txt_text);
        textItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (textItem == selectedView) {
                    selectedView = null;
                } else {
                    textItem.setSelected(true);
                    textImg.setSelected(true);
                    textTxt.setSelected(true);
                    selectedView = textItem;
                }
                if (listener != null) {
                    listener.onTabSelected(BottomTab.Text);
                }
            }
        });

        rotateItem = findViewById(R.id.item_rotate);
        rotateImg = findViewById(R.id.img_rotate);
        rotateTxt = findViewById(R.id.txt_rotate);
        rotateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (rotateItem == selectedView) {
                    selectedView = null;
                } else {
                    rotateItem.setSelected(true);
                    rotateImg.setSelected(true);
                    rotateTxt.setSelected(true);
                    selectedView = rotateItem;
                }
                if (listener != null) {
                    // The rotate item reports the Editor tab; the enum has no value of its own
                    // name.
                    listener.onTabSelected(BottomTab.Editor);
                }
            }
        });

        positionItem = findViewById(R.id.item_position);
        positionImg = findViewById(R.id.img_position);
        positionTxt = findViewById(R.id.txt_position);
        positionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (positionItem == selectedView) {
                    selectedView = null;
                } else {
                    positionItem.setSelected(true);
                    positionImg.setSelected(true);
                    positionTxt.setSelected(true);
                    selectedView = positionItem;
                }
                if (listener != null) {
                    listener.onTabSelected(BottomTab.Position);
                }
            }
        });

        cropItem = findViewById(R.id.item_crop);
        cropImg = findViewById(R.id.img_crop);
        cropTxt = findViewById(R.id.txt_crop);
        cropItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                // Like sticker, crop clears the highlights and the remembered item without
                // highlighting itself.
                selectedView = null;
                if (listener != null) {
                    listener.onTabSelected(BottomTab.CROP);
                }
            }
        });

        // The frame tab is the one way to the frame (mask shape) panel; like sticker and crop it is
        // never highlighted.
        findViewById(R.id.item_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                selectedView = null;
                if (listener != null) {
                    listener.onTabSelected(BottomTab.Frame);
                }
            }
        });

        LinearLayout listLayout = (LinearLayout) this.findViewById(R.id.layout_pager);
        // computeItemWidth returns more than the screen width for any positive screen width.
        listLayout.setMinimumWidth(computeItemWidth(context));


    }

    /**
     * 选择模糊背景
     */
    public void selectBlur() {
        // Clears every other highlight and highlights blur. No listener is called. Because
        // selectedView becomes blurItem, the next tap on blur deselects it.
        clearSelection();
        blurItem.setSelected(true);
        blurImg.setSelected(true);
        blurTxt.setSelected(true);
        selectedView = blurItem;
        backgroundItem.setSelected(false);
        backgroundImg.setSelected(false);
        backgroundTxt.setSelected(false);
    }

    /**
     * Scales the screen width by 8 / 5.5. Example: a 1080 px screen gives (int)(1.4545 × 1080) =
     * 1570, which is larger than 1080 and is returned.
     */
    private int computeItemWidth(Context context) {
        final int Max_Cnt = 8;
        final float text_Cnt = 5.5f;
        int screen = DisplayUtils.getScreenWidth(context);
        int min_Width = (int) (Max_Cnt / text_Cnt * screen);
        // For any positive screen width min_Width is the larger value and is returned; only a zero
        // width makes both sides equal.
        return screen > min_Width ? screen : min_Width;
    }
}
