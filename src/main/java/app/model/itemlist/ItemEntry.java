/*
 * Holds an object id and a deleteTree flag from JSON, keeping the flag as an int and exposing it
 * as a boolean; both ints are parceled in the order they are read back.
 */
package app.model.itemlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemEntry implements Parcelable {

    public static final Creator<ItemEntry> CREATOR =
    		new Creator<ItemEntry>() {

				@Override
				public ItemEntry[] newArray(int size) {
					return new ItemEntry[size];
				}

				@Override
				public ItemEntry createFromParcel(Parcel in) {
					return new ItemEntry(in);
				}

    		};

    @Expose
    @SerializedName("objectId")
    private int objectId;

    @Expose
    @SerializedName("deleteTree")
    private int deleteTree;

    /**
     * Order matches writeToParcel: objectId first, then deleteTree.
     */
    public ItemEntry(Parcel in) {
        objectId = in.readInt();
        deleteTree = in.readInt();
    }

    public ItemEntry() {

    }

    /**
     * Only exactly 1 counts as true; 0, 2 or -1 all give false.
     */
    public boolean isDeleteTree() {
        return deleteTree == 1;
    }

    public int getObjectId() {
        return objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(objectId);
        dest.writeInt(deleteTree);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
