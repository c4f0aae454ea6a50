/*
 * Names the source object of a link by its id, together with a depth value from the JSON key
 * zorder. Both values are parceled as ints in the order objectId, zOrder. Unlike DestComponent, it
 * carries no box.
 */
package app.component.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SrcComponent implements Parcelable {
    @SerializedName("objectId")//json key
    @Expose
    private int objectId;

    @SerializedName("zorder")
    @Expose
    private int zOrder = 0;

    public SrcComponent(Parcel in) {
        objectId = in.readInt();
        zOrder = in.readInt();
    }

    public SrcComponent() {
    }

    public int getObjectId() {
        return objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(zOrder);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new SrcComponent[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new SrcComponent(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Wraps both numbers in single quotes, so objectId 5 prints as objectId='5'.
     */
    @Override
    public String toString() {
        return "SrcComponent{" +
                "objectId='" + objectId + '\'' +
                ", zorder='" + zOrder + '\'' +
                '}';
    }
}
