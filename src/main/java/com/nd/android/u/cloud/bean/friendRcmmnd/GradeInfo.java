/*
 * Parcelable pair of grade code and display name, so it can travel in an Intent or Bundle.
 */
package com.nd.android.u.cloud.bean.friendRcmmnd;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A grade to search friends by: its code (the year) and the name shown.
 */
public class GradeInfo implements Parcelable {
    public String code;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as code then name. createFromParcel reads in this same order, so the two methods
        // must change together.
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<GradeInfo> CREATOR = new Parcelable.Creator<GradeInfo>() {
        @Override
        public GradeInfo createFromParcel(Parcel source) {
            GradeInfo info = new GradeInfo();
            info.code = source.readString();
            info.name = source.readString();
            return info;
        }

        @Override
        public GradeInfo[] newArray(int size) {
            return new GradeInfo[size];
        }
    };
}
