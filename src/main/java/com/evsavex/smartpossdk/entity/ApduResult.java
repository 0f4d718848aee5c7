/*
 * An empty Parcelable and Serializable value with no fields, so it adds no bytes to a parcel and
 * takes none from one.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ApduResult implements Parcelable, Serializable {

    public ApduResult() {

    }

    /**
     * Reads nothing, so the parcel position after this call is unchanged.
     */
    public ApduResult(Parcel in) {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Creator<ApduResult> CREATOR = new Creator<ApduResult>() {
        @Override
        public ApduResult createFromParcel(Parcel in) {
            return new ApduResult(in);
        }

        @Override
        public ApduResult[] newArray(int size) {
            return new ApduResult[size];
        }
    };
}
