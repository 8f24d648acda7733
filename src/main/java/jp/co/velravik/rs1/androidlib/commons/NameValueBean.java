/*
 * A mutable pair of name and value strings that can travel in a Parcel. Both fields are public and
 * may be null, and CREATOR rebuilds an instance by reading them back in the same order.
 */
package jp.co.velravik.rs1.androidlib.commons;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A name (caption or label) with its value (a code or an image URL); passed between screens in
 * intents.
 */
public class NameValueBean implements Parcelable {

    public String name;

    public String value;

    public NameValueBean() {
    }

    /**
     * Leaves name null.
     */
    public NameValueBean(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, name then value, must match the read order in createFromParcel, or the
        // two strings swap.
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<NameValueBean> CREATOR = new Parcelable.Creator<NameValueBean>() {
        @Override
        public NameValueBean createFromParcel(Parcel source) {
            NameValueBean bean = new NameValueBean();
            bean.name = source.readString();
            bean.value = source.readString();
            return bean;
        }

        @Override
        public NameValueBean[] newArray(int size) {
            return new NameValueBean[size];
        }
    };
}
