/*
 * Parcelable creator that rebuilds a SearchCondition from a Parcel, passing a zero byte as second
 * constructor argument, and allocates typed arrays.
 */
package net.brisavik.android.hotspring.condition;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchConditionCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SearchCondition(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SearchCondition[i];
    }

}
