/*
 * Parcelable creator that rebuilds a PlanCondition from a Parcel, passing a zero byte as second
 * constructor argument, and allocates arrays.
 */
package net.brisavik.android.hotspring.condition;

import android.os.Parcel;
import android.os.Parcelable;

final class PlanConditionCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PlanCondition(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PlanCondition[i];
    }

}
