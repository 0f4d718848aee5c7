/*
 * Holds an RID, an index byte and a serial number plus a package name string, and passes them
 * between processes as a Parcelable in the order RID, CapkIndex, SerialNo, callPackName.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PosEmvRevocationIPK implements Parcelable, Serializable{

    /**
     * Not parcelled; the parcel constructor leaves it at 0.
     */
    public int _id;
    public byte[] RID;
    public byte CapkIndex;
    public byte[] SerialNo;
    public String callPackName;

    public PosEmvRevocationIPK() {
    }

    public PosEmvRevocationIPK(Parcel in) {
        RID = in.createByteArray();
        CapkIndex = in.readByte();
        SerialNo = in.createByteArray();
        callPackName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(RID);
        // CapkIndex goes as one byte between the two arrays, and the constructor reads it with
        // readByte at the same point.
        dest.writeByte(CapkIndex);
        dest.writeByteArray(SerialNo);
        dest.writeString(callPackName);
    }

    public static final Creator<PosEmvRevocationIPK> CREATOR = new Creator<PosEmvRevocationIPK>() {
        @Override
        public PosEmvRevocationIPK createFromParcel(Parcel source) {
            return new PosEmvRevocationIPK(source);
        }

        @Override
        public PosEmvRevocationIPK[] newArray(int size) {
            return new PosEmvRevocationIPK[size];
        }
    };
}
