/*
 * Wraps an animation id that arrives in JSON as the string animateId and is converted to an int on
 * demand.
 */
package app.message.animation.animate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateId implements Parcelable {
    @SerializedName("animateId")
    @Expose
    private String animateId;

    public static final Creator<AnimateId> CREATOR = new Creator<AnimateId>() {
        public AnimateId[] newArray(int size) {
            return new AnimateId[size];
        }

        @Override
        public AnimateId createFromParcel(Parcel parcel) {
            return new AnimateId(parcel);
        }
    };

    public AnimateId(Parcel in) {
        animateId = (String) in.readValue(String.class.getClassLoader());
    }

    public AnimateId() {

    }

    public int getAnimateIdValue() {
        // Parses on each call, so "42" gives 42, while null or " 42" throws NumberFormatException.
        return Integer.parseInt(animateId);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the type, so a null id survives the round trip as null.
        dest.writeValue(animateId);
    }

    public int describeContents() {
        return 0;
    }
}
