// The HYC RFID service app's interface (bound through action com.example.rfid_sdk_as.APPService).
package com.example.rfid_sdk_as;

import com.example.rfid_sdk_as.AIDLDeviceData;
import com.example.rfid_sdk_as.AIDLTagData;
import com.example.rfid_sdk_as.BarCodeData;
import com.example.rfid_sdk_as.InitDeviceCallback;
import com.example.rfid_sdk_as.InventoryData;
import com.example.rfid_sdk_as.ParseEpcData;
import com.example.rfid_sdk_as.PowerData;
import com.example.rfid_sdk_as.ReadTagData;
import com.example.rfid_sdk_as.UHFData;
import com.example.rfid_sdk_as.WriteTagData;

interface IAPPServiceRemoteBinder {
    void initInventory(InitDeviceCallback callback);
    void startInventory(String inventoryNo, UHFData uhfData);
    void exit();
    void setDevicestate(boolean devicestate);
    boolean setPower(int power);
    int getPower();
    String readSingleTag();
    void writeTag(String epc, String newEpc, String password, WriteTagData callback);
    void setSound(boolean on);
    void setRepeat(boolean repeat);
    List<AIDLTagData> getScanRFIDData(String orderNumber);
    void initBarcode(InitDeviceCallback callback);
    void startBarcodeScan(BarCodeData callback);
    void stopBarcodeScan();
    void setStartOrStop(boolean start, String orderNumber, UHFData uhfData);
    boolean closeBarcodeScan();
    void setReaderPower(int power, InitDeviceCallback callback);
    void getReaderPower(PowerData callback);
    void startOrStopInventory(boolean start, String orderNumber, InventoryData callback);
    List<AIDLDeviceData> getInventoryData(String orderNumber);
    void deleteDataByInventoryNo(String orderNumber);
    void setBrand(in String[] brands);
    String skuToEpc(String upc);
    void parseEpc(in List<String> epcs, ParseEpcData callback);
    void readTags(boolean start, ReadTagData callback);
}
