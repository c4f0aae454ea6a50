/*
 * Joins a destination component and a source component, read from the destComponent and
 * srcComponent JSON objects. Both are parceled as tagged values, and LinkGroup holds a list of
 * these pairs. The Parcel constructor must read in the write order: destination first, then
 * source.
 */
package app.component.link;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkData implements Parcelable {
    @SerializedName("destComponent")//json key
    @Expose
    private DestComponent destComponent;

    @SerializedName("srcComponent")//json key
    @Expose
    private SrcComponent srcComponent;

    public LinkData(Parcel in) {
        // Either part may be null, because readValue restores the null that writeValue recorded.
        // Each call passes the component class's loader so that its CREATOR can be found.
        destComponent = (DestComponent) in.readValue(DestComponent.class.getClassLoader());
        srcComponent = (SrcComponent) in.readValue(SrcComponent.class.getClassLoader());
    }

    /**
     * Leaves both components null.
     */
    public LinkData() {
    }


    public DestComponent getDestComponent() {
        return destComponent;
    }

    public SrcComponent getSrcComponent() {
        return srcComponent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(destComponent);
        dest.writeValue(srcComponent);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new LinkData[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new LinkData(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "Data{" +
                "destComponent=" + destComponent +
                ", srcComponent=" + srcComponent +
                '}';
    }
}
