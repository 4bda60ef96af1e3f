/*
 * Presents a horizontal list of frame masks plus a width seek bar whose value label follows the
 * thumb, and forwards both choices to a listener. Choosing the first list entry swaps the seek bar
 * for a text panel, and the same rule sets the starting panels from initialMode. Every seek
 * change, whether from the user or from setProgressValue, moves the label through updateSeekLabel
 * before the listener hears it. The listener can only be attached after the constructor has built
 * everything, so the initial mode and progress are never reported.
 */
package com.miribex.libisquare.uiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libisquare.R;
import com.miribex.libisquare.adapter.FrameAdapter;
import com.miribex.libisquare.background.MaskResProvider;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class SquareFrameView extends FrameLayout {

    private MaskResProvider frameProvider;

    private WBHorizontalListView listView;
    protected FrameAdapter adapter;

    private Context context;
    private SquareFrameViewListener listener;

    private TextView seekValueText;
    private View textLayout, seekLayout;
    private SeekBar seekBar;

    private RelativeLayout.LayoutParams textLayoutParams;

    /**
     * The starting seek value and list position are applied once, at the end of initViews.
     */
    private int initialProgress = 10;
    private int initialMode = 0;
    public SquareFrameView(Context context, int initialMode, int initialProgress) {
        super(context);
        this.context = context;

        this.initialMode = initialMode;
        this.initialProgress = initialProgress;

        inflateLayout(context);
    }

    public void setOnInshotSquareFrameViewListener(SquareFrameViewListener listener) {
        this.listener = listener;
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.i_square_frame_view, this, true);

        initViews();
    }

    private void initViews() {
        textLayout = findViewById(R.id.ly_text);
        seekLayout = findViewById(R.id.ly_seekbar);

        listView = (WBHorizontalListView) findViewById(R.id.hrzFrame);

        frameProvider = new MaskResProvider(this.getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first item has no adjustable width, so it shows the text instead of the seek bar
                if (position == 0) {
                    textLayout.setVisibility(View.VISIBLE);
                    seekLayout.setVisibility(View.INVISIBLE);
                } else {
                    textLayout.setVisibility(View.INVISIBLE);
                    seekLayout.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                }

                if (listener != null && frameProvider != null) {
                    // The bounds check keeps any position outside the provider's range from being
                    // passed to getRes.
                    if (frameProvider.getCount() > position) {
                        listener.onFrameSelected((ImageResource) frameProvider.getRes(position), position);
                    }
                }
            }
        });

        int count = frameProvider.getCount();
        ResourceItem[] reses = new ResourceItem[count];

        for (int i = 0; i < count; i++) {
            reses[i] = frameProvider.getRes(i);
        }

        adapter = new FrameAdapter(this.getContext(), reses);
        adapter.setSelectedPosition(initialMode);
        listView.setAdapter(adapter);

        seekValueText = (TextView) findViewById(R.id.txt_frame_seekbar);
        // The label is moved by editing the left margin of these params, which the cast requires
        // to be RelativeLayout params.
        textLayoutParams = (RelativeLayout.LayoutParams) seekValueText.getLayoutParams();
        seekBar = (SeekBar) findViewById(R.id.frame_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekLabel(progress);
                if (listener != null) {
                    listener.onSeekChanged(progress);
                }
            }
        });


        // Mirrors the click rule above so the panels match the preselected entry before any tap.
        if (initialMode != 0) {
            textLayout.setVisibility(View.INVISIBLE);
            seekLayout.setVisibility(View.VISIBLE);
        } else {
            textLayout.setVisibility(View.VISIBLE);
            seekLayout.setVisibility(View.INVISIBLE);
        }

        // Runs last because it needs seekBar and textLayoutParams; with no listener attached yet,
        // only the label moves.
        setProgressValue(initialProgress);
    }

    /**
     * updateSeekLabel is called directly because setProgress reports nothing when the value is
     * unchanged, which would leave the label unplaced.
     */
    public void setProgressValue(int progress) {
        seekBar.setProgress(progress);
        updateSeekLabel(progress);
    }

    public void updateSeekLabel(int progress) {
        // Place the value label above the thumb; before layout the screen width stands in for the bar width
        float left = ((seekBar.getWidth() > 0 ? seekBar.getWidth() : DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 150)) - seekBar.getThumbOffset() * 2) * progress / seekBar.getMax();
        textLayoutParams.leftMargin = (int) (left + seekBar.getThumbOffset() / 2f) + DisplayUtils.dip2px(context, 3);
        seekValueText.setText(progress + "");
        // Setting the params again makes the label lay itself out with the new margin.
        seekValueText.setLayoutParams(textLayoutParams);
        seekValueText.invalidate();

    }

    /**
     * Detaches and recycles the adapter; the seek bar and its listener stay in place.
     */
    public void release() {
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }
    }

    public static interface SquareFrameViewListener {
        public void onFrameSelected(ImageResource res, int position);

        public void onSeekChanged(int process);
    }

}
