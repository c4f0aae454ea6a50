/*
 * Wraps a single ColoredLine under the JSON key data as a BaseRequest, and parcels it after
 * whatever the base class writes.
 */
package app.model.colorline;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColoredLineHolder extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ColoredLine data;

    public ColoredLineHolder() {

    }

    public ColoredLine getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue tags the value with its type, so a null line is written too.
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
