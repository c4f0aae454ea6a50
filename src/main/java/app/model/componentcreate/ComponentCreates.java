/*
 * Carries an untyped JSON data array as a BaseRequest; the list is parceled after the base fields
 * and shown by toString.
 */
package app.model.componentcreate;

import app.message.BaseRequest;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComponentCreates extends BaseRequest {

    @SerializedName("data")
    @Expose
    private ArrayList<Object> data;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes the size and then each element through writeValue, so each element must
        // be a type Parcel can write.
        dest.writeList(data);
    }

    @Override
    public String toString() {
        return "ComponentCreates{" +
                "data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
