/*
 * Builds the reply to an animation request: a BaseResponse with a request id and protocol type,
 * plus one data object that holds animationState as text. setAnimationState wraps an int in a new
 * AnimationData, getAnimationState parses it back, and writeToParcel appends that object after the
 * base fields. The nested AnimationData parcels its single string by itself.
 */
package app.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.BaseResponse;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateAnimationResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private AnimationData animationData;

    public CreateAnimationResponse(int reqId, ProtocolType type) {
        super(reqId, type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(animationData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAnimationState(int animationState) {
        // Replaces any earlier data object instead of changing it.
        animationData = new AnimationData(animationState);
    }

    public int getAnimationState() {
        // Any failure, whether the data was never set or the text is not an integer, is swallowed
        // and gives 0, so 0 cannot tell "0" apart from an error; "3" gives 3, "abc" gives 0.
        try {
            return Integer.parseInt(animationData.getAnimationState());
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public String toString() {
        return "CreateAnimationResponse{" +
                "data=" + animationData +
                '}';
    }

    public static class AnimationData implements Parcelable {
        public static final Creator<AnimationData> CREATOR =
        		new Creator<AnimationData>() {

					@Override
					public AnimationData[] newArray(int size) {
						return new AnimationData[size];
					}

					@Override
					public AnimationData createFromParcel(Parcel in) {
						return new AnimationData(in);
					}

        		};

        @Expose
        @SerializedName("animationState")
        private String animationState;

        public AnimationData(int animationState) {
            // Stores the number as decimal text, so 2 becomes "2".
            this.animationState = String.valueOf(animationState);
        }

        public AnimationData(Parcel in) {
            // readString pairs with the writeString in writeToParcel.
            animationState = in.readString();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(animationState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getAnimationState() {
            return animationState;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "animationState='" + animationState + '\'' +
                    '}';
        }
    }
}
