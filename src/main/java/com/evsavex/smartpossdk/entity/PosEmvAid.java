/*
 * Carries one EMV application entry between processes as a Parcelable: identifiers, data object
 * lists, terminal action codes, random selection settings, contact and contactless limits,
 * terminal codes and qualifiers. The parcel constructor and writeToParcel walk the fields in one
 * fixed order. Each boolean is one byte, each long eight bytes and each byte array
 * length-prefixed. Adding, removing or reordering a field must be done in both places at once, or
 * every later field is read from the wrong position. toString gives a hex dump of the byte arrays
 * for logging.
 */
package com.evsavex.smartpossdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsavex.smartpossdk.utils.HexUtil;

import java.io.Serializable;

public class PosEmvAid implements Parcelable, Serializable {

    /**
     * id
     */
    public int _id;
    /**
     * AID - Application Identifier (Terminal)
     */
    public byte[] AID;
    /**
     * Version Number - Application Version Number
     */
    public byte[] Version;

    /**
     * Select indicator
     */
    public boolean SelectIndicator;

    /**
     * Type indicator
     */
    public boolean TypeIndicator;

    /**
     * Acquirer identifier
     */
    public byte[] AcquirerIdentifier;

    /**
     * Default ddol of the AID
     */
    public byte[] dDOL;

    /**
     * TDOL: tag0x97
     * Default tdol of the AID
     */
    public byte[] tDOL;

    /**
     * Default tac denial of the AID
     */
    public byte[] TACDenial;

    /**
     * Default tac online of the AID
     */
    public byte[] TACOnline;

    /**
     * Default tac Default of the AID
     */
    public byte[] TACDefault;

    /**
     * Threshold value for biased random transaction selection
     */
    public long Threshold;

    /**
     * Target Percentage to be used for random transaction selection
     */
    public int TargetPercentage;

    /**
     * Maximum target percentage to be used for biased random transaction selection
     */
    public int MaxTargetPercentage;

    /**
     * Floor Limit
     */
    public long FloorLimit;

    /**
     * Contactless Transaction Limit
     */
    public long ContactlessTransLimit;

    /**
     * Contactless CVM Required Limit
     */
    public long ContactlessCVMLimit;

    /**
     * Contactless Floor Limit
     */
    public long ContactlessFloorLimit;

    /**
     * Dynamic Transaction Limit
     */
    public long DynamicTransLimit;

    /**
     * Terminal Country Code
     */
    public byte[] TerminalCountryCode;

    /**
     * Merchant Category Code:9F15
     */
    public byte[] MerchantCategoryCode;

    /**
     * Transaction Currency Code:5F2A
     */
    public byte[] TransCurrencyCode;

    /**
     * Transaction Currency Exponent:5F36
     */
    public byte[] TransCurrencyExp;

    /**
     * Terminal Type:9F35
     */
    public byte[] TerminalType;

    /**
     * Terminal Capabilities
     */
    public byte[] TerminalCapabilities;

    /**
     * Additional Terminal Capabilities
     */
    public byte[] AdditionalTerminalCapabilities;

    /**
     * Terminal Risk Management Data:9F1D
     */
    public byte[] TerminalRiskManagementData;

    /**
     * Combination Options
     */
    public int CombinationType;

    /**
     * Name string that is parcelled with the entry, between CombinationType and CombinationData;
     * toString leaves it out.
     */
    public String callPackName;
    /**
     * Combination Data
     */
    public byte[] CombinationData;
    /**
     * Default:true
     */
    public boolean UseAidIndicator = true;

    /**
     * Whether qualifiers are present
     */
    public boolean isQualifiers;

    /**
     * Qualifiers
     */
    public byte[] qualifiers;

    /**
     * Plain accessor for callPackName, which is also a public field and can be set directly.
     */
    public String getCallPackName() {
        return callPackName;
    }

    public void setCallPackName(String callPackName) {
        this.callPackName = callPackName;
    }

    /**
     * Leaves every field at its Java default except UseAidIndicator, whose initializer sets it to
     * true.
     */
    public PosEmvAid() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The UseAidIndicator
     * initializer still runs first, but the value read from the parcel then replaces it.
     */
    public PosEmvAid(Parcel in) {
        _id = in.readInt();
        // createByteArray returns null when a null array was written, so unset byte arrays stay
        // null after transfer.
        AID = in.createByteArray();
        Version = in.createByteArray();
        // Any nonzero byte reads as true, matching the 1 or 0 written for each boolean.
        SelectIndicator = in.readByte() != 0;
        TypeIndicator = in.readByte() != 0;
        AcquirerIdentifier = in.createByteArray();
        dDOL = in.createByteArray();
        tDOL = in.createByteArray();
        TACDenial = in.createByteArray();
        TACOnline = in.createByteArray();
        TACDefault = in.createByteArray();
        // Threshold and the limit fields are longs and must be read with readLong; reading them as
        // ints would shift every later field by four bytes.
        Threshold = in.readLong();
        TargetPercentage = in.readInt();
        MaxTargetPercentage = in.readInt();
        FloorLimit = in.readLong();
        ContactlessTransLimit = in.readLong();
        ContactlessCVMLimit = in.readLong();
        ContactlessFloorLimit = in.readLong();
        DynamicTransLimit = in.readLong();
        TerminalCountryCode = in.createByteArray();
        MerchantCategoryCode = in.createByteArray();
        TransCurrencyCode = in.createByteArray();
        TransCurrencyExp = in.createByteArray();
        TerminalType = in.createByteArray();
        TerminalCapabilities = in.createByteArray();
        AdditionalTerminalCapabilities = in.createByteArray();
        TerminalRiskManagementData = in.createByteArray();
        CombinationType = in.readInt();
        callPackName = in.readString();
        CombinationData = in.createByteArray();
        UseAidIndicator = in.readByte() != 0;
        isQualifiers = in.readByte() != 0;
        qualifiers = in.createByteArray();
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, so the output depends only on the field values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Unlike PosEmvCapk and the revocation and exception-file classes, this class puts _id
        // into the parcel, so the id survives transfer.
        parcel.writeInt(_id);
        parcel.writeByteArray(AID);
        parcel.writeByteArray(Version);
        // Booleans are written as one byte, 1 for true and 0 for false, since the constructor
        // reads them with readByte.
        parcel.writeByte((byte) (SelectIndicator ? 1 : 0));
        parcel.writeByte((byte) (TypeIndicator ? 1 : 0));
        parcel.writeByteArray(AcquirerIdentifier);
        parcel.writeByteArray(dDOL);
        parcel.writeByteArray(tDOL);
        parcel.writeByteArray(TACDenial);
        parcel.writeByteArray(TACOnline);
        parcel.writeByteArray(TACDefault);
        // Written with writeLong to match readLong on the reading side; TargetPercentage and
        // MaxTargetPercentage in between are ints.
        parcel.writeLong(Threshold);
        parcel.writeInt(TargetPercentage);
        parcel.writeInt(MaxTargetPercentage);
        parcel.writeLong(FloorLimit);
        parcel.writeLong(ContactlessTransLimit);
        parcel.writeLong(ContactlessCVMLimit);
        parcel.writeLong(ContactlessFloorLimit);
        parcel.writeLong(DynamicTransLimit);
        parcel.writeByteArray(TerminalCountryCode);
        parcel.writeByteArray(MerchantCategoryCode);
        parcel.writeByteArray(TransCurrencyCode);
        parcel.writeByteArray(TransCurrencyExp);
        parcel.writeByteArray(TerminalType);
        parcel.writeByteArray(TerminalCapabilities);
        parcel.writeByteArray(AdditionalTerminalCapabilities);
        parcel.writeByteArray(TerminalRiskManagementData);
        parcel.writeInt(CombinationType);
        parcel.writeString(callPackName);
        parcel.writeByteArray(CombinationData);
        // UseAidIndicator is written like the other flags, so a receiver gets whatever value the
        // sender held, not the true default.
        parcel.writeByte((byte) (UseAidIndicator ? 1 : 0));
        parcel.writeByte((byte) (isQualifiers ? 1 : 0));
        // qualifiers goes last, and isQualifiers is written just before it as a separate flag, so
        // the flag and the array are carried independently.
        parcel.writeByteArray(qualifiers);

    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. It delegates to the parcel
     * constructor, so it stays in step with writeToParcel.
     */
    public static final Creator<PosEmvAid> CREATOR = new Creator<PosEmvAid>() {
        @Override
        public PosEmvAid createFromParcel(Parcel in) {
            return new PosEmvAid(in);
        }

        @Override
        public PosEmvAid[] newArray(int size) {
            return new PosEmvAid[size];
        }
    };

    /**
     * Shows each byte array as hex through HexUtil and each number and flag as is; _id and
     * callPackName are not included.
     */
    @Override
    public String toString() {
        return "PosEmvAid{" +
                ", AID=" + HexUtil.toHexString(AID) +
                ", Version=" + HexUtil.toHexString(Version) +
                ", SelectIndicator=" + SelectIndicator +
                ", TypeIndicator=" + TypeIndicator +
                ", AcquirerIdentifier=" + HexUtil.toHexString(AcquirerIdentifier) +
                ", dDOL=" + HexUtil.toHexString(dDOL) +
                ", tDOL=" + HexUtil.toHexString(tDOL) +
                ", TACDenial=" + HexUtil.toHexString(TACDenial) +
                ", TACOnline=" + HexUtil.toHexString(TACOnline) +
                ", TACDefault=" + HexUtil.toHexString(TACDefault) +
                ", Threshold=" + Threshold +
                ", TargetPercentage=" + TargetPercentage +
                ", MaxTargetPercentage=" + MaxTargetPercentage +
                ", FloorLimit=" + FloorLimit +
                ", ContactlessTransLimit=" + ContactlessTransLimit +
                ", ContactlessCVMLimit=" + ContactlessCVMLimit +
                ", ContactlessFloorLimit=" + ContactlessFloorLimit +
                ", DynamicTransLimit=" + DynamicTransLimit +
                ", TerminalCountryCode=" + HexUtil.toHexString(TerminalCountryCode) +
                ", MerchantCategoryCode=" + HexUtil.toHexString(MerchantCategoryCode) +
                ", TransCurrencyCode=" + HexUtil.toHexString(TransCurrencyCode) +
                ", TransCurrencyExp=" + HexUtil.toHexString(TransCurrencyExp) +
                ", TerminalType=" + HexUtil.toHexString(TerminalType) +
                ", TerminalCapabilities=" + HexUtil.toHexString(TerminalCapabilities) +
                ", AdditionalTerminalCapabilities=" + HexUtil.toHexString(AdditionalTerminalCapabilities) +
                ", TerminalRiskManagementData=" + HexUtil.toHexString(TerminalRiskManagementData) +
                ", CombinationType=" + CombinationType +
                ", CombinationData=" + HexUtil.toHexString(CombinationData) +
                ", UseAidIndicator=" + UseAidIndicator +
                ", isQualifier=" + isQualifiers +
                ", qualifiers=" + HexUtil.toHexString(qualifiers) +
                '}';
    }
}
