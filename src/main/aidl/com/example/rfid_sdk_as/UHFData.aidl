package com.example.rfid_sdk_as;

/** Callback the service is handed; the app calls none of its members. */
interface UHFData {
}
