/*
 * Holds one search-history record: a numeric id, a product number and the date of the search,
 * built with either the full constructor or the empty one followed by setters.
 */
package com.mibedor.pss.bean.collocation;

import java.util.Date;

/**
 * Description : 搜索历史表
 */

public class SearchHistory {

    private long historyID;

    private String productNo;

    private Date searchDate;



    /**
     * Keeps the Date reference it is given, not a copy, so later changes to that Date object also
     * show through getSearchDate.
     */
    public SearchHistory(long historyID, String productNo, Date searchDate) {
        this.historyID = historyID;
        this.productNo = productNo;
        this.searchDate = searchDate;
    }

    public SearchHistory() {
    }

    public long getHistoryID() {
        return historyID;
    }

    public void setHistoryID(long historyID) {
        this.historyID = historyID;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public Date getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(Date searchDate) {
        this.searchDate = searchDate;
    }
}
