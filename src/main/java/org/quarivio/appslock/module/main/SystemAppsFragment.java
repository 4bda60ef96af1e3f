/*
 * Shows the system apps from a list handed in through newInstance. The list travels in the
 * argument Bundle under "data" as a parcelable list, so it is rebuilt if the fragment is
 * recreated. initView reads it back, keeps only entries whose isSysApp is true, and gives that
 * subset to an AppLockAdapter on a vertical RecyclerView.
 */
package org.quarivio.appslock.module.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.adapter.AppLockAdapter;
import org.quarivio.appslock.base.BaseFragment;
import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.libappslock.R;

public class SystemAppsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AppLockAdapter adapter;
    private List<CommLockInfo> allApps;

    private  List<CommLockInfo> systemApps;

    public static SystemAppsFragment newInstance(List<CommLockInfo> data) {
        SystemAppsFragment mSystemAppsFragment = new SystemAppsFragment();
        Bundle bundle = new Bundle();
        // The cast needs an ArrayList at runtime; any other List type would throw
        // ClassCastException.
        bundle.putParcelableArrayList("data",(ArrayList)data);
        mSystemAppsFragment.setArguments(bundle);
        return mSystemAppsFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.lock_fragment_app_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        allApps = getArguments().getParcelableArrayList("data");

        adapter = new AppLockAdapter(getContext());
        recyclerView.setAdapter(adapter);

        systemApps = new ArrayList<>();
        for (CommLockInfo info : allApps) {
            if (info.isSysApp()) {
                systemApps.add(info);
            }
        }
        adapter.setData(systemApps);
    }
}
