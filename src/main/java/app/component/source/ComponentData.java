/*
 * Describes one component to create: its ComponentType, the CreateSourceData it draws from, and
 * int flags for visibility and caching, all filled by Gson. The boolean getters turn each flag
 * into a test against a fixed value, and the cache_file flag is tested two ways. Parceling writes
 * type and source as tagged values followed by three ints, and the Parcel constructor reads them
 * back in that order.
 */
package app.component.source;

import android.os.Parcel;
import android.os.Parcelable;

import com.velsano.cloud.system.server.parser.obj.ComponentType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentData implements Parcelable {
    @Expose
    @SerializedName("type")
    private ComponentType type;

    @Expose
    @SerializedName("source")
    private CreateSourceData source;

    /**
     * Only 1 makes isVisible return true; 0 or any other value reads as hidden.
     */
    @Expose
    @SerializedName("visible")
    private int visible;

    /**
     * Follows the same rule: only 1 makes isCacheMem return true.
     */
    @Expose
    @SerializedName("cache_mem")
    private int cacheMem;

    @Expose
    @SerializedName("cache_file")
    private int cacheFile;


    public ComponentData(Parcel in) {
        type = (ComponentType) in.readValue(ComponentType.class.getClassLoader());
        // source is itself Parcelable, so readValue needs its class loader to reach CREATOR. It
        // returns null if null was written.
        source = (CreateSourceData) in.readValue(CreateSourceData.class.getClassLoader());
        visible = in.readInt();
        cacheMem = in.readInt();
        cacheFile = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(type);
        parcel.writeValue(source);
        parcel.writeInt(visible);
        parcel.writeInt(cacheMem);
        parcel.writeInt(cacheFile);

    }

    public ComponentType getType() {
        return type;
    }

    public CreateSourceData getSource() {
        return source;
    }

    public boolean isVisible() {
        return visible == 1;
    }

    public boolean isCacheMem() {
        return cacheMem == 1;
    }

    /**
     * cache_file is a multi-state int: 1 here, 2 in isPreload, anything else neither.
     */
    public boolean isCacheFile() {
        return cacheFile == 1;
    }

    public boolean isPreload() {
        return cacheFile == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator CREATOR = new Creator() {
        @Override
        public Object[] newArray(int size) {
            return new ComponentData[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return new ComponentData(in);
        }
    };

    @Override
    public String toString() {
        return "ComponentData{" +
                "type=" + type +
                ", source=" + source +
                ", visible=" + visible +
                ", cache_mem=" + cacheMem +
                ", cache_file=" + cacheFile +
                '}';
    }
}
