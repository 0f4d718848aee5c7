/*
 * Carries the outcome of a PIN pad call, a result code plus kcv and data strings, across binder
 * calls as a Parcelable, and is also Serializable.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A PIN pad reply: pinpadresult[result|kcv|data].
 */
public class PinpadResult implements Parcelable, Serializable {

    private int result;
    private String kcv;
    private String data;

    /**
     * Reads result, kcv and data, the order writeToParcel writes them.
     */
    public PinpadResult(Parcel in) {
        // The field order must stay the same as in writeToParcel, since a Parcel holds no field
        // names.
        result = in.readInt();
        kcv = in.readString();
        data = in.readString();
    }

    public PinpadResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(kcv);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getKcv() {
        return kcv;
    }

    public void setKcv(String kcv) {
        this.kcv = kcv;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Used by Parcelable unmarshalling to rebuild a PinpadResult, or an array of them, from a
     * Parcel.
     */
    public static final Creator<PinpadResult> CREATOR = new Creator<PinpadResult>() {
        @Override
        public PinpadResult createFromParcel(Parcel in) {
            return new PinpadResult(in);
        }

        @Override
        public PinpadResult[] newArray(int size) {
            return new PinpadResult[size];
        }
    };
}
