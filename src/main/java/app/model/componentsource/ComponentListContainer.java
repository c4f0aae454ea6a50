/*
 * Carries a JSON data array of ComponentSourceHolder entries as a BaseRequest, exposed through
 * getItems and parceled after the base fields.
 */
package app.model.componentsource;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComponentListContainer extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ArrayList<ComponentSourceHolder> items;

    public ComponentListContainer() {

    }

    public ArrayList<ComponentSourceHolder> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes -1 for a null list, otherwise the size followed by each holder.
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
