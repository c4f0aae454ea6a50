/*
 * Holds a four-edge integer rectangle that Gson fills from the JSON keys x1, y1, x2 and y2, and
 * that can be passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must stay in step: both handle left, top, right and bottom in that order as plain
 * ints.
 */
package app.animate.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClipRect implements Parcelable {

    @SerializedName("x1")
    @Expose
    private int left;
    @SerializedName("y1")
    @Expose
    private int top;
    @SerializedName("x2")
    @Expose
    private int right;
    @SerializedName("y2")
    @Expose
    private int bottom;

    /**
     * Reads the four ints in the order writeToParcel wrote them. Swapping any two of these lines
     * would silently exchange edges rather than fail.
     */
    public ClipRect(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();

    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);

    }

    /**
     * This is a raw Creator, so createFromParcel returns Object and callers must cast it to
     * ClipRect.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new ClipRect[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new ClipRect(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "Param{" +
                "sLeft=" + left +
                ", sTop=" + top +
                ", sRight=" + right +
                ", sBottom=" + bottom +
                '}';
    }
}
