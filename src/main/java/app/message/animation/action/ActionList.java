/*
 * List of AnimateItem steps read from the JSON key actionItem and copied through a Parcel as one
 * list.
 */
package app.message.animation.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActionList implements Parcelable {

    public static final Creator<ActionList> CREATOR = new Creator<ActionList>() {
        public ActionList[] newArray(int size) {
            return new ActionList[size];
        }

        @Override
        public ActionList createFromParcel(Parcel parcel) {
            return new ActionList(parcel);
        }
    };

    @SerializedName("actionItem")
    @Expose
    private List<AnimateItem> actionItems = null;

    public ActionList(Parcel in) {
        actionItems = new ArrayList<>();
        // Passing AnimateItem's class loader lets readList rebuild each element through its
        // CREATOR.
        in.readList(actionItems, AnimateItem.class.getClassLoader());
    }

    public ActionList() {

    }

    public List<AnimateItem> getActionItems() {
        return actionItems;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(actionItems);
    }

    public int describeContents() {
        return 0;
    }
}
