/*
 * Carries a history lookup request whose data body holds a single string key. Gson maps it from
 * the JSON "data" and "key" fields, and it crosses processes as a Parcelable. The base request
 * fields go first in the parcel and the nested GetHistoryData follows through writeValue; the
 * Parcel constructor reads them in that order. getKey() is the accessor callers use, and it hides
 * a missing data body behind an empty string.
 */
package app.request;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The request for get history.
 */
public class GetHistoryRequest extends BaseRequest {
    @SerializedName("data")
    @Expose
    private GetHistoryData data;

    public GetHistoryRequest(Parcel in) {
        super(in);
        // The class loader lets readValue find GetHistoryData's CREATOR. A null written by
        // writeValue comes back as null, which getKey() then handles.
        data = (GetHistoryData) in.readValue(GetHistoryData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    public static final Parcelable.Creator<GetHistoryRequest> CREATOR = new Parcelable.Creator<GetHistoryRequest>() {

        public GetHistoryRequest createFromParcel(Parcel in) {
            return new GetHistoryRequest(in);
        }

        public GetHistoryRequest[] newArray(int size) {
            return new GetHistoryRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GetHistoryRequest{" +
                "data=" + data +
                '}';
    }

    /**
     * Get the key of get data, or an empty string when there is no data.
     */
    public String getKey(){
        // Only the data object is checked, so a present body whose key is itself null still
        // returns null rather than an empty string.
        return data == null ? "" : data.getKey();
    }


    public static class GetHistoryData implements Parcelable {
        @SerializedName("key")
        @Expose
        private String key;


        public GetHistoryData(Parcel in) {
            // Reads the one string that writeToParcel writes below.
            key = in.readString();
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return "GetHistoryData{" +
                    "key='" + key + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
        }

        public static final Parcelable.Creator<GetHistoryData> CREATOR = new Parcelable.Creator<GetHistoryData>() {

            public GetHistoryData createFromParcel(Parcel in) {
                return new GetHistoryData(in);
            }

            public GetHistoryData[] newArray(int size) {
                return new GetHistoryData[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
