/*
 * Receives the start, item code or error of an NFC tag lookup.
 */
package com.mibedor.pss.view.webview.nfc;

public interface NfcCallBack {
	void onNfcStart();

	void onNfcSuccess(String itemCode);

	void onNfcError(String errInfo);
}
