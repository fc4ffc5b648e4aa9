package com.chinaums.mposplugin.model;

/** One key=value row of an order's detail list. */
public class TransactionDetailResultInfo {
    public String key;
    public String value;
}
