package org.quarivio.appslock.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One installed app in the lock list: its package, whether it is a system app, whether it is
 * locked, and whether the user has set it unlocked (its row box shows the opposite).
 */
public class CommLockInfo implements Parcelable {

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel in) {
            return new CommLockInfo(in);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };

    private String packageName;
    private ApplicationInfo appInfo;
    private boolean sysApp;
    private boolean locked;
    private boolean setUnLock;

    public CommLockInfo(ApplicationInfo appInfo, boolean locked, boolean setUnLock) {
        this.packageName = appInfo.packageName;
        this.appInfo = appInfo;
        this.sysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        this.locked = locked;
        this.setUnLock = setUnLock;
    }

    protected CommLockInfo(Parcel in) {
        packageName = in.readString();
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        sysApp = in.readByte() != 0;
        locked = in.readByte() != 0;
        setUnLock = in.readByte() != 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public boolean isSysApp() {
        return sysApp;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSetUnLock() {
        return setUnLock;
    }

    public void setSetUnLock(boolean setUnLock) {
        this.setUnLock = setUnLock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeParcelable(appInfo, flags);
        dest.writeByte((byte) (sysApp ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (setUnLock ? 1 : 0));
    }
}
