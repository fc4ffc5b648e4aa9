package com.rscja.deviceapi.interfaces;

/** Locating: value is 0..100, higher when the tag is nearer. */
public interface IUHFLocationCallback {
    void getLocationValue(int value);
}
