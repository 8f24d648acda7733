/*
 * Parcelable creator that rebuilds a HotelCondition from a Parcel, passing a zero byte as second
 * constructor argument, and allocates typed arrays.
 */
package net.brisavik.android.hotspring.condition;

import android.os.Parcel;
import android.os.Parcelable;

final class HotelConditionCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new HotelCondition(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new HotelCondition[i];
    }

}
