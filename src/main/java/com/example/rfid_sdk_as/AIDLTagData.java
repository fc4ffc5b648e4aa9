package com.example.rfid_sdk_as;

import android.os.Parcel;
import android.os.Parcelable;

/** A record the HYC service returns in lists; the app reads none of its fields. */
public class AIDLTagData implements Parcelable {
    public static final Creator<AIDLTagData> CREATOR = new Creator<AIDLTagData>() {
        @Override
        public AIDLTagData createFromParcel(Parcel in) {
            return new AIDLTagData();
        }

        @Override
        public AIDLTagData[] newArray(int size) {
            return new AIDLTagData[size];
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
