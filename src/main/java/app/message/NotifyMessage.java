/*
 * Reply that extends BaseResponse with a data payload holding a message string. Its only
 * constructor reads from a Parcel. Its JSON form adds a data field to the base fields, and its
 * Parcel layout is the three base values followed by the data object.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotifyMessage extends BaseResponse {

    @Expose
    @SerializedName("data")
    private NotifyData data;

    public static final Creator<NotifyMessage> CREATOR = new Creator<NotifyMessage>() {
        public NotifyMessage[] newArray(int size) {
            return new NotifyMessage[size];
        }

        @Override
        public NotifyMessage createFromParcel(Parcel parcel) {
            return new NotifyMessage(parcel);
        }
    };

    public NotifyMessage(Parcel in) {
        super(in);
        // super(in) has already consumed requestId, protocolType and result, so data is read last,
        // matching writeToParcel.
        data = (NotifyData) in.readValue(NotifyData.class.getClassLoader());
    }

    /**
     * Only delegates; the 1 or 0 encoding lives in BaseResponse.
     */
    @Override
    public void setResult(boolean result) {
        super.setResult(result);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue records the Parcelable's class name, so readValue can find NotifyData.CREATOR
        // with the given class loader.
        dest.writeValue(data);
    }

    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "BaseNotify{" +
                super.toString() +
                "data=" + data +
                '}';
    }


    /**
     * Payload read from the JSON key msg; its Parcel form is that single string.
     */
    public static class NotifyData implements Parcelable {
        @Expose
        @SerializedName("msg")
        private String message;

        public static final Creator<NotifyData> CREATOR = new Creator<NotifyData>() {
            public NotifyData[] newArray(int size) {
                return new NotifyData[size];
            }

            @Override
            public NotifyData createFromParcel(Parcel parcel) {
                return new NotifyData(parcel);
            }
        };

        public NotifyData(Parcel in) {
            message = in.readString();
        }

        @Override
        public String toString() {
            return "NotifyData{" +
                    "message='" + message + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(message);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
