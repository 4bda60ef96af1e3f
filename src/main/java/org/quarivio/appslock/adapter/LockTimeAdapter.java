package org.quarivio.appslock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.quarivio.appslock.bean.LockAutoTime;
import org.quarivio.libappslock.R;

/**
 * RecyclerView adapter for a single-choice list of auto-lock times, each row showing a
 * LockAutoTime name and a check icon. selectedPosition marks the checked row. A click reports the
 * time to the listener and flags whether it was row 0. It then moves the mark and redraws every
 * row.
 */
public class LockTimeAdapter extends RecyclerView.Adapter {
    private List<LockAutoTime> times;
    private Context context;
    private OnTimeSelectListener listener;
    private String selectedValue = "";

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The caller's list is kept, not copied, so changes to it show up after the next notify call.
     */
    public LockTimeAdapter(List<LockAutoTime> data, Context context) {
        times = data;
        this.context = context;
    }

    public TimeViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lock_item_lock_select_time, parent, false);
        return new TimeViewHolder(rowView);
    }

    public void bindItem(final TimeViewHolder holder, final int position) {
        final LockAutoTime time = times.get(position);
        holder.timeText.setText(time.getName());
        // Exactly one row shows lock_check_on when selectedPosition is in range; at -1 every row
        // shows lock_check_off.
        if (selectedPosition == position) {
            holder.checkIcon.setImageResource(R.drawable.lock_check_on);
        } else {
            holder.checkIcon.setImageResource(R.drawable.lock_check_off);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Row 0 is reported with isNever true and every other row with false, so the
                    // first list entry is the one treated as never.
                    if (position == 0) {
                        listener.onTimeSelected(time, true);
                    } else {
                        listener.onTimeSelected(time, false);
                    }
                }
                // The selection changes even when no listener is set; notifyDataSetChanged redraws
                // all rows so the previous check icon turns off.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the adapter that created it.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public ImageView checkIcon;
        public View divider;

        public TimeViewHolder(View itemView) {
            super(itemView);
            this.timeText = (TextView) itemView.findViewById(R.id.item_time);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.iv_sel);
            this.divider = itemView.findViewById(R.id.line);
        }
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(LockAutoTime autoTime, boolean isNever);
    }

    /**
     * -1 means nothing is selected; the field is public so callers can preset it, which takes
     * effect on the next bind.
     */
    public int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TimeViewHolder) holder, position);
    }
}
