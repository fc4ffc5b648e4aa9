/*
 * Carries one transaction's settings and results between pages as a Parcelable whose parcel is a
 * single string: the Gson JSON of the whole object, nested payResponse included. createFromParcel
 * reads that string back with Gson, so writing and reading must stay in step. The public
 * no-argument constructor lets Gson build the instance, so the true defaults of the flags hold for
 * any flag missing from the JSON.
 */
package com.chinaums.mposplugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinaums.mposplugin.net.base.PayResponse;
import com.google.gson.Gson;

import java.util.List;

/**
 * The transaction a page works on, handed from page to page (parcelled as its JSON).
 */
public class TransactionInfo implements Parcelable {
    public int transactionType;
    public String title;
    public String siginTitle;
    public long amount;
    public String orderId;
    public String merOrderId;
    public String memo;
    public String operator;
    public String msgType;
    public String saleType;
    public String orgCode;
    public String orderState;
    public String resultDesc;
    public String resultFeatures;
    public String saleSlipFavorite;
    public List<String> paperSalesSlipDetails;
    public String unsupportedCardType;
    public String isSupportDebitCard;
    public String isNeedSign;
    public String hasSignPic;
    public String signFile;
    public String verifySignNumber;
    public String signAndRandomNumMD5Data;
    public String signMobileNo;
    public String signEmailNo;
    public boolean isReprint;
    public boolean isRevocation;
    public boolean isShowEVoucherPage = true;
    public boolean isShowPosRefundCode;
    public boolean isShowPrintButton = true;
    public boolean isAutoFillEmailOrPhone = true;
    public boolean supportICCard = true;
    public boolean supportQpass = true;
    public boolean supportOffline;
    public boolean supportReversal;
    public PayResponse payResponse;

    public TransactionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One writeString holds the whole state; the flags argument is ignored. Gson leaves null
        // fields out by default, and reading back leaves them null again.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<TransactionInfo> CREATOR = new Parcelable.Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel source) {
            // Reads exactly one string, matching the single write above.
            return new Gson().fromJson(source.readString(), TransactionInfo.class);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };
}
