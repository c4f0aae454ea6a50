/*
 * Request whose data field is an ActionList; its Parcel form is the BaseRequest fields followed by
 * that list object.
 */
package app.message.animation.action;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionListRequest extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ActionList data;


    public ActionList getData() {
        return data;
    }
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, so a reader must consume those first.
        dest.writeValue(data);
    }

    public int describeContents() {
        return 0;
    }
}
