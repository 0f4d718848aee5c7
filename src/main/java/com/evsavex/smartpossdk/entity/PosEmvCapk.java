/*
 * Holds one key entry, identified by RID and index, with modulus, exponent, checksum and algorithm
 * and hash indicator bytes, and carries it between processes as a Parcelable. Fields go into the
 * parcel in the order RID, index, modulus, exponent, checksum, algorithm indicator, package name,
 * hash indicator. The parcel constructor reads them back in that same order.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsavex.smartpossdk.utils.HexUtil;

import java.io.Serializable;

/**
 * CA PUBLIC KEY
 */
public class PosEmvCapk implements Parcelable, Serializable{

    public static final int HASH_IND_SHA1 = 1;
    public static final int HASH_IND_NOT = 0;

    public static final int ALGO_IND_RSA = 1;
    public static final int ALGO_IND_SM = 4;

    /**
     * Not written to or read from the parcel, so an instance rebuilt from a parcel has _id 0
     * whatever the sender held.
     */
    public int _id;

    /**
     * Registered Application Provider Identifier
     */
    public byte[] RID;

    /**
     * CA Public Key Index - Terminal
     */
    public byte CapkIndex;

    /**
     * CA Public Key Modulus
     */
    public byte[] Module;

    /**
     * CA Public Key Exponent
     */
    public byte[] Exponent;

    /**
     * CA Public Key Checksum
     */
    public byte[] Checksum;

    public byte AlgorithmInd;
    public String callPackName;

    public byte HashInd;

    public PosEmvCapk() {
    }

    /**
     * Reads a single byte each for CapkIndex, AlgorithmInd and HashInd, matching writeByte in
     * writeToParcel, with byte arrays and the name string between them at the same positions as on
     * the writing side.
     */
    public PosEmvCapk(Parcel in) {
        RID = in.createByteArray();
        CapkIndex = in.readByte();
        Module = in.createByteArray();
        Exponent = in.createByteArray();
        Checksum = in.createByteArray();
        AlgorithmInd = in.readByte();
        callPackName = in.readString();
        HashInd = in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(RID);
        dest.writeByte(CapkIndex);
        dest.writeByteArray(Module);
        dest.writeByteArray(Exponent);
        dest.writeByteArray(Checksum);
        dest.writeByte(AlgorithmInd);
        dest.writeString(callPackName);
        dest.writeByte(HashInd);
    }

    public static final Creator<PosEmvCapk> CREATOR = new Creator<PosEmvCapk>() {
        @Override
        public PosEmvCapk createFromParcel(Parcel source) {
            return new PosEmvCapk(source);
        }

        @Override
        public PosEmvCapk[] newArray(int size) {
            return new PosEmvCapk[size];
        }
    };

    /**
     * Each single-byte field is wrapped in a one-element array so HexUtil can print it in hex; _id
     * and callPackName are left out.
     */
    @Override
    public String toString() {
        return "PosEmvCapk{" +
                ", RID=" + HexUtil.toHexString(RID) +
                ", CapkIndex=" + HexUtil.toHexString(new byte[]{CapkIndex}) +
                ", Module=" + HexUtil.toHexString(Module) +
                ", Exponent=" + HexUtil.toHexString(Exponent) +
                ", Checksum=" + HexUtil.toHexString(Checksum) +
                ", AlgorithmInd=" + HexUtil.toHexString(new byte[]{AlgorithmInd}) +
                ", HashInd=" + HexUtil.toHexString(new byte[]{HashInd}) +
                '}';
    }
}
