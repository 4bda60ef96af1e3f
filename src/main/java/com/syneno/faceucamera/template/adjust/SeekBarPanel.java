/*
 * Lets the user adjust a TemplateView's inner border, outer border, corner radius and shadow with
 * four seek bars, each paired with a label showing its value. The constructor finds and wires the
 * bars before syncProgress reads the view's current values into them. A single ProgressListener
 * class tells the bars apart by identity and pushes each change back to the view.
 */
package com.syneno.faceucamera.template.adjust;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.widget.blurandpic.BlurState;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.libcommoncollage.view.TemplateView;

public class SeekBarPanel extends FrameLayout {
    private SeekBar cornerSeekBar;
    private TextView cornerText;
    private SeekBar innerSeekBar;
    private TextView innerText;
    private SeekBar outerSeekBar;
    private TextView outerText;
    TemplateView templateView;
    Context context;
    private SeekBar shadowSeekBar;
    private TextView shadowText;

    public SeekBarPanel(Context context, TemplateView templateView) {
        super(context);
        this.templateView = templateView;
        initViews();
        syncProgress();
    }

    private void initViews() {
        context = getContext();
        View.inflate(context, R.layout.collage_photo_seekbar_adjuest, this);
        innerSeekBar = (SeekBar) findViewById(R.id.seekbar_inner);
        innerText = (TextView) findViewById(R.id.tv_inner);
        innerSeekBar.setOnSeekBarChangeListener(new ProgressListener());

        outerSeekBar = (SeekBar) findViewById(R.id.seekbar_outer);
        outerText = (TextView) findViewById(R.id.tv_outer);
        outerSeekBar.setOnSeekBarChangeListener(new ProgressListener());

        cornerSeekBar = (SeekBar) findViewById(R.id.seekbar_corner);
        cornerText = (TextView) findViewById(R.id.tv_corner);
        cornerSeekBar.setOnSeekBarChangeListener(new ProgressListener());


        shadowSeekBar = (SeekBar) findViewById(R.id.seekbar_shadow);
        shadowText = (TextView) findViewById(R.id.tv_shadow);
        shadowSeekBar.setOnSeekBarChangeListener(new ProgressListener());

    }

    public void syncProgress() {
        // The bars hold dip for the corner and half the width for the borders. SeekBar reports
        // programmatic changes too, so any setProgress here that changes a value also runs
        // onProgressChanged and updates its label.
        cornerSeekBar.setProgress(DisplayUtils.px2dip(getContext(), templateView.getRadius()));
        innerSeekBar.setProgress((int) (templateView.getInnerWidth() / 2f));
        outerSeekBar.setProgress((int) (templateView.getOuterWidth() / 2f));
        shadowSeekBar.setProgress(BlurState.getMode());
    }

    class ProgressListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (templateView != null) {
                if (seekBar == innerSeekBar) {
                    // The bar value is doubled back into the inner width, e.g. a width of 20 syncs
                    // to 10 and is passed on as 20. A -1 goes in the outer slot, and the current
                    // rotation is set again after the change.
                    templateView.setBorderWidth(progress, progress * 2, -1);
                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                    innerText.setText(progress + "");
                } else if (seekBar == cornerSeekBar) {
                    // Progress is in dip and is converted back to pixels, so on a density-3 screen
                    // a progress of 10 becomes a 30 px radius.
                    int value = DisplayUtils.dip2px(getContext(), progress);
                    templateView.setCornerRadius(value);
                    cornerText.setText(progress + "");
                } else if (seekBar == outerSeekBar) {
                    templateView.setBorderWidth(progress, -1, progress * 2);
                    // Unlike the inner branch, an outer change also refreshes the layout before
                    // the rotation is set again.
                    templateView.refreshLayout();
                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                    outerText.setText(progress + "");
                } else {
                    // Any bar not matched above is the shadow bar. Its value is stored as the
                    // BlurState mode, which syncProgress reads back, and half of it, rounded down
                    // by integer division, is the shadow applied, so 9 gives 4.
                    BlurState.setMode(progress);
                    shadowText.setText(progress + "");
                    templateView.applyShadow(true, progress / 2);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

}
