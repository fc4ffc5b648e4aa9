package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.Hashtable;

/**
 * Hands the XGD driver's results to the page on the main thread, and the PKCS#5 padding and 9C
 * transaction type the driver uses.
 */
public final class ResultNotifier {
    private ResultNotifier() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void notify(final UMSSwipeICCDelegate d, final boolean aidUpdated) {
        post(() -> d.onReturnUpdateAIDResult(aidUpdated));
    }

    public static void notifyRid(final UMSSwipeICCDelegate d, final boolean ridUpdated) {
        post(() -> d.onReturnUpdateRIDResult(ridUpdated));
    }

    /** A cash box result (unnamed.CashBoxStatus). */
    public static void notify(final UMSSwipeICCDelegate d, final int cashBoxStatus) {
        post(() -> {
            if (cashBoxStatus == CashBoxStatus.OPENED) {
                d.onDisplayText("钱箱已打开");
            } else {
                d.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "钱箱打开失败(" + cashBoxStatus + ")");
            }
        });
    }

    public static void notify(final UMSSwipeICCDelegate d, final UMSSwipeBasic.CheckCardResult result,
                              final Hashtable<String, String> data) {
        post(() -> d.onReturnCheckCardResult(result, data));
    }

    public static void notify(final UMSSwipeICCDelegate d, final UMSSwipeBasic.TransactionResult result,
                              final Hashtable<String, String> data) {
        post(() -> d.onReturnTransactionResult(result, data));
    }

    public static void notify(UMSSwipeICCDelegate d, UMSSwipeBasic.TransactionResult result, String errCode, String errInfo) {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("errCode", errCode);
        data.put("errInfo", errInfo);
        notify(d, result, data);
    }

    public static void notify(final UMSSwipeICCDelegate d, final UMSSwipeBasic.PrintInfoResult result) {
        post(() -> d.onReturnPrintInfoResult(result));
    }

    /** Tag 9C of the option: 00 goods, 03 pre-authorisation, 20 refund, 31 inquiry, 60 load. */
    public static byte pbocOptionCode(UMSSwipeBasic.PbocOption option) {
        String name = option.name();
        if (name.startsWith("AUTHORIZATION")) {
            return 0x03;
        } else if (option == UMSSwipeBasic.PbocOption.ONLINE_REFUND) {
            return 0x20;
        } else if (name.contains("INQUIRY")) {
            return 0x31;
        } else if (option == UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD) {
            return 0x60;
        }
        return 0x00;
    }

    /** PKCS#5 padding of hex data to whole 8-byte blocks. */
    public static String padData(String hex) {
        int pad = 8 - hex.length() / 2 % 8;
        StringBuilder sb = new StringBuilder(hex);
        for (int i = 0; i < pad; i++) {
            sb.append(String.format("%02x", pad));
        }
        return sb.toString();
    }

    /** Removes PKCS#5 padding; data without valid padding comes back as it is. */
    public static String unpadData(String hex) {
        if (hex == null || hex.length() < 2) {
            return hex == null ? "" : hex;
        }
        int pad = Integer.parseInt(hex.substring(hex.length() - 2), 16);
        if (pad < 1 || pad > 8 || pad * 2 > hex.length()) {
            return hex;
        }
        return hex.substring(0, hex.length() - pad * 2);
    }
}
