/*
 * Carries a list of AnimateGroupItem entries, each holding one animation id, under the JSON key
 * data, on top of BaseRequest's fields. The list is parceled with writeList and rebuilt with
 * readArrayList, which tags each element and recreates it through that element class's CREATOR.
 */
package app.animate.item;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnimateGroup extends BaseRequest {
    @SerializedName("data")//json key
    @Expose
    private ArrayList<AnimateGroupItem> animates;

    public AnimateGroup(Parcel in) {
        super(in);
        // The item class loader lets readArrayList locate the AnimateGroupItem CREATOR for each
        // element. A list that was written as null comes back as null.
        animates = in.readArrayList(AnimateGroupItem.class.getClassLoader());
    }

    public static final Creator<AnimateGroup> CREATOR = new Creator<AnimateGroup>() {
        public AnimateGroup createFromParcel(Parcel in) {
            return new AnimateGroup(in);
        }

        public AnimateGroup[] newArray(int size) {
            return new AnimateGroup[size];
        }
    };

    /**
     * Returns the field itself, so any change the caller makes to the list also changes this
     * request.
     */
    public ArrayList<AnimateGroupItem> getAnimates() {
        return animates;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the base fields; the Parcel constructor reads them in the same order.
        parcel.writeList(animates);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
