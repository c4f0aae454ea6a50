/*
 * Holds one component id taken from the JSON key objectId and moves it through a Parcel as a
 * single int, so the Parcel constructor and writeToParcel each handle exactly that one value.
 */
package app.model.componentsource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentSource  implements Parcelable {

    public static final Creator<ComponentSource> CREATOR =
    		new Creator<ComponentSource>() {

				@Override
				public ComponentSource[] newArray(int size) {
					return new ComponentSource[size];
				}

				@Override
				public ComponentSource createFromParcel(Parcel in) {
					return new ComponentSource(in);
				}

    		};

    @SerializedName("objectId")
    @Expose
    private int objectId;

    public ComponentSource(Parcel in) {
        objectId = in.readInt();
    }

    /**
     * Leaves objectId at 0 until Gson or a Parcel sets it.
     */
    public ComponentSource() {

    }

    public int getObjectId() {
        return objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
