/*
 * Holds a single animation id string, which Gson sets from animateId. The id is parceled as a
 * tagged value, so a null id survives the round trip. AnimateGroup rebuilds these items through
 * CREATOR when it reads its list.
 */
package app.animate.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateGroupItem implements Parcelable {
    @SerializedName("animateId")//json key
    @Expose
    private String animateId;

    public AnimateGroupItem(Parcel in) {
        // readValue returns Object, so the cast is needed. Because writeValue tagged the entry,
        // this returns either the string or null.
        animateId = (String) in.readValue(String.class.getClassLoader());
    }


    /**
     * Leaves animateId null.
     */
    public AnimateGroupItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(animateId);
    }

    /**
     * Raw Creator: callers get Object back and must cast to AnimateGroupItem.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new AnimateGroupItem[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new AnimateGroupItem(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
