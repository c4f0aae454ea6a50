/*
 * Wraps one ToggleItemList under the JSON key data as a BaseRequest, and parcels it after the base
 * fields.
 */
package app.model.togglegroup;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ToggleItemHolder extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ToggleItemList data;

    public ToggleItemHolder() {

    }

    public ToggleItemList getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue tags the value with its type, so a null list object is written as well.
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
