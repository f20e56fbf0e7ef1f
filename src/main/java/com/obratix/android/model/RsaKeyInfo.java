/*
 * A Parcelable holder for a public key string, its hash and an int timestamp. The Parcel
 * constructor reads publicKey, hash and timestamp in the same sequence that writeToParcel writes
 * them.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's RSA public key (PEM body) with its hash and timestamp.
 */
public class RsaKeyInfo implements Parcelable {

    public static final Creator<RsaKeyInfo> CREATOR = new Creator<RsaKeyInfo>() {
        @Override
        public RsaKeyInfo createFromParcel(Parcel in) {
            return new RsaKeyInfo(in);
        }

        @Override
        public RsaKeyInfo[] newArray(int size) {
            return new RsaKeyInfo[size];
        }
    };

    public String publicKey;
    public String hash;
    /**
     * A 32-bit int, written with writeInt and read with readInt to match.
     */
    public int timestamp;

    /**
     * Leaves both strings null and the timestamp 0 until the caller sets the public fields.
     */
    public RsaKeyInfo() {
    }

    protected RsaKeyInfo(Parcel in) {
        publicKey = in.readString();
        hash = in.readString();
        timestamp = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicKey);
        dest.writeString(hash);
        dest.writeInt(timestamp);
    }
}
