/*
 * Holds one device record field by field: every field is private with one getter and one setter,
 * and the class has no logic or checks of its own.
 */
package com.mibedor.pss.bean;

/**
 * The back end's record of this device (mobile_ope/deviceInfo), shown by the login screen.
 */
public class DeviceInFo {

    /** 设备编号 */
    private String devCode;
    /** 设备名称 */
    private String devName;
    /** 登录机构 */
    private String orgName;
    /** 设备类型 0手机 1平板 */
    private int devType;
    /** 设备型号 */
    private String devModel;
    /** 操作系统 */
    private String devOs;
    /** 应用业务 */
    private String devBiz;
    /** 设备状态 */
    private String devStatus;
    /** 设备状态说明 */
    private String message;
    /** 设备备注 */
    private String devComment;

    /**
     * The empty constructor leaves every string null and devType 0, which by the field note means
     * phone, so a record with no type set reads as a phone.
     */
    public DeviceInFo() {
    }

    public String getDevCode() {
        return devCode;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getDevType() {
        return devType;
    }

    /**
     * Any int is accepted; only 0 and 1 have a meaning in the field note.
     */
    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getDevOs() {
        return devOs;
    }

    public void setDevOs(String devOs) {
        this.devOs = devOs;
    }

    public String getDevBiz() {
        return devBiz;
    }

    public void setDevBiz(String devBiz) {
        this.devBiz = devBiz;
    }

    public String getDevStatus() {
        return devStatus;
    }

    /**
     * devStatus holds the status and message explains it; the two are set apart, so nothing here
     * keeps them consistent.
     */
    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDevComment() {
        return devComment;
    }

    public void setDevComment(String devComment) {
        this.devComment = devComment;
    }
}
