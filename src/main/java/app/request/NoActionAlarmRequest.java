/*
 * Carries a no-action alarm setting as a request whose data body holds two strings, a value and a
 * message. Gson maps them from the JSON "data", "value" and "msg" fields, and the request is
 * passed as a Parcelable. The outer request parcels its base fields through the superclass and
 * then the nested NoActionAlarmData via writeValue. Only Parcel constructors exist, so instances
 * come from Gson or from CREATOR. No getter here exposes the data body.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request payload for setting no action alarm.
 */
public class NoActionAlarmRequest extends BaseRequest{
    @SerializedName("data")
    @Expose
    private NoActionAlarmData data;

    public NoActionAlarmRequest(Parcel in) {
        super(in);
        // The nested class loader lets readValue locate NoActionAlarmData's CREATOR; a null body
        // written by writeValue reads back as null.
        data = (NoActionAlarmData) in.readValue(NoActionAlarmData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    public static final Parcelable.Creator<NoActionAlarmRequest> CREATOR = new Parcelable.Creator<NoActionAlarmRequest>() {

        public NoActionAlarmRequest createFromParcel(Parcel in) {
            return new NoActionAlarmRequest(in);
        }

        public NoActionAlarmRequest[] newArray(int size) {
            return new NoActionAlarmRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SetSessionTimeoutRequest{" +
                "data=" + data +
                '}';
    }

    public static class NoActionAlarmData implements Parcelable {
        /**
         * The JSON key is "msg" while the field is named message, so Gson uses the annotated name
         * when reading and writing.
         */
        @SerializedName("msg")
        @Expose
        private String message;
        @SerializedName("value")
        @Expose
        private String value;


        public NoActionAlarmData(Parcel in) {
            // Value is read before message, matching the order writeToParcel writes them. Changing
            // the order on one side alone would put each string into the other field.
            value = in.readString();
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(message);
        }

        public static final Parcelable.Creator<NoActionAlarmData> CREATOR = new Parcelable.Creator<NoActionAlarmData>() {

            public NoActionAlarmData createFromParcel(Parcel in) {
                return new NoActionAlarmData(in);
            }

            public NoActionAlarmData[] newArray(int size) {
                return new NoActionAlarmData[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "NoActionAlarmData{" +
                    "message='" + message + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
