package com.obratix.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Android uses this through ObraTixAuth.CREATOR to rebuild auth records and arrays of them.
 */
final class ObraTixAuthCreator implements Parcelable.Creator<ObraTixAuth> {
    @Override
    public ObraTixAuth createFromParcel(Parcel parcel) {
        return new ObraTixAuth(parcel);
    }

    @Override
    public ObraTixAuth[] newArray(int i) {
        return new ObraTixAuth[i];
    }
}
