/*
 * Rebuilds MmsBean objects from parcels and allocates arrays for them. It implements the raw
 * Parcelable.Creator, so both callbacks return Object and delegate to typed helpers.
 */
package com.cyrovio.cloudcontacts.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MmsBeanCreator implements Parcelable.Creator {
    public MmsBean createMms(Parcel in) {
        return new MmsBean(in);
    }

    public MmsBean[] newMmsArray(int size) {
        return new MmsBean[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createMms(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMmsArray(size);
    }
}
