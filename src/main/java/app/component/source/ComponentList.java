/*
 * Carries a list of ComponentData entries under the JSON key data, on top of BaseRequest's fields,
 * and Gson fills it. Writing to a Parcel puts the base fields first and then the whole list as one
 * tagged value.
 */
package app.component.source;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComponentList extends BaseRequest {
    @SerializedName("data")//json key
    @Expose
    private ArrayList<ComponentData> components;


    public ArrayList<ComponentData> getComponents() {
        return components;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeValue(components);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
