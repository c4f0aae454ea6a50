/*
 * Builds the reply to an object-creation request: a BaseResponse plus a JSON data array of created
 * objects, each with an id, width and height. addObject creates the list on first use, and
 * getObjectCount treats a missing list as zero, so callers can count before anything has been
 * added.
 */
package app.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.BaseResponse;

import com.velsano.cloud.system.server.parser.obj.ProtocolType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreateObjectsResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private ArrayList<CreatedObject> createdObjects;


    public CreateObjectsResponse(int requestId, ProtocolType type) {
        super(requestId, type);
    }

    public void addObject(int objectId, int width, int height) {
        // Until the first addObject call, createdObjects is null.
        if (createdObjects == null)
            createdObjects = new ArrayList<>();
        createdObjects.add(new CreatedObject(objectId, width, height));
    }

    public int getObjectCount() {
        // Gives 0 before any addObject call and 2 after two calls.
        return createdObjects == null ? 0 : createdObjects.size();
    }

    /**
     * One created object's id and size, parceled as three ints: objectId, width, height.
     */
    public static class CreatedObject implements Parcelable {
        public static final Creator<CreatedObject> CREATOR =
        		new Creator<CreatedObject>() {

					@Override
					public CreatedObject[] newArray(int size) {
						return new CreatedObject[size];
					}

					@Override
					public CreatedObject createFromParcel(Parcel in) {
						return new CreatedObject(in);
					}

        		};

        @Expose
        @SerializedName("objectId")
        private int objectId;

        @Expose
        @SerializedName("width")
        private int width;

        @Expose
        @SerializedName("height")
        private int height;

        /**
         * Reads in the same order that writeToParcel writes, so the three fields must change
         * together.
         */
        public CreatedObject(Parcel in) {
            objectId = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        public CreatedObject(int objectId, int width, int height) {
            this.objectId = objectId;
            this.width = width;
            this.height = height;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(objectId);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
