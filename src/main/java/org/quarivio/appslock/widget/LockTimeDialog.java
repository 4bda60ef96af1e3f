package org.quarivio.appslock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.adapter.LockTimeAdapter;
import org.quarivio.appslock.bean.LockAutoTime;
import org.quarivio.libappslock.R;

/**
 * The choice of relock delay. A tap sends "on_item_click_action" with the chosen LockAutoTime
 * ("info") and "isLast", true for the first entry, "immediately".
 */
public class LockTimeDialog extends Dialog implements LockTimeAdapter.OnTimeSelectListener {

    private static final int[] TIME_NAMES = {R.string.immediately, R.string.lock_time_15_seconds,
            R.string.lock_time_30_seconds, R.string.lock_time_1_minute, R.string.lock_time_5_minutes};
    private static final long[] TIMES = {0, 15 * 1000, 30 * 1000, 60 * 1000, 5 * 60 * 1000};

    private List<LockAutoTime> times = new ArrayList<>();
    private LockTimeAdapter adapter;

    public LockTimeDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lock_dialog_lock_time);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_lock_time_title)).setText(title);
        }
        for (int i = 0; i < TIMES.length; i++) {
            LockAutoTime time = new LockAutoTime();
            time.setName(context.getString(TIME_NAMES[i]));
            time.setTime(TIMES[i]);
            times.add(time);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_lock_time);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LockTimeAdapter(times, context);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Marks the entry of that name, or the first one when none has it.
     */
    public void setSelectedTitle(String title) {
        adapter.selectedPosition = 0;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i).getName().equals(title)) {
                adapter.selectedPosition = i;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTimeSelected(LockAutoTime autoTime, boolean isNever) {
        getContext().sendBroadcast(new Intent("on_item_click_action").putExtra("info", autoTime)
                .putExtra("isLast", isNever));
    }
}
