package com.rscja.deviceapi.entity;

/**
 * One tag as a reader reports it: PC, EPC (hex and bytes), TID, USER, RSSI text ("-55.50" dBm),
 * antenna, and for buffered reads its sequence index and the count left in the reader.
 */
public class UHFTAGInfo {
    private String pc;
    private String epc;
    private byte[] epcBytes;
    private String tid;
    private String user;
    private String rssi;
    private String ant;
    private int index;
    private int remain;

    public String getPc() { return pc; }
    public void setPc(String pc) { this.pc = pc; }
    public String getEPC() { return epc; }
    public void setEPC(String epc) { this.epc = epc; }
    public byte[] getEpcBytes() { return epcBytes; }
    public void setEpcBytes(byte[] epcBytes) { this.epcBytes = epcBytes; }
    public String getTid() { return tid; }
    public void setTid(String tid) { this.tid = tid; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getRssi() { return rssi; }
    public void setRssi(String rssi) { this.rssi = rssi; }
    public String getAnt() { return ant; }
    public void setAnt(String ant) { this.ant = ant; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getRemain() { return remain; }
    public void setRemain(int remain) { this.remain = remain; }
}
