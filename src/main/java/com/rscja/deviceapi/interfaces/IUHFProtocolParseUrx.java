/*
 * Adds the fixed reader's commands to the shared protocol, mostly as pairs. A send-data method
 * builds the frame, the caller writes it over its own link, and the matching parse method reads
 * the reply. Boolean parse results tell whether the reader accepted a setting; other parse results
 * carry the value read back.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UhfIpConfig;

/** Adds the fixed (URx) reader's antenna, network, work mode and IO commands. */
public interface IUHFProtocolParseUrx extends IUHFProtocolParse {
    byte[] getReaderBeepStatusSendData();
    int parseGetReaderBeepStatusData(byte[] receiveData);
    byte[] getAntSendData();
    byte[] parseGetAntData(byte[] receiveData);
    byte[] setAntSendData(char ant, byte[] workPara);
    boolean parseSetAntData(byte[] receiveData);
    byte[] getSetSoftResetSendData();
    boolean parseSetSoftResetData(byte[] receiveData);
    byte[] getReaderIpSendData();
    UhfIpConfig parseGetReaderIpData(byte[] receiveData);
    /**
     * The reader has its own address and a destination address, each with its own get and set
     * commands. Both use UhfIpConfig.
     */
    UhfIpConfig parseGetReaderDestIpData(byte[] receiveData);
    byte[] setReaderIpSendData(UhfIpConfig entity);
    boolean parseSetReaderIpData(byte[] receiveData);
    byte[] getWorkModeSendData();
    int parseGetWorkModeReceiveData(byte[] receiveData);
    byte[] parseGetIOControlReceiveData(byte[] receiveData);
    byte[] getAntWorkTimeSendData(byte antID);
    int parseGetAntWorkTimeReceiveData(byte[] receiveData);
    byte[] getIOControlSendData();
    boolean parseSetIOControlReceiveData(byte[] receiveData);
    boolean parseSetTriggerWorkModeParaReceiveData(byte[] receiveData);
    byte[] getTriggerWorkModeParaSendData();
    int[] parseGetTriggerWorkModeParaReceiveData(byte[] receiveData);
    boolean parseSetWorkModeReceiveData(byte[] receiveData);
    boolean parseSetReaderDestIpData(byte[] receiveData);
    boolean parseSetAntWorkTimeReceiveData(byte[] receiveData);
    byte[] getReaderDestIpSendData();
    byte[] setTriggerWorkModeParaSendData(int isSwitch, int spaceTime, int inventoryWorkTime, int delayStopTime);
    byte[] setWorkModeSendData(int workMode);
    /**
     * The number of the antenna is passed as a byte and its work time as an int, the same as in
     * getAntWorkTimeSendData.
     */
    byte[] setAntWorkTimeSendData(byte anyantID, int Times);
    byte[] setIOControlSendData(byte OUT1, byte OUT2, byte waitTime);
    byte[] setReaderDestIpSendData(UhfIpConfig entity);
}
