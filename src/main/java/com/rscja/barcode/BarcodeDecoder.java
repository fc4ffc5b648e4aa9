package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * One 2D scan engine as Barcode2DFactory hands it out: open, scan with a time-out, and each result
 * (or failure) reported to the DecodeCallback as a BarcodeEntity.
 */
public abstract class BarcodeDecoder {
    private volatile boolean open = false;

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }

    public abstract boolean open(Context context);

    public abstract void close();

    public abstract boolean startScan();

    public abstract void stopScan();

    public abstract void setDecodeCallback(DecodeCallback decodeCallback);

    /** Time-out in seconds. */
    public abstract void setTimeOut(int timeOut);

    public boolean setParameter(int paramNum, int paramVal) {
        return false;
    }

    public String getDecoderSVersionInfo() {
        return "";
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
