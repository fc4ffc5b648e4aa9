/*
 * Wraps one printer connection (USB, Bluetooth or WIFI, chosen once in the constructor) and turns
 * drawing calls into printer commands, mostly ZPL text built from inch measurements at 203 dots
 * per inch. Most commands go through Print_Send, which appends the bytes to a log file in the app
 * cache and then routes them to whichever transport field was created. Many drawing methods share
 * a linemode protocol: mode 2 sends ^XA to open a label format, mode 0 adds a field to the open
 * format, mode 3 sends ^XZ to print it, and mode 1 wraps a single field in its own ^XA...^XZ. Text
 * drawn through DSZPLPrintTextLine and images are rendered into Android bitmaps, thresholded to
 * one bit per dot, downloaded as a ~DG graphic and recalled with ^XG; the direction field set by
 * DSSetDirection rotates that rendered text.
 */
package com.fendario.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Base64;

import com.fendario.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class SmartPrint {
	/**
	 * bluetooth
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;

	public static final int MESSAGE_READ = 2;

	public static final int MESSAGE_WRITE = 3;

	/**
	 * Rotation chosen by DSSetDirection as 0-3 quarter turns; DSZPLPrintTextLine rotates its
	 * rendered text by direction * 90 degrees and DSZPLPrintCenterTextInCell uses it to decide
	 * which axis to center on.
	 */
	private int direction = 0;
	/**
	 * Set through DSSetDPZplPrint and read by the int-ratio PrintText when it builds its text
	 * field.
	 */
	boolean totalDpPrint = false;
	// 图片二值化阈值；灰度小于设定值时涂黑，否则不涂黑
	private int picThread = 175;

	/**
	 * Transport fields: the constructor creates only the one matching cDevice and leaves the other
	 * two null.
	 */
	private DasPrint mUsb;
	private WifiAdmin mWifiAdmin;
	/**
	 * Device selector kept from the constructor (0 USB, 1 Bluetooth, 2 WIFI); Print_Send and the
	 * USB queries branch on it.
	 */
	private int cdevice;
	private BluetoothService bt;
	/**
	 * App cache directory where Print_Send appends every payload it sends to DSPrintData.txt.
	 */
	private File cacheDir;

	/**
	 * 构造函数
	 * 
	 * @param cDevice
	 *            0:USB 1:蓝牙 2:WIFI
	 **/
	public SmartPrint(Activity cActivity, Handler cHandler, int cDevice) {
		// The cache directory is taken before the transport is chosen, so logging in Print_Send
		// works for any cDevice value, including one outside 0-2 for which no transport is created
		// and sends return false.
		cacheDir = cActivity.getCacheDir();
		if (cDevice == 0) {
			mUsb = new DasPrint(cActivity);
		} else if (cDevice == 1) {

			bt = new BluetoothService(cActivity, cHandler);
		} else if (cDevice == 2) {
			mWifiAdmin = new WifiAdmin(cActivity, cHandler);
		}
		cdevice = cDevice;

	}

	public String getJarVersion() {
		return new String("");
	}

	/**
	 * USB-only queries follow one pattern: when cdevice is 0 the call is passed to the DasPrint
	 * instance, otherwise a fixed fallback is returned (false, -1 for numbers, null for arrays and
	 * strings) without touching any transport.
	 */
	public boolean DSScanUsb() {
		if (cdevice == 0) {
			return mUsb.DSScanUsb();
		}

		return false;
	}

	public boolean DSOpenUsb() {

		if (cdevice == 0) {
			return mUsb.DSOpenUsb();
		}

		return false;
	}

	public boolean DSHasPermission() {
		if (cdevice == 0) {
			return mUsb.DSHasPermission();
		}
		return false;

	}

	public void DSCloseUsb() {
		if (cdevice == 0) {
			mUsb.DSCloseUsb();
		}
	}

	public byte DSGetStatus() {
		if (cdevice == 0) {
			return mUsb.DSGetStatus();
		}

		return -1;
	}

	public byte[] DSGetDeviceStatus() {
		if (cdevice == 0) {
			return mUsb.DSGetDeviceStatus();
		}

		return null;
	}

	public String DSGetPrinterModel() {
		if (cdevice == 0) {
			return mUsb.DSGetPrinterModel();
		}
		return null;
	}

	public String DSGetMFG() {
		if (cdevice == 0) {
			return mUsb.DSGetMFG();
		}

		return null;
	}

	public boolean DSClearCache() {
		if (cdevice == 0) {
			return mUsb.DSClearCache();
		}
		return false;
	}

	public double DSGetPageLen() {
		if (cdevice == 0) {
			return mUsb.DSGetPageLen();
		}

		return -1;
	}

	public boolean DSGetPageLenCmd() {
		if (cdevice == 0) {
			return mUsb.DSGetPageLenCmd();
		}

		return false;
	}

	public boolean DSGetPaperCutCmd() {
		if (cdevice == 0) {
			return mUsb.DSGetPaperCutCmd();
		}

		return false;
	}

	public boolean DSSetUsbPortMark(String mark) {
		if (cdevice == 0) {
			return mUsb.DSSetUsbPortMark(mark);
		}

		return false;
	}

	public String DSGetUsbPortMark() {
		if (cdevice == 0) {
			return mUsb.DSGetUsbPortMark();
		}

		return null;
	}

	/**
	 * The printer ID query also has a WIFI branch; Bluetooth and other device values get null.
	 */
	public String DSGetPrID() {
		if (cdevice == 0) {
			return mUsb.DSGetPrID();
		}

		if (cdevice == 2) {
			return mWifiAdmin._WFGetPrID();
		}

		return null;
	}

	public boolean DSReboot() {
		if (cdevice == 0) {
			return mUsb.DSReboot();
		}

		return false;
	}

	public double[] DSGetPaperThreshold() {
		if (cdevice == 0) {
			return mUsb.DSGetPaperThreshold();
		}

		return null;
	}

	public boolean DSAutoPageLoad() {
		if (cdevice == 0) {
			return mUsb.DSAutoPageLoad();
		}

		return false;
	}

	public boolean DSAutoPageUnload() {
		if (cdevice == 0) {
			return mUsb.DSAutoPageUnload();
		}

		return false;
	}

	public int DSGetTotalPageNum() {

		if (cdevice == 0) {
			return mUsb.DSGetTotalPageNum();
		}

		return -1;
	}

	public int DSGetCurrentPageNum() {
		if (cdevice == 0) {
			return mUsb.DSGetCurrentPageNum();
		}

		return -1;
	}

	// WIFI AND BT
	/**
	 * 设置wifi连接超时时间
	 */
	public void DSSetWifiConnectTimeout(int time) {
		// The WIFI methods below call mWifiAdmin without checking cdevice, so they expect an
		// instance built with cDevice 2, the only case in which that field is set.
		mWifiAdmin.setTimeOut(time);
	}

	/**
	 * 返回Wifi读取的消息长度
	 */
	public int read_MessageLength() {
		return mWifiAdmin.readMessageLength();
	}

	/**
	 * 返回wifi连接状态
	 */
	public String DSReadStat() {

		return mWifiAdmin.ReadStat();

	}

	/**
	 * 打开WIFI连接
	 * 
	 * */
	public void DSOpenWifi() {
		mWifiAdmin.WFOpen();

	}

	/**
	 * 连接打印机
	 * 
	 * */
	public void DSLinkWifi(String strLinkinfo) {
		mWifiAdmin.WIFILink(strLinkinfo);

	}

	/**
	 * wifi连接状态
	 * 
	 * */
	public boolean DSWifiState() {

		return mWifiAdmin.WIFIState();
	}

	/***
	 * 打印完毕后 断开连接
	 */
	public void DSCloseWifi() {
		mWifiAdmin.WIFIClose();

	}

	/***
	 * 销毁
	 * 
	 */
	public void DSCloseWF() {
		mWifiAdmin.WFClose();
	}

	// bt

	/**
	 * 返回蓝牙读取的状态信息
	 */
	public String ReadStat() {

		// Reads a static field of BluetoothService, so the text is shared by all instances rather
		// than tied to this object's bt.
		return BluetoothService.readMessage;

	}

	public void DSOpenBT(Context context) {

		// As with WIFI, the Bluetooth methods call bt directly and expect the instance to have
		// been built with cDevice 1.
		bt.BT_Open(context);

	}

	public boolean DSLinkBT(String MAC) {

		return bt.BT_Link(MAC);
	}

	public void DSLinkBT() {

		bt.BT_Link();

	}

	public void DSCloseBT() {
		bt.BT_Close();
	}

	public int DSIsLinkedBT() {

		return bt.BT_isLinked();

	}

	public void Send_BT(byte[] abt) {

		// Unlike Print_Send, this sends the bytes straight to Bluetooth without the cache-file log
		// and without calling BT_done.
		bt.BT_Send(abt);

	}

	public void BT_done() {
		bt.BTdone();

	}

	public int DSGetState() {
		return bt.getState();
	}

	public String DSGetBTAddress() {
		return bt.BT_GetBTAddress();
	}

	/**
	 * 十六进制字符串转换为字节数组
	 * 
	 * @param hexString
	 */
	private byte[] hexStringToBytes(String hexString) {
		// Null or empty input returns null without converting anything.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// Each output byte consumes two characters, so an odd trailing character is dropped; e.g.
		// "1b4" upper-cases to "1B4" and yields the single byte 0x1B.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// High nibble from the even position, low nibble from the odd one, joined by a shift
			// and OR; e.g. "4A" gives 0x40 | 0x0A = 0x4A.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	private byte charToByte(char c) {
		// The upper-casing done in hexStringToBytes is what lets lower-case digits match this
		// upper-case table.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	private boolean Print_Send(byte[] senddata) {

		boolean ret = false;
		// Every payload is appended, followed by CRLF, to DSPrintData.txt in the cache directory
		// before it goes to the printer, so the file grows with each call and is not truncated
		// anywhere here.
		File mfile = new File(cacheDir, "DSPrintData.txt");

		try {
			if (!mfile.exists()) {
				mfile.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(mfile,
					true);
			fileOutputStream.write(senddata);
			fileOutputStream.write("\r\n".getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			// A failure while logging is printed and swallowed; the send below still happens.
			e.printStackTrace();
		}
		// Routing uses cdevice: USB also gets the explicit length, Bluetooth is followed by
		// BT_done, and any other device value leaves ret false.
		if (cdevice == 0) {
			ret = mUsb.DSPrint(senddata, senddata.length);
		} else if (cdevice == 1) {
			ret = bt.BT_Send(senddata);
			BT_done();
		} else if (cdevice == 2) {
			ret = mWifiAdmin.WFSend(senddata);

		}
		return ret;
	}

	/**
	 * 数据打印
	 * 
	 * @param strInput
	 *            数据字符串
	 * @param bHexChange
	 *            false:字符串 true:十六进制字符串
	 * @return
	 */
	public boolean DSPrintData(String strInput, boolean bHexChange) {
		// USB hands the raw string and flag to DasPrint; the Bluetooth and WIFI branches convert
		// here, hex text via hexStringToBytes and plain text as GB18030 bytes, so Chinese
		// characters reach those printers in that encoding.
		boolean success = false;

		if (cdevice == 0) {
			success = mUsb.DSPrintData(strInput, bHexChange);
		} else if (cdevice == 1) {
			if (bHexChange) {
				byte[] sen2data = hexStringToBytes(strInput);
				success = Print_Send(sen2data);

			} else {
				try {
					byte[] sen2data = strInput.getBytes("GB18030");
					success = Print_Send(sen2data);
				} catch (UnsupportedEncodingException e) {

					// An unsupported-encoding exception is printed and success stays false.
					e.printStackTrace();
				}

			}

		} else if (cdevice == 2) {
			if (bHexChange) {
				byte[] sen2data = hexStringToBytes(strInput);
				// This WIFI hex path calls WFSend directly, so it skips the cache-file log that
				// Print_Send writes.
				success = mWifiAdmin.WFSend(sen2data);

			} else {
				try {
					byte[] sen2data = strInput.getBytes("GB18030");
					success = Print_Send(sen2data);
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

			}

		}
		return success;

	}

	/**
	 * 打印速度的控制
	 * 
	 * @param // 0-2 索引
	 * @return
	 */
	public boolean DSSetSpeedMode(int iMode) {
		boolean success = false;

		// Only modes 0, 1 and 2 are sent; any other value returns false without sending.
		if (iMode == 0 || iMode == 1 || iMode == 2) {
			// Three-byte command whose last byte is the mode itself, e.g. mode 2 gives {0x1B,
			// 0x78, 0x02}.
			byte[] sendata = new byte[] { 0x1b, 0x78, (byte) iMode };
			success = Print_Send(sendata);
		}

		return success;
	}

	/**
	 * 打印机复位
	 * 
	 * @return
	 */
	public boolean DSReset() {
		byte[] sendata = new byte[] {};
		return Print_Send(sendata);

	}

	/**
	 * 启用或者重置页长命令，该命令下次打印时生效
	 * 
	 * @param bEnableCmd
	 *            true为启用，false为重置
	 * @return
	 */
	public boolean DSSetPageLenCmd(boolean bEnableCmd) {

		if (bEnableCmd) {
			// enable cmd
			byte[] sendata = new byte[] {};
			return Print_Send(sendata);
		}
		// disable cmd
		byte[] sendata = new byte[] {};

		return Print_Send(sendata);

	}

	/**
	 * 设置页长命令下次打印时生效
	 * 
	 * @param double
	 *            length:页长（单位：英寸）
	 * @return
	 */
	public boolean DSSetPageLen(double length) {

		int tempLength = (int) (360 * length);

		byte[] sendata = new byte[] {};
		return Print_Send(sendata);

	}

	/**
	 * 设置页长命令下次立即打印
	 * 
	 * @param double
	 *            length:页长（单位：英寸）
	 * @return
	 */
	public boolean DSSetPageLenOnce(double length) {
		int tempLength = (int) (360 * length);

		byte[] sendata = new byte[] {};
		return Print_Send(sendata);
	}

	/**
	 * 启用或者重置切纸命令，该命令下次打印时生效
	 * 
	 * @param bEnableCmd
	 *            true为启用，false为重置
	 * @return
	 */
	public boolean DSSetPaperCutCmd(boolean bEnableCmd) {
		if (bEnableCmd) {
			// enable cmd
			byte[] sendata = new byte[] {};
			return Print_Send(sendata);

		}
		// disable cmd
		byte[] sendata = new byte[] {};
		return Print_Send(sendata);
	}

	/**
	 * 设定检测报警范围。到黑标的距离小于该值时，打印机将发出缺纸信息；否则，打印机认为空纸。需要设置打印机的两个阈值，其中一个必需小于预设电压值
	 * 
	 * @param lowerBoundary
	 *            需要设置的阈值1
	 * @param topBoundary
	 *            需要设置的阈值2
	 * @return
	 */
	public boolean DSSetPaperThreshold(double lowerBoundary,
			double topBoundary) {
		boolean success = false;

		// Both voltages must lie strictly between 0 and 3.3; otherwise nothing is sent and false
		// is returned.
		if (lowerBoundary < 3.3 && lowerBoundary > 0 && topBoundary < 3.3
				&& topBoundary > 0) {
			// Scales a voltage to a 1024-step count over 0-3.3, truncated; e.g. 1.65 gives 512,
			// which the lines below split into low byte 0x00 and high byte 0x02.
			int tempLower = (int) (lowerBoundary * 1024 / 3.3);
			int tempTop = (int) (topBoundary * 1024 / 3.3);

			byte tempLowerLow = (byte) (0x00ff & tempLower);
			byte tempLowerHigh = (byte) ((0xff00 & tempLower) >> 8);
			byte TempTopLow = (byte) (0x00ff & tempTop);
			byte TempTopHigh = (byte) ((0xff00 & tempTop) >> 8);
			byte[] sendata = new byte[] {};

			System.out.println(tempLowerLow + " " + tempLowerHigh + " "
					+ TempTopLow + " " + TempTopHigh);
			success = Print_Send(sendata);
		}

		return success;
	}

	/**
	 * 走纸前进一段距离
	 * 
	 * @param length
	 *            距离（单位：英寸）
	 * @return
	 */
	public boolean DSPaperForward(double length) {
		int iForward = (int) (360 * length);

		byte[] sendata = new byte[] {};
		return Print_Send(sendata);
	}

	/**
	 * 走纸后退一段距离
	 * 
	 * @param length
	 *            距离（单位：英寸）
	 * @return
	 */
	public boolean DSPaperBackward(double length) {
		int iForward = (int) (360 * length);

		byte[] sendata = new byte[] {};
		return Print_Send(sendata);
	}

	/**
	 * 当标志存在时，将标签后退到货舱位置（左独立货舱或者右货舱）
	 * 
	 * @param
	 * @return
	 * */
	public boolean DSPaperBacklast() {

		byte[] sendata = new byte[] {};
		return Print_Send(sendata);
	}

	/**
	 * 设定行间距离
	 * 
	 * @param double
	 *            lineSpace:行间距（单位：英寸）
	 * @return
	 */
	public boolean DSSetLineSpace(double lineSpace) {
		byte[] sendata = null;
		boolean success = false;

		// The spacing is measured in both 180ths and 360ths of an inch: exactly 45/360 (0.125
		// inch) takes the first branch, other values up to 255/180 inch take the second (0.5 gives
		// 90 there), and 2.0 (360/180) sends nothing and returns false.
		int lineSpace180 = (int) (180 * lineSpace);

		int lineSpace360 = (int) (360 * lineSpace);

		if (lineSpace360 == 45) {
			sendata = new byte[] {};
			success = Print_Send(sendata);

		} else if (lineSpace180 <= 255) {
			sendata = new byte[] {};
			success = Print_Send(sendata);

		}
		return success;
	}

	/**
	 * 设定左边距
	 * 
	 * @param int
	 *            margin:左边距（设定行首相对于标签左边物理距离的字符个数）
	 * @return
	 */
	public boolean DSSetLeftMargin(int margin) {
		boolean success = false;
		// Margins above 50 are refused without sending; the check has no lower bound.
		if (margin <= 50) {
			byte[] sendata = new byte[] {};
			success = Print_Send(sendata);
		}

		return success;
	}

	/**
	 * 设定相对左边距的水平打印位置
	 * 
	 * @param hPos
	 * @return
	 */
	public boolean DSSetHPosition(double hPos) {
		boolean success = false;
		// Position in 60ths of an inch, accepted up to 300, i.e. 5 inches; e.g. 1.5 gives 90.
		int hPos60 = (int) (60 * hPos);

		if (hPos60 <= 300) {
			byte[] sendata = new byte[] {};
			success = Print_Send(sendata);
		}

		return success;
	}

	/**
	 * 设置字符的行打印模式为加粗 参数:以二进制数据表示的行打印模式
	 */
	public boolean DSSetFontBold(boolean bBold) {

		if (bBold) {
			// bold
			byte[] sendata = new byte[] {};
			return Print_Send(sendata);
		}
		// no bolds
		byte[] sendata = new byte[] {};

		return Print_Send(sendata);

	}

	/**
	 * 设置字符的打印模式为斜体 参数:以二进制数据表示的打印模式
	 */
	public boolean DSSetFontItalic(boolean bItalic) {

		if (bItalic) {
			// start italics
			byte[] sendata = new byte[] {};
			return Print_Send(sendata);
		}
		// end italics
		byte[] sendata = new byte[] {};

		return Print_Send(sendata);

	}

	/**
	 * 设置字符的打印模式为倍高倍宽，或者普通大小
	 * 
	 * @param double
	 *            xScale:设定横向放大倍数，取值范围：0-4
	 * @param double
	 *            yScale:设定竖直方向放大倍数，取值范围：0-4
	 * @return
	 */
	public boolean DSScaleCharacters(double xScale, double yScale) {

		boolean success = false;
		// Both scales must be within 0-4 inclusive before anything is converted; otherwise false
		// without sending.
		if (xScale <= 4 && yScale <= 4 && xScale >= 0 && yScale >= 0) {
			// Scales become 24ths, so 1.0 is 24 and 4.0 is 96, the top of the accepted 8-96 range
			// below; 0.2 gives 4, which falls under 8 and is refused.
			int temp24scaleX = (int) (24 * xScale);
			int temp24scaleY = (int) (24 * yScale);

			byte scaleX = (byte) (0x00ff & temp24scaleX);
			byte scaleY = (byte) (0x00ff & temp24scaleY);

			// Only both scales at 0 selects the default-size branch; one 0 with the other non-zero
			// counts as below 8 and falls into the refused branch, returning false.
			if (scaleX == 0 && scaleY == 0) {
				// restore defaults
				success = Print_Send(new byte[] {});

			} else if (scaleX < 8 || scaleX > 96 || scaleY < 8 || scaleY > 96) {

			} else {
				// Vertical scale comes before horizontal in the command; e.g. xScale 2.0 and
				// yScale 1.5 give {0x1C, 0x65, 36, 48}.
				byte[] sendata = new byte[] { 0x1c, 0x65, scaleY, scaleX };

				success = Print_Send(sendata);
			}
		}

		return success;
	}

	/**
	 * 设定逻辑定位到一个新的水平和垂直位置
	 * 
	 * @param double
	 *            HPos:设定水平方向距离（单位：英寸）
	 * @param double
	 *            VPos:设定垂直方向距离（单位：英寸）
	 * @return
	 */
	public boolean DSSetLocation(double HPos, double VPos) {
		boolean success = false;

		// Horizontal positions over 5 inches are refused up front, matching the 300/60 limit of
		// DSSetHPosition.
		if (HPos > 5) {
			return false;

		}

		// The vertical move is sent first and the horizontal position only if it succeeded, so a
		// failed move leaves the horizontal setting unsent.
		success = DSAdvancePosition(VPos);

		if (success) {
			success = DSSetHPosition(HPos);

		}

		return success;
	}

	/**
	 * 设定垂直方向下移的距离
	 * 
	 * @param double
	 *            distance:设定垂直方向下移的距离（单位：英寸）
	 * @return
	 */
	public boolean DSAdvancePosition(double distance) {
		boolean success = false;

		// Distance in 180ths of an inch; above 255 the loop sends one chunk per whole 255 before
		// the final send, e.g. 3 inches is 540, giving 2 chunk sends and then one more, and a
		// failed chunk returns false at once.
		int temp180 = (int) (180 * distance);

		if (temp180 > 255) {
			for (int i = 0; i < temp180 / 255; i++) {
				byte[] sendata = new byte[] {};
				success = Print_Send(sendata);
				if (success == false) {
					return success;
				}
			}
		}

		byte[] sendata = new byte[] {};
		success = Print_Send(sendata);

		return success;
	}

	/**
	 * 标签反转一个距离，再继续打印
	 * 
	 * @param double
	 *            distance:反转续打的距离（单位：英寸）
	 * @return
	 */
	public boolean DSReversePosition(double distance) {
		boolean success = false;

		// Same chunking as DSAdvancePosition: 180ths of an inch, one send per whole 255, stopping
		// at the first failure.
		int temp180 = (int) (180 * distance);

		if (temp180 > 255) {
			for (int i = 0; i < temp180 / 255; i++) {
				byte[] sendata = new byte[] {};
				success = Print_Send(sendata);
				if (success == false) {
					return success;
				}
			}
		}

		byte[] sendata = new byte[] {};
		success = Print_Send(sendata);
		return success;
	}

	/**
	 * 标签立即前进或者后退到下一页新页起始处，若有当前页打印数据，将立即打印
	 * 
	 * @return
	 */
	public boolean DSFormFeed() {

		byte[] sendata = new byte[] {};

		return Print_Send(sendata);
	}

	/**
	 * 回车到行首
	 * 
	 * @return
	 */
	public boolean DSCarriageReturn() {

		byte[] sendata = new byte[] {};

		return Print_Send(sendata);

	}

	/**
	 * 走纸一行
	 * 
	 * @return
	 */
	public boolean DSLineFeed() {

		byte[] sendata = new byte[] {};

		return Print_Send(sendata);
	}

	/**
	 * 控制切纸刀
	 * 
	 * @param int
	 *            command 切纸模式 0：使能自动/手动切纸刀 1：普通切刀位置 2：撕纸位置
	 * @return
	 */
	public boolean DSCutPaper(int command) {

		boolean success = true;
		// Only commands 0, 1 and 2 send anything; other values return false.
		switch (command) {
		case 0: {
			byte[] sendata = new byte[] {};
			success = Print_Send(sendata);
			break;
		}
		case 1: {
			byte[] sendata = new byte[] {};
			success = Print_Send(sendata);
			break;
		}
		case 2: {
			byte[] sendata = new byte[] {};
			success = Print_Send(sendata);
			break;
		}
		default:
			success = false;
			break;
		}
		return success;
	}

	/**
	 * 设置zpl切刀
	 * 
	 * @param inumOfLabels
	 *            每打印多少份切一次纸（须大于0）
	 * @param EnableCutter
	 *            是否启用切刀
	 * @return
	 */
	public boolean DSZPLSetCutter(int inumOfLabels, boolean EnableCutter) {

		String cutterCommand = "";

		boolean success = false;
		// Zero or negative label counts return false without sending.
		if (inumOfLabels <= 0) {
			success = false;
		} else {
			if (EnableCutter) {
				// ZPL ^MMC selects cutter mode and ^MMT tear-off; ^PQ asks for one label with a
				// pause-and-cut count of inumOfLabels, no replicates and override Y, e.g. 5 with
				// the cutter gives "^MMC^PQ1,5,0,Y".
				cutterCommand = cutterCommand + "^MMC^PQ1," + inumOfLabels + ",0,Y";
			} else {
				cutterCommand = cutterCommand + "^MMT^PQ1," + inumOfLabels + ",0,Y";
			}
			// These ASCII commands are encoded with the platform default charset, unlike the
			// GB18030 used for text commands.
			success = Print_Send(cutterCommand.getBytes());
		}
		return success;
	}

	/**
	 * 设置长度打印的长度
	 * 
	 * @param double
	 *            length:需要设置的长度值
	 * @return
	 */
	public boolean SetPageLength(double length) {

		String lengthPrintCmd = "";

		boolean success = false;

		// Length is converted to dots at 203 per inch and must be 1-4466 dots; e.g. 4 inches
		// becomes 812 and is sent as "^XA^LL812^XZ", a format of its own.
		int tempLength = (int) (203 * length);

		if (tempLength > 4466 || tempLength < 1) {
			success = false;
		} else {

			lengthPrintCmd = lengthPrintCmd + "^XA^LL" + tempLength + "^XZ";

			try {
				byte[] sen2data = lengthPrintCmd.getBytes("GB18030");
				success = Print_Send(sen2data);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * 设置标签打印上下翻转
	 * 
	 * @param boolean
	 *            isFlip：true为启用上下翻转，false为重置上下翻转
	 * @return
	 */
	public boolean DSSetUpsideDown(boolean isFlip) {
		try {
			if (isFlip) {
				// Each orientation is sent as its own complete ^XA...^XZ format; ^POI inverts the
				// label and ^PON restores normal orientation.
				return Print_Send("^XA^POI^XZ".getBytes("GB18030"));
			}
			return Print_Send("^XA^PON^XZ".getBytes("GB18030"));

		} catch (UnsupportedEncodingException e) {
			System.out.println(e.toString());
			return false;
		}
	}

	/**
	 * 设置行的参考点与邻近处设定的宽度相交处的行宽值，用于打印时，判断满行时带否自动换行依据。
	 * 
	 * @param width
	 *            宽度值 单位：英寸
	 * @param LineSpace
	 *            表示行的参考点与距离此点表达处相邻数据行之间的距离。
	 * 
	 * @return
	 */
	public boolean DSSetTextWrap(double width, int LineSpace) {

		// Width becomes dots at 203 per inch, and the ^FB block allows up to 100 lines, left
		// justified, with no hanging indent; e.g. 2 inches and spacing 5 give "^FB406,100,5,L,0".
		// It carries no ^XA or ^XZ of its own.
		int iWidth = (int) (203 * width);
		String sendData3 = "^FB" + iWidth + ",100," + LineSpace + ",L,0";

		try {
			byte[] sen3data = sendData3.getBytes("GB18030");

			return Print_Send(sen3data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 为条码命令设定默认值。
	 * 
	 * @param mouduleWidth
	 *            窄条宽度
	 * @param rate
	 *            宽窄比
	 */

	public boolean DSSetBarcodeDefaults(int mouduleWidth, double rate) {

		// The ratio keeps one decimal, e.g. 3 becomes "3.0" and 0.5 becomes ".5"; ^BY then sets
		// that module width, ratio and a height of 10 dots as bar code defaults.
		DecimalFormat eh = new DecimalFormat("#.0");
		String person = eh.format(rate);
		String sendData3 = "^BY" + mouduleWidth + "," + person + ",10";

		try {
			byte[] sen3data = sendData3.getBytes("GB18030");
			return Print_Send(sen3data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void DSSetDPZplPrint(boolean isDprint) {
		// Only stores the flag; it is read on later calls of the int-ratio PrintText.
		totalDpPrint = isDprint;
	}

	/**
	 * 在定义的逻辑标签内绘制一个没有旋转的字符串
	 * 
	 * @param linemode
	 *            0-换行，1-不换行，2-删除行缓存，3-打印行缓存
	 * @param printdensity
	 *            打印辉度
	 * @param horizontalStart
	 *            水平起始(inch)
	 * @param verticalStart
	 *            垂直起始(inch)
	 * @param widthRatio
	 *            宽度因子，范围1至10
	 * @param heightRatio
	 *            高度因子，范围1至10
	 * @param content
	 *            为要打印的内容
	 * @return
	 */

	public boolean PrintText(int linemode, int printdensity,

	double horizontalStart, double verticalStart, int widthRatio,
			int heightRatio, String content) {

		// These strings stay empty for linemodes 2 and 3, which send only ^XA or ^XZ and skip all
		// validation.
		String DA = "0";
		String xPos = "";
		String yPos = "";
		String horizontalMultiInt = "";
		String verticalMultiInt = "";
		// 仅在换行/不换行模式下校验参数
		if (linemode == 0 || linemode == 1) {
			// DA becomes the two-digit darkness for ~SD: 0-9 get a leading zero (5 becomes "05"),
			// 10-30 are used as is, anything else returns false.
			if (printdensity >= 0 && printdensity <= 9) {
				DA = DA + printdensity;
			} else if (printdensity >= 10 && printdensity <= 30) {
				DA = String.valueOf(printdensity);
			} else {
				if (linemode == 1) {
					System.out.println(1);
				}
				return false;
			}

			// Start positions are converted to dots at 203 per inch and each must fall in 0-32000;
			// e.g. 0.5 inch becomes 101 after truncation.
			if ((int) (203 * horizontalStart) >= 0
					&& (int) (203 * horizontalStart) <= 32000
					&& (int) (203 * verticalStart) >= 0
					&& (int) (203 * verticalStart) <= 32000) {
				xPos = String.valueOf((int) (203 * horizontalStart));
				yPos = String.valueOf((int) (203 * verticalStart));
				if (widthRatio >= 1 && widthRatio <= 10 && heightRatio >= 1
						&& heightRatio <= 10) {
					// Ratios 1-10 map to character sizes in dots of 12 plus 24 per extra step, so
					// 1 gives 12, 3 gives 60 and 10 gives 228; the two values fill the size fields
					// of ^AL.
					horizontalMultiInt = String.valueOf((widthRatio - 1) * 24 + 12);
					verticalMultiInt = String
							.valueOf((heightRatio - 1) * 24 + 12);
				} else {
					return false;
				}
			} else {
				if (linemode == 1) {
					System.out.println(2);
				}
				return false;
			}
		}
		switch (linemode) {
		case 0: {
			String senddata = "~SD";
			if (totalDpPrint) {
				// The field selects the SIMSUN.FNT font from drive E: with ^A@, assigns it to font
				// letter L with ^CW, picks the GB18030 table with ^SE and ^CI26, positions with
				// ^FO and prints content with ^AL; mode 0 adds no ^XA or ^XZ.
				senddata = senddata + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
						+ horizontalMultiInt + "," + verticalMultiInt + "^FD"
						+ content + "^FS";
			} else {
				senddata = senddata + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
						+ horizontalMultiInt + "," + verticalMultiInt + "^FD"
						+ content + "^FS";
			}
			try {
				// The whole command, content included, is encoded as GB18030 to match the table
				// the command selects.
				boolean sendSuccess = Print_Send(senddata.getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;

		}
		case 1: {
			// Mode 1 wraps the same field in ^XA ... ^XZ so it prints as a label of its own at
			// once.
			String senddata = "^XA~SD";
			if (totalDpPrint) {
				senddata = senddata + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
						+ horizontalMultiInt + "," + verticalMultiInt + "^FD"
						+ content + "^FS^XZ";
			} else {
				senddata = senddata + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
						+ horizontalMultiInt + "," + verticalMultiInt + "^FD"
						+ content + "^FS^XZ";
			}
			try {
				boolean sendSuccess = Print_Send(senddata.getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		}

		case 2: {
			try {
				// Mode 2 only opens a format with ^XA; later mode-0 calls add fields to it until
				// mode 3 sends ^XZ.
				boolean sendSuccess = Print_Send(("^XA")
						.getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;

		}
		case 3: {
			try {
				boolean sendSuccess = Print_Send(("^XZ")
						.getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		}
		default:
			return false;
		}
		return true;

	}

	/**
	 * Same protocol as the int overload but takes fractional size ratios; the size is truncated
	 * after scaling, so 1.5 gives 12 + 12 = 24 dots and 2.7 gives 52. This overload does not read
	 * totalDpPrint, and its modes 2 and 3 encode ^XA and ^XZ with the default charset.
	 */
	public boolean PrintText(int linemode, int printdensity,

	double horizontalStart, double verticalStart, double widthRatio,
			double heightRatio, String content) {

		String DA = "0";
		String xPos = "";
		String yPos = "";
		String horizontalMultiInt = "";
		String verticalMultiInt = "";
		// 仅在换行/不换行模式下校验参数
		if (linemode == 0 || linemode == 1) {
			if (printdensity >= 0 && printdensity <= 9) {
				DA = DA + printdensity;
			} else if (printdensity >= 10 && printdensity <= 30) {
				DA = String.valueOf(printdensity);
			} else {
				if (linemode == 1) {
					System.out.println(1);
				}
				return false;
			}

			if ((int) (203 * horizontalStart) >= 0
					&& (int) (203 * horizontalStart) <= 32000
					&& (int) (203 * verticalStart) >= 0
					&& (int) (203 * verticalStart) <= 32000) {
				xPos = String.valueOf((int) (203 * horizontalStart));
				yPos = String.valueOf((int) (203 * verticalStart));
				// Ratios outside 1-10 are refused, while fractions between them are accepted.
				if (widthRatio < 1 || widthRatio > 10 || heightRatio < 1
						|| heightRatio > 10) {
					return false;
				} else {
					horizontalMultiInt = String
							.valueOf((int) (12 + 24 * (widthRatio - 1)));
					verticalMultiInt = String
							.valueOf((int) (12 + 24 * (heightRatio - 1)));
				}
			} else {
				if (linemode == 1) {
					System.out.println(2);
				}
				return false;
			}
		}
		switch (linemode) {
		case 0: {
			String senddata = "~SD" + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
					+ horizontalMultiInt + "," + verticalMultiInt + "^FD" + content
					+ "^FS";
			try {
				boolean sendSuccess = Print_Send(senddata.getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;

		}
		case 1:
			String senddata = "^XA~SD" + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
					+ horizontalMultiInt + "," + verticalMultiInt + "^FD" + content
					+ "^FS^XZ";
			try {
				boolean sendSuccess = Print_Send(senddata.getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		case 2: {
			boolean sendSuccess = Print_Send(("^XA").getBytes());
			if (!sendSuccess) {
				return false;
			}
			break;

		}
		case 3: {
			boolean sendSuccess = Print_Send(("^XZ").getBytes());
			if (!sendSuccess) {
				return false;
			}
			break;
		}
		default:
			return false;
		}
		return true;

	}

	/**
	 * Draws a fixed circle of 42 dots diameter with a 1-dot black border at the given point and
	 * puts content inside it, shifted 5/150 inch (about 0.033) right and down, as a mode-0 field
	 * of density 30 and size 1; neither part adds ^XA or ^XZ.
	 */
	public boolean PrintBelle(double xInch, double yInch, String content) {

		String sendData1 = "^FO" + (int) (203 * xInch) + ","
				+ (int) (203 * yInch) + "^GC42,1,B^FS";
		double xAxis = xInch + (double) 5 / 150;
		double yAxis = yInch + (double) 5 / 150;
		try {
			// The text field is sent before the circle, and both sends happen before their results
			// are combined, so the circle goes out even when the text failed.
			boolean sen1 = PrintText(0, 30, xAxis, yAxis, 1, 1, content);

			boolean sen2 = Print_Send(sendData1.getBytes("GB18030"));

			return sen1 & sen2;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Centers content in a circle of Diameter inches: each character is taken as 12 + 24 *
	 * (fontSize - 1) dots wide and high, and the text start is moved in by half of the free space
	 * on each axis.
	 */
	public boolean PrintBelle(double xInch, double yInch, double Diameter,
			int borderThickness, double fontSize, String content) {

		String sendData1 = "^FO" + (int) (xInch * 203) + "," + (int) (yInch * 203)
				+ "^GC" + (int) (Diameter * 203) + "," + (int) borderThickness + ",B^FS";

		boolean sen1, sen2;
		double distancex, distancey;
		double contentInch = 0;
		// 单个字符宽度（英寸）
		contentInch = (double) (12 + 24 * (fontSize - 1)) / (double) 203;

		try {
			// E.g. Diameter 1, fontSize 1 and four characters: each is 12/203, about 0.059 inch,
			// the line about 0.236, so distancex is about 0.382 and distancey about 0.470.
			distancex = (double) (Diameter - contentInch * (content.length())) / 2;

			distancey = (double) (Diameter - (12 + 24 * (fontSize - 1)) / (double) 203) / 2;

			// Text wider or taller than the circle gives a negative offset and returns false
			// before anything is sent.
			if (distancex < 0 || distancey < 0) {
				return false;
			} else {
				// fontSize is a double, so the double-ratio PrintText overload is chosen; the text
				// goes out before the circle, and both sends happen before their results are
				// combined.
				sen1 = PrintText(0, 30, (double) (xInch + distancex),
						(double) (yInch + distancey), fontSize, fontSize,

						content);

				sen2 = Print_Send(sendData1.getBytes("GB18030")); // 窗口字符大小
				return sen1 & sen2;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	public boolean PrintCenterTextInCell(int linemode, int printdensity,

	double horizontalStart, double verticalStart, double cellWidth,
			int widthRatio, int heightRatio, String content) {

		// PrintText with horizontal centering in a cell: the text width is estimated at 1.5 mm per
		// GB18030 byte, and the start moves right by half of what remains of cellWidth.
		String DA = "0";
		String xPos = "";
		String yPos = "";
		String horizontalMultiInt = "";
		String verticalMultiInt = "";
		// 仅在换行/不换行模式下计算居中位置并校验参数
		if (linemode == 0 || linemode == 1) {
			double contentInch = 0;
			try {
				// E.g. "AB" is 2 bytes, 3 mm, about 0.118 inch, so in a 1-inch cell the start
				// moves by about 0.441 inch. An estimate wider than the cell moves the start left
				// and may fail the range check below; an encoding failure leaves the width at 0.
				contentInch = (double) (content.getBytes("GB18030").length * 1.5)
						/ (double) 25.4;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			horizontalStart = horizontalStart
					+ (double) (cellWidth - contentInch) / 2;
			if (printdensity >= 0 && printdensity <= 9) {
				DA = DA + printdensity;
			} else if (printdensity >= 10 && printdensity <= 30) {
				DA = String.valueOf(printdensity);
			} else {
				if (linemode == 1) {
					System.out.println(1);
				}
				return false;
			}

			if ((int) (203 * horizontalStart) >= 0
					&& (int) (203 * horizontalStart) <= 32000
					&& (int) (203 * verticalStart) >= 0
					&& (int) (203 * verticalStart) <= 32000) {
				xPos = String.valueOf((int) (203 * horizontalStart));
				yPos = String.valueOf((int) (203 * verticalStart));
				if (widthRatio >= 1 && widthRatio <= 10 && heightRatio >= 1
						&& heightRatio <= 10) {
					horizontalMultiInt = String.valueOf((widthRatio - 1) * 24 + 12);
					verticalMultiInt = String
							.valueOf((heightRatio - 1) * 24 + 12);
				} else {
					return false;
				}
			} else {
				if (linemode == 1) {
					System.out.println(2);
				}
				return false;
			}
		}
		switch (linemode) {
		case 0: {

			String senddata = "~SD" + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
					+ horizontalMultiInt + "," + verticalMultiInt + "^FD" + content
					+ "^FS";

			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		}
		case 1:
			String senddata = "^XA~SD" + DA + "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26^FO" + xPos + "," + yPos + ",0^AL,"
					+ horizontalMultiInt + "," + verticalMultiInt + "^FD" + content
					+ "^FS^XZ";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		case 2: {
			try {
				boolean sendSuccess = Print_Send(("^XA").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;

		}
		case 3: {
			try {
				boolean sendSuccess = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		}
		default:
			return false;
		}
		return true;
	}

	public boolean DSZPLPrintCenterTextInCell(int linemode,
			double horizontalStart, double verticalStart, double cellWidth,
			Typeface typeface, boolean isbold, int sizeRatio, String content) {
		// Centers bitmap-rendered text in a cell of cellWidth inches through DSZPLPrintTextLine;
		// the width is estimated at 2 mm per character, and the axis that gets centered follows
		// direction.
		double xPos = 0;
		double yPos = 0;
		if (linemode == 0 || linemode == 1) {
			double contentCMS = 0;
			// E.g. 5 characters give 10 mm, about 0.394 inch.
			contentCMS = (double) (content.length()) * 2 / (double) 25.4;
			// 根据打印方向，打印起始位置横纵坐标，字符间距微调
			if (direction == 0 || direction == 2) {
				// For 0 and 180 degrees the text runs along x, so x is centered and y nudged 0.01
				// inch; for 90 and 270 degrees the roles swap.
				xPos = horizontalStart + (double) (cellWidth - contentCMS) / 2;
				yPos = verticalStart + (0.01);
			} else {
				xPos = horizontalStart + (0.01);
				yPos = verticalStart + (double) (cellWidth - contentCMS) / 2;
			}

			// Only a range check on the dot positions; the inch values themselves are passed on to
			// DSZPLPrintTextLine, which checks them again.
			if ((int) (203 * xPos) >= 0 && (int) (203 * xPos) <= 32000
					&& (int) (203 * yPos) >= 0 && (int) (203 * yPos) <= 32000) {

			} else {
				System.out.println(2);
				return false;
			}
		}

		switch (linemode) {
		case 0:// 转换逻辑标签为“换行”时，打印内容
		{
			boolean sen1;
			sen1 = DSZPLPrintTextLine(xPos, yPos, typeface, isbold,
					sizeRatio, content);
			if (!sen1) {
				return false;
			}
			break;
		}
		case 1:// 转换逻辑标签为“不换行”时，打印内容
		{
			// Mode 1 brackets the bitmap field with PrintText modes 2 and 3, i.e. ^XA and ^XZ; all
			// three sends are made before any result is checked.
			boolean sen1, sen2, sen3;
			sen1 = PrintText(2, 30, 0, 0, 1, 1, "");
			sen2 = DSZPLPrintTextLine(xPos, yPos, typeface, isbold,
					sizeRatio, content);
			sen3 = PrintText(3, 30, 0, 0, 1, 1, "");
			if (!sen1 || !sen2 || !sen3) {
				return false;
			}
			break;

		}
		case 2:// 删除行缓存
		{
			try {
				boolean sen1 = Print_Send(("^XA").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;

		}
		case 3:// 打印行缓存
		{
			try {
				boolean sen1 = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * 设置打印方向
	 * 
	 * @param dir
	 *            0-正常打印，1-九十度打印，2-180度打印，3-270度打印
	 * @return
	 */
	public boolean DSSetDirection(int dir) {
		boolean success = false;
		String dirString = "";

		// ^FW sets the default field orientation: N normal, R 90, I 180 and B 270 degrees; the
		// same choice is kept in direction for the bitmap text methods. Unknown values fall back
		// to normal, and direction is updated even if the send fails.
		switch (dir) {
		case 0:
			dirString = dirString + "^FWN";
			direction = 0;
			break;
		case 1:
			dirString = dirString + "^FWR";
			direction = 1;
			break;
		case 2:
			dirString = dirString + "^FWI";
			direction = 2;
			break;
		case 3:
			dirString = dirString + "^FWB";
			direction = 3;
			break;
		default:
			dirString = dirString + "^FWN";
			direction = 0;
			break;
		}
		try {
			success = Print_Send(dirString.getBytes("GB18030"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public boolean DSPrintCode128Dispersion(int linemode, int printdensity,

	double HPos, double VPos, double barLength, int type,
			Typeface typeface, boolean isbold, String content) {
		// 条码下方逐个绘制字符时的字符间距（英寸）
		double charSpace = 0.1317952755905512;
		String DA = "0";
		String xPos = "";
		String yPos = "";
		// Fixed ^BC settings: barType C picks ^BC, barRotate N the orientation, and the three N
		// fields after the height turn off the interpretation line, the line above and the UCC
		// check digit.
		String barType = "C";
		String barRotate = "N";
		String baraRatio = "N";
		String numOfBar = "N";
		String barLengthString = "";
		// 仅在换行/不换行模式下校验参数
		if (linemode == 0 || linemode == 1) {
			// Darkness follows the same 0-9 padded, 10-30 as is rule as PrintText; other values
			// return false.
			if (printdensity >= 0 && printdensity <= 9) {
				DA = DA + printdensity;
			} else if (printdensity >= 10 && printdensity <= 30) {
				DA = String.valueOf(printdensity);
			} else {
				return false;
			}

			if ((int) (203 * HPos) >= 0 && (int) (203 * HPos) <= 32000
					&& (int) (203 * VPos) >= 0 && (int) (203 * VPos) <= 32000) {
				xPos = String.valueOf((int) (203 * HPos));
				yPos = String.valueOf((int) (203 * VPos));
			} else {
				return false;
			}
			// Bar height in dots must be 1-32000; e.g. 0.5 inch gives 101.
			if ((int) (203 * barLength) < 1 || (int) (203 * barLength) > 32000) {
				return false;
			}
			barLengthString = String.valueOf((int) (203 * barLength));
		}
		switch (linemode) {
		case 0: {
			String senddata = "~SD" + DA + "^LH0,0^FO" + xPos + "," + yPos + "^B"
					+ barType + "" + barRotate + "," + barLengthString + ","
					+ baraRatio + "," + numOfBar + ",N^FD" + content + "^FS";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				boolean sen2 = false;
				// Character i is drawn at HPos + i * charSpace, 0.02 inch below the bars, and sen2
				// holds only the last character's result; empty content draws nothing and leaves
				// sen2 false, so the method returns false.
				for (int i = 0; i < content.length(); i++) {
					sen2 = DSZPLPrintTextLine(
							HPos + charSpace * (i),
							VPos + barLength + (2 / 100.0), typeface, isbold,
							type, String.valueOf(content.charAt(i)));
				}

				if (sen1 && sen2) {
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		case 1:
			String senddata = "^XA~SD" + DA + "^LH0,0^FO" + xPos + "," + yPos + "^B"
					+ barType + "" + barRotate + "," + barLengthString + ","
					+ baraRatio + "," + numOfBar + ",N^FD" + content + "^FS^XZ";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				boolean sen2 = false;
				for (int i = 0; i < content.length(); i++) {
					sen2 = DSZPLPrintTextLine(HPos + charSpace * (i),
							VPos + barLength + (2 / 100.0), typeface, isbold,
							type, String.valueOf(content.charAt(i)));

				}

				if (sen1 && sen2) {
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		// Modes 2 and 3 only send ^XA or ^XZ, as in PrintText.
		case 2: {
			try {
				boolean sendSuccess = Print_Send(("^XA").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		case 3: {
			try {
				boolean sendSuccess = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		default:
			return false;
		}

	}

	/**
	 * 绘制Code128一维条码
	 * 
	 * @param linemode
	 *            0-换行，1-不换行，2-删除行缓存，3-打印行缓存
	 * @param printdensity
	 *            打印辉度
	 * @param HPos
	 *            水平起始位置（单位：英寸）
	 * @param VPos
	 *            垂直起始位置（单位：英寸）
	 * @param Height
	 *            条码高度（单位：英寸）
	 * @param HumanReadHeight
	 *            条码下方数字高度
	 * @param HumanReadWidth
	 *            条码下方数字宽度
	 * @param HumanReadFlag
	 *            是否打印下方数字
	 * @param drawupside
	 *            下方数字是否绘制在上方
	 * @param content
	 *            条码内容
	 * @return
	 */
	public boolean PrintCode128(int linemode, int printdensity,

	double HPos, double VPos, double Height, int HumanReadHeight,
			int HumanReadWidth, boolean HumanReadFlag, boolean drawupside,
			String content) {

		String DA = "0";
		String xPos = "";
		String yPos = "";
		String humanHeight = "";
		String humanWidth = "";
		String barcodeHeight = "";
		// 仅在换行/不换行模式下校验参数
		if (linemode == 0 || linemode == 1) {
			if (printdensity >= 0 && printdensity <= 9) {
				DA = DA + printdensity;
			} else if (printdensity >= 10 && printdensity <= 30) {
				DA = String.valueOf(printdensity);
			} else {
				return false;
			}

			if ((int) (203 * HPos) >= 0 && (int) (203 * HPos) <= 32000
					&& (int) (203 * VPos) >= 0 && (int) (203 * VPos) <= 32000) {
				xPos = String.valueOf((int) (203 * HPos));
				yPos = String.valueOf((int) (203 * VPos));
			} else {
				return false;
			}
			// The human-readable text height and width are already in dots, not inches, and must
			// be 10-32000.
			if (HumanReadHeight < 10 || HumanReadHeight > 32000
					|| HumanReadWidth < 10 || HumanReadWidth > 32000) {
				return false;
			}
			humanHeight = String.valueOf(HumanReadHeight);
			humanWidth = String.valueOf(HumanReadWidth);
			if ((int) (203 * Height) < 1 || (int) (203 * Height) > 32000) {
				return false;
			}
			barcodeHeight = String.valueOf((int) (203 * Height));
		}
		String checkBit = "";
		String barEffect = "";
		// HumanReadFlag fills the ^BC interpretation-line field and drawupside the field that puts
		// that line above the bars.
		if (HumanReadFlag == true) {
			checkBit = "Y";
		} else if (HumanReadFlag == false) {
			checkBit = "N";
		} else {
			return false;
		}
		if (drawupside == true) {
			barEffect = "Y";
		} else if (drawupside == false) {
			barEffect = "N";
		} else {
			return false;
		}
		switch (linemode) {
		case 0: {
			// ^MMT selects tear-off mode, ^BY2 sets a 2-dot module width and ^A0 sizes the
			// interpretation line with the human-readable height and width before ^BC draws the
			// bar code.
			String senddata = "~SD" + DA + "^LH0,0^MMT^FO" + xPos + "," + yPos + "^BY2^A0,"
					+ humanHeight + "," + humanWidth + "^BC," + barcodeHeight + ","
					+ checkBit + "," + barEffect + ",N^FD" + content + "^FS";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		case 1:
			String senddata = "^XA~SD" + DA + "^LH0,0^MMT^FO" + xPos + "," + yPos + "^BY2^A0,"
					+ humanHeight + "," + humanWidth + "^BC," + barcodeHeight + ","
					+ checkBit + "," + barEffect + ",N^FD" + content + "^FS^XZ";
			System.out.println(senddata);
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 2: {
			try {
				boolean sendSuccess = Print_Send(("^XA").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		case 3: {
			try {
				boolean sendSuccess = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		default:
			return false;
		}

	}

	/**
	 * 绘制Code128一维条码
	 * 
	 * @param linemode
	 *            0-换行，1-不换行，2-删除行缓存，3-打印行缓存
	 * @param printdensity
	 *            打印辉度
	 * @param HPos
	 *            水平起始位置（单位：英寸）
	 * @param VPos
	 *            垂直起始位置（单位：英寸）
	 * @param Height
	 *            条码高度（单位：英寸）
	 * @param HumanReadHeight
	 *            条码下方数字高度
	 * @param HumanReadWidth
	 *            条码下方数字宽度
	 * @param HumanReadFlag
	 *            是否打印下方数字
	 * @param drawupside
	 *            下方数字是否绘制在上方
	 * @param content
	 *            条码内容
	 * @return
	 */
	public boolean PrintCode128Auto(int linemode, int printdensity,

	double HPos, double VPos, double Height, int HumanReadHeight,
			int HumanReadWidth, boolean HumanReadFlag, boolean drawupside,
			String content) {

		String DA = "0";
		String xPos = "";
		String yPos = "";
		String humanHeight = "";
		String humanWidth = "";
		String barcodeHeight = "";
		// 仅在换行/不换行模式下校验参数
		if (linemode == 0 || linemode == 1) {
			if (printdensity >= 0 && printdensity <= 9) {
				DA = DA + printdensity;
			} else if (printdensity >= 10 && printdensity <= 30) {
				DA = String.valueOf(printdensity);
			} else {
				return false;
			}

			if ((int) (203 * HPos) >= 0 && (int) (203 * HPos) <= 32000
					&& (int) (203 * VPos) >= 0 && (int) (203 * VPos) <= 32000) {
				xPos = String.valueOf((int) (203 * HPos));
				yPos = String.valueOf((int) (203 * VPos));
			} else {
				return false;
			}
			if (HumanReadHeight < 10 || HumanReadHeight > 32000
					|| HumanReadWidth < 10 || HumanReadWidth > 32000) {
				return false;
			}
			humanHeight = String.valueOf(HumanReadHeight);
			humanWidth = String.valueOf(HumanReadWidth);
			if ((int) (203 * Height) < 1 || (int) (203 * Height) > 32000) {
				return false;
			}
			barcodeHeight = String.valueOf((int) (203 * Height));
		}
		String checkBit = "";
		String barEffect = "";
		if (HumanReadFlag == true) {
			checkBit = "Y";
		} else if (HumanReadFlag == false) {
			checkBit = "N";
		} else {
			return false;
		}
		if (drawupside == true) {
			barEffect = "Y";
		} else if (drawupside == false) {
			barEffect = "N";
		} else {
			return false;
		}
		switch (linemode) {
		case 0: {
			// Same command as PrintCode128 except the last ^BC field, which is A here instead of
			// N.
			String senddata = "~SD" + DA + "^LH0,0^MMT^FO" + xPos + "," + yPos + "^BY2^A0,"
					+ humanHeight + "," + humanWidth + "^BC," + barcodeHeight + ","
					+ checkBit + "," + barEffect + ",A^FD" + content + "^FS";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		case 1:
			String senddata = "^XA~SD" + DA + "^LH0,0^MMT^FO" + xPos + "," + yPos + "^BY2^A0,"
					+ humanHeight + "," + humanWidth + "^BC," + barcodeHeight + ","
					+ checkBit + "," + barEffect + ",A^FD" + content + "^FS^XZ";
			System.out.println(senddata);
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 2: {
			try {
				boolean sendSuccess = Print_Send(("^XA").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		case 3: {
			try {
				boolean sendSuccess = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sendSuccess) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		default:
			return false;
		}

	}

	/**
	 * 在逻辑标签中绘制一条横向的直线
	 * 
	 * @param linemode
	 *            0-换行，1-不换行，2-删除行缓存，3-打印行缓存
	 * @param horizontalStart
	 *            起始横坐标
	 * @param verticalStart
	 *            起始纵坐标
	 * @param lineWidth
	 *            线条长度
	 * @param lineHeight
	 *            线条高度
	 * @return
	 */
	public boolean Print_HLine(int linemode, double horizontalStart,
			double verticalStart, double lineWidth, double lineHeight) {
		// All four measures are converted to dots at 203 per inch before the mode switch; modes 0
		// and 1 then require positions in 0-32000 and both sizes in 1-32000.
		int xPos = (int) (203 * horizontalStart);
		int yPos = (int) (203 * verticalStart);
		int horLineWidth = (int) (203 * lineWidth);
		int verLineHeight = (int) (203 * lineHeight);
		switch (linemode) {
		case 0:
			if (xPos < 0 || xPos > 32000 || yPos < 0 || yPos > 32000
					|| horLineWidth < 1 || horLineWidth > 32000
					|| verLineHeight < 1 || verLineHeight > 32000) {
				return false;
			}
			// ^GB with height 0 and thickness verLineHeight draws a horizontal bar; e.g. width 2
			// and height 0.02 inch give "^GB406,0,4".
			String senddata = "^FO" + xPos + "," + yPos + "^GB"
					+ horLineWidth + ",0," + verLineHeight + "^FS";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 1:
			if (xPos < 0 || xPos > 32000 || yPos < 0 || yPos > 32000
					|| horLineWidth < 1 || horLineWidth > 32000
					|| verLineHeight < 1 || verLineHeight > 32000) {
				return false;
			}
			// Mode 1 wraps the same box in its own ^XA...^XZ format.
			String senddataam = "^XA^FO" + xPos + "," + yPos + "^GB"
					+ horLineWidth + ",0," + verLineHeight + "^FS^XZ";
			try {
				boolean sen1 = Print_Send(senddataam.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 2: {
			try {
				boolean sen1 = Print_Send(("^XA").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		case 3: {
			try {
				boolean sen1 = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		default:
			return false;
		}

	}

	/**
	 * 在逻辑标签中绘制一条纵向的直线
	 * 
	 * @param linemode
	 *            0-换行，1-不换行，2-删除行缓存，3-打印行缓存
	 * @param horizontalStart
	 *            起始横坐标
	 * @param verticalStart
	 *            起始纵坐标
	 * @param lineWidth
	 *            线条长度
	 * @param lineHeight
	 *            线条高度
	 * @return
	 */
	public boolean Print_VLine(int linemode, double horizontalStart,
			double verticalStart, double lineWidth, double lineHeight) {
		int xPos = (int) (203 * horizontalStart);
		int yPos = (int) (203 * verticalStart);
		int horLineWidth = (int) (203 * lineWidth);
		int verLineHeight = (int) (203 * lineHeight);
		switch (linemode) {
		case 0:
			if (xPos < 0 || xPos > 32000 || yPos < 0 || yPos > 32000
					|| horLineWidth < 1 || horLineWidth > 32000
					|| verLineHeight < 1 || verLineHeight > 32000) {
				return false;
			}
			// Width 0 makes the box vertical: lineWidth fills the ^GB height (the line's length)
			// and lineHeight its thickness, e.g. 1 and 0.02 inch give "^GB0,203,4".
			String senddata = "^FO" + xPos + "," + yPos + "^GB0,"
					+ horLineWidth + "," + verLineHeight + "^FS";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 1:
			if (xPos < 0 || xPos > 32000 || yPos < 0 || yPos > 32000
					|| horLineWidth < 1 || horLineWidth > 32000
					|| verLineHeight < 1 || verLineHeight > 32000) {
				return false;
			}
			String senddataam = "^XA^FO" + xPos + "," + yPos + "^GB0,"
					+ horLineWidth + "," + verLineHeight + "^FS^XZ";
			try {
				boolean sen1 = Print_Send(senddataam.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 2: {
			try {
				boolean sen1 = Print_Send(("^XA").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		case 3: {
			try {
				boolean sen1 = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		default:
			return false;
		}

	}

	/**
	 * 绘制二维码
	 * 
	 * @param xMM
	 *            起始点横坐标（单位：毫米）
	 * @param yMM
	 *            起始点纵坐标（单位：毫米）
	 * @param widthAndHeight
	 *            二维码尺寸（单位：毫米）
	 * @param content
	 *            需要绘制的内容
	 * @return
	 */
	public boolean DSZPLPrintImageQRCodeMM(double xMM, double yMM,
			double widthAndHeight, String content) {

		// Millimetres become inches by multiplying by 10/254, e.g. 25.4 mm gives 1.0 inch.
		return DSZPLPrintImageQRCode(xMM * (double) (10) / (double) (254),
				yMM * (double) (10) / (double) (254), widthAndHeight
						* (double) (10) / (double) (254), content);
	}

	/**
	 * 绘制二维码
	 * 
	 * @param xInch
	 *            起始点横坐标（单位：英寸）
	 * @param yInch
	 *            起始点纵坐标（单位：英寸）
	 * @param widthAndHeight
	 *            二维码尺寸（单位：英寸）
	 * @param content
	 *            需要绘制的内容
	 * @return
	 */
	public boolean DSZPLPrintImageQRCode(double xInch, double yInch,
			double widthAndHeight, String content) {
		// Edge trimming is on in this overload.
		return DSZPLPrintImageQRCode(xInch, yInch, widthAndHeight, true,
				content);

	}

	/**
	 * 绘制二维码
	 * 
	 * @param xInch
	 *            起始点横坐标（单位：英寸）
	 * @param yInch
	 *            起始点纵坐标（单位：英寸）
	 * @param widthAndHeight
	 *            二维码尺寸（单位：英寸）
	 * @param isTrimBlank
	 *            是否消除二维码边缘空白
	 * @param content
	 *            需要绘制的内容
	 * @return
	 */
	public boolean DSZPLPrintImageQRCode(double xInch, double yInch,
			double widthAndHeight, boolean isTrimBlank, String content) {
		Bitmap bitmap;
		try {
			// The QR bitmap is requested at round(203 * widthAndHeight) pixels, e.g. 203 for 1
			// inch, and widthAndHeight is also passed as the image width limit, so a bitmap wider
			// than that is scaled down in DSZPLPrintImage.
			bitmap = EncodingHandler.createQRCode(content,
					(int) (Math.round((double) 203 * widthAndHeight)),
					isTrimBlank);
			return DSZPLPrintImage(xInch, yInch, bitmap, widthAndHeight);
		} catch (WriterException e) {
			// An encoding failure is printed and returns false without sending.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 绘制二维码
	 * 
	 * @param linemode
	 *            0-换行，1-不换行，2-删除行缓存，3-打印行缓存
	 * @param printdensity
	 *            辉度大小
	 * @param HPos
	 *            起始点横坐标（单位：英寸）
	 * @param VPos
	 *            起始点纵坐标（单位：英寸）
	 * @param model
	 *            纠错等级（H、Q、M、L）
	 * @param content
	 *            需要绘制的内容
	 * @return
	 */
	public boolean Print_QRCode(int linemode, int printdensity,

	double HPos, double VPos, char model, String content) {
		String xPos;
		String yPos;
		int xInt = (int) (203 * HPos);
		int yInt = (int) (203 * VPos);
		switch (linemode) {
		case 0:
			// Positions in dots must be in 0-32000 and density 0-30; density goes into ~SD as
			// given, without the zero padding used by PrintText.
			if (xInt < 0 || xInt > 32000 || yInt < 0 || yInt > 32000
					|| printdensity < 0 || printdensity > 30) {
				return false;
			}
			String temp;
			xPos = String.valueOf(xInt);
			yPos = String.valueOf(yInt);
			// Only the error-correction letters H, Q, M and L are accepted.
			if (model != 'H' && model != 'Q' && model != 'M' && model != 'L') {
				return false;
			}
			// ^FH\ makes backslash the hex escape character, so ^ and ~ in content are replaced by
			// their hexadecimal ASCII codes and are not read as command prefixes.
			temp = content.replace("^", "\\5E");
			temp = temp.replace("~", "\\7E");
			// ^BQN,2,5 asks for a model 2 QR code at magnification 5; the field data starts with
			// the error-correction letter and A, then a comma and the content, e.g. model M and
			// "a^b" give MA,a\5Eb.
			String senddata = "~SD" + printdensity + "^LH0,0^FO" + xPos + "," + yPos + ",0^BQN,2,5,L^FH\\^FD"
					+ model + "A," + temp + "^FS";
			try {
				boolean sen1 = Print_Send(senddata.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 1:
			if (xInt < 0 || xInt > 32000 || yInt < 0 || yInt > 32000
					|| printdensity < 0 || printdensity > 30) {
				return false;
			}
			String temp2;
			xPos = String.valueOf(xInt);
			yPos = String.valueOf(yInt);
			if (model != 'H' && model != 'Q' && model != 'M' && model != 'L') {
				return false;
			}
			temp2 = content.replace("^", "\\5E");
			temp2 = temp2.replace("~", "\\7E");
			String senddataam = "^XA~SD" + printdensity + "^LH0,0^FO" + xPos + "," + yPos
					+ ",0^BQN,2,5,L^FH\\^FD" + model + "A," + temp2 + "^FS^XZ";
			try {
				boolean sen1 = Print_Send(senddataam.getBytes("GB18030"));

				if (!sen1) {
					return false;

				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 2: {
			try {
				boolean sen1 = Print_Send(("^XA").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		case 3: {
			try {
				boolean sen1 = Print_Send(("^XZ").getBytes("GB18030"));
				if (!sen1) {
					return false;
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		default:
			return false;
		}

	}

	public boolean DSZPLPrintTextLine(double xInch, double yInch,
			Typeface typeface, boolean isbold, int sizeRatio, String content) {

		// Renders content with Android text drawing into a bitmap, rotates it by direction, packs
		// it to one bit per dot and sends a ~DG graphic followed by an ^FO/^XG recall at the given
		// point, all in one payload.
		boolean success = false;
		int iXPos = 0;
		int iYPos = 0;
		int iWidth = 0;
		int iHeight = 0;

		iXPos = (int) (203 * xInch);
		iYPos = (int) (203 * yInch);
		// Out-of-range positions return false before anything is drawn.
		if (iXPos >= 0 && iXPos <= 32000 && iYPos >= 0 && iYPos <= 32000) {

		} else {
			return false;

		}

		// Each character is given sizeRatio pixels of width and the height is sizeRatio plus 5;
		// content must be non-empty and sizeRatio positive, since Bitmap.createBitmap rejects a
		// zero width or height. E.g. "AB" at size 20 gives a 40 x 25 bitmap.
		iWidth = (content.length()) * sizeRatio;
		iHeight = sizeRatio + 5;

		Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setTextSize((float) (sizeRatio));
		// A null typeface falls back to the default before the bold or normal style is derived
		// from it.
		if (typeface == null) {
			typeface = Typeface.DEFAULT;
		}
		Typeface tf = null;
		if (isbold) {
			tf = Typeface.create(typeface, Typeface.BOLD);
		} else {
			tf = Typeface.create(typeface, Typeface.NORMAL);
		}
		paint.setTypeface(tf);

		// The baseline sits at y = sizeRatio, leaving 5 rows below it.
		canvas.drawText(content, 0, sizeRatio, paint);
		canvas.save();
		canvas.restore();
		// Rotation by direction * 90 degrees; for 90 and 270 width and height swap, so "AB" at
		// size 20 becomes 25 x 40.
		bitmap = createMatrixImage(bitmap, direction * 90);
		iWidth = bitmap.getWidth();
		iHeight = bitmap.getHeight();
		// The row length is rounded up to whole bytes, e.g. 25 becomes 32; the bitmap itself is
		// not widened.
		if (iWidth % 8 != 0) {

			iWidth = (iWidth / 8 + 1) * 8;

		}
		String picData = "";
		int wTemp;
		// wTemp is the real pixel width of the rotated bitmap, used to keep the last byte of each
		// row from reading past it.
		if (direction == 0 || direction == 2) {
			wTemp = content.length() * sizeRatio;
		} else {
			wTemp = sizeRatio + 5;
		}
		for (int i = 0; i < iHeight; i++) {

			for (int j = 0; j < iWidth;) {
				int val = 0;
				// In the last byte of a row, columns j+1 to j+7 at or beyond wTemp are written as
				// 0 instead of being read.
				if (j == (iWidth - 8)) {

					int q0 = 0;
					int q1 = 0;
					int q2 = 0;
					int q3 = 0;
					int q4 = 0;
					int q5 = 0;
					int q6 = 0;
					int q7 = 0;
					if ((j + 1) >= wTemp) {
						q0 = 0;
					} else {
						if (bitmap.getPixel((j + 1), i) == 0) {

							q0 = 0;
						} else {

							q0 = 1;
						}
					}

					if ((j + 2) >= wTemp) {
						q1 = 0;
					} else {
						if (bitmap.getPixel((j + 2), i) == 0) {

							q1 = 0;
						} else {

							q1 = 1;
						}
					}

					if ((j + 3) >= wTemp) {
						q2 = 0;
					} else {
						if (bitmap.getPixel((j + 3), i) == 0) {

							q2 = 0;
						} else {

							q2 = 1;
						}
					}
					if ((j + 4) >= wTemp) {
						q3 = 0;
					} else {
						if (bitmap.getPixel((j + 4), i) == 0) {

							q3 = 0;
						} else {

							q3 = 1;
						}
					}
					if ((j + 5) >= wTemp) {
						q4 = 0;
					} else {
						if (bitmap.getPixel((j + 5), i) == 0) {

							q4 = 0;
						} else {

							q4 = 1;
						}
					}
					if ((j + 6) >= wTemp) {
						q5 = 0;
					} else {
						if (bitmap.getPixel((j + 6), i) == 0) {

							q5 = 0;
						} else {

							q5 = 1;
						}
					}
					if ((j + 7) >= wTemp) {
						q6 = 0;
					} else {
						if (bitmap.getPixel((j + 7), i) == 0) {

							q6 = 0;
						} else {

							q6 = 1;
						}
					}
					if (bitmap.getPixel((j), i) == 0) {

						q7 = 0;
					} else {

						q7 = 1;
					}

					val = (q7 << 7) | (q0 << 6) | (q1 << 5) | (q2 << 4)
							| (q3 << 3) | (q4 << 2) | (q5 << 1) | (q6 << 0);

				} else {
					int q0 = 0;
					int q1 = 0;
					int q2 = 0;
					int q3 = 0;
					int q4 = 0;
					int q5 = 0;
					int q6 = 0;
					int q7 = 0;

					// A pixel counts as a dot whenever its ARGB value is not 0; the new bitmap
					// starts fully transparent, so any drawn or antialiased pixel is set.
					if (bitmap.getPixel((j + 0), i) == 0) {

						q0 = 0;
					} else {

						q0 = 1;
					}

					if (bitmap.getPixel((j + 1), i) == 0) {

						q1 = 0;
					} else {

						q1 = 1;
					}

					if (bitmap.getPixel((j + 2), i) == 0) {

						q2 = 0;
					} else {

						q2 = 1;
					}
					if (bitmap.getPixel((j + 3), i) == 0) {

						q3 = 0;
					} else {

						q3 = 1;
					}
					if (bitmap.getPixel((j + 4), i) == 0) {

						q4 = 0;
					} else {

						q4 = 1;
					}
					if (bitmap.getPixel((j + 5), i) == 0) {

						q5 = 0;
					} else {

						q5 = 1;
					}
					if (bitmap.getPixel((j + 6), i) == 0) {

						q6 = 0;
					} else {

						q6 = 1;
					}
					if (bitmap.getPixel((j + 7), i) == 0) {

						q7 = 0;
					} else {

						q7 = 1;
					}

					// Bits go left to right with the leftmost pixel of the group as bit 7.
					val = (q0 << 7) | (q1 << 6) | (q2 << 5) | (q3 << 4)
							| (q4 << 3) | (q5 << 2) | (q6 << 1) | (q7 << 0);

				}
				// Each byte becomes two lower-case hex digits, with a leading zero below 16.
				if (val < 16) {
					picData = picData + "0" + Integer.toHexString(val);
				} else {
					picData = picData + Integer.toHexString(val);
				}
				j += 8;

			}

		}

		// The ~DG header gives total bytes (rows times bytes per row) and bytes per row, e.g. 25
		// rows of 5 bytes give "~DGR:LOGO.GRF,125,5,"; the graphic is stored under the same name
		// on every call, and the ^XG recall follows in the same payload so each call prints its
		// own image.
		int TempTotalByte = iHeight * iWidth / 8;
		int TempLineByte = iWidth / 8;
		String sendData1 = "~DGR:LOGO.GRF," + TempTotalByte + "," + TempLineByte + ","
				+ picData + "^FO" + iXPos + "," + iYPos + "^XGR:LOGO.GRF,1,1^FS";

		success = Print_Send(sendData1.getBytes());

		return success;
	}

	/**
	 * 返回height/Dpi
	 */
	public double DSZPLPrintTextMultiLine(double HPos, double VPos,
			int colchars, Typeface typeface, int sizeRatio, int align,
			String longstr) {
		// Wraps longstr into rows of colchars characters, renders them into one unrotated bitmap
		// and sends it as DSZPLPrintTextLine does; the result is the graphic height in inches, so
		// a caller can place the next item below, or 0 when the position is out of range or the
		// send fails.
		int iXPos = 0;
		int iYPos = 0;
		iXPos = (int) (203 * HPos);
		iYPos = (int) (203 * VPos);
		if (iXPos >= 0 && iXPos <= 32000 && iYPos >= 0 && iYPos <= 32000) {

		} else {
			return 0;

		}
		boolean success = false;
		int iWidth = 0;
		int iHeight = 0;
		int rownum;
		// Width is colchars characters of sizeRatio pixels and height one sizeRatio per row plus
		// 5; colchars must be positive. E.g. 25 characters, colchars 10 and size 20 give 3 rows
		// and a 200 x 65 bitmap.
		iWidth = colchars * sizeRatio;
		if (longstr.length() % colchars == 0) {
			iHeight = (longstr.length() / colchars) * sizeRatio + 5;
			rownum = longstr.length() / colchars;
		} else {

			iHeight = (longstr.length() / colchars + 1) * sizeRatio + 5;
			rownum = longstr.length() / colchars + 1;
		}
		Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setTextSize((float) (sizeRatio));
		if (typeface == null) {
			paint.setTypeface(Typeface.DEFAULT);
		} else {
			paint.setTypeface(typeface);
		}

		int j = 0;
		String strtemp;
		while (j < rownum) {
			if (j == rownum - 1) {
				// The last row takes the rest of the string and is the only one that may be
				// centered; any align other than 0 centers it.
				strtemp = longstr.substring(j * colchars);
				if (align == 0) {
					canvas.drawText(strtemp, (float) (0), (float) (j
							* sizeRatio + sizeRatio), paint);

				} else {
					if (strtemp.length() == colchars) {
						canvas.drawText(strtemp, (float) (0), (float) (j
								* sizeRatio + sizeRatio), paint);

					} else {
						// Centering shifts the short last row by half of the missing characters in
						// pixels, adding half a character for an odd count; e.g. colchars 10, size
						// 20 and 3 characters left give 7 missing and an offset of 3 * 20 + 10 =
						// 70.
						int strlen = colchars - strtemp.length();
						int strlen1 = 0;
						if (strlen % 2 == 0) {
							strlen1 = strlen / 2 * sizeRatio;

						} else {
							strlen1 = strlen / 2 * sizeRatio + sizeRatio / 2;
						}
						canvas.drawText(strtemp, (float) (strlen1),
								(float) (j * sizeRatio + sizeRatio), paint);

					}

				}

			} else {
				strtemp = longstr.substring(j * colchars, j * colchars
						+ colchars);
				canvas.drawText(strtemp, (float) (0),
						(float) (j * sizeRatio + sizeRatio), paint);

			}
			j++;

		}

		canvas.save();
		canvas.restore();

		// Row length is padded to whole bytes, and in the last byte of a row columns j+1 to j+7
		// past colchars * sizeRatio are written as 0.
		if (iWidth % 8 != 0) {

			iWidth = (iWidth / 8 + 1) * 8;

		}

		// 像素点转换为二进制数据组
		String picData = "";

		for (int i = 0; i < iHeight; i++) {

			for (j = 0; j < iWidth;) {
				int val = 0;
				if (j == (iWidth - 8)) {

					int q0 = 0;
					int q1 = 0;
					int q2 = 0;
					int q3 = 0;
					int q4 = 0;
					int q5 = 0;
					int q6 = 0;
					int q7 = 0;
					if ((j + 1) >= (colchars * sizeRatio)) {
						q0 = 0;
					} else {
						if (bitmap.getPixel((j + 1), i) == 0) {

							q0 = 0;
						} else {

							q0 = 1;
						}
					}

					if ((j + 2) >= (colchars * sizeRatio)) {
						q1 = 0;
					} else {
						if (bitmap.getPixel((j + 2), i) == 0) {

							q1 = 0;
						} else {

							q1 = 1;
						}
					}

					if ((j + 3) >= (colchars * sizeRatio)) {
						q2 = 0;
					} else {
						if (bitmap.getPixel((j + 3), i) == 0) {

							q2 = 0;
						} else {

							q2 = 1;
						}
					}
					if ((j + 4) >= (colchars * sizeRatio)) {
						q3 = 0;
					} else {
						if (bitmap.getPixel((j + 4), i) == 0) {

							q3 = 0;
						} else {

							q3 = 1;
						}
					}
					if ((j + 5) >= (colchars * sizeRatio)) {
						q4 = 0;
					} else {
						if (bitmap.getPixel((j + 5), i) == 0) {

							q4 = 0;
						} else {

							q4 = 1;
						}
					}
					if ((j + 6) >= (colchars * sizeRatio)) {
						q5 = 0;
					} else {
						if (bitmap.getPixel((j + 6), i) == 0) {

							q5 = 0;
						} else {

							q5 = 1;
						}
					}
					if ((j + 7) >= (colchars * sizeRatio)) {
						q6 = 0;
					} else {
						if (bitmap.getPixel((j + 7), i) == 0) {

							q6 = 0;
						} else {

							q6 = 1;
						}
					}
					if (bitmap.getPixel((j), i) == 0) {

						q7 = 0;
					} else {

						q7 = 1;
					}

					val = (q7 << 7) | (q0 << 6) | (q1 << 5) | (q2 << 4)
							| (q3 << 3) | (q4 << 2) | (q5 << 1) | (q6 << 0);

				} else {
					int q0 = 0;
					int q1 = 0;
					int q2 = 0;
					int q3 = 0;
					int q4 = 0;
					int q5 = 0;
					int q6 = 0;
					int q7 = 0;

					if (bitmap.getPixel((j + 0), i) == 0) {

						q0 = 0;
					} else {

						q0 = 1;
					}

					if (bitmap.getPixel((j + 1), i) == 0) {

						q1 = 0;
					} else {

						q1 = 1;
					}

					if (bitmap.getPixel((j + 2), i) == 0) {

						q2 = 0;
					} else {

						q2 = 1;
					}
					if (bitmap.getPixel((j + 3), i) == 0) {

						q3 = 0;
					} else {

						q3 = 1;
					}
					if (bitmap.getPixel((j + 4), i) == 0) {

						q4 = 0;
					} else {

						q4 = 1;
					}
					if (bitmap.getPixel((j + 5), i) == 0) {

						q5 = 0;
					} else {

						q5 = 1;
					}
					if (bitmap.getPixel((j + 6), i) == 0) {

						q6 = 0;
					} else {

						q6 = 1;
					}
					if (bitmap.getPixel((j + 7), i) == 0) {

						q7 = 0;
					} else {

						q7 = 1;
					}

					val = (q0 << 7) | (q1 << 6) | (q2 << 5) | (q3 << 4)
							| (q4 << 3) | (q5 << 2) | (q6 << 1) | (q7 << 0);

				}
				if (val < 16) {
					picData = picData + "0" + Integer.toHexString(val);
				} else {
					picData = picData + Integer.toHexString(val);
				}
				j += 8;

			}

		}

		int TempTotalByte = iHeight * iWidth / 8;
		int TempLineByte = iWidth / 8;
		String sendData1 = "~DGR:LOGO.GRF," + TempTotalByte + "," + TempLineByte + ","
				+ picData + "^FO" + iXPos + "," + iYPos + "^XGR:LOGO.GRF,1,1^FS";

		success = Print_Send(sendData1.getBytes());

		if (success) {
			// E.g. a height of 65 dots returns about 0.32 inch.
			return (double) iHeight / 203;

		} else {
			return 0;
		}

	}

	private Bitmap createMatrixImage(Bitmap bitmap, int post) {
		// Builds a new bitmap through a rotation matrix; for quarter turns the width and height
		// swap.
		Matrix mt = new Matrix();
		mt.postRotate(post);
		// 根据旋转矩阵生成旋转后的图片
		Bitmap side = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mt, false);
		return side;
	}

	public void DSSetThread(int iThread) {
		// Threshold used by both image paths: DSZPLPrintImage compares pixel luma to it and
		// getImageGray compares each channel; a higher value turns more pixels into dots.
		picThread = iThread;

	}

	/**
	 * 打印图片，图片二值化后以自组命令打印，宽度不足8的倍数时补齐
	 * 
	 * @param HPos
	 * @param VPos
	 * @param bitmap
	 * @param microWidth
	 *            纸宽（单位：英寸），图片超宽时按此缩放
	 * @return
	 */
	public boolean DSZPLPrintImage(double HPos, double VPos, Bitmap bitmap,
			double microWidth) {

		int xpos;
		int ypos;

		boolean success = false;

		// Scale down to the paper width, pad rows to whole bytes, flatten onto white, threshold
		// each pixel to one bit, then send a ~DG header, the Z64coder-encoded bits and an ^FO/^XG
		// recall as three separate payloads.
		xpos = (int) (203 * HPos);
		ypos = (int) (203 * VPos);

		// 1.用WIDTH判断页宽度，来修改图片的缩放
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		double width = 203 * microWidth;
		System.out.println("" + w + "" + width);
		// Only wider images are scaled, keeping the aspect ratio; e.g. an 800-pixel image with
		// microWidth 2 (406 dots) is scaled by 0.5075 to about 406 pixels. Narrower images keep
		// their size.
		if (w > width) {

			float scaleWidth = (float) (width / w);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);// 进行缩放
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			// 缩放高宽
			w = bitmap.getWidth();
			h = bitmap.getHeight();

		}

		if (w % 8 != 0) {

			// w becomes the padded row length, e.g. 100 becomes 104, i.e. 13 bytes per row.
			w = (w / 8 + 1) * 8;

		}

		// 获得缩放之后的图片
		Bitmap outB = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(outB);
		// The copy is painted white and the original drawn over it, so transparent areas become
		// white and print blank.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);

		byte[] picData = new byte[w * h / 8];

		int offset = 0;

		System.out.println("");

		// Pixels are read with stride w, so each row starts at i * w and the padding columns stay
		// 0.
		int[] piexs = new int[w * h];
		outB.getPixels(piexs, 0, w, 0, 0, outB.getWidth(), h);

		System.out.println("");

		// lastint is the number of full 8-pixel groups and dotpixel the pixels left over; when the
		// width is a multiple of 8 the partial-group branch is never reached.
		int lastint = bitmap.getWidth() / 8;
		int dotpixel = bitmap.getWidth() % 8;
		byte[] value = new byte[8];
		value[0] = ((byte) 0x80);
		value[1] = ((byte) 0x40);
		value[2] = ((byte) 0x20);
		value[3] = ((byte) 0x10);
		value[4] = ((byte) 0x08);
		value[5] = ((byte) 0x04);
		value[6] = ((byte) 0x02);
		value[7] = ((byte) 0x01);
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < bitmap.getWidth(); j += 8) {
				if (j != lastint * 8) {
					int val = 0;
					int temp0 = piexs[i * w + j + 0];
					// Luma is 0.3 R + 0.59 G + 0.11 B; below picThread the pixel becomes a dot,
					// e.g. pure red gives 76.5, under the default 175, while white gives 255 and
					// stays blank.
					val = val
							| ((Color.red(temp0) * 0.3 + Color.green(temp0) * 0.59 + Color.blue(temp0) * 0.11) < picThread ? (0x1 << 7)
									: (0x0 << 7));
					int temp1 = piexs[i * w + j + 1];
					val = val
							| ((Color.red(temp1) * 0.3 + Color.green(temp1) * 0.59 + Color.blue(temp1) * 0.11) < picThread ? (0x1 << 6)
									: (0x0 << 6));
					int temp2 = piexs[i * w + j + 2];
					val = val
							| ((Color.red(temp2) * 0.3 + Color.green(temp2) * 0.59 + Color.blue(temp2) * 0.11) < picThread ? (0x1 << 5)
									: (0x0 << 5));
					int temp3 = piexs[i * w + j + 3];
					val = val
							| ((Color.red(temp3) * 0.3 + Color.green(temp3) * 0.59 + Color.blue(temp3) * 0.11) < picThread ? (0x1 << 4)
									: (0x0 << 4));
					int temp4 = piexs[i * w + j + 4];
					val = val
							| ((Color.red(temp4) * 0.3 + Color.green(temp4) * 0.59 + Color.blue(temp4) * 0.11) < picThread ? (0x1 << 3)
									: (0x0 << 3));
					int temp5 = piexs[i * w + j + 5];
					val = val
							| ((Color.red(temp5) * 0.3 + Color.green(temp5) * 0.59 + Color.blue(temp5) * 0.11) < picThread ? (0x1 << 2)
									: (0x0 << 2));
					int temp6 = piexs[i * w + j + 6];
					val = val
							| ((Color.red(temp6) * 0.3 + Color.green(temp6) * 0.59 + Color.blue(temp6) * 0.11) < picThread ? (0x1 << 1)
									: (0x0 << 1));
					int temp7 = piexs[i * w + j + 7];
					val = (byte) (val | ((Color.red(temp7) * 0.3 + Color.green(temp7) * 0.59 + Color.blue(temp7) * 0.11) < picThread ? (0x1)
							: (0x0)));

					picData[offset] = (byte) val;
					offset++;
				} else {
					// The partial group ORs in one bit per remaining pixel from the value table,
					// leftmost first, leaving the padding bits 0.
					for (int k = 0; k < dotpixel; k++) {
						picData[offset] = (byte) (picData[offset] | ((Color.red(piexs[i
								* w + j + k])
								* 0.3
								+ Color.green(piexs[i * w + j + k]) * 0.59 + Color.blue(piexs[i
								* w + j + k])
								* 0.11) < picThread ? value[k] : (byte) 0x00));

					}

					offset++;
				}

			}
		}

		System.out.println("");

		// E.g. a 100 x 50 image gives 104-pixel rows, 13 bytes per row and 650 bytes in total.
		int TempTotalByte = h * w / 8;
		int TempLineByte = w / 8;
		String sendData1 = "~DGR:IMAGE.GRF," + TempTotalByte + "," + TempLineByte + ",";
		String sendData2 = "^FO" + xpos + "," + ypos + "^XGR:IMAGE.GRF,1,1^FS";

		// Header, data and recall are sent in this order, and all three are sent before their
		// results are combined.
		boolean success1 = Print_Send(sendData1.getBytes());

		boolean success2;
		try {
			success2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
		} catch (IOException e) {
			System.out.println(e.toString());
			success2 = false;
		}
		boolean success3 = Print_Send(sendData2.getBytes());
		success = success1 & success2 & success3;
		return success;
	}

	public boolean DSZPLPrintBase64(double HPos, double VPos,
			byte[] printTextBytes, double pageWidth) {

		// printTextBytes holds Base64 text, decoded with the platform Base64 DEFAULT flags; the
		// resulting image bytes are decoded by BitmapFactory and printed through DSZPLPrintImage.
		byte[] printbytes = Base64.decode(printTextBytes, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(printbytes, 0,
				printbytes.length);

		return DSZPLPrintImage(HPos, VPos, bitmap, pageWidth);

	}

	public boolean DSZPLPrintBase64(double HPos, double VPos,
			String printTextByte, double pageWidth) {
		// The string becomes bytes in the default charset before the byte-array overload decodes
		// it.
		byte[] printTextBytes = printTextByte.getBytes();
		return DSZPLPrintBase64(HPos, VPos, printTextBytes, pageWidth);
	}

	public boolean DSprintWhite(double font_x, double font_y, double font_size,
			String font_data, double black_size_w, double black_size_h) {
		// All measures go to dots at 203 per inch, and the text's y is (box height - font size) /
		// 2 + box y so it sits halfway down the box; e.g. a box 0.3 inch tall at y 0.5 with font
		// 0.2 gives 60, 101 and 40 dots and a text y of 111.
		int f_font_x = (int) (203 * font_x);
		int f_font_y = (int) (203 * font_y);
		int f_black_size_w = (int) (203 * black_size_w);
		int f_black_size_h = (int) (203 * black_size_h);
		int f_font_size = (int) (font_size * 203);

		String send_font_x = f_font_x + ",";
		String send_font_y = f_font_y + "^GB";
		String y = ((f_black_size_h - f_font_size) / 2 + f_font_y + "^A@N,");
		String font_dx = ((int) f_font_size + ",");
		String font_dy = ((int) f_font_size + ",E:SIMSUN.FNT^FB");
		// ^FB with the box width and C justification centers the text across the box.
		String daxiao = f_black_size_w + ",,,C,0";

		// A black box (^GB with a border as thick as its height), then the text reversed (^FR)
		// inside it, so it prints white.
		String second = "^FO" + send_font_x + send_font_y;
		String third = f_black_size_w + "," + f_black_size_h + "," + f_black_size_h + ",B,0^FS^FO";
		String fouth = send_font_x + y;
		String fifth = font_dx + font_dy;
		String sixth = daxiao + "^FR^FD";
		String seventh = font_data + "^FS";

		String all = second + third + fouth + fifth + sixth + seventh;

		// Sent as plain text through DSPrintData, so Bluetooth and WIFI get it as GB18030 bytes;
		// it carries no ^XA or ^XZ.
		boolean ifsuccess = DSPrintData(all, false);

		return ifsuccess;

	}

	/**
	 * 按颜色阈值二值化后打印图片
	 * 
	 * @param HPos
	 * @param VPos
	 * @param bitmap
	 * @param microWidth
	 *            纸宽（单位：英寸），图片超宽时按此缩放
	 * @return
	 */
	public boolean DSZPLPrintImageWhite(double HPos, double VPos,
			Bitmap bitmap, double microWidth) {

		// 超出纸宽时缩放图片

		int xpos;
		int ypos;

		boolean success = false;

		// Same scaling, padding and three-payload send as DSZPLPrintImage; the difference is the
		// thresholding in loadcolor, which marks a pixel as a dot only when every color channel is
		// below picThread.
		xpos = (int) (203 * HPos);
		ypos = (int) (203 * VPos);

		int w = bitmap.getWidth(), h = bitmap.getHeight();
		double width = 203 * microWidth;
		if (w > width) {

			float scaleWidth = (float) (width / w);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);// 进行缩放
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			// 缩放高宽
			w = bitmap.getWidth();
			h = bitmap.getHeight();
		}

		if (w % 8 != 0) {

			w = (w / 8 + 1) * 8;

		}

		System.out.println("");

		int[] piexs = new int[w * h];
		bitmap.getPixels(piexs, 0, w, 0, 0, bitmap.getWidth(), h);

		// loadcolor does its own white flattening and reads pixels from that copy.
		byte[] picData = loadcolor(piexs, h, w, bitmap);

		System.out.println("");

		int TempTotalByte = h * w / 8;
		int TempLineByte = w / 8;
		String sendData1 = "~DGR:IMAGE.GRF," + TempTotalByte + "," + TempLineByte + ",";
		String sendData2 = "^FO" + xpos + "," + ypos + "^XGR:IMAGE.GRF,1,1^FS";

		// Sent as header, Z64coder data and recall, all three attempted before the results are
		// combined.
		boolean success1 = Print_Send(sendData1.getBytes());

		boolean success2;
		try {
			success2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
		} catch (IOException e) {
			System.out.println("" + e.toString());
			success2 = false;
		}
		boolean success3 = Print_Send(sendData2.getBytes());
		success = success1 & success2 & success3;
		return success;
	}

	private byte[] loadcolor(int[] piexs, int h, int w, Bitmap bm) {

		// The white fill followed by drawing bm composites transparency onto white, so transparent
		// pixels stay blank.
		Bitmap outB = bm.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(outB);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bm, 0, 0, null);

		byte[] picData = new byte[w * h / 8];
		int offset = 0;

		byte[] temp_b = new byte[8];
		int temp_index = 0;
		int[][] imageGray = getImageGray(outB, outB.getWidth(), h);
		for (int i = 0; i < h; i++) {

			for (int j = 0; j < outB.getWidth(); j++) {
				// Flags for up to 8 pixels collect in temp_b before being packed into one byte.
				temp_b[temp_index] = (byte) imageGray[i][j];

				temp_index++;

				// 每满8个像素或到达行尾时合成一个字节
				if ((j + 1) % 8 == 0 || (j + 1) == outB.getWidth()) {
					byte value = 0;
					// Setting bit 7 - x for each dot by addition equals a bitwise OR because each
					// bit is added at most once, and the byte wrap for bit 7 keeps the pattern;
					// e.g. flags 1, 0, 1 give 0x80 + 0x20 = 0xA0.
					for (int x = 0; x < temp_index; x++) {
						if (temp_b[x] == 1) {
							value += ((byte) ((0x1 << (7 - x)) & 0xFF));
						}

					}
					picData[offset] = value;
					offset++;
					// Resetting the index at row end starts each row on a fresh byte, so a
					// 10-pixel row packs into 2 bytes, matching w / 8 for the padded width of 16.
					temp_index = 0;

				}
			}

		}

		return picData;
	}

	// 像素的RGB分量均小于阈值时记为黑点(1)，否则为0
	private int[][] getImageGray(Bitmap col_map, int width, int height) {
		int[][] gray_array = new int[height][width];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Channels are taken by masking and alpha is ignored; loadcolor passes the
				// white-flattened copy, so transparency is already resolved.
				int col = col_map.getPixel(j, i);
				int red = (col & 0x00FF0000) >> 16;
				int green = (col & 0x0000FF00) >> 8;
				int blue = (col & 0x000000FF);

				// With the default 175, (200, 50, 50) is not a dot here because red is above the
				// threshold, though its luma of 95 would make it a dot in DSZPLPrintImage.
				if (red < picThread && blue < picThread
						&& green < picThread) {
					gray_array[i][j] = 1;
				} else {
					gray_array[i][j] = 0;
				}
			}
		}
		return gray_array;
	}
}
