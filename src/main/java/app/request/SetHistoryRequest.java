/*
 * Carries a history write request whose data body holds a key string and a value string. Gson maps
 * them from the JSON "data", "key" and "value" fields, and the request is sent as a Parcelable.
 * The outer request parcels its base fields and then SetHistoryData through writeValue; the Parcel
 * constructor reads them back in the same order. getKeyValue() joins the two strings into an
 * Android Pair, reading them through static getters on the data class.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The request for set history.
 */
public class SetHistoryRequest extends BaseRequest {
    @SerializedName("data")
    @Expose
    private SetHistoryData data;

    public SetHistoryRequest(Parcel in) {
        super(in);
        // The class loader lets readValue find SetHistoryData's CREATOR; a null body written by
        // writeValue reads back as null.
        data = (SetHistoryData) in.readValue(SetHistoryData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    public static final Parcelable.Creator<SetHistoryRequest> CREATOR = new Parcelable.Creator<SetHistoryRequest>() {

        public SetHistoryRequest createFromParcel(Parcel in) {
            return new SetHistoryRequest(in);
        }

        public SetHistoryRequest[] newArray(int size) {
            return new SetHistoryRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SetHistoryRequest{" +
                "data=" + data +
                '}';
    }

    /**
     * Returns null instead of a Pair when there is no data body, so callers must check before
     * reading first or second. With key "a" and value "b" it returns Pair("a", "b"). Null strings
     * inside a present body pass into the Pair unchanged.
     */
    public Pair<String, String> getKeyValue() {
        if (data == null) {
            return null;
        }
        return new Pair<>(SetHistoryData.getKey(data), SetHistoryData.getValue(data));
    }


    /**
     * The data body for set history request
     */
    public static class SetHistoryData implements Parcelable {
        @SerializedName("key")
        @Expose
        private String key;
        @SerializedName("value")
        @Expose
        private String value;

        public SetHistoryData(Parcel in) {
            // Key is read first and value second, the same order writeToParcel uses.
            key = in.readString();
            value = in.readString();
        }

        /**
         * These static getters take the instance as a parameter, so passing null throws
         * NullPointerException. getKeyValue avoids that by checking data first.
         */
        public static String getKey(SetHistoryData data) {
            return data.key;
        }

        public static String getValue(SetHistoryData data) {
            return data.value;
        }

        @Override
        public String toString() {
            return "SetHistoryData{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        public static final Parcelable.Creator<SetHistoryData> CREATOR = new Parcelable.Creator<SetHistoryData>() {

            public SetHistoryData createFromParcel(Parcel in) {
                return new SetHistoryData(in);
            }

            public SetHistoryData[] newArray(int size) {
                return new SetHistoryData[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
