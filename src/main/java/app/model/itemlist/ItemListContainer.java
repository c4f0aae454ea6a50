/*
 * Carries a JSON data array of ItemEntry objects as a BaseRequest, parceled after the base fields.
 */
package app.model.itemlist;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemListContainer extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ArrayList<ItemEntry> items;

    public ItemListContainer() {

    }

    public ArrayList<ItemEntry> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue stores the list with a type tag, so it has to be read back with readValue
        // rather than readList.
        dest.writeValue(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
