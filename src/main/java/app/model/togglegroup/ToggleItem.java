/*
 * Holds an object id and a visibility flag from JSON, keeping the flag as an int and exposing it
 * as a boolean; the two ints are parceled in a fixed order.
 */
package app.model.togglegroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ToggleItem implements Parcelable {

    public static final Creator<ToggleItem> CREATOR =
    		new Creator<ToggleItem>() {

				@Override
				public ToggleItem[] newArray(int size) {
					return new ToggleItem[size];
				}

				@Override
				public ToggleItem createFromParcel(Parcel in) {
					return new ToggleItem(in);
				}

    		};

    @Expose
    @SerializedName("objectId")
    private int objectId;

    @Expose
    @SerializedName("visible")
    private int visible;

    /**
     * Order matches writeToParcel: objectId first, then visible.
     */
    public ToggleItem(Parcel in) {
        objectId = in.readInt();
        visible = in.readInt();
    }

    public ToggleItem() {
    }

    public int getObjectId() {
        return objectId;
    }

    /**
     * Only exactly 1 means visible; any other value, such as 0 or 2, reads as hidden.
     */
    public boolean isVisible() {
        return visible == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(visible);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
