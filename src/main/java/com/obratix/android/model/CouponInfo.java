/*
 * Holds one coupon's number, title, item name and description, status and validity window. It is
 * filled once, either by the seven-argument constructor or from a Parcel through CREATOR. It is
 * then read through getters, with no setters, so its values do not change after construction.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gift coupon offered after login. Travels inside ObraTixAuth's Parcel; the field order here and
 * in writeToParcel must stay identical.
 */
public class CouponInfo implements Parcelable {

    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };

    /**
     * Exposed by getCouponId under that other name.
     */
    private String couponNo;
    private String title;
    private String itemName;
    private String itemDesc;
    /**
     * The only int in the Parcel layout; it sits between itemDesc and usedBeginTime, and readInt
     * in the Parcel constructor must stay at the same position.
     */
    private int couponStatus;
    /**
     * The validity window is kept as strings exactly as received; nothing here parses or compares
     * them.
     */
    private String usedBeginTime;
    private String usedEndTime;

    public CouponInfo(String couponNo, String title, String itemName, String itemDesc, int couponStatus, String usedBeginTime, String usedEndTime) {
        this.couponNo = couponNo;
        this.title = title;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.couponStatus = couponStatus;
        this.usedBeginTime = usedBeginTime;
        this.usedEndTime = usedEndTime;
    }

    protected CouponInfo(Parcel in) {
        couponNo = in.readString();
        title = in.readString();
        itemName = in.readString();
        itemDesc = in.readString();
        couponStatus = in.readInt();
        usedBeginTime = in.readString();
        usedEndTime = in.readString();
    }

    /**
     * Returns couponNo; callers identify the coupon by this value.
     */
    public String getCouponId() {
        return couponNo;
    }

    public String getTitle() {
        return title;
    }

    /** The item's name is the amount shown ("100"), its description the unit ("钻石"). */
    public String getAmount() {
        return itemName;
    }

    /**
     * Returns itemDesc, the unit shown beside the amount from getAmount.
     */
    public String getUnit() {
        return itemDesc;
    }

    public String getStartTime() {
        return usedBeginTime;
    }

    public String getEndTime() {
        return usedEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the seven fields in the sequence that the Parcel constructor reads: four strings,
        // the int status, then the two time strings.
        dest.writeString(couponNo);
        dest.writeString(title);
        dest.writeString(itemName);
        dest.writeString(itemDesc);
        dest.writeInt(couponStatus);
        dest.writeString(usedBeginTime);
        dest.writeString(usedEndTime);
    }
}
