/*
 * Reads a named XML attribute from an AttributeSet. If the attribute holds a resource reference,
 * it is resolved through Resources; otherwise the literal value is parsed. Each method first asks
 * for a resource id, with 0 meaning no reference. It then calls either the literal parser or the
 * matching Resources getter: color, string, boolean, dimension or integer.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class AttributeReader {
    /**
     * 属性がリソース参照なら色を、そうでなければ整数値を返します。
     */
    public static int getIntAttribute(final Resources res, final AttributeSet attrs, final String name) {
        // An id of 0 means the attribute is missing or not a reference. The literal int is then
        // read with -1 as the fallback, so a missing attribute and a literal -1 give the same
        // result.
        int r = attrs.getAttributeResourceValue(null, name, 0);
        if (r == 0) {
            r = attrs.getAttributeIntValue(null, name, -1);
        }
        else {
            // For a reference, the id is resolved as a color, so an @color entry yields its ARGB
            // int and not the resource id.
            r = res.getColor(r);
        }
        return r;
    }

    public static String getStringAttribute(final Resources res, final AttributeSet attrs, final String ns,
            final String name) {
        String attr = null;

        // Only this reader passes the caller's namespace instead of null. A missing attribute
        // comes back as null from getAttributeValue.
        int resId = attrs.getAttributeResourceValue(ns, name, 0);
        if (resId == 0) {
            attr = attrs.getAttributeValue(ns, name);
        }
        else {
            attr = res.getString(resId);
        }

        return attr;
    }

    public static boolean getBooleanAttribute(final Resources res, final AttributeSet attrs, final String name,
            final boolean defValue) {
        boolean attr = false;

        int resId = attrs.getAttributeResourceValue(null, name, 0);
        if (resId == 0) {
            attr = attrs.getAttributeBooleanValue(null, name, defValue);
        }
        else {
            attr = res.getBoolean(resId);
        }

        return attr;
    }

    public static float getFloatAttribute(final Resources res, final AttributeSet attrs, final String name) {
        float attr = -1.0f;

        // -1.0f is the fallback for a missing literal. A reference is resolved with getDimension,
        // so it comes back scaled by the current display metrics.
        int resId = attrs.getAttributeResourceValue(null, name, 0);
        if (resId == 0) {
            attr = attrs.getAttributeFloatValue(null, name, -1.0f);
        }
        else {
            attr = res.getDimension(resId);
        }

        return attr;
    }

    public static int getIntAttributeOrDefault(final Resources res,
            final AttributeSet attrs, final String name, final int defaultValue) {
        int attr = 0;

        // Works like getIntAttribute, but the caller supplies the default and a reference is
        // resolved with getInteger rather than as a color.
        int resId = attrs.getAttributeResourceValue(null, name, 0);
        if (resId == 0) {
            attr = attrs.getAttributeIntValue(null, name, defaultValue);
        }
        else {
            attr = res.getInteger(resId);
        }

        return attr;
    }
}
