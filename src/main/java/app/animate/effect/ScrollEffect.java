/*
 * Wraps one Effect under the JSON key data, on top of the fields that BaseRequest carries.
 * Parceling writes the base fields first and the effect after them, and the Parcel constructor
 * reads them in the same order through super(in). CREATOR gives typed access to that constructor.
 */
package app.animate.effect;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScrollEffect extends BaseRequest {

    @SerializedName("data")//json key
    @Expose
    private Effect data;

    public ScrollEffect(Parcel in) {
        super(in);
        // This read must follow super(in) because the base fields sit first in the Parcel.
        // readValue also restores a null effect.
        data = (Effect) in.readValue(Effect.class.getClassLoader());
    }

    public static final Creator<ScrollEffect> CREATOR = new Creator<ScrollEffect>() {
        public ScrollEffect createFromParcel(Parcel in) {
            return new ScrollEffect(in);
        }

        public ScrollEffect[] newArray(int size) {
            return new ScrollEffect[size];
        }
    };

    public Effect getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base fields are written first, matching the read order in the Parcel constructor.
        super.writeToParcel(parcel, i);
        parcel.writeValue(data);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ICSScrollData{" +
                "data=" + data +
                '}';
    }


}
