/*
 * Parcelable holder of a message id, generate id and message type, for passing between Android
 * components. writeToParcel and the private Parcel constructor must keep the same long, String,
 * int order, or the fields read back come out shifted.
 */
package com.product.android.commonInterface.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardingParam implements Parcelable {

    public ForwardingParam() {
    }

    public long mId;
    public String mGenerateId;
    public int mMsgType;

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ForwardingParam> CREATOR = new Parcelable.Creator<ForwardingParam>() {
        public ForwardingParam createFromParcel(Parcel in) {
            return new ForwardingParam(in);
        }

        public ForwardingParam[] newArray(int size) {
            return new ForwardingParam[size];
        }
    };

    private ForwardingParam(Parcel in) {
        mId = in.readLong();
        mGenerateId = in.readString();
        mMsgType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mGenerateId);
        dest.writeInt(mMsgType);
    }

}
