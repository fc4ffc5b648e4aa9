package com.example.rfid_sdk_as;

interface PowerData {
    void getPower(int power);
}
