/*
 * Wraps a native USB printer library in Java methods that build request buffers, call the native
 * entry points and decode the replies. Most queries share one pattern: a 128-byte buffer goes in,
 * and a reply of any other length is treated as failure, returned as null, -1 or false. Values are
 * read from fixed byte offsets and assembled from little- or big-endian byte groups. Text is sent
 * either as GB18030 bytes or decoded from a hex string.
 */
package com.fendario.print;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class DasPrint {

	static {
		// Loading the library in the static initializer binds the native methods before any
		// instance exists.
		System.loadLibrary("DSComm");
	}
	private Activity myActivity;
	private boolean hasPermission = false;

	public DasPrint(Activity activity) {
		myActivity = activity;
	}

	private native int dsscan(Activity activity);

	private native byte[] getFromPrint(byte[] buf, int len, byte[] bufaccept);

	private native byte[] standRequest(byte request, byte[] buf, int lenleep);

	private native byte[] venderRequest(byte intructor, byte[] buf);

	private native boolean setVenderRequest(byte intructor, byte[] buf, int len);

	public native boolean DSHasPermission();

	public native boolean DSPrint(byte[] buf, int len);

	public native boolean DSOpenUsb();

	public native void DSCloseUsb();

	public boolean DSScanUsb() {
		int res;
		res = dsscan(myActivity);
		return (res == 0) ? true : false;
	}

	private byte[] DSVenderRequest(byte intructor) {
		byte[] bufaccept = new byte[128];
		byte[] receive;
		receive = venderRequest(intructor, bufaccept);
		// Any reply that is not exactly 128 bytes is dropped, so callers need only a null check
		// before reading indexes up to 127.
		if (receive.length != 128) {
			receive = null;
		}
		return receive;
	}

	public byte DSGetStatus() {
		byte buf[] = new byte[128];
		byte[] accept;
		accept = standRequest((byte) 1, buf, 1);
		System.out.println(accept.length);
		if (accept.length != 128) {
			return -1;
		} else {
			return accept[0];
		}

	}

	public byte[] DSGetDeviceStatus() {
		byte buf[] = new byte[128];
		byte[] accept;
		accept = venderRequest((byte) 6, buf);
		if (accept.length != 128) {
			accept = null;
		}
		return accept;
	}

	public String DSGetPrinterModel() {
		String protemp = null;
		String temp;
		byte buf[] = new byte[128];
		byte[] accept;
		// The request-0 reply is text. The loop copies the characters after each "MDL:" up to the
		// next ';' or the end of the text. For "MFG:X;MDL:Y1;" the result is "Y1". A key that
		// appears twice gets its values joined, and an empty string means the key was absent.
		// DSGetMFG scans the same reply for "MFG:".
		accept = standRequest((byte) 0, buf, 128);

		if (accept.length != 128) {
			return null;
		} else {
			temp = new String(accept);
			protemp = "";
			for (int i = 0; i < temp.length() - 3; i++) {				
				if (temp.charAt(i) == 'M' && temp.charAt(i + 1) == 'D'
						&& temp.charAt(i + 2) == 'L'
						&& temp.charAt(i + 3) == ':') {
					for (int j = i + 4; j < temp.length() && temp.charAt(j)!=';'; j++) {
						protemp = protemp + temp.charAt(j);
					}

				}
			}
			return protemp;
		}

	}

	public String DSGetMFG() {
		String ventemp;
		byte buf[] = new byte[128];
		byte accept[];
		accept = standRequest((byte) 0, buf, 128);

		System.out.println(accept.length + "@@@@@@@@" + new String(accept));
		if (accept.length != 128) {
			return null;
		} else {
			String temp = new String(accept);
			ventemp = "";
			for (int i = 0; i < temp.length() - 3; i++) {
				if (temp.charAt(i) == 'M' && temp.charAt(i + 1) == 'F'
						&& temp.charAt(i + 2) == 'G'
						&& temp.charAt(i + 3) == ':') {
					for (int j = i + 4; j < temp.length() && temp.charAt(j)!=';'; j++) {
						ventemp = ventemp + temp.charAt(j);
					}

				}
			}
			return ventemp;
		}

	}

	public boolean DSClearCache() {
		byte[] send = new byte[4];
		return setVenderRequest((byte) 1, send, 4);
	}

	public double DSGetPageLen() {
		byte[] bufaccept = new byte[128];
		byte[] accept;

		// Bytes 5 and 6 form a little-endian count that is divided by 360.0. For example,
		// 0x68,0x01 gives 360, and 360 / 360.0 = 1.0.
		accept = getFromPrint(new byte[] {}, 3, bufaccept);
		if (accept.length != 128)
			return -1;

		return (double) (((accept[5] & 0xff) + ((accept[6] & 0xff) << 8)) / 360.0);

	}

	// get PageLen command
	public boolean DSGetPageLenCmd() {
		byte[] bufaccept = new byte[128];
		byte[] accept;
		// Same call with length 4. Here a nonzero byte 4 gives true, while DSGetPaperCutCmd tests
		// byte 0.
		accept = getFromPrint(new byte[] {}, 4, bufaccept);
		if (accept.length != 128)
			return false;
		else
			return (accept[4] != 0) ? true : false;

	}

	// get PaperCut command
	public boolean DSGetPaperCutCmd() {
		byte[] bufaccept = new byte[128];
		byte[] accept;

		accept = getFromPrint(new byte[] {}, 4, bufaccept);
		if (accept.length != 128)
			return false;
		else
			return (accept[0] != 0) ? true : false;
	}

	// set UsbPort Mark
	public boolean DSSetUsbPortMark(String strMark) {
		boolean Send_buff = false;
		byte temp[] = new byte[9];
		byte temp1[];
		temp[0] = 0x1d;
		temp[1] = 0x04;
		temp[2] = 0x17;
		// The 9-byte frame holds three fixed header bytes, then up to six mark bytes in the
		// platform default encoding. For example, "AB" sends the header, 'A', 'B' and four zero
		// bytes, because the full frame is always sent.
		if (strMark.length() > 6){
			return false;
		}

		temp1 = strMark.getBytes();
		for (int i = 0; i < temp1.length; i++) {
			temp[i + 3] = temp1[i];
		}
		Send_buff = DSPrint(temp, temp.length);

		return Send_buff;
	}

	// get UsbPort Mark
	public String DSGetUsbPortMark() {
		byte[] temp = DSVenderRequest((byte) 10);
		byte mark[] = new byte[6];
		if (temp == null)
			return null;
		// The first six bytes of vendor reply 10 become the text, including any zero bytes.
		for (int i = 0; i < 6; i++)
			mark[i] = temp[i];

		return new String(mark);

	}

	// 获得序列号
	public String DSGetPrID() {
		byte[] temp = DSVenderRequest((byte) 7);
		byte mark[];
		int pridnum = 0;
		if (temp == null) {
			System.out.println("Vender return null");
			return null;
		}
		// Finds the last nonzero byte to trim the zero padding. If byte 9 is the last nonzero one,
		// pridnum is 10 and bytes 0..9 form the ID. Index 0 is never tested.
		for (int i = 127; i > 0; i--) {
			if (temp[i] != 0) {
				pridnum = i + 1;
				break;
			}
		}
		if (pridnum == 0) {
			System.out.println("Vender return zero");
			return null;
		}

		mark = new byte[pridnum];
		for (int i = 0; i < pridnum; i++)
			mark[i] = temp[i];

		return new String(mark);

	}
	// 获取页数
	public int DSGetTotalPageNum()

	{
		int PageNum = 0;
		byte temp[] = DSVenderRequest((byte) 8);
		if (temp == null)
			return -1;
		// Vendor reply 8 holds two big-endian 32-bit counts: bytes 0-3 here and bytes 4-7 in
		// DSGetCurrentPageNum. For example, 00 00 01 02 gives 258.
		PageNum = (temp[3] & 0xff) + ((temp[2] & 0xff) << 8)
				+ ((temp[1] & 0xff) << 16) + ((temp[0] & 0xff) << 24);

		return PageNum;
	}

	public int DSGetCurrentPageNum() {
		int PageNum = 0;
		byte temp[] = DSVenderRequest((byte) 8);
		if (temp == null)return -1;
		PageNum = (temp[7] & 0xff) + ((temp[6] & 0xff) << 8)
				+ ((temp[5] & 0xff) << 16) + ((temp[4] & 0xff) << 24);
		return PageNum;
	}

	// auto rectify status
	public boolean DSIsRectifyPE() {
		// Vendor reply 6 carries flags in byte 1. This method needs the whole byte to be zero,
		// while the next three test bits 0x20, 0x40 and 0x80. A failed request yields false in
		// every case.
		byte[] r = DSVenderRequest((byte) 6);
		if (r == null) {
			System.out.println("failed...");
			return false;
		}
		byte re = r[1];
		return (re == 0) ? true : false;
	}

	public boolean DSIsRectified() {
		byte[] r = DSVenderRequest((byte) 6);
		if (r == null) {
			System.out.println("failed...");
			return false;
		}
		byte re = r[1];
		return ((re & 0x20) == 0) ? false : true;
	}

	public boolean DSIsRectifying() {
		byte[] r = DSVenderRequest((byte) 6);
		if (r == null) {
			System.out.println("failed...");
			return false;
		}
		byte re = r[1];
		return ((re & 0x40) == 0) ? false : true;
	}

	public boolean DSIsRectifyFail() {
		byte[] r = DSVenderRequest((byte) 6);
		if (r == null) {
			System.out.println("failed...");
			return false;

		}
		byte re = r[1];
		return ((re & 0x80) == 0) ? false : true;
	}

	public boolean DSAutoPageLoad() {
		boolean r;
		byte[] data;
		// A single zero byte is printed first and its result is ignored, so only vendor request 3
		// decides the return. DSAutoPageUnload does the same before request 4.
		DSPrint(new byte[1], 1);
		data = new byte[4];
		r = setVenderRequest((byte) 3, data, 4);
		return r;
	}

	public boolean DSAutoPageUnload() {
		boolean r;
		byte[] data;
		DSPrint(new byte[1], 1);
		data = new byte[4];
		r = setVenderRequest((byte) 4, data, 4);
		return r;
	}

	public double[] DSGetPaperThreshold() {
		byte[] bufaccept = new byte[128];
		byte[] accept;
		accept = getFromPrint(new byte[] {}, 3, bufaccept);
		if (accept.length != 128)
			return null;
		// Two little-endian readings, from bytes 2-3 and 7-8, are scaled by 3.3/1024 and rounded
		// half-up to three decimals. For example, 0x00,0x02 (512) gives 1.65.
		double tmp1 = (double) ((accept[2] & 0xff) + ((accept[3] & 0xff) << 8))
				* 3.3 / 1024;
		double tmp2 = (double) ((accept[7] & 0xff) + ((accept[8] & 0xff) << 8))
				* 3.3 / 1024;
		double threshold[] = { tmp1, tmp2 };
		BigDecimal b1 = new BigDecimal(threshold[0]);
		BigDecimal b2 = new BigDecimal(threshold[1]);
		threshold[0] = b1.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		threshold[1] = b2.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

		System.out.println(accept[2] + " ," + accept[3] + " ," + accept[7]
				+ " ," + accept[8]);
		return threshold;
	}
	
	public boolean DSReboot(){
		boolean r;
		byte[] data;
		data=new byte[4];
		r=setVenderRequest((byte)5,data,4);
		// The USB link is closed only when the reboot request succeeds.
		if(r==true){
		   this.DSCloseUsb();
		}
		return r;
	}

	public boolean DSPrintData(String buf, boolean hexmode) {
		byte[] send2data;
		boolean res;
		if (hexmode == true) {

			// Hex mode turns each pair of characters into one byte, so "A0FF" gives 0xA0, 0xFF. A
			// trailing odd character is dropped.
			send2data = hexStringToBytes(buf);
			res = DSPrint(send2data, send2data.length);
		} else {
			try {
				send2data = buf.getBytes("GB18030");
				res = DSPrint(send2data, send2data.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
		}
		return res;

	}

	private byte charToByte(char c) {
		// Returns the index of the upper-case hex digit. A character outside 0-9 and A-F yields
		// -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	private byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// The even position gives the high nibble and the odd position the low one, so 'A','3'
			// gives 10<<4 | 3 = 0xA3.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

}
