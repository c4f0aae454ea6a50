/*
 * Numeric parameters for one animation step: two rectangles given by the s- and d-prefixed edges,
 * the values sz and dz, extraAlphaStart and extraAlphaEnd, startIndex and repeat. Gson fills them
 * from short JSON keys, and the Parcel copies all fourteen as ints in one fixed order. The getters
 * expose the eight edges as floats and repeat as an int.
 */
package app.message.animation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateParam implements Parcelable {
    /**
     * The JSON keys sx1, sy1, sx2 and sy2 map to sLeft, sTop, sRight and sBottom, and the keys dx1
     * to dy2 map to the d-edges in the same pattern.
     */
    @SerializedName("sx1")
    @Expose
    private int sLeft;

    @SerializedName("sy1")
    @Expose
    private int sTop;

    @SerializedName("sx2")
    @Expose
    private int sRight;

    @SerializedName("sy2")
    @Expose
    private int sBottom;

    /**
     * sz, dz, extraAlphaStart, extraAlphaEnd and startIndex have no getter in this class; they are
     * kept through JSON and the Parcel and are printed by toString.
     */
    @SerializedName("sz")
    @Expose
    private int sz;

    @SerializedName("dx1")
    @Expose
    private int dLeft;

    @SerializedName("dy1")
    @Expose
    private int dTop;

    @SerializedName("dx2")
    @Expose
    private int dRight;

    @SerializedName("dy2")
    @Expose
    private int dBottom;

    @SerializedName("dz")
    @Expose
    private int dz;

    @SerializedName("extraAlphaStart")
    @Expose
    private int extraAlphaStart;

    @SerializedName("extraAlphaEnd")
    @Expose
    private int extraAlphaEnd;

    @SerializedName("startIndex")
    @Expose
    private int startIndex;

    @SerializedName("repeat")
    @Expose
    private int repeat;

    public static final Creator<AnimateParam> CREATOR = new Creator<AnimateParam>() {
        public AnimateParam[] newArray(int size) {
            return new AnimateParam[size];
        }

        @Override
        public AnimateParam createFromParcel(Parcel parcel) {
            return new AnimateParam(parcel);
        }
    };

    /**
     * Reads the fourteen ints in exactly the order writeToParcel writes them, so a new field must
     * be added at the same position on both sides.
     */
    public AnimateParam(Parcel in) {
        sLeft = in.readInt();
        sTop = in.readInt();
        sRight = in.readInt();
        sBottom = in.readInt();
        sz = in.readInt();
        dLeft = in.readInt();
        dTop = in.readInt();
        dRight = in.readInt();
        dBottom = in.readInt();
        dz = in.readInt();
        extraAlphaStart = in.readInt();
        extraAlphaEnd = in.readInt();
        startIndex = in.readInt();
        repeat = in.readInt();
    }

    /**
     * Leaves all fourteen values at 0 unless Gson fills them.
     */
    public AnimateParam() {

    }

    /**
     * Widens the stored int to float, so 120 becomes 120.0f; values beyond 2^24 can round, so
     * 16777217 becomes 16777216.0f, and the other edge getters behave the same way.
     */
    public float getSLeft() {
        return sLeft;
    }

    public float getSTop() {
        return sTop;
    }

    public float getSRight() {
        return sRight;
    }

    public float getSBottom() {
        return sBottom;
    }

    public float getDLeft() {
        return dLeft;
    }

    public float getDTop() {
        return dTop;
    }

    public float getDRight() {
        return dRight;
    }

    public float getDBottom() {
        return dBottom;
    }

    /**
     * Unlike the edge getters, repeat is returned as an int.
     */
    public int getRepeat() {
        return repeat;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Plain ints, in the order the Parcel constructor reads them.
        dest.writeInt(sLeft);
        dest.writeInt(sTop);
        dest.writeInt(sRight);
        dest.writeInt(sBottom);
        dest.writeInt(sz);
        dest.writeInt(dLeft);
        dest.writeInt(dTop);
        dest.writeInt(dRight);
        dest.writeInt(dBottom);
        dest.writeInt(dz);
        dest.writeInt(extraAlphaStart);
        dest.writeInt(extraAlphaEnd);
        dest.writeInt(startIndex);
        dest.writeInt(repeat);
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Param{" +
                "sLeft=" + sLeft +
                ", sTop=" + sTop +
                ", sRight=" + sRight +
                ", sBottom=" + sBottom +
                ", sz=" + sz +
                ", dLeft=" + dLeft +
                ", dTop=" + dTop +
                ", dRight=" + dRight +
                ", dBottom=" + dBottom +
                ", dz=" + dz +
                ", extraAlphaStart=" + extraAlphaStart +
                ", extraAlphaEnd=" + extraAlphaEnd +
                ", startIndex=" + startIndex +
                ", repeat=" + repeat +
                '}';
    }
}
