package com.example.rfid_sdk_as;

interface ReadTagData {
    void GetReadTagData(long count, long readCount, String epc);
}
