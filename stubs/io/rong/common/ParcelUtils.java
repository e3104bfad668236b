package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the IM SDK's Parcel helpers: each value is written behind a flag saying whether it
 * is null, and read back with the reader of the same type.
 */
public final class ParcelUtils {

    private static final int NULL = 0;
    private static final int PRESENT = 1;

    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            out.writeLong(value);
        }
    }

    public static void writeToParcel(Parcel out, Double value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            out.writeDouble(value);
        }
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T model) {
        out.writeInt(model == null ? NULL : PRESENT);
        if (model != null) {
            model.writeToParcel(out, 0);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readString() : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readLong() : null;
    }

    public static Double readDoubleFromParcel(Parcel in) {
        return in.readInt() == PRESENT ? in.readDouble() : null;
    }

    /** Reads a model written by {@link #writeToParcel(Parcel, Parcelable)} through its CREATOR. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() != PRESENT) {
            return null;
        }
        try {
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) cls.getField("CREATOR").get(null);
            return creator.createFromParcel(in);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " has no CREATOR", e);
        }
    }
}
