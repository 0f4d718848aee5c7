/*
 * Holds two strings, data and ksn, and passes them between processes as a Parcelable. The parcel
 * constructor, readFromParcel and writeToParcel all use the order data then ksn, and changing one
 * without the others would swap the two values.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DukptInfo implements Parcelable, Serializable {

    private String data;
    private String ksn;


    public DukptInfo(Parcel in) {
        data = in.readString();
        ksn = in.readString();
    }

    public DukptInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(ksn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    /**
     * Refills this existing object in place rather than creating a new one, which is the form
     * AIDL-generated code calls for out and inout parameters. It must read in the order
     * writeToParcel wrote.
     */
    public void readFromParcel(Parcel reply) {
        data = reply.readString();
        ksn = reply.readString();
    }

    public static final Creator<DukptInfo> CREATOR = new Creator<DukptInfo>() {
        @Override
        public DukptInfo createFromParcel(Parcel in) {
            return new DukptInfo(in);
        }

        @Override
        public DukptInfo[] newArray(int size) {
            return new DukptInfo[size];
        }
    };
}
