/*
 * One animation step: the target object id, the property to animate, its parameters, the timing
 * curve and a duration, read from JSON and copied through a Parcel.
 */
package app.message.animation.action;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.animation.AnimationProperty;
import app.message.animation.InterpolatorType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimateItem implements Parcelable {
    @SerializedName("objectId")
    @Expose
    private int objectId;

    @SerializedName("action")
    @Expose
    private AnimationProperty action;

    @SerializedName("param")
    @Expose
    private AnimateParam param;

    @SerializedName("curve")
    @Expose
    private InterpolatorType curve;

    @SerializedName("duration")
    @Expose
    private long duration;

    public static final Creator<AnimateItem> CREATOR = new Creator<AnimateItem>() {
        public AnimateItem[] newArray(int size) {
            return new AnimateItem[size];
        }

        @Override
        public AnimateItem createFromParcel(Parcel parcel) {
            return new AnimateItem(parcel);
        }
    };

    public AnimateItem(Parcel in) {
        // Reads curve, duration, objectId, action and param in the order writeToParcel uses; a
        // different order would cast values to the wrong type.
        curve = (InterpolatorType) in.readValue(InterpolatorType.class.getClassLoader());
        // duration was written with writeValue, which boxes it as a Long, so it comes back as a
        // Long and is unboxed here.
        duration = (Long) in.readValue(Long.class.getClassLoader());
        objectId = in.readInt();
        action = (AnimationProperty) in.readValue(AnimationProperty.class.getClassLoader());
        // The nested AnimateParam comes back through its own CREATOR, found with the supplied
        // class loader.
        param = (AnimateParam) in.readValue(AnimateParam.class.getClassLoader());
    }

    /**
     * Leaves every field at its default: objectId and duration are 0, and action, param and curve
     * are null.
     */
    public AnimateItem() {

    }

    public int getObjectId() {
        return objectId;
    }

    public AnimationProperty getAction() {
        return action;
    }

    public AnimateParam getParam() {
        return param;
    }

    public InterpolatorType getCurve() {
        return curve;
    }

    public long getDuration() {
        return duration;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(curve);
        dest.writeValue(duration);
        dest.writeInt(objectId);
        dest.writeValue(action);
        dest.writeValue(param);
    }

    public int describeContents() {
        return 0;
    }
}
