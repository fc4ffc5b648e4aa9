package com.example.rfid_sdk_as;

import android.os.Parcel;
import android.os.Parcelable;

/** A record the HYC service returns in lists; the app reads none of its fields. */
public class AIDLDeviceData implements Parcelable {
    public static final Creator<AIDLDeviceData> CREATOR = new Creator<AIDLDeviceData>() {
        @Override
        public AIDLDeviceData createFromParcel(Parcel in) {
            return new AIDLDeviceData();
        }

        @Override
        public AIDLDeviceData[] newArray(int size) {
            return new AIDLDeviceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
