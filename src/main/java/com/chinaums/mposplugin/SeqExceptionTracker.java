/*
 * Keeps process-wide static state for two checks: a set of exception simple names pulled from
 * messages, and the sequence value from the last message carrying "SEQ-", used to spot a change
 * between consecutive messages. reset clears both.
 */
package com.chinaums.mposplugin;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class SeqExceptionTracker {

	private static Set<String> exceptionNames = new HashSet<String>();
	private static Pattern exceptionPattern = Pattern.compile(".*\\.{1}[a-zA-Z]*Exception.*$");

	private static String lastSeq = "";
	private static String seqValue = "";
	private static String rawMessage = "";

	public static void recordException(String exceptionMessage) {
		// Needs a dot followed by letters ending in "Exception"; "java.net.SocketTimeoutException:
		// timeout" is cut after "Exception" and then after the last dot, recording
		// "SocketTimeoutException".
		if (exceptionPattern.matcher(exceptionMessage).matches()) {
			exceptionMessage = exceptionMessage.substring(0, exceptionMessage.lastIndexOf("Exception") + 9);
			exceptionNames.add(exceptionMessage.substring(exceptionMessage.lastIndexOf(".") + 1));
		}
	}

	public static boolean containsException(String exceptionName) {
		return exceptionNames.contains(exceptionName);
	}

	// 查看是否有已知的需要处理的异常
	public static boolean hasKnownException() {
		if (containsException("TimeoutException") || containsException("Exception")
				|| containsException("ErrnoException")
				|| containsException("SocketException")
				|| containsException("ConnectException")
				|| containsException("SocketTimeoutException")) {
			return true;
		}
		return false;
	}

	// 移除已知异常后，查看异常名称集合中是否还有异常
	public static boolean hasRecordedExceptions() {
		// Removing the six known names first means hasKnownException returns false afterward until
		// they are recorded again.
		removeKnownExceptions();
		return exceptionNames.size() > 0;
	}

	// 移除已知异常
	public static void removeKnownExceptions() {
		exceptionNames.remove("Exception");
		exceptionNames.remove("TimeoutException");
		exceptionNames.remove("ErrnoException");
		exceptionNames.remove("SocketException");
		exceptionNames.remove("ConnectException");
		exceptionNames.remove("SocketTimeoutException");
	}

	public static boolean checkSeqMismatch(String exceptionMessage) {
		boolean result = false;
		boolean seqEmpty = "".equals(lastSeq) ? true : false;

		// 如果包含SEQ-且不是空的SEQ-[0]，切出本次数值，与上一次不同时打印
		if (exceptionMessage.contains("SEQ-") && !exceptionMessage.contains("SEQ-[0]")) {
			// Takes the 15 characters after the last "SEQ-"; fewer than 15 there throws
			// StringIndexOutOfBoundsException.
			seqValue = exceptionMessage.substring(exceptionMessage.lastIndexOf("SEQ-") + 4,
					exceptionMessage.lastIndexOf("SEQ-") + 19);
			if (!seqValue.equals(lastSeq)) {
				MposLog.logError(seqValue + "-" + lastSeq + "-" + rawMessage);
			}
			// True only when an earlier value was stored and the new one differs; the first
			// qualifying message, and any without "SEQ-" or with "SEQ-[0]", return false.
			if (!seqEmpty && !seqValue.equals(lastSeq) && !rawMessage.contains("SEQ-[0]")) {
				result = true;
			}
		}

		// The stored value is updated only after the comparison, so the next call compares against
		// this message.
		if (exceptionMessage.contains("SEQ-") && !exceptionMessage.contains("SEQ-[0]")) {
			rawMessage = exceptionMessage;
			lastSeq = exceptionMessage.substring(exceptionMessage.lastIndexOf("SEQ-") + 4,
					exceptionMessage.lastIndexOf("SEQ-") + 19);
		}
		return result;
	}

	public static void reset() {
		lastSeq = "";
		seqValue = "";
		rawMessage = "";
		exceptionNames.clear();
	}
}
