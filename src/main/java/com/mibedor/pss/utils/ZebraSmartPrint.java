/*
 * Builds a ZPL command string for a networked label printer from inch-based drawing calls, and
 * sends it later in a single TCP write. Each drawing method multiplies inch values by 203 to get
 * printer dots, checks the ranges, and appends ZPL fragments to the shared zplStr buffer. Nothing
 * reaches the printer until DSCloseWifi opens a TcpConnection, writes the whole buffer as GB2312
 * bytes, clears it and closes. Many drawing methods take a command code: 0 appends a bare field, 1
 * wraps the field in its own ^XA…^XZ label, 2 opens a label with ^PW and the tag width, and 3
 * closes it, so a batch is one call with 2, several calls with 0, then one with 3. Styled text is
 * rasterised into a bitmap, rotated by the DSSetDirection setting and sent as a downloaded
 * graphic. Status and errors go to the caller's Handler, and a nested UIHelper shows dialogs on
 * the UI thread.
 */
package com.mibedor.pss.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.TcpConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * Desc:斑马打印机<br>
 */
public class ZebraSmartPrint {
	/**
	 * Rotation step from 0 to 3 stored by DSSetDirection. DSZPLPrintTextLine rotates rasterised
	 * text by 90 × direction degrees, and DSZPLPrintCenterTextInCell uses it to choose the axis
	 * along which text is centred.
	 */
	private int direction = 0;
	/**
	 * Set through setTcpAddress and read again on every connect, so a change takes effect on the
	 * next connection, not on one already made.
	 */
	private String mIpAdr = null;// null: the default ZebraWifi ip is used
	/**
	 * Label width in dots, written after ^PW each time a method opens a label with command 1 or 2.
	 * Fragments already in the buffer keep the width they were built with.
	 */
	private int mTagWidth = 700;
	/**
	 * Non-null from a connect until a close or a send. DSWifiState only tests this reference, not
	 * whether the socket was ever opened.
	 */
	Connection printerConnection = null;
	/**
	 * Shared ZPL buffer that every drawing method appends to. Only ZebraWifiClose and DSCloseWifi
	 * reset it: DSCloseWifi does so after a send or after a connection error.
	 */
	String zplStr = "";
	/**
	 * Kept only to build the ZPLConverter used for image printing.
	 */
	private Activity activity;
	/**
	 * Receives status messages: what=1 after an address change, what=2 for errors and what=4 for
	 * progress. Message text is stored under the Bundle key "READDATE".
	 */
	private final Handler mHandler;

	/**
	 * Makes no connection. The handler must be non-null, because setTcpAddress and sendMessage
	 * call it without a check.
	 */
	public ZebraSmartPrint(Activity activity, Handler mHandler) {
		this.activity = activity;
		this.mHandler = mHandler;
	}

	public boolean DSWifiState() {
		// Returns true right after ZebraWifiConnect, even though that method never calls open().
		return printerConnection != null;
	}

	private String getTcpAddress() {
		// This fallback applies while no address has been set, or after setTcpAddress(null).
		return mIpAdr == null ? "192.168.1.100" : mIpAdr; // The printer's
															// default ip is
															// 192.168.1.100;
	}

	public void setTcpAddress(String ip) {
		mIpAdr = ip;
		// Sends an empty what=1 message, so the owner can react to the new address. Nothing is
		// reconnected here.
		mHandler.sendEmptyMessage(1);
	}

	private int getTcpPort() {
		// The port is fixed, and no setter exists.
		return 9100;
	}

	public void setTagWidth(int ww) {
		// Not validated. The value is inserted verbatim after ^PW in later label openings.
		mTagWidth = ww;
	}

	/****************************************************
	 * DS210
	 * 
	 ***************************************************/

	/**
	 * 读取打印机状态（目前固定返回"2"）
	 * 
	 * @return 固定返回"2"
	 */
	public String DSReadStat() {
		// Constant result that does not depend on the connection or the buffer.
		return "2";
	}

	/**
	 * 设置标签长度（设定热敏转印等方式打印机）
	 * 
	 * @param len
	 *            ---标签打印长度，以英寸为单位
	 * @return true---成功 false---失败
	 */
	public boolean SetPageLength(double len) {
		boolean result = true;
		// Inches to dots, truncated: 4 in gives 812 dots. Anything under 1/203 in truncates to 0
		// and is rejected.
		int leng = (int) (len * 203);
		// The valid range is 1 to 4466 dots, about 22 in. On failure nothing is appended.
		if (leng > 4466 || leng < 1) {
			result = false;
		} else {
			// Emits a complete ^XA^LL…^XZ block of its own, separate from any label opened with
			// command 2. The leading space is part of the buffered text.
			String senddata = " ^XA^LL" + leng + "^XZ";
			zplStr += senddata;
		}
		return result;
	}

	/**
	 * 打印文本函数（打印东字）
	 * 
	 * @param command
	 *            ---0：普通打印,1：打印的全部内容,2：打印内容开始,3：打印内容结束
	 * @param darkness
	 *            ---文本打印的浓度(以标签打印机有效) ，范围0~30
	 * @param horizontal
	 *            ---在文本打印的时候的X方向距离，以英寸为单位
	 * @param vertical
	 *            ---在文本打印的时候的Y方向距离，以英寸为单位
	 * @param height
	 *            ---文字的高度 ，范围1-10
	 * @param width
	 *            ---文字的宽度 ，范围1-10
	 * @param text
	 *            ---要打印的文本内容
	 * @return true---成功 false---失败
	 * 
	 */
	public boolean PrintText(int command, int darkness, double horizontal, double vertical, int height, int width,
			String text) {
		int dotx;
		int doty;

		String fotHei;
		String fotWid;
		String sdarkness;
		switch (command) {
		case 0:
			// Darkness must be 0 to 30 and is formatted as two digits for ~SD, so 5 becomes "05"
			// and 12 stays "12".
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;
			// Position in dots, truncated: 1.5 in gives 304. Negative or oversized inputs return
			// false, and nothing is appended.
			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				dotx = (int) (horizontal * 203);
				doty = (int) (vertical * 203);
				String textX = String.valueOf(dotx);
				String textY = String.valueOf(doty);
				if (height < 1 || height > 10) {
					return false;
				} else if (width < 1 || width > 10) {
					return false;
				} else {
					// Maps the 1-10 size scale to dots in steps of 24: 1 gives 12, 3 gives 60 and
					// 10 gives 228.
					fotHei = String.valueOf((height - 1) * 24 + 12);
					fotWid = String.valueOf((width - 1) * 24 + 12);
					// Command 0 adds no ^XA or ^XZ, so this field must fall between a command 2
					// call and a command 3 call. It sets darkness, maps the font, selects the
					// GB18030 table and character set, then places the text at ^FO. The text is
					// inserted without escaping.
					String senddata = "~SD" + sdarkness
							+ "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT"
							+ "^SEE:GB18030.DAT^CI26^FO"
							+ "" + textX + "," + textY + ",0^AL,"
							// FONTX,FONTY
							+ fotHei + "," + fotWid + "^FD" + text + "^FS";

					zplStr = zplStr + senddata;
				}
			}
			break;
		// Same checks and format as command 0, but the field is wrapped in ^XA^PW…^XZ so that it
		// forms a standalone label.
		case 1:
			if (darkness < 0 || darkness > 30) {
				System.out.println(1);
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;
			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				System.out.println(2);
				return false;
			} else {
				dotx = (int) (horizontal * 203);
				doty = (int) (vertical * 203);
				String textX = String.valueOf(dotx);
				String textY = String.valueOf(doty);
				if (height < 1 || height > 10) {
					return false;
				} else if (width < 1 || width > 10) {
					return false;
				} else {
					fotHei = String.valueOf((height - 1) * 24 + 12);
					fotWid = String.valueOf((width - 1) * 24 + 12);
					String senddata = "^XA^PW" + mTagWidth + "~SD" + sdarkness
							+ "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT"
							+ "^SEE:GB18030.DAT^CI26^FO"
							+ "" + textX + "," + textY + ",0^AL,"
							// FONTX,FONTY
							+ fotHei + "," + fotWid + "^FD" + text + "^FS^XZ";
					zplStr = zplStr + senddata;
				}
			}
			break;
		// Opens a label. All other arguments are ignored and are not validated.
		case 2:
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		// Closes the label opened by an earlier command 2 call.
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		// Any other command returns false and appends nothing.
		default:
			return false;
		}
		return true;
	}

	/**
	 * 设置打印方向
	 * 
	 * @param dir
	 *            ---0：正常方向 1：旋转90度 2：旋转180度 3：旋转270度，其他值按0处理
	 * @return true---成功 false---失败
	 */
	public boolean DSSetDirection(int dir) {
		String senddata = "";
		// Maps the step to a ^FW default field orientation and stores it for rasterised text. Any
		// value outside 0 to 3 is treated as 0, so the method always returns true.
		switch (dir) {
		case 0:
			senddata = "^FWN";
			direction = 0;
			break;
		case 1:
			senddata = "^FWR";
			direction = 1;
			break;
		case 2:
			senddata = "^FWI";
			direction = 2;
			break;
		case 3:
			senddata = "^FWB";
			direction = 3;
			break;
		default:
			senddata = "^FWN";
			direction = 0;
		}
		// Appended at the current buffer position, so it applies to fields added after it, not to
		// those already buffered.
		zplStr += senddata;
		return true;
	}

	/**
	 * 打印水平线或者方形
	 * 
	 * @param command
	 *            ---0：普通打印 1：当前指令直接打印 2：批量打印开始 3：批量打印结束
	 * @param horizontal
	 *            ---在线打印X方向距离，以英寸为单位
	 * @param vertical
	 *            ---在线打印Y方向距离，以英寸为单位
	 * @param length
	 *            ---线的长度，以英寸为单位
	 * @param thick
	 *            ---打印线的粗细，以英寸为单位
	 * @return true---成功 false---失败
	 */
	public boolean Print_HLine(int command, double horizontal, double vertical, double length, double thick) {
		// All four values are converted to dots by truncation. Length 2 in gives 406 dots and
		// thickness 0.01 in gives 2 dots, while thickness 0.004 in gives 0 dots and is rejected
		// below.
		int dotx = (int) (horizontal * 203);
		int doty = (int) (vertical * 203);
		int dotlen = (int) (length * 203);
		int dotthick = (int) (thick * 203);
		String zql = "";
		switch (command) {
		case 0:
			if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen > 32000
					|| dotthick < 1 || dotthick > 32000) {
				return false;
			} else {
				// ^GB with width dotlen, height 0 and border dotthick draws a horizontal bar. The
				// trailing CRLF only separates commands in the buffer.
				zql = "^FO" + dotx + "," + doty + "^GB" + dotlen + ",0," + dotthick + "^FS" + "\r\n";
				zplStr = zplStr + zql;
			}
			break;
		case 1:
			if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen > 32000
					|| dotthick < 1 || dotthick > 32000) {
				return false;
			} else {
				// Standalone label: the same bar wrapped in ^XA^PW…^XZ.
				zql = "^XA^PW" + mTagWidth + "^FO" + dotx + "," + doty + "^GB" + dotlen + ",0," + dotthick
						+ "^FS^XZ";
				zplStr = zplStr + zql;
			}
			break;
		case 2:
			// Opens a batch label. The position and size arguments are ignored.
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 打印垂直线或者方形
	 * 
	 * @param command
	 *            --0：普通打印 1：当前指令直接打印 2：批量打印开始 3：批量打印结束
	 * @param horizontal
	 *            ---在线打印X方向距离，以英寸为单位
	 * @param vertical
	 *            ---在线打印Y方向距离，以英寸为单位
	 * @param length
	 *            ---线的长度，以英寸为单位
	 * @param thick
	 *            ---打印线的粗细，以英寸为单位
	 * @return true---成功 false---失败
	 */
	public boolean Print_VLine(int command, double horizontal, double vertical, double length, double thick) {
		// Same conversion and checks as Print_HLine. Here the ^GB width is 0 and the height is
		// dotlen, so the bar is vertical.
		int dotx = (int) (horizontal * 203);
		int doty = (int) (vertical * 203);
		int dotlen = (int) (length * 203);
		int dotthick = (int) (thick * 203);
		String zql = "";
		switch (command) {
		case 0:
			if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen > 32000
					|| dotthick < 1 || dotthick > 32000) {
				return false;
			} else {// GBa, b,c,d, e
				// GBa --为一个方框或者线画出一个框，a位宽，b高 ，c是方框边线粗细，d是水平圆角0到8
				zql = "^FO" + dotx + "," + doty + "^GB0," + dotlen + "," + dotthick + "^FS" + "\r\n";
				zplStr = zplStr + zql;
			}
			break;
		case 1:
			if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen > 32000
					|| dotthick < 1 || dotthick > 32000) {
				return false;
			} else {
				// Standalone vertical bar in its own ^XA^PW…^XZ label.
				zql = "^XA^PW" + mTagWidth + "^FO" + dotx + "," + doty + "^GB0," + dotlen + "," + dotthick
						+ "^FS^XZ";
				zplStr = zplStr + zql;
			}
			break;
		case 2:
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 打印表格中间文本函数（打印西字）
	 * 
	 * @param command
	 *            ---0：普通打印,1：当前指令直接打印,2：批量打印开始,3：批量打印结束
	 * @param darkness
	 *            ---文本打印的浓度(以标签打印机有效) ，范围0~30
	 * @param cellHorizontal
	 *            --单元格距离，以英寸为单位
	 * @param vertical
	 *            ---在文本打印的时候的Y方向距离，以英寸为单位
	 * @param CellWidth
	 *            ---单元格宽度，以英寸为单位
	 * @param height
	 *            ---文字的高度 ，范围1-10
	 * @param width
	 *            ---文字的宽度 ，范围1-10
	 * @param text
	 *            ---要打印的文本内容
	 * @return true---成功 false---失败
	 * 
	 */
	public boolean PrintCenterTextInCell(int command, int darkness, double cellHorizontal, double vertical,
			double CellWidth, int height, int width, String text) {
		// 估算文本宽度（英寸），仅打印指令需要
		double textWidth = 0;
		// The width is only estimated for commands 0 and 1, because commands 2 and 3 never read
		// text, so null text is accepted for them.
		if (command == 0 || command == 1) {
			try {
				// Estimates 1.5 mm per GB2312 byte, then converts mm to inches. "AB中" has 2+2 = 4
				// bytes, giving 6 mm, or about 0.236 in.
				textWidth = text.getBytes("GB2312").length * 1.5 / 25.4;
			} catch (UnsupportedEncodingException e1) {
				// If the encoding fails, textWidth stays 0 and the text starts at the cell's
				// midpoint.
				e1.printStackTrace();
			}
		}
		// Left edge that centres the text: a cell at 1 in with width 2 in and text 0.236 in gives
		// 1 + 0.882 = 1.882 in, or 382 dots. Text wider than the cell starts left of it, and a
		// negative result is rejected below.
		double horizontal = cellHorizontal + (CellWidth - textWidth) / 2;

		int dotx;
		int doty;

		String fotHei;
		String fotWid;
		String sdarkness;
		switch (command) {
		case 0:
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;
			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				dotx = (int) (horizontal * 203);
				doty = (int) (vertical * 203);
				String textX = String.valueOf(dotx);
				String textY = String.valueOf(doty);
				if (height < 1 || height > 10) {
					return false;
				} else if (width < 1 || width > 10) {
					return false;
				} else {
					fotHei = String.valueOf((height - 1) * 24 + 12);
					fotWid = String.valueOf((width - 1) * 24 + 12);
					// Same field format as PrintText, except that ^A@ is given orientation N
					// explicitly. A trailing CRLF is added.
					String senddata = "~SD" + sdarkness
							+ "^LH0,0^MMT^A@N,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT"
							+ "^SEE:GB18030.DAT^CI26^FO"
							+ "" + textX + "," + textY + ",0^AL,"
							// FONTX,FONTY
							+ fotHei + "," + fotWid + "^FD" + text + "^FS" + "\r\n";
					// Logs each buffered command at debug level.
					Log.d("ZebraSmart", "sendData ===" + senddata);
					zplStr = zplStr + senddata;
				}
			}
			break;
		case 1:
			if (darkness < 0 || darkness > 30) {
				System.out.println(1);
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;
			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				System.out.println(2);
				return false;
			} else {
				dotx = (int) (horizontal * 203);
				doty = (int) (vertical * 203);
				String textX = String.valueOf(dotx);
				String textY = String.valueOf(doty);
				if (height < 1 || height > 10) {
					return false;
				} else if (width < 1 || width > 10) {
					return false;
				} else {
					fotHei = String.valueOf((height - 1) * 24 + 12);
					fotWid = String.valueOf((width - 1) * 24 + 12);
					// Standalone version of the centred text field, wrapped in ^XA^PW…^XZ.
					String senddata = "^XA^PW" + mTagWidth + "~SD" + sdarkness
							+ "^LH0,0^MMT^A@N,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT"
							+ "^SEE:GB18030.DAT^CI26^FO"
							+ "" + textX + "," + textY + ",0^AL,"
							// FONTX,FONTY
							+ fotHei + "," + fotWid + "^FD" + text + "^FS^XZ";
					zplStr = zplStr + senddata;
				}
			}
			break;
		case 2:
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * //用ZPL命令打印表格中间文本
	 * 
	 * @param command
	 *            ---0：送ZPL命令串,1：当前指令直接打印,2：批量打印开始,3：批量打印结束
	 * @param cellHorizontal
	 *            --单元格距离，以英寸为单位
	 * @param vertical
	 *            ---在文本打印的时候的Y方向距离，以英寸为单位
	 * @param CellWidth
	 *            ---单元格宽度，以英寸为单位
	 * @param fontface
	 *            ---字型
	 * @param bold
	 *            ---是否为粗体
	 * @param fontsize
	 *            ---字型大小
	 * @param text
	 *            ---要打印的文本内容
	 * @return true---成功 false---失败
	 * 
	 */
	public boolean DSZPLPrintCenterTextInCell(int command, double cellHorizontal, double vertical,
			double CellWidth, Typeface fontface, boolean bold, int fontsize, String text) {
		// Both positions stay 0 for commands 2 and 3, which only add a label open or close.
		double horizontal = 0;
		double vertical2 = 0;
		if (command == 0 || command == 1) {
			// Estimates 2 mm per character: 5 characters give 10 mm, or about 0.394 in. The string
			// length is used, not its encoded size.
			double textWidth = text.length() * 2 / 25.4;
			// Directions 0 and 2 run the text along x, so x is centred and y is nudged down 0.01
			// in. Directions 1 and 3 run it along y, so CellWidth is treated as the cell's extent
			// on that axis.
			if (direction == 0 || direction == 2) {
				horizontal = cellHorizontal + (CellWidth - textWidth) / 2;
				vertical2 = vertical + 0.01;
			} else {
				horizontal = cellHorizontal + 0.01;
				vertical2 = vertical + (CellWidth - textWidth) / 2;
			}
		}
		switch (command) {
		case 0:
			if ((int) (203 * horizontal) < 0 || (int) (203 * horizontal) > 32000
					|| (int) (203 * vertical2) < 0 || (int) (203 * vertical2) > 32000) {
				System.out.println(2);
				return false;
			} else {
				// DSZPLPrintTextLine repeats the range check and appends the graphic. Its result
				// becomes this method's result.
				if (DSZPLPrintTextLine(horizontal, vertical2, fontface, bold, fontsize, text) == true) {
					return true;
				} else {
					return false;
				}
			}
		case 1:
			if ((int) (203 * horizontal) < 0 || (int) (203 * horizontal) > 32000
					|| (int) (203 * vertical2) < 0 || (int) (203 * vertical2) > 32000) {
				System.out.println(2);
				return false;
			} else {
				// Uses PrintText's commands 2 and 3 only to open and close the label, and their
				// other arguments are ignored. All three calls run, so the open and close are
				// buffered even if rasterising fails.
				boolean b = PrintText(2, 30, 0, 0, 1, 1, "");// 起始
				boolean c = DSZPLPrintTextLine(horizontal, vertical2, fontface, bold, fontsize, text);
				boolean d = PrintText(3, 30, 0, 0, 1, 1, "");

				if (b && c && d == true) {
					return true;
				} else
					return false;
			}
		case 2:
			// Opens a batch label. The cell and text arguments are ignored.
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * //横向打印一行文字的函数
	 * 
	 * @param horizontal
	 *            --水平位置，以英寸为单位
	 * @param vertical
	 *            ---垂直位置，以英寸为单位
	 * @param fontface
	 *            ---字体，为null时使用默认字体
	 * @param bold
	 *            ---是否为粗体
	 * @param size
	 *            ---字体大小
	 * @param text
	 *            ---要打印的文字
	 * @return true---成功 false---失败
	 */
	public boolean DSZPLPrintTextLine(double horizontal, double vertical, Typeface fontface, boolean bold,
			int size, String text) {

		// 把文字转成图片，用ZPL图片批量打印机制打印
		int iXPos = (int) (horizontal * 203);
		int iYPos = (int) (vertical * 203);

		String sendData = "";
		String picData = "";

		if (iXPos < 0 || iXPos > 32000 || iYPos < 0 || iYPos > 32000) {
			return false;
		} else {
			// Bitmap size in pixels: the character count times size wide, and size+5 tall. "AB" at
			// size 24 gives 48 × 29. Empty text or size 0 returns false before any bitmap is made.
			int width = text.length() * size;
			int height = size + 5;

			if (width == 0 || height == 0)
				return false;
			else {

				// A new ARGB_8888 bitmap is fully transparent, so pixel value 0 means background,
				// and any drawn pixel, even a faint anti-aliased one, is non-zero.
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);

				Paint paint = new Paint();
				paint.setTextSize(size);

				// A null typeface falls back to the platform default. The bold flag then picks the
				// BOLD or NORMAL style of that face.
				if (fontface == null)
					fontface = Typeface.DEFAULT;

				Typeface font;

				if (bold)
					font = Typeface.create(fontface, Typeface.BOLD);
				else
					font = Typeface.create(fontface, Typeface.NORMAL);

				paint.setTypeface(font);
				// Draws from x=0 with the baseline at y=size, which leaves 5 rows below for
				// descenders. The default paint colour makes the glyph pixels non-zero.
				canvas.drawText(text, 0, size, paint);

				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				// Rotates by 0, 90, 180 or 270 degrees. For 90 and 270, width and height swap, so
				// both are read again from the rotated bitmap.
				bitmap = createMatrixImage(bitmap, 90 * direction);
				width = bitmap.getWidth();
				height = bitmap.getHeight();

				// Pads the row width up to a multiple of 8, because each output byte holds 8
				// pixels: 29 becomes 32.
				if (width % 8 != 0)
					width = (width / 8 + 1) * 8;

				// 实际图片宽度，超出部分按空白处理
				int msize;

				// msize is the rotated bitmap's real width: the character count times size for
				// directions 0 and 2, and size+5 for directions 1 and 3. Columns at or past it
				// exist only as padding.
				if (direction == 0 || direction == 2)
					msize = text.length() * size;
				else
					msize = size + 5;

				// 非透明像素记为1，每8个像素组成一个字节
				for (int y = 0; y < height; y++) {
					// Walks each row one byte (8 pixels) at a time, top to bottom. A drawn pixel
					// gives bit 1, and the leftmost pixel becomes the high bit.
					for (int x = 0; x < width; x += 8) {
						int tmp = 0;

						// Only the last byte of a row can reach into the padding, so there any
						// column x+k at or past msize is forced to 0 instead of being read. With
						// real width 29, the last byte starts at 24, reads pixels 24-28 and
						// zero-fills 29-31.
						if (x == width - 8) {
							tmp = (bitmap.getPixel(x, y) == 0 ? 0 : 1) << 7
									| (x + 1 >= msize ? 0 : (bitmap.getPixel(x + 1, y) == 0 ? 0 : 1)) << 6
									| (x + 2 >= msize ? 0 : (bitmap.getPixel(x + 2, y) == 0 ? 0 : 1)) << 5
									| (x + 3 >= msize ? 0 : (bitmap.getPixel(x + 3, y) == 0 ? 0 : 1)) << 4
									| (x + 4 >= msize ? 0 : (bitmap.getPixel(x + 4, y) == 0 ? 0 : 1)) << 3
									| (x + 5 >= msize ? 0 : (bitmap.getPixel(x + 5, y) == 0 ? 0 : 1)) << 2
									| (x + 6 >= msize ? 0 : (bitmap.getPixel(x + 6, y) == 0 ? 0 : 1)) << 1
									| (x + 7 >= msize ? 0 : (bitmap.getPixel(x + 7, y) == 0 ? 0 : 1));
						} else
							tmp = (bitmap.getPixel(x, y) == 0 ? 0 : 1) << 7
									| (bitmap.getPixel(x + 1, y) == 0 ? 0 : 1) << 6
									| (bitmap.getPixel(x + 2, y) == 0 ? 0 : 1) << 5
									| (bitmap.getPixel(x + 3, y) == 0 ? 0 : 1) << 4
									| (bitmap.getPixel(x + 4, y) == 0 ? 0 : 1) << 3
									| (bitmap.getPixel(x + 5, y) == 0 ? 0 : 1) << 2
									| (bitmap.getPixel(x + 6, y) == 0 ? 0 : 1) << 1
									| (bitmap.getPixel(x + 7, y) == 0 ? 0 : 1);

						// Each byte becomes exactly two hex digits, and values under 16 get a
						// leading zero, so 10 becomes "0a". This keeps the row length fixed for
						// ~DG.
						if (tmp < 16)
							picData += "0" + Integer.toHexString(tmp);
						else
							picData += Integer.toHexString(tmp);
					}// for x
				}// for y

				// Total byte count and bytes per row for ~DG: a 32 × 29 image gives 116 bytes with
				// 4 bytes per row.
				int length = height * width / 8;
				int pwidth = width / 8;

				// Downloads the hex image as LOGO.GRF, recalls it at the field origin with ^XG at
				// scale 1, and appends ^PQ with quantity 1. Every call uses the same graphic name.
				sendData = "~DGR:LOGO.GRF," + length + "," + pwidth + "," + picData
						+ "^FO" + iXPos + "," + iYPos + "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";
				zplStr += sendData;
			}
		}
		return true;
	}

	/**
	 * 置Code128（code-b）条型码默认值命令（超薄上、后转印，超薄上转印条形码命令必须）
	 * 
	 * @param NarrowBarWidth
	 *            ---窄条宽度，以点（1点=1/8MM）为单位
	 * @param WideToNarrowRatio
	 *            ---宽窄比
	 * @return true---成功 false---失败
	 */
	public boolean DSSetBarcodeDefaults(int NarrowBarWidth, double WideToNarrowRatio) {
		// The "#.0" pattern gives one decimal and drops a leading zero: 3 becomes "3.0" and 0.5
		// becomes ".5". NarrowBarWidth is inserted without a check.
		DecimalFormat r = new DecimalFormat("#.0");
		String mRatio = r.format(WideToNarrowRatio);
		// Appends ^BY only, with no field or label, so it applies to barcodes that come after it
		// in the buffer.
		String sendData = "^BY" + NarrowBarWidth + "," + mRatio + "," + 10; // 10是高度

		zplStr += sendData;
		return true;
	}

	/**
	 * 打印code128串列化条形码，barcodeContent必须为纯字母或数字，不能是汉字
	 * 
	 * @param command
	 *            ---0：普通打印 1：当前指令直接打印 2：批量打印开始 3：批量打印结束
	 * @param darkness
	 *            --文本打印的浓度(以标签打印机有效)
	 * @param horizontal
	 *            ---在线打印X方向距离，以英寸为单位
	 * @param vertical
	 *            ---在线打印Y方向距离，以英寸为单位
	 * @param height
	 *            ---条形码高度，以英寸为单位
	 * @param sizeHumanRead
	 *            ---条形码下方数字输出的字体大小
	 * @param fontface
	 *            --条形码下方数字输出的字体
	 * @param bold
	 *            ---条形码下方数字输出是否为粗体
	 * @param content
	 *            ---条形码内容
	 * @return true---成功 false---失败
	 */
	public boolean DSPrintCode128Dispersion(int command, int darkness, double horizontal, double vertical,
			double height, int sizeHumanRead, Typeface fontface, boolean bold, String content) {
		// 条码下方每个字符之间的间距，以英寸为单位
		double charSpace = 0.1317952755905512;
		String fotHei;
		String fotWid;
		String sdarkness;
		// Both flags are "N", so ^BC prints no interpretation line. The characters are drawn below
		// the bars as images instead.
		String humanReadFlag = "N";// 是否可读Y/N
		String posHumanRead = "N";// Y/N 条码下是否打印"*编码*" 默认N
		switch (command) {
		case 0:
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;

			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				String textX = String.valueOf((int) (horizontal * 203));
				String textY = String.valueOf((int) (vertical * 203));

				// The ^A0 font size is fixed at 10 × 10 dots and does not depend on sizeHumanRead.
				int fZh = 10;
				int fZw = 10;
				fotHei = String.valueOf(fZh);
				fotWid = String.valueOf(fZw);
				// Barcode height in dots: 0.5 in gives 101, and values below 1 dot are rejected.
				if ((int) (height * 203) < 1 || (int) (height * 203) > 32000) {
					return false;
				} else {
					String H = String.valueOf((int) (height * 203));

					// Emits its own ^BY2, so the narrow bar width set by DSSetBarcodeDefaults is
					// replaced by 2 dots for this field.
					String senddata = "~SD" + sdarkness + "^LH0,0^MMT^FO"
							+ textX + "," + textY
							+ "^BY2"
							// BY后面的2是条码窄单元
							+ "^A0," + fotHei + "," + fotWid + "^BC," + H + "," + humanReadFlag + "," + posHumanRead + ",N^FD"
							// H为条码高度
							+ content + "^FS";

					try {
						zplStr += senddata;
						boolean ok = true;
						boolean re = false;
						// Rasterises each character on its own at x = horizontal + i × charSpace,
						// 0.02 in below the bars, so i=2 sits 0.2636 in right of the barcode
						// start. re holds only the last character's result, and empty content
						// leaves it false even though the barcode was buffered.
						for (int i = 0; i < content.length(); i++) {
							re = DSZPLPrintTextLine(horizontal + i * charSpace, vertical + height + 0.02,
									fontface, bold, sizeHumanRead, String.valueOf(content.charAt(i)));

						}
						if (ok && re)
							return true;
						else
							return false;

					} catch (Exception e) {
						e.printStackTrace();
						return false;

					}

				}
			}
		// Same as command 0, but the barcode and its character images are wrapped together in one
		// ^XA^PW…^XZ label.
		case 1:
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;

			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				String textX = String.valueOf((int) (horizontal * 203));
				String textY = String.valueOf((int) (vertical * 203));

				int fZh = 10;
				int fZw = 10;
				fotHei = String.valueOf(fZh);
				fotWid = String.valueOf(fZw);
				if ((int) (height * 203) < 1 || (int) (height * 203) > 32000) {
					return false;
				} else {
					String H = String.valueOf((int) (height * 203));

					String senddata = "^XA^PW" + mTagWidth + "~SD" + sdarkness + "^LH0,0^MMT^FO"
							+ textX + "," + textY + "^BY2" + "^A0," + fotHei
							+ "," + fotWid + "^BC," + H + "," + humanReadFlag + "," + posHumanRead + ",N^FD" + content + "^FS";
					try {
						zplStr += senddata;

						boolean ok = true;
						boolean re = false;
						for (int i = 0; i < content.length(); i++) {
							re = DSZPLPrintTextLine(horizontal + i * charSpace, vertical + height + 0.02,
									fontface, bold, sizeHumanRead, String.valueOf(content.charAt(i)));

						}
						// The label is closed only after the character images, so they print on
						// the same label as the bars.
						zplStr += "^XZ";
						if (ok && re)
							return true;
						else
							return false;

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}

				}
			}
		case 2:
			// Opens a batch label. The barcode arguments are ignored.
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * //打印二维码
	 * 
	 * @param command
	 *            ---0：普通打印 1：当前指令直接打印 2：批量打印开始 3：批量打印结束
	 * @param darkness
	 *            --文本打印的浓度(以标签打印机有效)
	 * @param horizontal
	 *            ---在线打印X方向距离，以英寸为单位
	 * @param vertical
	 *            ---在线打印Y方向距离，以英寸为单位
	 * @param correctionLevel
	 *            ---纠错等级 （L--7%，M--15%，Q--25%，H--30%）
	 * @param qrcodeStr
	 *            ---二维码内容
	 * @return true---成功 false---失败
	 */
	public boolean Print_QRCode(int command, int darkness, double horizontal, double vertical,
			char correctionLevel, String qrcodeStr) {
		// Position in dots, truncated. Darkness and position are checked together in one test.
		int dotx = (int) (horizontal * 203);
		int doty = (int) (vertical * 203);

		switch (command) {
		case 0:
			if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || darkness < 0 || darkness > 30) {
				return false;
			}// //纠错等级------- L--7%，M--15%，Q--25%，H--30%
			else if (correctionLevel != 'H' && correctionLevel != 'Q'
					&& correctionLevel != 'M' && correctionLevel != 'L') {
				return false;
			}
			else {
				// ^ and ~ in the data are turned into hex escapes that ^FH\ decodes again, so
				// "a^b" is sent as "a\5Eb". The ^FD data starts with the error correction level
				// followed by "A,", and ^BQN,2,5 fixes the model and magnification. Darkness is
				// written as two digits, so 7 becomes "07".
				String rayQCcode;
				String temp = qrcodeStr.replace("^", "\\5E").replace("~", "\\7E");// ~与
																	// ^在ZPL语言中有特殊意义
				rayQCcode = "~SD" + (darkness < 10 ? "0" + darkness : String.valueOf(darkness)) + "^LH0,0^FO" + dotx + "," + doty + ",0^BQN,2,5,L^FH\\^FD" +

						correctionLevel + "A," + temp + "^FS";
				zplStr += rayQCcode;
			}
			break;
		case 1:
			if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || darkness < 0 || darkness > 30) {
				return false;

			} else if (correctionLevel != 'H' && correctionLevel != 'Q'
					&& correctionLevel != 'M' && correctionLevel != 'L')// //纠错等级------- L--7%，M--15%，
																		// Q--25%，H--30%
			{
				return false;
			} else {
				String rayQCcode;

				String temp = qrcodeStr.replace("^", "\\5E").replace("~", "\\7E");// ~与^在ZPL语言中有特殊意义
				// Standalone QR label, wrapped in ^XA^PW…^XZ with the same escaping.
				rayQCcode = "^XA^PW" + mTagWidth + "~SD" + (darkness < 10 ? "0" + darkness : String.valueOf(darkness)) + "^LH0,0^FO" + dotx + "," + doty
						+ ",0^BQN,2,5,L^FH\\^FD" +

						correctionLevel + "A," + temp + "^FS^XZ";

				zplStr += rayQCcode;
			}
			break;
		case 2:
			// Opens a batch label. The QR arguments are ignored.
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 打印Code128条形码
	 * 
	 * @param command
	 *            ---0：普通打印 1：当前指令直接打印 2：批量打印开始 3：批量打印结束
	 * @param darkness
	 *            --文本打印的浓度(以标签打印机有效)
	 * @param horizontal
	 *            ---在线打印X方向距离，以英寸为单位
	 * @param vertical
	 *            ---在线打印Y方向距离，以英寸为单位
	 * @param height
	 *            ---条形码高度，以英寸为单位
	 * @param heightHumanRead
	 *            --条形码下方数字输出的字体高度
	 * @param widthHumanRead
	 *            ---条形码下方数字输出的字体宽度
	 * @param flagHumanRead
	 *            ---是否打印条码可读信息，是＝ture
	 * @param posHumanRead
	 *            --是否在条码上打印*字符(code11 和code39中无效)
	 * @param barcodeStr
	 *            ---条形码内容
	 * @return true---成功 false---失败
	 */
	public boolean PrintCode128(int command, int darkness, double horizontal, double vertical, double height,
			int heightHumanRead, int widthHumanRead, boolean flagHumanRead, boolean posHumanRead,
			String barcodeStr) {
		String fotHei;
		String fotWid;
		String sdarkness;
		// The two flags become Y or N for ^BC: the first prints the interpretation line, and the
		// second sets its position relative to the bars.
		String humanReadFlag = flagHumanRead ? "Y" : "N";// 是否可读Y/N
		String PosHumanRead = posHumanRead ? "Y" : "N";// Y/N
		switch (command) {
		case 0:
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;

			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				String textX = String.valueOf((int) (horizontal * 203));
				String textY = String.valueOf((int) (vertical * 203));

				// The interpretation font height and width must each be 10 to 32000 dots, so 9 is
				// rejected before anything is appended.
				if (heightHumanRead < 10 || heightHumanRead > 32000) {
					return false;
				} else if (widthHumanRead < 10 || widthHumanRead > 32000) {
					return false;
				} else {
					fotHei = String.valueOf(heightHumanRead);
					fotWid = String.valueOf(widthHumanRead);
					if ((int) (height * 203) < 1 || (int) (height * 203) > 32000) {
						return false;
					} else {
						String H = String.valueOf((int) (height * 203));

						// BY后面的2是条码窄单元，H为条码高度
						String senddata = "~SD" + sdarkness + "^LH0,0^MMT^FO"
								+ textX + "," + textY + "^BY2" + "^A0," + fotHei
								+ "," + fotWid + "^BC," + H + "," + humanReadFlag + "," + PosHumanRead + ",N^FD" + barcodeStr + "^FS";

						// Logs each buffered command at error level.
						Log.e("zebraPrint", "sendData-----------> " + senddata);

						zplStr += senddata;
					}
				}
			}
			break;
		case 1:
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;

			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				String textX = String.valueOf((int) (horizontal * 203));
				String textY = String.valueOf((int) (vertical * 203));

				if (heightHumanRead < 10 || heightHumanRead > 32000) {
					return false;
				} else if (widthHumanRead < 10 || widthHumanRead > 32000) {
					return false;
				} else {
					fotHei = String.valueOf(heightHumanRead);
					fotWid = String.valueOf(widthHumanRead);
					if ((int) (height * 203) < 1 || (int) (height * 203) > 32000) {
						return false;
					} else {
						String H = String.valueOf((int) (height * 203));

						// BY后面的2是条码窄单元，H为条码高度
						String senddata = "^XA^PW" + mTagWidth + "~SD" + sdarkness + "^LH0,0^MMT^FO"
								+ textX + "," + textY + "^BY2" + "^A0," + fotHei
								+ "," + fotWid + "^BC," + H + "," + humanReadFlag + "," + PosHumanRead + ",N^FD" + barcodeStr + "^FS^XZ";

						zplStr += senddata;
					}
				}
			}
			break;
		case 2:
			// Opens a batch label. The barcode arguments are ignored.
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 打印Code128条形码
	 * 
	 * @param command
	 *            ---0：普通打印 1：当前指令直接打印 2：批量打印开始 3：批量打印结束
	 * @param darkness
	 *            --文本打印的浓度
	 * @param horizontal
	 *            ---在线打印X方向距离，以英寸为单位
	 * @param vertical
	 *            ---在线打印Y方向距离，以英寸为单位
	 * @param height
	 *            ---条形码高度，以英寸为单位
	 * @param blockWidth
	 *            --窄条码的宽度
	 * @param heightHumanRead
	 *            --条形码下方数字输出的字体高度
	 * @param widthHumanRead
	 *            ---条形码下方数字输出的字体宽度
	 * @param flagHumanRead
	 *            ---是否打印条码可读信息，true---打印
	 * @param posHumanRead
	 *            --是否在条码上打印*字符(code11 和code39中无效)
	 * @param barcodeStr
	 *            ---条码内容
	 * @return true---成功 false---失败
	 */
	public boolean PrintCode128(int command, int darkness, double horizontal, double vertical, double height,
			int blockWidth, int heightHumanRead, int widthHumanRead, boolean flagHumanRead, boolean posHumanRead,
			String barcodeStr) {
		// This overload matches the one above, except that blockWidth sets the ^BY narrow bar
		// width instead of the fixed 2. blockWidth is not range-checked.
		String fotHei;
		String fotWid;
		String sdarkness;
		String humanReadFlag = flagHumanRead ? "Y" : "N";// 是否可读Y/N
		String PosHumanRead = posHumanRead ? "Y" : "N";// Y/N
		switch (command) {
		case 0:
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;

			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				String textX = String.valueOf((int) (horizontal * 203));
				String textY = String.valueOf((int) (vertical * 203));

				if (heightHumanRead < 10 || heightHumanRead > 32000) {
					return false;
				} else if (widthHumanRead < 10 || widthHumanRead > 32000) {
					return false;
				} else {
					fotHei = String.valueOf(heightHumanRead);
					fotWid = String.valueOf(widthHumanRead);
					if ((int) (height * 203) < 1 || (int) (height * 203) > 32000) {
						return false;
					} else {
						String H = String.valueOf((int) (height * 203));

						// BY后面是条码窄单元宽度，H为条码高度
						String senddata = "~SD" + sdarkness + "^LH0,0^MMT^FO"
								+ textX + "," + textY + "^BY" + blockWidth + "^A0," + fotHei
								+ "," + fotWid + "^BC," + H + "," + humanReadFlag + "," + PosHumanRead + ",N^FD" + barcodeStr + "^FS";

						Log.e("zebraPrint", "sendData-----------> " + senddata);

						zplStr += senddata;
					}
				}
			}
			break;
		case 1:
			if (darkness < 0 || darkness > 30) {
				return false;
			} else if (darkness >= 0 && darkness <= 9) {
				sdarkness = "0" + darkness;
			} else if (darkness >= 10 && darkness <= 30) {
				sdarkness = String.valueOf(darkness);
			} else
				return false;

			if ((int) (horizontal * 203) < 0 || (int) (horizontal * 203) > 32000
					|| (int) (vertical * 203) < 0 || (int) (vertical * 203) > 32000) {
				return false;
			} else {
				String textX = String.valueOf((int) (horizontal * 203));
				String textY = String.valueOf((int) (vertical * 203));

				if (heightHumanRead < 10 || heightHumanRead > 32000) {
					return false;
				} else if (widthHumanRead < 10 || widthHumanRead > 32000) {
					return false;
				} else {
					fotHei = String.valueOf(heightHumanRead);
					fotWid = String.valueOf(widthHumanRead);
					if ((int) (height * 203) < 1 || (int) (height * 203) > 32000) {
						return false;
					} else {
						String H = String.valueOf((int) (height * 203));

						// BY后面是条码窄单元宽度，H为条码高度
						String senddata = "^XA^PW" + mTagWidth + "~SD" + sdarkness + "^LH0,0^MMT^FO"
								+ textX + "," + textY + "^BY" + blockWidth + "^A0," + fotHei
								+ "," + fotWid + "^BC," + H + "," + humanReadFlag + "," + PosHumanRead + ",N^FD" + barcodeStr + "^FS^XZ";

						zplStr += senddata;
					}
				}
			}
			break;
		case 2:
			// Opens a batch label. The barcode arguments are ignored.
			zplStr = zplStr + "^XA^PW" + mTagWidth;
			break;
		case 3:
			zplStr = zplStr + "^XZ";
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Draws a ^GC circle 42 dots across with a 1-dot border and colour "B" at the given point,
	 * then text offset 10 dots right and down. XPos 1 gives the circle at 203 and the text at
	 * about 213.
	 */
	public boolean PrintBelle(double XPos, double YPos, String KeyStr) {
		String data = "";
		int x = (int) (XPos * 203);
		int y = (int) (YPos * 203);
		int d = 1;
		int w = 42;
		String fe = "B";
		data = "^FO" + x + "," + y + "^GC" + w + "," + d + "," + fe + "^FS";
		// 文字相对圆圈偏移10个点
		double xp = XPos + 10 / 203.0;
		// The offset is converted back to inches because PrintText multiplies by 203 again.
		double yp = YPos + 10 / 203.0;

		boolean result = true;
		try {
			// The text goes in through PrintText command 0, so it has no ^XA of its own and must
			// sit inside an open label. The text is buffered before the circle. The circle is
			// still appended when PrintText returns false, and only an exception stops it.
			result = result & PrintText(0, 30, xp, yp, 1, 1, KeyStr);
			zplStr += data;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 批量打印切割参数设定函数（分页参数设定），目前不做任何处理
	 * 
	 * @param iQty
	 *            --分页张数
	 * @param bEnableCutter
	 *            --是否允许切刀进行分页
	 * @return 固定返回true
	 */
	public boolean DSZPLSetCutter(int iQty, boolean bEnableCutter) {
		// Both arguments are ignored, and nothing is appended.
		return true;
	}

	/**
	 * wifi连接
	 * 
	 * @return true---成功 false---失败
	 */
	public boolean ZebraWifiConnect() {
		// Only creates the connection object and does not open it. DSCloseWifi later builds its
		// own connection and overwrites this reference.
		boolean result = false;
		try {
			printerConnection = new TcpConnection(getTcpAddress(),
					Integer.valueOf(getTcpPort()).intValue());
			result = true;
		} catch (NumberFormatException e) {
			sendMessage(2, e.getMessage() + ",无效的端口号!");
			result = false;

		}
		return result;
	}

	/**
	 * //关闭wifi连接并清空指令
	 */
	public void ZebraWifiClose() {
		// With no connection object the method does nothing, and the buffer is kept as well.
		// Otherwise it clears the buffer and the reference even if close() throws.
		if (printerConnection != null) {

			try {
				printerConnection.close();

			} catch (ConnectionException e) {
				e.printStackTrace();

			}
			zplStr = "";
			printerConnection = null;

		}
	}

	/********************************************
	 * Translate to Zebra ZPL language
	 ********************************************/
	/**
	 * 连接打印机，发送ZPL指令后关闭Wi-fi连接
	 */
	public boolean DSCloseWifi() {
		// Runs the whole send cycle: progress message, new connection, open, write, clear, close.
		// It does network I/O and sleeps for 1.5 s, so it must not run on the Android main thread.
		boolean result = false;
		try {

			sendMessage(4,
					"正在连接斑马打印机中...");

			printerConnection = new TcpConnection(getTcpAddress(),
					Integer.valueOf(getTcpPort()).intValue());

		} catch (NumberFormatException e) {
			sendMessage(2, e.getMessage() + ",无效的端口号!");
			return result;
		}

		try {

			// open() throws ConnectionException when the printer cannot be reached. That case is
			// handled below.
			printerConnection.open();

			// If isConnected() is false, nothing is sent, the buffer and connection are kept, and
			// the method still returns true.
			if (printerConnection.isConnected()) {
				sendMessage(4,
						"斑马打印机连接成功，正在发送指令...");
				// Everything queued in zplStr goes out in one write, and is then cleared so the
				// next job starts empty.
				sendZPL();
				zplStr = "";
				printerConnection.close();
				printerConnection = null;

			}
			result = true;
		} catch (ConnectionException e) {
			// On failure the error goes out as what=2, then the connection is closed and the
			// buffer is cleared, so the queued label must be built again.
			sendMessage(2, e.getMessage());
			if (printerConnection != null) {
				try {
					printerConnection.close();
				} catch (ConnectionException ce) {
					ce.printStackTrace();
				}

				zplStr = "";
				printerConnection = null;
			}
		}
		return result;
	}

	/**
	 * 发送ZPL指令给打印机
	 */
	private void sendZPL() throws ConnectionException {
		try {
			// The whole buffer is encoded as GB2312, a subset of the GB18030 table that the text
			// fields select. Characters GB2312 cannot map are replaced by String.getBytes.
			byte[] configLabel = zplStr.getBytes("GB2312");
			printerConnection.write(configLabel);
			// The caller closes the connection right after this method returns, so this pause
			// separates the write from the close by 1.5 s.
			sleep(1500);

		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported as what=2, and nothing is written.
			sendMessage(2, e.getMessage());
		}
	}

	private Bitmap createMatrixImage(Bitmap bitmap, int post) {
		// Returns a new bitmap rotated by post degrees. For 90 and 270 the width and height swap,
		// and filter=false avoids interpolating the pixels.
		Matrix mt = new Matrix();
		mt.postRotate(post);
		Bitmap side = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mt, false);
		return side;
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 *            消息标识
	 * @param msg
	 *            消息内容
	 */
	private void sendMessage(int what, String msg) {
		// 构建一条打印消息，并通知打印机状态发生了改变
		Message start1 = mHandler.obtainMessage(what);
		Bundle sIP2 = new Bundle();
		sIP2.putString("READDATE", msg);
		start1.setData(sIP2);
		mHandler.sendMessage(start1);
	}

	public static void sleep(int ms) {
		try {
			// Interruption is caught and only printed, so the sleep can end early without the
			// caller knowing.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/*************************************************************
	 * 用ZPL指令打印白色块：^GB画出实心方框，^FR使其中的文字反色打印
	 *************************************************************/
	public boolean ZebraPrintWhite(double font_x, double font_y, double size, String data, double black_w,
			double black_h) {
		double x = 0;
		double y = 0;
		// Position, box size and font size converted to dots. Truncation happens later, when each
		// value is written into the command.
		x = font_x * 203;
		y = font_y * 203;

		double w1 = black_w * 203;
		double h1 = black_h * 203;
		double f_size = size * 203;

		// 白色
		String temp_1 = "^FO" + (int) x + "," + (int) y;
		// A ^GB border as thick as the box height fills the box with colour B.
		String temp_1_w = "^GB" + (int) w1 + "," + (int) h1 + "," + (int) h1 + ",B,0^FS";

		// Text starts 100 dots right of x and is centred in height plus 10 dots. For example, a 1
		// in box (203) with size 0.5 in (101.5) puts it about 60 dots below y.
		String temp_2 = "^FO" + (int) (x + (100)) + "," + (int) (y + ((h1 - f_size) / 2) + (10));

		// The ^A@ font is square, f_size dots on each side: size 0.2 in gives 40 dots. The font is
		// named by file on the B: drive.
		String temp_3 = "^A@N," + (int) f_size + "," + (int) f_size + ", B:CYRI_UB.FNT";
		// ^FB makes a text block as wide as the box, centred on one line.
		String temp_4 = "^FB" + (int) w1 + ",,,C,0";
		// ^FR reverses the field, so the text prints white where it overlaps the filled box. The
		// method always returns true.
		String temp_5 = "^CF0,100, 80^FR^FD" + data + "^FS";
		String fontStr = temp_1 + temp_1_w + temp_2 + temp_3 + temp_4 + temp_5;
		zplStr += fontStr;
		return true;
	}

	/**************************************************************
	 * 用ZPL打印图片：通过ZPLConverter把图片转换成ZPL图形指令
	 **************************************************************/
	public boolean ZebraZPLPrintImageWhite(double x, double y, Bitmap bmp, double w) {
		int xpos = (int) (x * 203);
		int ypos = (int) (y * 203);
		int bitmapWidth = bmp.getWidth();
		int bitmapHeight = bmp.getHeight();
		String zResult = "";
		// The converter is set to compress its hex output and to treat pixels past the 50%
		// blackness limit as black. The position is passed in dots.
		ZPLConverter zp = new ZPLConverter(activity);
		zp.setCompressHex(true);
		zp.setBlacknessLimitPercentage(50);
		double a = xpos;
		double b = ypos;
		try {
			zResult = zp.convertFromImg(a, b, bmp);
			zplStr += zResult;
		} catch (IOException e) {
			// If conversion throws IOException, nothing is appended and the method still returns
			// true.
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * Inner class with its own activity reference and at most one tracked ProgressDialog. Most
	 * methods post their work to the UI thread through runOnUiThread, and each one that does
	 * checks for a null activity first.
	 */
	public class UIHelper {
		ProgressDialog loadingDialog;
		Activity activity;
		public UIHelper(Activity activity){
			this.activity=activity;
		}
		public void showLoadingDialog(final String message) {
			if(activity!=null){
			activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{				
					// The dialog is indeterminate and cannot be cancelled. Because it is assigned
					// inside the posted task, loadingDialog can still be null right after
					// showLoadingDialog returns.
					loadingDialog=ProgressDialog.show(activity, "", message,true,false);
				}		
			});
			}
		}
		public void updateLoadingDialog(final String message) {
			if(activity!=null){
		            activity.runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{				
							loadingDialog.setMessage(message);
						}		
					});
				}
			}
		/**
		 * Returns false until the posted show task has assigned the dialog.
		 */
		public boolean isDialogActive() {
			if(loadingDialog!=null){
				return loadingDialog.isShowing();
			}
			return false;
		}
		public void dismissLoadingDialog() {
			// Dismisses the dialog directly, without posting to the UI thread, and keeps the
			// reference, so isDialogActive then reports false through isShowing.
			if(activity!=null&&loadingDialog!=null)
				loadingDialog.dismiss();
		}
		public void showErrorDialog(String errorMessage) {
			// Builds and shows the dialog on the calling thread, so it must be called from the UI
			// thread. showErrorDialogOnGuiThread posts the same dialog to the UI thread instead.
			new AlertDialog.Builder(activity)
	
					.setMessage(errorMessage)
					.setTitle("Error")
					.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.dismiss();
								}
							})
					.create().show();
		}
		public void showErrorDialogOnGuiThread(final String errorMessage) {
			if(activity!=null){
			activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{				
					new AlertDialog.Builder(activity)
	
					.setMessage(errorMessage)
					.setTitle("Error")
					.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.dismiss();
									// Pressing OK here also dismisses the loading dialog, so one
									// tap closes both dialogs.
									dismissLoadingDialog();
								}
							})
					.create().show();
				}		
			});
			}
		}
	}
}
