/*
 * Static helpers that join a string with an int or boolean, chain appends onto a StringBuilder,
 * and write such text to Android's error log or LogUtility's debug log under a given tag.
 */
package app.logging;

import android.util.Log;

import com.rscja.utility.LogUtility;

public class MessageBuilder {
    public static String concatInt(String a, int b) {
        return a+b;
    }
    public static String concatBool(String aa, boolean bb){
        return aa + bb;
    }
    public static String appendTwo(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
    public static StringBuilder newBuilder(String a) {
        return new StringBuilder().append(a);
    }
    public static void appendInt(int a, StringBuilder sb, String b) {
        sb.append(String.valueOf(a)).append(b);
    }
    public static void logError(String a, int b, String tag) {
        Log.e(tag, a+b);
    }
    /**
     * Appends to the caller's builder before logging, so sb keeps the number afterwards.
     */
    public static void logErrorBuilder(int a, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(a).toString());
    }
    public static void logDebug(String a, int b, String tag) {
        LogUtility.myLogDebug(tag, a+b);
    }
}
