/*
 * Inflates a panel with a list of sticker or text rows and add, confirm, play and restart buttons,
 * and forwards each button tap and each row's range change to a single ControlListener. The rows
 * come from a StickerRowAdapter built in the constructor; setData and setVideoDuration pass
 * straight through to it, and release passes through so the adapter can recycle its bitmaps.
 */
package com.melralin.videocreator.stickercontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melralin.videocreator.R;

public class StickerControlView extends LinearLayout {
    private Context context;
    ListView listView;
    StickerList stickerList;
    StickerRowAdapter rowAdapter;
    ControlListener controlListener;
    /**
     * Read only by setupAdapter during construction; setData hands its mode straight to the
     * adapter and does not update this field.
     */
    private int mode = StickerList.STICKER; // 数据模式：1-只有贴纸，2-只有文本，0-所有

    public StickerControlView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }


    /**
     * The adapter keeps this same StickerList reference, so later changes to the list show only
     * after the adapter is notified again.
     */
    public void setData(StickerList stickerList, int mode) {
        this.stickerList = stickerList;
        if (rowAdapter != null) {
            rowAdapter.setData(stickerList, mode);
            rowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No notify is sent here, so rows already on screen pick up the new duration only when they
     * are next bound.
     */
    public void setVideoDuration(int duration) {
        if (rowAdapter != null) {
            rowAdapter.setVideoDuration(duration);
        }
    }

    // 初始化布局
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the layout's children inside this view, which is why findViewById
        // below can find the list and the buttons.
        inflater.inflate(R.layout.view_sticker_control, this, true);
        listView = findViewById(R.id.stickerListView);
        findViewById(R.id.sticker_control_bar_add).setOnClickListener(new AddClickListener());
        findViewById(R.id.ly_sticker_control_bar_confirm).setOnClickListener(new ConfirmClickListener());
        findViewById(R.id.ly_sticker_control_bar_play).setOnClickListener(new PlayClickListener());
        findViewById(R.id.ly_sticker_control_bar_restart).setOnClickListener(new RestartClickListener());
        // 设置Adapter
        setupAdapter();
    }

    /**
     * controlListener is read at tap time, so a listener set after construction still receives
     * taps, and taps are dropped while none is set.
     */
    class AddClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (controlListener != null) {
                controlListener.onAdd();
            }
        }
    }

    class ConfirmClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (controlListener != null) {
                controlListener.onConfirm();
            }
        }
    }

    class PlayClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (controlListener != null) {
                controlListener.onPlay();
            }
        }
    }
    class RestartClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (controlListener != null) {
                controlListener.onRestart();
            }
        }
    }


    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    private void setupAdapter() {
        rowAdapter = new StickerRowAdapter(this.context);
        rowAdapter.setRangeListener(new StickerRowAdapter.RangeChangeListener() {
            @Override
            public void onRangeChanged(int position, int start, int end, boolean isLeft) {
                if(controlListener!=null)
                {
                    controlListener.onRangeChanged(position, start, end);
                }
            }
        });
        // stickerList is still null when this runs from the constructor, so the adapter starts
        // empty until setData.
        if(stickerList!=null)
            rowAdapter.setData(stickerList, mode);
        listView.setAdapter(rowAdapter);
    }

    public interface ControlListener {
        void onRangeChanged(int position, int start, int end);
        void onPlay();
        void onRestart();
        void onAdd();
        void onConfirm();
    }

    //释放资源
    public void release() {
        if (rowAdapter != null) {
            rowAdapter.release();
        }
    }
}
