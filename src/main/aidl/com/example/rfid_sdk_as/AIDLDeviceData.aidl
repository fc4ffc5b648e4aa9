package com.example.rfid_sdk_as;

parcelable AIDLDeviceData;
