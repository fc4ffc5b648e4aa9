package com.example.rfid_sdk_as;

interface InitDeviceCallback {
    void initSucceedOrFailure(boolean success, String msg);
}
