/*
 * Holds one colored line segment, filled from JSON by Gson under the keys objectId, argb, x1, y1,
 * x2 and y2, and carried between Android components as a Parcelable. The Parcel constructor reads
 * the six fields in exactly the order writeToParcel writes them, so the two must change together.
 * The color is stored as hex text, and getColor turns it into a color int on each call.
 */
package app.model.colorline;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColoredLine implements Parcelable {

    public static final Creator<ColoredLine> CREATOR =
    		new Creator<ColoredLine>() {

				@Override
				public ColoredLine[] newArray(int size) {
					return new ColoredLine[size];
				}

				@Override
				public ColoredLine createFromParcel(Parcel in) {
					return new ColoredLine(in);
				}

    		};

    @Expose
    @SerializedName("objectId")
    private int objectId;
    /**
     * Hex color digits, without the leading '#'.
     */
    @Expose
    @SerializedName("argb")
    private String argb;

    @SerializedName("x1")
    @Expose
    private int startX;

    @SerializedName("y1")
    @Expose
    private int startY;

    @SerializedName("x2")
    @Expose
    private int endX;

    @SerializedName("y2")
    @Expose
    private int endY;

    /**
     * Must read objectId, argb, then the four coordinates in the same order as writeToParcel; a
     * reordering there makes every later field read the wrong value.
     */
    public ColoredLine(Parcel in) {
        objectId = in.readInt();
        // Reading with readValue pairs with writeValue below, which also records a null, so a
        // missing argb comes back as null.
        argb = (String) in.readValue(String.class.getClassLoader());
        startX = in.readInt();
        startY = in.readInt();
        endX = in.readInt();
        endY = in.readInt();
    }

    public ColoredLine() {

    }

    public int getObjectId() {
        return objectId;
    }

    /**
     *
     * @return the color int parsed from "#" + argb
     */
    public int getColor() {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, including
        // "#null" when argb was never set; "80FF0000" becomes "#80FF0000", read as alpha 0x80
        // followed by the RGB digits.
        return Color.parseColor("#" + argb);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeValue(argb);
        dest.writeInt(startX);
        dest.writeInt(startY);
        dest.writeInt(endX);
        dest.writeInt(endY);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
