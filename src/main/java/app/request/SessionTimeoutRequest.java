/*
 * Carries a session timeout setting as a request whose data body holds two strings, a value and a
 * message. Gson maps them from the JSON "data", "value" and "msg" fields, and the request travels
 * as a Parcelable. The superclass writes and reads its own fields first, then the nested
 * SessionTimeoutData follows through writeValue and readValue in the same order. Instances are
 * built only from a Parcel or by Gson, and no getter here exposes the body.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request payload for setting the session timeouts.
 */
public class SessionTimeoutRequest extends BaseRequest{
    @SerializedName("data")
    @Expose
    private SessionTimeoutData data;

    public SessionTimeoutRequest(Parcel in) {
        super(in);
        // Passing SessionTimeoutData's class loader lets readValue resolve its CREATOR; if null
        // was written, data stays null.
        data = (SessionTimeoutData) in.readValue(SessionTimeoutData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    public static final Parcelable.Creator<SessionTimeoutRequest> CREATOR = new Parcelable.Creator<SessionTimeoutRequest>() {

        public SessionTimeoutRequest createFromParcel(Parcel in) {
            return new SessionTimeoutRequest(in);
        }

        public SessionTimeoutRequest[] newArray(int size) {
            return new SessionTimeoutRequest[size];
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

    public static class SessionTimeoutData implements Parcelable {
        /**
         * Gson reads and writes this field under the JSON name "msg", not the field name.
         */
        @SerializedName("msg")
        @Expose
        private String message;
        @SerializedName("value")
        @Expose
        private String value;


        public SessionTimeoutData(Parcel in) {
            // The read order, value then message, must mirror writeToParcel. If only one side
            // changes, the two strings arrive swapped with no error.
            value = in.readString();
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(message);
        }

        public static final Parcelable.Creator<SessionTimeoutData> CREATOR = new Parcelable.Creator<SessionTimeoutData>() {

            public SessionTimeoutData createFromParcel(Parcel in) {
                return new SessionTimeoutData(in);
            }

            public SessionTimeoutData[] newArray(int size) {
                return new SessionTimeoutData[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "SessionTimeoutData{" +
                    "message='" + message + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

}
