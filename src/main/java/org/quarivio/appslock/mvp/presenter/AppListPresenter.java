package org.quarivio.appslock.mvp.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.mvp.contract.AppListContract;
import org.quarivio.appslock.service.LoadAppListService;

/**
 * Loads the launcher apps with their lock state off the main thread and hands the list to the
 * listener on the main thread, always after loadAppList has returned.
 */
public class AppListPresenter {

    private AppListContract.AppListLoadListener listener;

    public AppListPresenter(Context context, AppListContract.AppListLoadListener listener) {
        this.listener = listener;
    }

    public void loadAppList(final Context context) {
        new AsyncTask<Void, Void, ArrayList<CommLockInfo>>() {
            @Override
            protected ArrayList<CommLockInfo> doInBackground(Void... params) {
                AppLockManager lockManager = new AppLockManager(context);
                ArrayList<CommLockInfo> appList = new ArrayList<>();
                for (ApplicationInfo appInfo : LoadAppListService.getLauncherApps(context)) {
                    appList.add(new CommLockInfo(appInfo, lockManager.isLockedPackage(appInfo.packageName),
                            lockManager.isSetUnLock(appInfo.packageName)));
                }
                return appList;
            }

            @Override
            protected void onPostExecute(ArrayList<CommLockInfo> appList) {
                listener.onAppListLoaded(appList);
            }
        }.execute();
    }
}
