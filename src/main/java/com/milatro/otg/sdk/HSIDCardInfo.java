/*
 * Holds one resident ID card's data as plain mutable fields, each with a getter and a setter.
 * Nothing is checked or derived here, so each value is exactly what the filling code stored, and
 * any field never set stays null.
 */
package com.milatro.otg.sdk;

/**
 * One resident ID card as read by HsSerialPortSDK.Read_Card: the text fields (filled by
 * Utility.PersonInfoUtoG), the packed photo (wlt), the fingerprint data and the card's UID.
 */
public class HSIDCardInfo {
    private String peopleName;
    private String sex;
    private String people;
    private String birthDay;
    private String addr;
    /**
     * The card's ID number as text, taken from the card's 36-byte field.
     */
    private String IDCard;
    private String department;
    /**
     * First day of validity, as the card's 16-byte field gives it.
     */
    private String strartDate;
    private String endDate;
    private String UID;
    /**
     * Packed photo bytes straight from the card, kept undecoded.
     */
    private byte[] wltdata;
    /**
     * Fingerprint bytes as read; null while none have been set.
     */
    private byte[] fpDate;

    public String getPeopleName() { return peopleName; }
    public void setPeopleName(String peopleName) { this.peopleName = peopleName; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getPeople() { return people; }
    public void setPeople(String people) { this.people = people; }
    public String getBirthDay() { return birthDay; }
    public void setBirthDay(String birthDay) { this.birthDay = birthDay; }
    public String getAddr() { return addr; }
    public void setAddr(String addr) { this.addr = addr; }
    public String getIDCard() { return IDCard; }
    public void setIDCard(String IDCard) { this.IDCard = IDCard; }
    public String getDepartment() { return department; }
    public void setDepartment(String department) { this.department = department; }
    public String getStrartDate() { return strartDate; }
    public void setStrartDate(String strartDate) { this.strartDate = strartDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getUID() { return UID; }
    public void setUID(String UID) { this.UID = UID; }
    /**
     * Both accessors pass the array itself, not a copy, so a change made through either is seen by
     * this holder.
     */
    public byte[] getwltdata() { return wltdata; }
    public void setwltdata(byte[] wltdata) { this.wltdata = wltdata; }
    public byte[] getFpDate() { return fpDate; }
    public void setFpDate(byte[] fpDate) { this.fpDate = fpDate; }
}
