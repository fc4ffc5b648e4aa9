/*
 * Picks the barcode decoder singleton that matches the device and hands it back as a
 * BarcodeDecoder, which callers then use to drive the scan head. When the keyboard emulator
 * reports the new API, its decoder is chosen first. Otherwise the hardware manufacturer string is
 * compared against a fixed set of names, one decoder per name.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.utility.LogUtility;
import com.zebra.adc.decoder.Barcode2DSHardwareInfo;

/**
 * 识别扫描头策略；
 * 功能；返回BarcodeDecoder对象，通过BarcodeDecoder来操作扫描头。
 * 优先走键盘助手，否则按扫描头厂商选择对应的解码器。
 */


public class Barcode2DFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares this one factory.
     */
    private static Barcode2DFactory barcode2dFactory = new Barcode2DFactory();
    /**
     * Keeps the last decoder chosen. An unrecognised manufacturer leaves it unchanged, so the call
     * returns the earlier pick, or null if nothing was ever matched.
     */
    BarcodeDecoder scanBarcode = null;
    String TAG = "Barcode2DFactory";
    Context context = null; //上下文

    private Barcode2DFactory() {

    }

    public static Barcode2DFactory getInstance() {
        return barcode2dFactory;
    }

    public BarcodeDecoder getBarcodeDecoder() {
        if (KeyboardEmulator2DDecoder.isUseNewApi()) { // 优先走键盘
            LogUtility.myLogDebug(TAG, "当前调用键盘助手!");
            scanBarcode = KeyboardEmulator2DDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("Zebra")) { // 斑马扫描头
            LogUtility.myLogDebug(TAG, "当前是斑马扫描头!");
            scanBarcode = ZebraBarcode2DDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("HONYWELL")) { // 霍尼扫描头
            LogUtility.myLogDebug(TAG, "当前是霍尼扫描头!");
            scanBarcode = Honeywell2DDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("COASIA")) { // 擎亚扫描头
            LogUtility.myLogDebug(TAG, "当前是擎亚扫描头!");
            scanBarcode = CoAsia2DDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("IDATA")) { // IData扫描头
            LogUtility.myLogDebug(TAG, "当前是Idata扫描头!");
            scanBarcode = IdataSoftDecoder.getInstance();

        } else if (Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("MOBYDATA")) { // MOBYDATA扫描头
            LogUtility.myLogDebug(TAG, "当前是MOBYDATA扫描头!");
            scanBarcode = EvlBarcodeDecoder.getInstance();
        }
        else if (Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("NEWLAND")) { // 新大陆扫描头
            LogUtility.myLogDebug(TAG, "当前是新大陆扫描头!");
            scanBarcode = DL2DSoftDecoder.getInstance();
        } else {
            LogUtility.myLogDebug(TAG, "未知的扫描头型号!");
        }
        return scanBarcode;
    }
}
