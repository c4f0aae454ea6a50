/*
 * Base message for requests: Gson fills requestId and protocolType from JSON, and the Parcelable
 * methods copy those two fields across a Parcel in a fixed order. protocolPackageType is a third,
 * public field that is set separately by setProtocolPackageType and is neither annotated for JSON
 * nor written to the Parcel.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ProtocolPackageType;
import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseRequest implements Parcelable {
    @Expose
    @SerializedName("requestId")
    private int requestId;
    @Expose
    @SerializedName("protocolType")
    private ProtocolType protocolType;

    /**
     * Lost on a Parcel round trip, since neither writeToParcel nor the Parcel constructor touches
     * it, so callers must set it again afterwards.
     */
    public ProtocolPackageType protocolPackageType;

    public static final Creator<BaseRequest> CREATOR = new Creator<BaseRequest>() {
        public BaseRequest[] newArray(int size) {
            return new BaseRequest[size];
        }

        @Override
        public BaseRequest createFromParcel(Parcel parcel) {
            return new BaseRequest(parcel);
        }
    };

    protected BaseRequest() {

    }

    /**
     * Reads requestId and then protocolType, the same order writeToParcel writes them; changing
     * one side alone shifts every later read.
     */
    public BaseRequest(Parcel in) {
        requestId = in.readInt();
        protocolType = (ProtocolType) in.readValue(ProtocolType.class.getClassLoader());
    }

    public void setProtocolPackageType(String protocolPackage) {
        this.protocolPackageType = ProtocolPackageType.findByName(protocolPackage);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        dest.writeValue(protocolType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRequestId() {
        return requestId;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "requestId=" + requestId +
                ", protocolType=" + protocolType +
                ", protocolPackageType=" + protocolPackageType +
                '}';
    }
}
