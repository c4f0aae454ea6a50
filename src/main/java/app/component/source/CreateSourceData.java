/*
 * Holds the source description for a component: pixel size, a color string, a file path, an image
 * type, an inline image string, and sprite-sheet layout figures. Gson fills it from JSON, and
 * ComponentData carries it inside its own Parcel. Ten fields go through the Parcel in one fixed
 * order, with ints and strings mixed, so the constructor and writeToParcel must list them
 * identically. Its typed CREATOR returns CreateSourceData directly, unlike the raw Creators in the
 * sibling classes.
 */
package app.component.source;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateSourceData implements Parcelable {
    @Expose
    @SerializedName("width")
    private int width;

    @Expose
    @SerializedName("height")
    private int height;

    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("path")
    private String path;

    @Expose
    @SerializedName("imageType")
    private String imageType;

    /**
     * This is carried as a String both in JSON and in the Parcel.
     */
    @Expose
    @SerializedName("byteArray")
    private String byteArray;


    @Expose
    @SerializedName("spriteWidth")// 子成员总宽
    private int spriteWidth;

    @Expose
    @SerializedName("spriteHeight")// 子成员总高
    private int spriteHeight;

    @Expose
    @SerializedName("spriteCount")// 子成员数量
    private int spriteCount;

    @Expose
    @SerializedName("firstVisibleIndex")// 显示第几张图
    private int firstVisibleIndex;

    /**
     * readString returns null for a null that writeString wrote, so a missing color, path,
     * imageType or byteArray stays null. Reading an int where a string was written, or the
     * reverse, would shift every later field.
     */
    public CreateSourceData(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        color = in.readString();
        path = in.readString();
        imageType = in.readString();
        byteArray = in.readString();
        spriteWidth = in.readInt();
        spriteHeight = in.readInt();
        spriteCount = in.readInt();
        firstVisibleIndex = in.readInt();
    }

    /**
     * The order must match the Parcel constructor: two ints, four strings, then four ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(color);
        dest.writeString(path);
        dest.writeString(imageType);
        dest.writeString(byteArray);
        dest.writeInt(spriteWidth);
        dest.writeInt(spriteHeight);
        dest.writeInt(spriteCount);
        dest.writeInt(firstVisibleIndex);

    }

    /**
     * Being typed, this CREATOR lets callers get CreateSourceData and CreateSourceData[] without a
     * cast.
     */
    public static final Creator<CreateSourceData> CREATOR = new Creator<CreateSourceData>() {
        @Override
        public CreateSourceData createFromParcel(Parcel in) {
            return new CreateSourceData(in);
        }

        @Override
        public CreateSourceData[] newArray(int size) {
            return new CreateSourceData[size];
        }
    };


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSpriteWidth() {
        return spriteWidth;
    }

    public int getSpriteHeight() {
        return spriteHeight;
    }

    public int getSpriteCount() {
        return spriteCount;
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public String getPath() {
        return path;
    }

    public String getByteArray() {
        return byteArray;
    }

    public String getImageType() {
        return imageType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CreateSourceData{" +
                "width=" + width +
                ", height=" + height +
                ", color='" + color + '\'' +
                ", path='" + path + '\'' +
                ", imageType='" + imageType + '\'' +
                ", byteArray='" + byteArray + '\'' +
                ", spriteWidth=" + spriteWidth +
                ", spriteHeight=" + spriteHeight +
                ", firstVisibleIndex=" + firstVisibleIndex +
                '}';
    }
}
