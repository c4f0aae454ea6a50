/*
 * Places a target object using an object id, a box given by two corners (dx1/dy1 and dx2/dy2), and
 * a depth taken from dz. Gson reads it from JSON, and it is parceled as six plain ints. The Parcel
 * constructor and writeToParcel share the fixed order objectId, left, top, right, bottom, zOrder,
 * so a change to one must be mirrored in the other. LinkData pairs one of these with a
 * SrcComponent.
 */
package app.component.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DestComponent implements Parcelable {
    @SerializedName("objectId")//json key
    @Expose
    private int objectId;


    /**
     * left/top is one corner and right/bottom is the opposite corner. The box is stored as edges,
     * and width and height are derived only in toString.
     */
    @SerializedName("dx1")//json key
    @Expose
    private int left;


    @SerializedName("dy1")//json key
    @Expose
    private int top;


    @SerializedName("dx2")//json key
    @Expose
    private int right;


    @SerializedName("dy2")//json key
    @Expose
    private int bottom;

    @SerializedName("dz")//json key
    @Expose
    private int zOrder;

    public DestComponent(Parcel in) {
        objectId = in.readInt();
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        zOrder = in.readInt();
    }

    /**
     * All six fields default to 0.
     */
    public DestComponent() {

    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }


    public int getObjectId() {
        return objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(zOrder);

    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new DestComponent[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new DestComponent(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getZOrder() {
        return zOrder;
    }

    /**
     * Width and height are edge differences: with left 10 and right 110, width is 100. A box whose
     * right edge is less than its left edge yields a negative width.
     */
    @Override
    public String toString() {
        return "DestComponent{" +
                "objectId='" + objectId + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", width=" + (right - left) +
                ", height=" + (bottom - top) +
                ", zOrder=" + zOrder +
                '}';
    }
}
