/*
 * Rebuilds Notice objects, and sized arrays of them, from Parcels on behalf of Notice.CREATOR.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeCreator implements Parcelable.Creator<Notice> {
    @Override
    public Notice createFromParcel(Parcel parcel) {
        return new Notice(parcel);
    }

    @Override
    public Notice[] newArray(int i) {
        return new Notice[i];
    }
}
