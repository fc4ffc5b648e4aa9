/*
 * Batch totals saved with saveSettlementInfo and returned in onSettlementInfo.
 */
package com.chinaums.umsicc.api.param;

/** Totals of a settled batch. */
public class SettlementInfo {
    private String batchNo;
    /**
     * The transaction count is an int, while totalAmount stays text.
     */
    private int count;
    private String totalAmount;

    public String getBatchNo() { return batchNo; }

    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public String getTotalAmount() { return totalAmount; }

    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
}
