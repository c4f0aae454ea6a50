/*
 * Carries a list of LinkData entries under the JSON key data, on top of BaseRequest's fields.
 * writeToParcel writes the base fields and then the list, and the Parcel constructor reads them
 * back in that order.
 */
package app.component.link;

import android.os.Parcel;

import app.message.BaseRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LinkGroup extends BaseRequest {
    @SerializedName("data")//json key
    @Expose
    private ArrayList<LinkData> links;


    public LinkGroup(Parcel in) {
        super(in);
        // The LinkData class loader lets readArrayList find each element's CREATOR. A list that
        // was written as null reads back as null.
        links = in.readArrayList(LinkData.class.getClassLoader());
    }

    public static final Creator<LinkGroup> CREATOR = new Creator<LinkGroup>() {
        public LinkGroup createFromParcel(Parcel in) {
            return new LinkGroup(in);
        }

        public LinkGroup[] newArray(int size) {
            return new LinkGroup[size];
        }
    };

    public ArrayList<LinkData> getLinks() {
        return links;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeList(links);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
