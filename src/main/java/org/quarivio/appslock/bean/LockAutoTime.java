/*
 * Holds a name and a long time value, and lets them pass between Android components as a
 * Parcelable.
 */
package org.quarivio.appslock.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockAutoTime implements Parcelable {

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel in) {
            return new LockAutoTime(in);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private String name;
    private long time;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, name then time, must match the read order in the Parcel constructor, or
        // the fields are misread.
        dest.writeString(this.name);
        dest.writeLong(this.time);
    }

    public LockAutoTime() {
    }

    protected LockAutoTime(Parcel in) {
        this.name = in.readString();
        this.time = in.readLong();
    }
}
