/*
 * Carries a guide-line display setting as a request whose data body holds a single integer. Gson
 * maps it from the JSON "data" and "value" fields, and it moves between Android components as a
 * Parcelable. The outer request writes its base fields through the superclass first and then the
 * nested data object with writeValue. The Parcel constructor reads them back in that same order,
 * so the two sides must stay in step. Callers read the setting through getData().isEnabled().
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayGuideLineRequest extends BaseRequest{
    @SerializedName("data")
    @Expose
    private DisplayGuideLineData data;

    public DisplayGuideLineRequest(Parcel in) {
        super(in);
        // readValue needs the nested class's loader to find DisplayGuideLineData's CREATOR and
        // rebuild the object; a null written by writeValue comes back as null.
        data = (DisplayGuideLineData) in.readValue(DisplayGuideLineData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    public static final Parcelable.Creator<DisplayGuideLineRequest> CREATOR = new Parcelable.Creator<DisplayGuideLineRequest>() {

        public DisplayGuideLineRequest createFromParcel(Parcel in) {
            return new DisplayGuideLineRequest(in);
        }

        public DisplayGuideLineRequest[] newArray(int size) {
            return new DisplayGuideLineRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public DisplayGuideLineData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DisplayGuideLineRequest{" +
                "data=" + data +
                '}';
    }

    public static class DisplayGuideLineData implements Parcelable {
        @SerializedName("value")
        @Expose
        private int value;


        public DisplayGuideLineData(Parcel in) {
           // Reads the single int that writeToParcel writes; no other field is stored in the
           // parcel.
           value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }

        public static final Parcelable.Creator<DisplayGuideLineData> CREATOR = new Parcelable.Creator<DisplayGuideLineData>() {

            public DisplayGuideLineData createFromParcel(Parcel in) {
                return new DisplayGuideLineData(in);
            }

            public DisplayGuideLineData[] newArray(int size) {
                return new DisplayGuideLineData[size];
            }

        };

        public boolean isEnabled(){
            // Only the exact value 1 counts as enabled, so 0, 2 or -1 all give false.
            return value == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "DisplayGuideLineData{" +
                    "value=" + value +
                    '}';
        }
    }
}
