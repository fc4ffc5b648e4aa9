/*
 * Links one collocation (matchNo) to one shoe style (itemCode) within a season. It carries two
 * identifiers: id is a String kept as an ordinary column, and uId is the local Long key.
 * CollocationShoeDtoDao uses uId as the table's "_id" primary key and fills it in after an insert.
 */
package com.mibedor.pss.bean.collocation;

/**
 * 搭配与鞋的关系实体
 */
public class CollocationShoeDto implements java.io.Serializable {

    /** id */
    private String id;
    /** 本地主键 */
    private Long uId;
    /** 搭配编码 */
    private String matchNo;
    /** 鞋款号 */
    private String itemCode;
    /** 季节编号 */
    private String seasonNo;

    public CollocationShoeDto() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUId() {
        return uId;
    }

    public void setUId(Long uId) {
        this.uId = uId;
    }

    public String getMatchNo() {
        return matchNo;
    }

    public void setMatchNo(String matchNo) {
        this.matchNo = matchNo;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getSeasonNo() {
        return seasonNo;
    }

    public void setSeasonNo(String seasonNo) {
        this.seasonNo = seasonNo;
    }
}
