/*
 * Writes transaction outcome keys into Android Bundles. Each fill method switches on an integer
 * transaction type, or on an error code, puts status strings such as payStatus, printStatus,
 * cancelStatus, refundStatus and signatureStatus, and writes resultInfo last. The bundle passed in
 * is changed and returned, so calls can be chained, and a later write to the same key replaces an
 * earlier one. fillPayResponseFields and fillShortPayFields copy fields from the TransactionInfo's
 * payResponse. buildResultBundle and fillResultBundle apply the fail-with-info path using the
 * transaction's resultDesc. buildResponseJson instead fills a ResponseParam and serialises a
 * DataFactory response to JSON with Gson.
 */
package com.chinaums.mposplugin;

import android.os.Bundle;

import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.param.DataFactory;
import com.chinaums.mposplugin.model.param.IResponse;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.commons.lang3.StringUtils;

public class TransactionBundles {
    /**
     * Marks success. Types 1, 2, 11 and 13 set payStatus, 3 sets printStatus, 4 and 12 set
     * cancelStatus, 10 and 22 set refundStatus, and 5 to 8 set a type-specific key plus
     * resultStatus. Types 9, 16 and any unlisted type set only resultStatus. The bundle must be
     * non-null. For example, type 12 yields cancelStatus=success and resultInfo=success.
     */
    public static Bundle fillSuccessStatus(Bundle bundle, int transactionType) {
        switch (transactionType) {
            case 2:
            case 11:
            case 1:
                bundle.putString("payStatus", "success");
                break;
            case 3:
                bundle.putString("printStatus", "success");
                break;
            case 4:
            case 12:
                bundle.putString("cancelStatus", "success");
                break;
            case 5:
                bundle.putString("resultStatus", "success");
                bundle.putString("preAuthStatus", "success");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "success");
                bundle.putString("resultStatus", "success");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                // Types 7 and 8 are the only success cases that also write signatureStatus, and
                // the value is unUpload rather than success.
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "success");
                bundle.putString("resultStatus", "success");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 9:
                bundle.putString("resultStatus", "success");
                break;
            case 10:
            case 22:
                bundle.putString("refundStatus", "success");
                break;
            case 13:
                bundle.putString("payStatus", "success");
                break;
            case 16:
                bundle.putString("resultStatus", "success");
                break;
            default:
                bundle.putString("resultStatus", "success");
                break;
        }
        // Written after the switch, so resultInfo is success for every type, including unlisted
        // ones. fillSuccessWithInfo relies on this and then replaces it.
        bundle.putString("resultInfo", "success");
        return bundle;
    }

    /**
     * Runs fillSuccessStatus on the same bundle, then overwrites the resultInfo value of success
     * with the caller's text. For example, type 10 with "done" gives refundStatus=success and
     * resultInfo=done.
     */
    public static Bundle fillSuccessWithInfo(Bundle bundle, int transactionType, String resultInfo) {
        Bundle bundle2 = fillSuccessStatus(bundle, transactionType);
        bundle2.putString("resultInfo", resultInfo);
        return bundle2;
    }


    /**
     * Marks failure. The type's own status key gets fail, and most types also get
     * printStatus=unPrint and signatureStatus=unUpload. Type 3 gets only those two and no fail
     * key. Types 9, 16 and unlisted types get resultStatus=fail. For example, type 4 yields
     * printStatus=unPrint, cancelStatus=fail, signatureStatus=unUpload and resultInfo=fail.
     */
    public static Bundle fillFailStatus(Bundle bundle, int transactionType) {
        switch (transactionType) {
            case 2:
            case 11:
            case 1:
                bundle.putString("payStatus", "fail");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 3:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 4:
            case 12:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("cancelStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 5:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("resultStatus", "fail");
                bundle.putString("preAuthStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", "unPrint");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                bundle.putString("printStatus", "unPrint");
                break;
            case 9:
                bundle.putString("resultStatus", "fail");
                // cardNum is set to an empty string, so a card number already stored under that
                // key in this bundle is replaced.
                bundle.putString("cardNum", "");
                break;
            case 10:
            case 22:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("refundStatus", "fail");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 13:
                bundle.putString("payStatus", "fail");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 16:
                bundle.putString("resultStatus", "fail");
                break;
            default:
                bundle.putString("resultStatus", "fail");
                break;
        }
        // As in fillSuccessStatus, this is written for every type, so resultInfo is always the
        // literal fail here.
        bundle.putString("resultInfo", "fail");
        return bundle;
    }

    /**
     * Marks a timeout. The type's own status key gets timeout instead of fail, and resultInfo
     * receives totalTime rather than a fixed word. Type 3, type 16 and unlisted types write only
     * resultInfo. Types 9, 14 and 15 get resultStatus=fail, not timeout. Unlike fillFailStatus,
     * types 7 and 8 leave printStatus untouched here.
     */
    public static Bundle fillTimeoutStatus(Bundle bundle, int transactionType, String totalTime) {
        switch (transactionType) {
            case 2:
            case 11:
            case 1:
                bundle.putString("payStatus", "timeout");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 3:
                break;
            case 4:
            case 12:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("cancelStatus", "timeout");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 5:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("resultStatus", "timeout");
                bundle.putString("preAuthStatus", "timeout");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "timeout");
                bundle.putString("resultStatus", "timeout");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "timeout");
                bundle.putString("resultStatus", "timeout");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "timeout");
                bundle.putString("resultStatus", "timeout");
                bundle.putString("signatureStatus", "unUpload");
                break;
            // Type 9 reports fail and clears cardNum, the same as in fillFailStatus, even though
            // this is the timeout path.
            case 9:
                bundle.putString("resultStatus", "fail");
                bundle.putString("cardNum", "");
                break;
            case 10:
            case 22:
                bundle.putString("printStatus", "unPrint");
                bundle.putString("refundStatus", "timeout");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 13:
                bundle.putString("payStatus", "timeout");
                bundle.putString("printStatus", "unPrint");
                bundle.putString("signatureStatus", "unUpload");
                break;
            case 14:
            case 15:
                bundle.putString("resultStatus", "fail");
                break;
            default:
                break;
        }
        bundle.putString("resultInfo", totalTime);
        return bundle;
    }

    /**
     * Marks a cancellation by the user or flow. Every key written gets the value cancel, including
     * printStatus and signatureStatus. Type 17 joins the 1/2/11 group here, although it is not
     * listed in the success, fail or timeout methods. Type 3 and unlisted types write only
     * resultInfo.
     */
    public static Bundle fillCancelStatus(Bundle bundle, int transactionType, String resultInfo) {
        switch (transactionType) {
            case 2:
            case 11:
            case 1:
            case 17:
                bundle.putString("payStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 3:
                break;
            case 4:
            case 12:
                bundle.putString("printStatus", "cancel");
                bundle.putString("cancelStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 5:
                bundle.putString("printStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("preAuthStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 6:
                bundle.putString("preAuthFinStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 7:
                bundle.putString("preAuthCancelStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 8:
                bundle.putString("preAuthFinCancelStatus", "cancel");
                bundle.putString("resultStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 9:
                bundle.putString("resultStatus", "cancel");
                bundle.putString("cardNum", "");
                break;
            case 10:
            case 22:
                bundle.putString("printStatus", "cancel");
                bundle.putString("refundStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            case 13:
                bundle.putString("payStatus", "cancel");
                bundle.putString("printStatus", "cancel");
                bundle.putString("signatureStatus", "cancel");
                break;
            // Cases 14 and 15 have no break, so they fall through to case 16. Each writes the same
            // resultStatus=cancel, and the final value is the same as a single put.
            case 14:
                bundle.putString("resultStatus", "cancel");
            case 15:
                bundle.putString("resultStatus", "cancel");
            case 16:
                bundle.putString("resultStatus", "cancel");
                break;
            default:
                break;
        }
        bundle.putString("resultInfo", resultInfo);
        return bundle;
    }

    /**
     * Switches on an error code, not a transaction type. Every key it writes gets fail, never
     * unPrint or unUpload. There is no default, so a code not listed, for example 1008, only sets
     * resultInfo. For example, 1004 yields printStatus, cancelStatus and signatureStatus all equal
     * to fail.
     */
    public static Bundle fillErrorCodeStatus(Bundle bundle, int errorCode, String resultInfo) {
        switch (errorCode) {
            case 1001:
            case 1012:
                bundle.putString("printStatus", "fail");
                bundle.putString("payStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1002:
            case 1005:
            case 1006:
            case 1007:
            case 1009:
            case 1020:
                bundle.putString("resultStatus", "fail");
                break;
            case 1003:
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1004:
                bundle.putString("printStatus", "fail");
                bundle.putString("cancelStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            // Code 1010 writes the same four keys as type 5 does in fillFailStatusWithInfo, namely
            // printStatus, signatureStatus, resultStatus and preAuthStatus.
            case 1010:
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("preAuthStatus", "fail");
                break;
            case 1011:
                bundle.putString("preAuthFinStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("printStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
            case 1013:
                bundle.putString("preAuthCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                bundle.putString("printStatus", "fail");
                break;
            case 1014:
                bundle.putString("preAuthFinCancelStatus", "fail");
                bundle.putString("resultStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                bundle.putString("printStatus", "fail");
                break;
            case 1017:
            case 1024:
                bundle.putString("printStatus", "fail");
                bundle.putString("refundStatus", "fail");
                bundle.putString("signatureStatus", "fail");
                break;
        }
        bundle.putString("resultInfo", resultInfo);
        return bundle;
    }

    /**
     * Like fillFailStatus, but printStatus and signatureStatus get fail instead of
     * unPrint/unUpload, type 17 joins the pay group, type 3 and unlisted types write nothing, and
     * resultInfo takes the caller's text. For example, type 10 with "declined" yields printStatus,
     * refundStatus and signatureStatus all fail, and resultInfo=declined.
     */
    public static Bundle fillFailStatusWithInfo(Bundle result, int transactionType, String resultInfo) {
        switch (transactionType) {
            case 2:
            case 11:
            case 17:
            case 1:
                result.putString("payStatus", "fail");
                result.putString("printStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            case 3:
                break;
            case 4:
            case 12:
                result.putString("printStatus", "fail");
                result.putString("cancelStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            case 5:
                result.putString("printStatus", "fail");
                result.putString("resultStatus", "fail");
                result.putString("preAuthStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            case 6:
                result.putString("preAuthFinStatus", "fail");
                result.putString("resultStatus", "fail");
                result.putString("printStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            case 7:
                result.putString("preAuthCancelStatus", "fail");
                result.putString("resultStatus", "fail");
                result.putString("printStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            case 8:
                result.putString("preAuthFinCancelStatus", "fail");
                result.putString("resultStatus", "fail");
                result.putString("printStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            case 9:
                result.putString("resultStatus", "fail");
                result.putString("cardNum", "");
                break;
            case 10:
            case 22:
                result.putString("printStatus", "fail");
                result.putString("refundStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            case 13:
                result.putString("payStatus", "fail");
                result.putString("printStatus", "fail");
                result.putString("signatureStatus", "fail");
                break;
            // The same fall-through as in fillCancelStatus: 14 and 15 run on into 16, and all end
            // with resultStatus=fail.
            case 14:
                result.putString("resultStatus", "fail");
            case 15:
                result.putString("resultStatus", "fail");
            case 16:
                result.putString("resultStatus", "fail");
                break;
            default:
                break;
        }
        result.putString("resultInfo", resultInfo);
        return result;
    }

    /**
     * Applies fillFailStatusWithInfo to the caller's bundle using the transaction's type and
     * resultDesc. transactionInfo must be non-null. The same bundle is returned.
     */
    public static Bundle fillResultBundle(TransactionInfo transactionInfo, Bundle result) {
        // StringUtils.isNotEmpty is false for both null and "", so resultInfo is never null. For
        // example, a null resultDesc gives resultInfo="" in the bundle.
        String resultInfo = (StringUtils.isNotEmpty(transactionInfo.resultDesc)) ? transactionInfo.resultDesc : "";
        result = TransactionBundles.fillFailStatusWithInfo(result, transactionInfo.transactionType, resultInfo);
        return result;
    }

    /**
     * The same as fillResultBundle, except that it starts from a new empty Bundle, so the result
     * holds only the fail keys for the type plus resultInfo.
     */
    public static Bundle buildResultBundle(TransactionInfo transactionInfo) {
        Bundle result = new Bundle();
        String resultInfo = (StringUtils.isNotEmpty(transactionInfo.resultDesc)) ? transactionInfo.resultDesc : "";
        result = TransactionBundles.fillFailStatusWithInfo(result, transactionInfo.transactionType, resultInfo);
        return result;
    }

    /**
     * Type 16 gets the short field set from fillShortPayFields; every other type gets the full set
     * below. payResponse must be non-null.
     */
    public static Bundle fillPayResponseFields(Bundle result, TransactionInfo transactionInfo) {
        // The short path returns what fillShortPayFields returns, which is the same bundle, and
        // skips every put below, including the type 5 extras.
        if (transactionInfo.transactionType == 16) {
            result = TransactionBundles.fillShortPayFields(result, transactionInfo);
        } else {
            // The full set uses the keys Operator and Amount with capitals, while
            // fillShortPayFields uses operator and amount, so whoever reads the bundle must use
            // the spelling that matches the transaction type.
            result.putString("Operator", MposUtils.nullToEmpty(transactionInfo.payResponse.operator));
            result.putString("orgId", MposUtils.nullToEmpty(transactionInfo.payResponse.orgId));
            result.putString("authNo", MposUtils.nullToEmpty(transactionInfo.payResponse.authNo));
            result.putString("acqNo", MposUtils.nullToEmpty(transactionInfo.payResponse.acqNo));
            result.putString("issNo", MposUtils.nullToEmpty(transactionInfo.payResponse.issNo));
            result.putString("merOrderId", MposUtils.nullToEmpty(transactionInfo.payResponse.merOrderId));
            result.putString("orderId", MposUtils.nullToEmpty(transactionInfo.payResponse.orderId));
            result.putString("cardType", MposUtils.nullToEmpty(transactionInfo.payResponse.cardType));
            // pAccount goes through maskCardNumber instead of nullToEmpty, so what a null account
            // number produces depends on that helper.
            result.putString("pAccount", MposUtils.maskCardNumber(transactionInfo.payResponse.pAccount));
            result.putString("processCode", MposUtils.nullToEmpty(transactionInfo.payResponse.processCode));
            result.putString("Amount", MposUtils.nullToEmpty(transactionInfo.payResponse.amount));
            result.putString("voucherNo", MposUtils.nullToEmpty(transactionInfo.payResponse.voucherNo));
            result.putString("voucherDate", MposUtils.nullToEmpty(transactionInfo.payResponse.voucherDate));
            result.putString("voucherTime", MposUtils.nullToEmpty(transactionInfo.payResponse.voucherTime));
            result.putString("liqDate", MposUtils.nullToEmpty(transactionInfo.payResponse.liqDate));
            result.putString("serviceCode", MposUtils.nullToEmpty(transactionInfo.payResponse.serviceCode));
            result.putString("refId", MposUtils.nullToEmpty(transactionInfo.payResponse.refId));
            result.putString("refersystemid", MposUtils.nullToEmpty(transactionInfo.payResponse.refersystemid));
            result.putString("respCode", MposUtils.nullToEmpty(transactionInfo.payResponse.respCode));
            result.putString("respInfo", MposUtils.nullToEmpty(transactionInfo.payResponse.respInfo));
            result.putString("termId", MposUtils.nullToEmpty(transactionInfo.payResponse.termId));
            result.putString("merchantId", MposUtils.nullToEmpty(transactionInfo.payResponse.merchantId));
            result.putString("currencyCode", MposUtils.nullToEmpty(transactionInfo.payResponse.currencyCode));
            result.putString("batchNo", MposUtils.nullToEmpty(transactionInfo.payResponse.batchNo));
            result.putString("cardOrgCode", MposUtils.nullToEmpty(transactionInfo.payResponse.cardOrgCode));
            result.putString("billsMID", MposUtils.nullToEmpty(transactionInfo.payResponse.billsMID));
            result.putString("billsMercName", MposUtils.nullToEmpty(transactionInfo.payResponse.billsMercName));
            result.putString("billsMercBranchName", MposUtils.nullToEmpty(transactionInfo.payResponse.billsMercBranchName));
            result.putString("billsTID", MposUtils.nullToEmpty(transactionInfo.payResponse.billsTID));
            result.putString("txnType", MposUtils.nullToEmpty(transactionInfo.payResponse.txnType));
            result.putString("dealDate", MposUtils.nullToEmpty(transactionInfo.payResponse.dealDate));
            result.putString("issBankName", MposUtils.nullToEmpty(transactionInfo.payResponse.issBankName));
            // The phone number is masked first, and the masked result is then passed through
            // nullToEmpty.
            result.putString("phoneNumber", MposUtils.nullToEmpty(MposUtils.maskPhoneNumber(transactionInfo.payResponse.phoneNumber)));
            result.putString("paySerialNum", MposUtils.nullToEmpty(transactionInfo.payResponse.paySerialNum));
            result.putString("elcvoucherPictureUrl", MposUtils.nullToEmpty(transactionInfo.payResponse.elcvoucherPictureUrl));
            // Only type 5 adds fullPAccount and expireDate. These values pass through nullToEmpty
            // only, not through the maskCardNumber call used for pAccount.
            if (transactionInfo.transactionType == 5) {
                result.putString("fullPAccount", MposUtils.nullToEmpty(transactionInfo.payResponse.fullPAccount));
                result.putString("expireDate", MposUtils.nullToEmpty(transactionInfo.payResponse.expireDate));
            }
        }
        return result;
    }

    /**
     * Writes five fields into the caller's ResponseParam, so param keeps these values after the
     * call. business_id comes from the enum's getFunctionType(). DataFactory.create then picks the
     * IResponse for this transaction, setResponseParam combines o and param, and Gson serialises
     * the returned object.
     */
    public static String buildResponseJson(Const.Transaction transactionType, ResponseParam param, Object o, String mainCode, String mainDesc, String subCode, String subDesc) {
        param.business_id = transactionType.getFunctionType();
        param.main_code = mainCode;
        param.main_msg = mainDesc;
        param.sub_code = subCode;
        param.sub_msg = subDesc;

        IResponse response = DataFactory.create(transactionType);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        return gson.toJson(response.setResponseParam(o, param));
    }

    /**
     * Reduced field set for type 16, with lower-case keys. payResponse must be non-null, as in
     * fillPayResponseFields.
     */
    public static Bundle fillShortPayFields(Bundle result, TransactionInfo transactionInfo) {
        result.putString("operator", MposUtils.nullToEmpty(transactionInfo.payResponse.operator));
        result.putString("merOrderId", MposUtils.nullToEmpty(transactionInfo.payResponse.merOrderId));
        result.putString("orderId", MposUtils.nullToEmpty(transactionInfo.payResponse.orderId));
        // As in the full set, the account number is masked through maskCardNumber, while every
        // other field goes through nullToEmpty.
        result.putString("pAccount", MposUtils.maskCardNumber(transactionInfo.payResponse.pAccount));
        result.putString("amount", MposUtils.nullToEmpty(transactionInfo.payResponse.amount));
        result.putString("respCode", MposUtils.nullToEmpty(transactionInfo.payResponse.respCode));
        result.putString("respInfo", MposUtils.nullToEmpty(transactionInfo.payResponse.respInfo));
        result.putString("billsMID", MposUtils.nullToEmpty(transactionInfo.payResponse.billsMID));
        result.putString("billsTID", MposUtils.nullToEmpty(transactionInfo.payResponse.billsTID));
        result.putString("dealDate", MposUtils.nullToEmpty(transactionInfo.payResponse.dealDate));
        return result;
    }
}
