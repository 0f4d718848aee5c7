/*
 * Wraps a byte buffer and a separate length count so they can be passed through a parcel. Only the
 * buffer is written, and the reading side takes len from the array it gets back.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsavex.smartpossdk.utils.PosUtils;

public class PosByteArray implements Parcelable {
    public byte[] buffer;
    /**
     * Number of bytes of buffer that toString prints.
     */
    public int len;
    public PosByteArray() {
        len = 0;
        buffer = null;
    }

    public PosByteArray(int len) {
        this.len = len;
        this.buffer = new byte[len];
    }

    /**
     * Keeps the given array itself, not a copy.
     */
    public PosByteArray(byte[] buf, int len) {
        this.len = len;
        this.buffer = buf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the whole buffer and not len. A buffer of 8 bytes with len 3 arrives with len 8, and
     * a null buffer arrives as null with len 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(buffer);
    }

    public void readFromParcel(Parcel source) {
        buffer = source.createByteArray();
        len = (buffer != null)? buffer.length: 0;
    }

    public static final Creator<PosByteArray> CREATOR = new Creator<PosByteArray>() {

        @Override
        public PosByteArray createFromParcel(Parcel source) {
            byte[] buf = source.createByteArray();
            int len = (buf != null)? buf.length: 0;
            return new PosByteArray(buf, len);
        }

        @Override
        public PosByteArray[] newArray(int size) {
            return new PosByteArray[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PosByteArray:");
        sb.append("len= " + len + ", ");
        sb.append("buffer= " + PosUtils.bytesToHexString(buffer, 0, len));
        return sb.toString();
    }

}
