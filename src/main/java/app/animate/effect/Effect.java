/*
 * Describes one animation step: an optional clip rectangle, an interpolator, a duration and a
 * delay, the animated property with its target value, and a fade flag. Gson fills it from JSON,
 * and it is carried across Parcels. Object fields go through writeValue and readValue, which tag
 * each entry with its type so that a null clip can round-trip. The value and fade fields are
 * written as bare ints. The Parcel constructor reads in exactly the order writeToParcel writes,
 * and ScrollEffect embeds one instance the same way.
 */
package app.animate.effect;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.animation.AnimationProperty;
import app.message.animation.InterpolatorType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Effect implements Parcelable {
    /**
     * Stays null when the JSON has no clipArea. writeValue records the null, and readValue then
     * restores null rather than failing.
     */
    @SerializedName("clipArea")//json key
    @Expose
    private ClipRect clip = null;

    @SerializedName("curve")//json key
    @Expose
    private InterpolatorType interpolator;

    @SerializedName("duration")//json key
    @Expose
    private long duration;

    @SerializedName("delay")//json key
    @Expose
    private long delay;

    @SerializedName("action")//json key
    @Expose
    private AnimationProperty action;

    @SerializedName("value")//json key
    @Expose
    private int value;

    @SerializedName("fade")//json key
    @Expose
    private int fade;


    public Effect(Parcel in) {
        clip = (ClipRect) in.readValue(ClipRect.class.getClassLoader());
        interpolator = (InterpolatorType) in.readValue(InterpolatorType.class.getClassLoader());
        // duration was boxed by writeValue, so it comes back as a Long and the cast unboxes it
        // into the primitive field; the same applies to delay on the next line.
        duration = (Long) in.readValue(Long.class.getClassLoader());
        delay = (Long) in.readValue(Long.class.getClassLoader());
        action = (AnimationProperty) in.readValue(AnimationProperty.class.getClassLoader());
        value = in.readInt();
        fade = in.readInt();

    }

    /**
     * Leaves every field at its Java default: clip and the enum-typed fields are null, the numbers
     * are 0, and isFade is false.
     */
    public Effect() {
    }

    public ClipRect getClip() {
        return clip;
    }

    public InterpolatorType getInterpolator() {
        return interpolator;
    }

    public long getDuration() {
        return duration;
    }

    public long getDelay() {
        return delay;
    }

    public AnimationProperty getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

    /**
     * fade is an int on the wire. Only exactly 1 counts as true, so 0, 2 or -1 all read as false.
     */
    public boolean isFade() {
        return fade == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(clip);
        dest.writeValue(interpolator);
        dest.writeValue(duration);
        dest.writeValue(delay);
        dest.writeValue(action);
        dest.writeInt(value);
        dest.writeInt(fade);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new Effect[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new Effect(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Data{" +
                "clip=" + clip +
                ", interpolatorType=" + interpolator +
                ", duration=" + duration +
                ", delay=" + delay +
                ", action=" + action +
                ", value=" + value +
                ", fade=" + fade +
                '}';
    }
}
