/*
 * Records one ping check: packets sent and received, packet size, loss rate, min, average and max
 * response times and network speed. It also holds the shop, target IP, device model, inspection
 * time and a source flag. All accessors pass values through unchanged except setPacketLossRate,
 * which accepts only numeric text.
 */
package com.mibedor.pss.bean;

import org.apache.commons.lang3.math.NumberUtils;

public class PingBean {

    /**
     * Kept as text while sendPacketsAmout is an int, so comparing received with sent needs parsing
     * first. packetLossRate is never derived from the two counts in this class.
     */
    private String receivePacketsAmout;
    private int sendPacketsAmout;//发送包个数

    private int sendPacketsSize;//发送包大小
    private String packetLossRate;//丢包率

    // Ping 扩展
    private String inspectIp;// 巡检IP（被ping的ip地址）

    private String machineModel;// 设备型号

    private String minResponseTime;// 最短响应时长单位为ms

    private String avgResponseTime;// 平均响应时长单位为ms

    private String maxResponseTime;// 最长响应时长单位为ms

    private double networkSpeed;

    private String shopNo;

    /**
     * Primitive int, so an unset value reads 0 and falls into the ordinary case.
     */
    private int sources;//1:巡检判断宽带， 0：普通判断宽带

    private String inspectTime;
    
    public String getShopNo() {   return shopNo;   }
    
    public void setShopNo(String shopNo) {   this.shopNo = shopNo;   }

	public String getInspectTime() {
		return inspectTime;
	}

	public void setInspectTime(String inspectTime) {
		this.inspectTime = inspectTime;
	}

	public int getSources() {
		return sources;
	}

	public void setSources(int sources) {
		this.sources = sources;
	}
    
    public int getSendPacketsAmout() {
		return sendPacketsAmout;
	}

	public void setSendPacketsAmout(int sendPacketsAmout) {
		this.sendPacketsAmout = sendPacketsAmout;
	}

	public String getReceivePacketsAmout() {
		return receivePacketsAmout;
	}

	public void setReceivePacketsAmout(String receivePacketsAmout) {
		this.receivePacketsAmout = receivePacketsAmout;
	}

	public int getSendPacketsSize() {
		return sendPacketsSize;
	}

	public void setSendPacketsSize(int sendPacketsSize) {
		this.sendPacketsSize = sendPacketsSize;
	}
    
    public String getPacketLossRate() {
		return packetLossRate;
	}

	public void setPacketLossRate(String packetLossRate) {
		// NumberUtils.isNumber decides validity: "2.5" is stored as given, while null, "" or
		// "timeout" are replaced by "100". Any reading that cannot be parsed is therefore recorded
		// as total loss.
		if(NumberUtils.isNumber(packetLossRate)){
			this.packetLossRate = packetLossRate;
		}else{
			this.packetLossRate = "100";
		}
	}
    
    public String getInspectIp() {
		return inspectIp;
	}

	public void setInspectIp(String inspectIp) {
		this.inspectIp = inspectIp;
	}

	public String getMachineModel() {
		return machineModel;
	}

	public void setMachineModel(String machineModel) {
		this.machineModel = machineModel;
	}

	public String getMinResponseTime() {
		return minResponseTime;
	}

	public void setMinResponseTime(String minResponseTime) {
		this.minResponseTime = minResponseTime;
	}

	public String getAvgResponseTime() {
		return avgResponseTime;
	}

	public void setAvgResponseTime(String avgResponseTime) {
		this.avgResponseTime = avgResponseTime;
	}

	public String getMaxResponseTime() {
		return maxResponseTime;
	}

	public void setMaxResponseTime(String maxResponseTime) {
		this.maxResponseTime = maxResponseTime;
	}

	public double getNetworkSpeed() {
		return networkSpeed;
	}

	public void setNetworkSpeed(double networkSpeed) {
		this.networkSpeed = networkSpeed;
	}
}
