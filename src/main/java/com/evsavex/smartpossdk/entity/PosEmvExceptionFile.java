/*
 * Holds a PAN and serial number pair plus a package name string, and passes them between processes
 * as a Parcelable, writing and reading PAN, SerialNo and callPackName in that order.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PosEmvExceptionFile implements Parcelable, Serializable {
    /**
     * Left out of the parcel, so an instance built from a parcel always has _id 0.
     */
    public int _id;

    public byte[] PAN;

    public byte[] SerialNo;
    public String callPackName;

    public PosEmvExceptionFile() {
    }

    public PosEmvExceptionFile(Parcel in) {
        PAN = in.createByteArray();
        SerialNo = in.createByteArray();
        callPackName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null arrays are allowed and come back as null through createByteArray.
        dest.writeByteArray(PAN);
        dest.writeByteArray(SerialNo);
        dest.writeString(callPackName);
    }

    public static final Creator<PosEmvExceptionFile> CREATOR = new Creator<PosEmvExceptionFile>() {
        @Override
        public PosEmvExceptionFile createFromParcel(Parcel source) {
            return new PosEmvExceptionFile(source);
        }

        @Override
        public PosEmvExceptionFile[] newArray(int size) {
            return new PosEmvExceptionFile[size];
        }
    };
}
