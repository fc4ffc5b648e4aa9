package com.example.rfid_sdk_as;

interface WriteTagData {
    void callBack(boolean isSuccess, String msg, String beforeEpc, String afterEpc);
}
