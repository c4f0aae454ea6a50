/*
 * Base message for replies: it records the request id, the protocol type as its name string and an
 * integer result, and copies all three through a Parcel in the order requestId, protocolType,
 * result.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse implements Parcelable {
    @Expose
    @SerializedName("requestId")
    private int requestId;
    @Expose
    @SerializedName("protocolType")
    private String protocolType;
    @Expose
    @SerializedName("result")
    private int result;

    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }

        @Override
        public BaseResponse createFromParcel(Parcel parcel) {
            return new BaseResponse(parcel);
        }
    };

    /**
     * Stores only protocolType.getName(), so the type object itself is not kept; result stays 0
     * until setResult is called.
     */
    public BaseResponse(int requestId, ProtocolType protocolType) {
        this.requestId = requestId;
        this.protocolType = protocolType.getName();
    }

    public BaseResponse(Parcel in) {
        requestId = in.readInt();
        protocolType = in.readString();
        result = in.readInt();
    }

    /**
     * Encodes the flag as an int, so true becomes 1 and false becomes 0.
     */
    public void setResult(boolean result) {
        this.result = result ? 1 : 0;
    }

    /**
     * The order must match the Parcel constructor, and NotifyMessage appends its data after these
     * three values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        dest.writeString(protocolType);
        dest.writeInt(result);
    }

    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "BaseResponse{" +
                "requestId=" + requestId +
                ", protocolType=" + protocolType +
                ", result=" + result +
                '}';
    }
}
