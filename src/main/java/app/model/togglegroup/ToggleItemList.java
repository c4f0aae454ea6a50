/*
 * Holds the ToggleItem entries found under the JSON key actionItem. Gson fills the list directly,
 * while the Parcel constructor starts from a new empty ArrayList and lets readList append the
 * items that writeToParcel wrote with writeList.
 */
package app.model.togglegroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ToggleItemList implements Parcelable {

    public static final Creator<ToggleItemList> CREATOR =
    		new Creator<ToggleItemList>() {

				@Override
				public ToggleItemList[] newArray(int size) {
					return new ToggleItemList[size];
				}

				@Override
				public ToggleItemList createFromParcel(Parcel in) {
					return new ToggleItemList(in);
				}

    		};

    @SerializedName("actionItem")
    @Expose
    private List<ToggleItem> actionItems = null;

    public ToggleItemList(Parcel in) {
        // readList appends into an existing list, so the list must exist before the call.
        actionItems = new ArrayList<>();
        in.readList(actionItems, ToggleItem.class.getClassLoader());
    }

    public ToggleItemList() {

    }

    public List<ToggleItem> getActionItems() {
        return actionItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1, and readList then adds nothing, so null comes back
        // as an empty list.
        dest.writeList(actionItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
