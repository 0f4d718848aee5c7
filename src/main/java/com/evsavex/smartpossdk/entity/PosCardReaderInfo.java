/*
 * Describes a card reader result as three int codes and two byte arrays, and moves it between
 * processes as a Parcelable. Writing and both reading paths (CREATOR and readFromParcel) use the
 * order category, card type, channel, serial number, attribute. The copy constructor and copyFrom
 * take deep copies of the arrays, while the five-argument constructor stores the caller's arrays
 * as given.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsavex.smartpossdk.utils.PosUtils;

import java.util.Arrays;

public class PosCardReaderInfo implements Parcelable {
    public int mCategory;
    public int mCardType;
    public int mCardChannel;
    public byte[] mSerialNum;
    public byte[] mAttribute;

    public PosCardReaderInfo() {
        this.mCategory = 0;
        this.mCardType = 0;
        this.mCardChannel = 0;
        this.mSerialNum = null;
        this.mAttribute = null;
    }

    public PosCardReaderInfo(int category, int cardType, int cardChannel, byte[] serialNum, byte[] attribute) {
        this.mCategory = category;
        this.mCardType = cardType;
        this.mCardChannel = cardChannel;
        this.mSerialNum = serialNum;
        this.mAttribute = attribute;
    }

    /**
     * Copies the arrays so later changes to obj's arrays do not reach this object. A null array in
     * obj stays null here, and a null obj throws NullPointerException.
     */
    public PosCardReaderInfo(PosCardReaderInfo obj) {
        this.mCategory = obj.mCategory;
        this.mCardType = obj.mCardType;
        this.mCardChannel = obj.mCardChannel;
        if (obj.mSerialNum != null) {
            this.mSerialNum = Arrays.copyOf(obj.mSerialNum, obj.mSerialNum.length);
        }
        if (obj.mAttribute != null) {
            this.mAttribute = Arrays.copyOf(obj.mAttribute, obj.mAttribute.length);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCategory);
        dest.writeInt(mCardType);
        dest.writeInt(mCardChannel);
        // writeByteArray accepts null, and createByteArray on the reading side returns null for
        // it, so absent arrays survive the round trip.
        dest.writeByteArray(mSerialNum);
        dest.writeByteArray(mAttribute);
    }

    /**
     * Overwrites every field of this existing object, including the arrays, which become null when
     * null was written.
     */
    public void readFromParcel(Parcel source) {
        mCategory = source.readInt();
        mCardType = source.readInt();
        mCardChannel = source.readInt();
        mSerialNum = source.createByteArray();
        mAttribute = source.createByteArray();
    }

    /**
     * Unlike the copy constructor, this acts on an object that may already hold arrays. When obj's
     * array is null, the current array here is kept, not cleared, so copying from an object with
     * no serial number leaves the old serial number in place.
     */
    public void copyFrom(PosCardReaderInfo obj) {
        this.mCategory = obj.mCategory;
        this.mCardType = obj.mCardType;
        this.mCardChannel = obj.mCardChannel;
        if (obj.mSerialNum != null) {
            this.mSerialNum = Arrays.copyOf(obj.mSerialNum, obj.mSerialNum.length);
        }
        if (obj.mAttribute != null) {
            this.mAttribute = Arrays.copyOf(obj.mAttribute, obj.mAttribute.length);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PosCardReaderInfo:");
        sb.append("mCategory= " + mCategory + ", ");
        sb.append("mCardType= " + mCardType + ", ");
        sb.append("mCardChannel= " + mCardChannel + ", ");
        sb.append("mSerialNum= " + PosUtils.bytesToHexString(mSerialNum) + ", ");
        sb.append("mAttribute= " + PosUtils.bytesToHexString(mAttribute));
        return sb.toString();
    }

    public static final Creator<PosCardReaderInfo> CREATOR = new Creator<PosCardReaderInfo>() {
        @Override
        public PosCardReaderInfo createFromParcel(Parcel source) {
            int category = source.readInt();
            int cardType = source.readInt();
            int cardChannel = source.readInt();
            byte[] serialNum = source.createByteArray();
            byte[] attribute = source.createByteArray();
            return new PosCardReaderInfo(category, cardType, cardChannel, serialNum, attribute);
        }

        @Override
        public PosCardReaderInfo[] newArray(int size) {
            return new PosCardReaderInfo[size];
        }
    };

}
