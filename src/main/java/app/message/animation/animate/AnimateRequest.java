/*
 * Request whose data field holds an AnimateId; its Parcel form is the BaseRequest fields followed
 * by that id object.
 */
package app.message.animation.animate;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateRequest extends BaseRequest {
    @Expose
    @SerializedName("data")
    private AnimateId data;

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields with writeValue, so the reader gets it back with
        // readValue.
        dest.writeValue(data);
    }

    public AnimateId getData() {
        return data;
    }

    public int describeContents() {
        return 0;
    }
}
