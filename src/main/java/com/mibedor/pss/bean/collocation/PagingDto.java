package com.mibedor.pss.bean.collocation;

import java.util.List;

/**
 * One page of a paged server list: the total row count and this page's rows.
 */
public class PagingDto<T> {

    private int total;

    private List<T> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
