/*
 * Wraps one ComponentSource under the JSON key srcComponent and parcels it as a tagged value, so
 * the nested object is rebuilt through its own CREATOR.
 */
package app.model.componentsource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentSourceHolder implements Parcelable {

    public static final Creator<ComponentSourceHolder> CREATOR =
    		new Creator<ComponentSourceHolder>() {

				@Override
				public ComponentSourceHolder[] newArray(int size) {
					return new ComponentSourceHolder[size];
				}

				@Override
				public ComponentSourceHolder createFromParcel(Parcel in) {
					return new ComponentSourceHolder(in);
				}

    		};

    @SerializedName("srcComponent")
    @Expose
    private ComponentSource srcComponent;

    public ComponentSourceHolder(Parcel in) {
        // readValue needs ComponentSource's class loader to find the class that writeValue
        // recorded; a null source written there reads back as null.
        srcComponent = (ComponentSource) in.readValue(ComponentSource.class.getClassLoader());
    }

    public ComponentSourceHolder() {
    }

    public ComponentSource getSrcComponent() {
        return srcComponent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay writeValue to match the readValue in the Parcel constructor.
        dest.writeValue(srcComponent);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
