package org.quarivio.appslock.mvp.contract;

import java.util.List;

import org.quarivio.appslock.bean.CommLockInfo;

public interface AppListContract {

    interface AppListLoadListener {
        void onAppListLoaded(List<CommLockInfo> appList);
    }
}
