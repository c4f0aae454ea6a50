/*
 * Builds a message whose data body carries one string value. Gson maps it from the JSON "data" and
 * "value" fields, and it is passed as a Parcelable. It hands an id and protocol type to
 * BaseResponse and relies on that class for setResult and the base parcel fields. Created in code,
 * it has no data body until setValue is called. Its parcel form writes the base fields first and
 * then the data object through writeValue.
 */
package app.request.protocol;

import app.message.BaseResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Message carrying a single string value in its data body.
 */
public class SetValueRequest extends BaseResponse {
    @SerializedName("data")
    @Expose
    private SetValueData data;

    public SetValueRequest(Parcel in) {
        super(in);
        data = (SetValueData) in.readValue(SetValueData.class.getClassLoader());
    }

    /**
     * Leaves data null. A parcel written before setValue carries a null body, and readValue
     * returns it as null.
     */
    public SetValueRequest(int id, ProtocolType protocolType) {
        super(id, protocolType);
    }

    @Override
    public void setResult(boolean result) {
        super.setResult(result);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(data);
    }

    public static final Parcelable.Creator<SetValueRequest> CREATOR = new Parcelable.Creator<SetValueRequest>() {

        public SetValueRequest createFromParcel(Parcel in) {
            return new SetValueRequest(in);
        }

        public SetValueRequest[] newArray(int size) {
            return new SetValueRequest[size];
        }

    };

    /**
     * Each call replaces the body with a new SetValueData, so only the last value set is written.
     * A null value is kept as is and writeString parcels it as null.
     */
    public void setValue(String value){
        data = new SetValueData(value);
    }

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


    public static class SetValueData implements Parcelable {
        @SerializedName("value")
        @Expose
        private String value;

        public SetValueData(Parcel in) {
            // Reads the single string that writeToParcel writes.
            value = in.readString();
        }

        public SetValueData(String value){
            this.value = value;
        }

        @Override
        public String toString() {
            return "GetHistoryData{" +
                    "value='" + value + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(value);
        }

        public static final Parcelable.Creator<SetValueData> CREATOR = new Parcelable.Creator<SetValueData>() {

            public SetValueData createFromParcel(Parcel in) {
                return new SetValueData(in);
            }

            public SetValueData[] newArray(int size) {
                return new SetValueData[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
