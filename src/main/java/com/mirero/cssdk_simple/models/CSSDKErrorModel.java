/*
 * Error record holding a status code and a message. Gson serializes it into the JSON string handed
 * to callbacks, and as a Parcelable it can be passed between Android components.
 */
package com.mirero.cssdk_simple.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CSSDKErrorModel implements Parcelable {


    private String status;
    private String message;

    public static final Creator<CSSDKErrorModel> CREATOR = new Creator<CSSDKErrorModel>() {
        @Override public CSSDKErrorModel createFromParcel(Parcel in) {
            return new CSSDKErrorModel(in);
        }

        @Override public CSSDKErrorModel[] newArray(int size) {
            return new CSSDKErrorModel[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them, status then message; changing one
     * order without the other swaps the values.
     */
    protected CSSDKErrorModel(Parcel in) {
        status = in.readString();
        message = in.readString();
    }

    public CSSDKErrorModel(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
    }
}
