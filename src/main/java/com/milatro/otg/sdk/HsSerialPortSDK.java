/*
 * Drives a card reader attached to a serial port. Each command is framed with a fixed five-byte
 * header, a two-byte length and an XOR checksum, and each reply is parsed at fixed offsets to read
 * ID card data, the SAM module ID, M1 card blocks and a contactless financial card number and
 * expiry. Three transport methods share the port streams and the isConn and isRead flags, so at
 * most one transfer runs at a time. init must succeed first, since it sets isConn and checks the
 * link by reading the SAM ID. For ID cards, call Authenticate (or NotAuthenticate) before
 * Read_Card, and call close at the end.
 */
package com.milatro.otg.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.example.libdecodewlt.RAW2BMP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HsSerialPortSDK {

	private SerialPort sp;
	private FileInputStream mInputStream;
	private FileOutputStream mOutputStream;
	/**
	 * Set only by init once a SAM reply arrives and cleared by close. Every transport method
	 * returns null while it is false, and the read loops check it so they can stop in the middle
	 * of a wait.
	 */
	private boolean isConn = false;
	/**
	 * True while a transport call holds the port. A second call made meanwhile gets null at once,
	 * and close waits for this flag to clear.
	 */
	private boolean isRead = false;
	/**
	 * Static, so each constructor call overwrites it for every instance.
	 */
	static String filepath = "";

	public HsSerialPortSDK(Context context, String path) throws Exception {
		this.context = context;
		filepath = path;
	}

	private Context context;

	/**
	 * 初始化串口
	 * 
	 * @param port
	 *            串口路径
	 * @param baudrate
	 *            比特率/波特率
	 * @param flags
	 *            校验类型
	 * @return 0是成功
	 */
	public int init(String port, int baudrate, int flags) {
		// An open link returns success without reopening the port.
		if (isConn) {
			return 0;
		}
		try {
			sp = new SerialPort(new File(port), baudrate, flags);

		} catch (SecurityException e) {
			return 1;
		} catch (IOException e) {
			return 1;
		}
		if (sp == null)
			return 1;
		mInputStream = (FileInputStream) sp.getInputStream();
		mOutputStream = (FileOutputStream) sp.getOutputStream();
		// This fails only when both streams are null; a single null stream passes this check.
		if (mInputStream == null && mOutputStream == null) {
			return 1;
		} else {
			// isConn must be true before GetSAM, because send2Recv returns null while it is false.
			// If the SAM reply is empty, the flag is cleared again and 2 is returned.
			isConn = true;
			String temp = GetSAM();
			if (temp.length() > 0) {
				HSLOG.ADDLog("连接成功");
			} else {
				isConn = false;
				return 2;
			}
		}
		return 0;
	}

	/**
	 * 释放串口
	 * 
	 * @return 0成功 1失败
	 */
	public int close() {
		// Clearing isConn first makes any running send loop leave at its next isConn check, so
		// isRead can drop.
		isConn = false;
		// Waits up to 40 × 100 ms = 4 s. If a transfer still holds isRead after that, returns 1
		// and leaves the port open, with isConn already false.
		for (int i = 0; i < 40; i++) {
			if (!isRead)
				break;
			SystemClock.sleep(100);
		}
		if (isRead)
			return 1;
		if (sp != null)
			sp.close();
		HSLOG.ADDLog("断开成功");
		return 0;
	}

	/**
	 * 获取SAM模块的ID
	 * 
	 * @return SAM模块的ID号
	 */
	public String GetSAM() {
		String sam = "";
		try {
			// Waits up to 800 ms. A null reply throws at recv[9]; the exception is caught and the
			// result stays empty, which init treats as failure.
			byte[] recv = send2Recv(Hs_Cmd.cmd_SAM, 800);
			if (recv[9] == (byte) 0x90) {
				sam = AnalyzeSAM(recv);
			}
		} catch (Exception e) {
		}
		return sam;
	}

	/**
	 * 寻卡 选卡操作 如果要频繁的进行寻卡与选卡的操作，可以先执行寻卡与选卡操作，后续可以直接使用读卡
	 * 
	 * @param timeout
	 * @return 0成功 3未连接设备 4选卡失败 5寻卡失败
	 */
	public int Authenticate(long timeout) {
		// Returns 3 when not connected, 5 when the find step does not return 0, and 4 when the
		// select step fails. Select runs only after a successful find.
		if (!isConn)
			return 3;
		byte status = startFindIDCard(timeout);
		if (status == 0) {
			status = selectIDCard(timeout);
			if (status == 0) {
				return 0;
			} else
				return 4;
		} else {
			return 5;
		}
	}

	/**
	 * 取消寻卡操作 如果直接使用读卡，调用一次
	 * 
	 * @param timeout
	 * @return 0成功 3未连接设备
	 */
	public int NotAuthenticate(long timeout) {
		if (!isConn)
			return 3;
		// Both results are ignored, so the method returns 0 whenever connected.
		startFindIDCard(timeout);
		selectIDCard(timeout);
		return 0;
	}

	/**
	 * 读身份证信息
	 * 
	 * @param ic
	 *            读取到的数据存放在此变量中
	 * @param timeout
	 * @return
	 */
	public int Read_Card(HSIDCardInfo ic, long timeout) {
		// lo stays -1 unless every step reaches the end. Any exception, including one caused by a
		// null reply, gives -1.
		int lo = -1;
		if (!isConn) {
			return 3;
		}
		try {

			byte[] PersonInfoData = new byte[256];
			byte[] FpData = new byte[1024];
			byte[] wltData = new byte[1024];

			byte[] recv = send2Recv(Hs_Cmd.cmd_read_ftp, timeout);
			if (recv[9] != (byte) 0x90)
				return 6;

			// Fixed layout: 256 bytes from offset 16, 1024 from 272 (16+256) and 1024 from 1296
			// (272+1024). Reading ends at 2320, inside send2Recv's 4096-byte buffer.
			System.arraycopy(recv, 16, PersonInfoData, 0,
					PersonInfoData.length);
			System.arraycopy(recv, 272, wltData, 0, wltData.length);
			System.arraycopy(recv, 1296, FpData, 0, FpData.length);

			ic.setwltdata(wltData);
			ic.setFpDate(FpData);

			Utility.PersonInfoUtoG(PersonInfoData, ic);


				//查询MIFARE ID号
				String StrUID = "";
				// The UID is set only when byte 6 equals 12. Bytes 10–17 then become a
				// 16-character uppercase hex string, so 0x0A, 0xFF, … gives "0AFF…". An exception
				// here still makes the method return -1, although ic already holds the card
				// fields.
				byte[] UID = send2Recv(Hs_Cmd.cmd_UID, timeout);
				if (UID[6] == 12) {
					for (int ii = 10; ii < 18; ii++) {
						StrUID = StrUID + String.format("%02X", UID[ii]);
					}
					ic.setUID(StrUID);
				}

			lo = 0;
		} catch (Exception e) {
		}
		return lo;
	}

	/**
	 * 解压身份证照片数据
	 * 
	 * @param wltdata
	 * @param bmpBuf
	 * @param filepath
	 * @return 解码结果
	 */
	public int unpack(byte[] wltdata, byte[] bmpBuf, String filepath) {
		int Eor = 0;
		byte[] bBuffer = null;
		bBuffer = new byte[38556];
		// Returns the decoder's result; the result of BGR2BMP is not checked. The filepath
		// parameter is passed here, not the static field.
		Eor = RAW2BMP.HS_RAW2BMP(wltdata, bBuffer, 602);
		RAW2BMP.BGR2BMP(bBuffer, bmpBuf, filepath);
		return Eor;
	}

	/**
	 * Returns 1 when no valid reply arrives, 0 when bytes 7 and 8 are zero and byte 9 is 0x9F, and
	 * 2 otherwise.
	 */
	private byte startFindIDCard(long Timeout) {
		byte bRet = 0x00;
		byte[] recvl = send2Recv(Hs_Cmd.cmd_find, Timeout);
		if (recvl == null)
			bRet = 1;
		else if (recvl[7] == 0x00 && recvl[8] == 0x00
				&& recvl[9] == (byte) 0x9F)
			bRet = 0;
		else
			bRet = 2;
		return bRet;
	}

	private byte selectIDCard(long Timeout) {
		byte bRet = 0x00;
		// The frame is built inline, using the same five-byte header as M1Send.
		byte[] recvl = new byte[10];
		recvl[0] = (byte) 0xAA;
		recvl[1] = (byte) 0xAA;
		recvl[2] = (byte) 0xAA;
		recvl[3] = (byte) 0x96;
		recvl[4] = (byte) 0x69;
		recvl[5] = (byte) 0x00;
		recvl[6] = (byte) 0x03;
		recvl[7] = (byte) 0x20;
		recvl[8] = (byte) 0x02;
		recvl[9] = (byte) 0x21;
		recvl = send2Recv(recvl, Timeout);
		// Success (0) needs bytes 7 and 8 to be zero and byte 9 to be either 0x90 or 0x81. A null
		// reply gives 1, and anything else gives 2.
		if (recvl == null)
			bRet = 1;
		else if (recvl[7] != 0x00
				|| recvl[8] != 0x00
				|| (recvl[9] != (byte) 0x90 && recvl[9] != (byte) 0x81)) {

			bRet = 2;
		}
		return bRet;
	}

	/**
	 * 解析SAM模块的ID
	 * 
	 * @param sambuffer
	 * @return
	 */
	private String AnalyzeSAM(byte[] sambuffer) {
		// Returns "" for a buffer shorter than 10 bytes, and a fixed error text when byte 9 is not
		// 0x90.
		String strSAM = "";
		if (sambuffer.length < 10)
			return strSAM;
		if (sambuffer[9] != (byte) 0x90)
			return "设备SAM号读取错误";
		byte[] samdate = new byte[4];
		System.arraycopy(sambuffer, 14, samdate, 0, 4);
		byte[] samtenid = new byte[4];
		System.arraycopy(sambuffer, 18, samtenid, 0, 4);
		byte[] samstr = new byte[4];
		System.arraycopy(sambuffer, 22, samstr, 0, 4);
		// Example: byte 10 = 3 and byte 12 = 1 give "03.01-", followed by each getLong value
		// zero-padded to ten digits.
		strSAM = String.format("%02d.%02d-%010d-%010d-%010d", sambuffer[10],
				sambuffer[12], getLong(samdate), getLong(samtenid),
				getLong(samstr));
		return strSAM;
	}

	/**
	 * Little-endian assembly: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513. Four bytes never exceed
	 * 4294967295, so the ten-digit format always fits.
	 */
	private static long getLong(byte[] buf) {

		long value = 0;
		for (int i = 0; i < buf.length; i++) {
			value |= (((long) (buf[i] & 0xff)) << (i * 8));
		}
		return value;
	}

	/**
	 * Writes cmd and collects one whole reply frame, then checks its header, length and XOR.
	 * Returns the 4096-byte buffer with the frame at its start, or null on any failure.
	 */
	private byte[] send2Recv(byte[] cmd, long Timeout) {
		int len = 0;
		int len1;
		if (!isConn) {
			isRead = false;
			return null;
		}

		int rlen;
		int dataLen;
		long begin = 0L;

		byte[] recv = null;

		// If another transfer is running, returns null without touching isRead.
		if (isRead)
			return null;
		isRead = true;
		recv = new byte[4096];
		byte[] rbuf = new byte[4096];
		try {
			// Discards stale input (one read of up to 4096 bytes) so that old bytes do not mix
			// into this reply.
			if (mInputStream.available() > 0)
				mInputStream.read(rbuf);
			mOutputStream.write(cmd);
			HSLOG.ADDLog("下发：", cmd, cmd.length);
			begin = System.currentTimeMillis();
			// First phase: spins without sleeping while nothing is available, and sleeps 50 ms
			// after each chunk. It stops once more than 7 bytes have arrived, which covers the
			// header plus the length bytes at 5–6, or when the deadline passes.
			while (true) {
				if (System.currentTimeMillis() - begin < Timeout) {

					if (mInputStream.available() > 0) {
						len1 = mInputStream.read(rbuf);

						System.arraycopy(rbuf, 0, recv, len, len1);
						len += len1;
						if (len > 7) {
							break;
						}
						Thread.sleep(50);
						if (!isConn) {
							isRead = false;
							return null;
						}
					}

				} else {
					break;
				}
			}
			// A timeout with too few bytes leaves zeros in the buffer, so this check fails and
			// null is returned.
			if (recv[0] != (byte) 0xAA || recv[1] != (byte) 0xAA
					|| recv[2] != (byte) 0xAA || recv[3] != (byte) 0x96
					|| recv[4] != (byte) 0x69) {
				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}
			// The length counts the bytes after index 6, so the whole frame is 7 + length bytes.
			// Values below 4 are rejected.
			rlen = Utility.BYTE2INT(recv, 5, 2);
			if (rlen < 4) {
				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}
			dataLen = rlen;
			// Bytes still missing: with length 4 and 8 bytes received, 4 + 7 - 8 = 3 more are
			// needed.
			rlen = rlen + 7 - len;
			// Uses the same deadline, measured from the write, as the first phase.
			while (rlen > 0) {
				if (System.currentTimeMillis() - begin < Timeout) {

					if (mInputStream.available() > 0) {
						len1 = mInputStream.read(rbuf);
						System.arraycopy(rbuf, 0, recv, len, len1);
						rlen -= len1;
						len += len1;
						Thread.sleep(50);
						if (!isConn) {
							isRead = false;
							return null;
						}
					}
				} else
					break;
			}
			// A frame still incomplete at the deadline gives null.
			if (rlen > 0) {
				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}

			// 校验：从长度字节到校验字节异或结果应为0
			rlen = dataLen + 7 - 5;
			// Covers length + 2 bytes starting at index 5, which reaches the frame's last byte.
			// Length 4 checks indices 5–10 of an 11-byte frame.
			int i = 0;
			byte sum = 0;
			for (i = 0; i < rlen; i++) {
				sum ^= recv[5 + i];
			}
			if (sum != 0) {
				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}

		} catch (NullPointerException e) {
			// Either catch sets recv to null, which then falls through to the final log and
			// return.
			isRead = false;
			recv = null;
		} catch (Exception e) {
			isRead = false;
			recv = null;
		}
		HSLOG.ADDLog("接收：", recv, len);
		isRead = false;
		return recv;
	}

	/**
	 * Sends only the first CmdLen bytes of cmd and uses 1024-byte buffers. The second loop sleeps
	 * 50 ms on every pass, even when nothing arrived, and no checksum is checked.
	 */
	private byte[] send2RecvM1(byte[] cmd, long Timeout, int CmdLen) {
		int len = 0;
		int len1;
		if (!isConn) {
			isRead = false;
			return null;
		}

		int rlen;
		long begin = 0L;

		byte[] recv = null;

		if (isRead)
			return null;
		isRead = true;
		recv = new byte[1024];
		byte[] rbuf = new byte[1024];
		byte[] SendBuf = new byte[CmdLen];
		HSLOG.ADDLog("下发：", cmd, cmd.length);
		System.arraycopy(cmd, 0, SendBuf, 0, CmdLen);
		try {
			if (mInputStream.available() > 0)
				mInputStream.read(rbuf);
			mOutputStream.write(SendBuf);

			begin = System.currentTimeMillis();
			while (true) {
				if (System.currentTimeMillis() - begin < Timeout) {

					if (mInputStream.available() > 0) {
						len1 = mInputStream.read(rbuf);

						System.arraycopy(rbuf, 0, recv, len, len1);
						len += len1;
						if (len > 7) {
							break;
						}
						Thread.sleep(50);
						if (!isConn) {
							isRead = false;
							return null;
						}
					}

				} else {
					break;
				}
			}
			if (recv[0] != (byte) 0xAA || recv[1] != (byte) 0xAA
					|| recv[2] != (byte) 0xAA || recv[3] != (byte) 0x96
					|| recv[4] != (byte) 0x69) {
				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}
			rlen = Utility.BYTE2INT(recv, 5, 2);
			if (rlen < 4) {
				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}
			// Counts the missing bytes the same way as send2Recv.
			rlen = rlen + 7 - len;
			while (rlen > 0) {
				if (System.currentTimeMillis() - begin < Timeout) {
					if (mInputStream.available() > 0) {
						len1 = mInputStream.read(rbuf);
						System.arraycopy(rbuf, 0, recv, len, len1);
						rlen -= len1;
						len += len1;
					}
				} else
					break;
				Thread.sleep(50);
				if (!isConn) {
					isRead = false;
					return null;
				}
			}
			// A frame still short at the deadline is logged and returned as is, not as null.
			HSLOG.ADDLog("接收：", recv, len);

		} catch (NullPointerException e) {
			isRead = false;
			return null;
		} catch (Exception e) {
			isRead = false;
			return null;
		}
		isRead = false;
		return recv;
	}

	// M1操作
	/**
	 * M1操作
	 * 
	 * @param nMode
	 *            卡片搜索模式(0：IDLE模式，1：ALL模式)
	 * @param pSNR
	 *            卡片序列号(4字节)
	 * @param pTagType
	 *            卡片类型代码
	 * @return 0成功 1失败 2连接失败
	 */
	public int M1_Request(byte nMode, byte[] pSNR, byte[] pTagType) {
		if (!isConn)
			return 3;

		byte[] CmdBuf = new byte[64];
		byte[] ReadBuf = new byte[1024];
		int nLen = 0;
		// nMode 0 sends 0x00 as the third byte; any other value sends 0x01.
		if (nMode == 0) {
			CmdBuf[0] = (byte) 0x00;
			CmdBuf[1] = (byte) 0x61;
			CmdBuf[2] = (byte) 0x00;
			nLen = 3;
		} else {
			CmdBuf[0] = (byte) 0x00;
			CmdBuf[1] = (byte) 0x61;
			CmdBuf[2] = (byte) 0x01;
			nLen = 3;
		}

		// M1Send returns 1 when a reply payload was copied. Its other codes (2 for no frame, 4 for
		// too short) are returned unchanged.
		int Eor = M1Send(CmdBuf, nLen, ReadBuf);
		if (Eor == 1) {
			// A payload starting with 00 00 F1 means the card operation failed, so 1 is returned.
			if (ReadBuf[0] == 0x00 && ReadBuf[1] == 0x00
					&& ReadBuf[2] == (byte) 0xF1) {
				return 1;
			}
			// The serial number is at payload bytes 3–6 and the type at 7–8. An all-zero serial
			// number returns 4. pSNR needs at least 4 bytes and pTagType at least 2.
			System.arraycopy(ReadBuf, 3, pSNR, 0, 4);
			if (pSNR[0] == 0x00 && pSNR[1] == 0x00 && pSNR[2] == 0x00
					&& pSNR[3] == 0x00) {
				return 4;
			}
			System.arraycopy(ReadBuf, 7, pTagType, 0, 2);
			return 0;

		} else {
			return Eor;
		}
	}

	/**
	 * M1密钥验证卡片
	 * 
	 * @param nMode
	 *            密钥模式(0：A密钥模式，1：B密钥模式)
	 * @param pSNR
	 *            卡片序列号(4字节)
	 * @param nBlock
	 *            块地址
	 * @param KeyBuff
	 *            密钥
	 * @return
	 */
	public int M1_Auth(byte nMode, byte[] pSNR, byte nBlock, byte[] KeyBuff) {
		if (!isConn)
			return 3;

		byte[] CmdBuf = new byte[64];
		byte[] RetBuf = new byte[1024];
		int nLen = 0;
		// Layout shared by the M1 methods: 0x00, an opcode, the key mode, four serial bytes, the
		// block and six key bytes, 14 bytes in all.
		CmdBuf[0] = (byte) 0x00;
		CmdBuf[1] = (byte) 0x62;
		CmdBuf[2] = nMode;
		System.arraycopy(pSNR, 0, CmdBuf, 3, 4);
		CmdBuf[7] = nBlock;
		System.arraycopy(KeyBuff, 0, CmdBuf, 8, 6);
		nLen = 14;
		int Eor = M1Send(CmdBuf, nLen, RetBuf);
		if (Eor == 1) {
			if (RetBuf[0] == 0x00 && RetBuf[1] == 0x00
					&& RetBuf[2] == (byte) 0xF1)
				return 1;

			// pSNR is overwritten with the serial number echoed in the reply.
			System.arraycopy(RetBuf, 3, pSNR, 0, 4);
			if (pSNR[0] == 0x00 && pSNR[1] == 0x00 && pSNR[2] == 0x00
					&& pSNR[3] == 0x00) {
				return 4;
			}
			return 0;
		} else
			return Eor;
	}

	/**
	 * M1读卡
	 * 
	 * @param nMode
	 *            密钥模式(0：A密钥模式，1：B密钥模式)
	 * @param pSNR
	 *            卡片序列号
	 * @param nBlock
	 *            块地址
	 * @param KeyBuff
	 *            密钥
	 * @param ReadBuff
	 *            读取到的数据
	 * @return
	 */
	public int M1_Read(byte nMode, byte[] pSNR, byte nBlock, byte[] KeyBuff,
			byte[] ReadBuff) {
		if (!isConn)
			return 3;

		byte[] CmdBuf = new byte[64];
		byte[] RetBuf = new byte[1024];
		int nLen = 0;
		CmdBuf[0] = (byte) 0x00;
		CmdBuf[1] = (byte) 0x63;
		CmdBuf[2] = nMode;
		System.arraycopy(pSNR, 0, CmdBuf, 3, 4);
		CmdBuf[7] = nBlock;
		System.arraycopy(KeyBuff, 0, CmdBuf, 8, 6);
		nLen = 14;
		int Eor = M1Send(CmdBuf, nLen, RetBuf);
		if (Eor == 1) {
			if (RetBuf[0] == 0x00 && RetBuf[1] == 0x00
					&& RetBuf[2] == (byte) 0xF1) {
				return 1;
			}
			System.arraycopy(RetBuf, 3, pSNR, 0, 4);
			if (pSNR[0] == 0x00 && pSNR[1] == 0x00 && pSNR[2] == 0x00
					&& pSNR[3] == 0x00) {
				return 4;
			}
			// Copies 16 block bytes from payload offset 7; ReadBuff needs at least 16 bytes.
			System.arraycopy(RetBuf, 7, ReadBuff, 0, 16);
			return 0;
		} else
			return Eor;
	}

	/**
	 * M1写数据
	 * 
	 * @param nMode
	 *            密钥模式(0：A密钥模式，1：B密钥模式)
	 * @param pSNR
	 *            卡片序列号
	 * @param nBlock
	 *            块地址
	 * @param KeyBuff
	 *            密钥
	 * @param WriteBuff
	 *            写入的数据(16字节)
	 * @return
	 */
	public int M1_Write(byte nMode, byte[] pSNR, byte nBlock, byte[] KeyBuff,
			byte[] WriteBuff) {
		if (!isConn)
			return 3;
		byte[] CmdBuf = new byte[64];
		byte[] RetBuf = new byte[1024];
		int nLen = 0;
		CmdBuf[0] = (byte) 0x00;
		CmdBuf[1] = (byte) 0x64;
		CmdBuf[2] = nMode;
		System.arraycopy(pSNR, 0, CmdBuf, 3, 4);
		CmdBuf[7] = nBlock;
		System.arraycopy(KeyBuff, 0, CmdBuf, 8, 6);
		// Sixteen data bytes placed at offset 14 make a 30-byte command.
		System.arraycopy(WriteBuff, 0, CmdBuf, 14, 16);
		nLen = 30;
		int Eor = M1Send(CmdBuf, nLen, RetBuf);
		if (Eor == 1) {
			if (RetBuf[0] == 0x00 && RetBuf[1] == 0x00
					&& RetBuf[2] == (byte) 0xF1) {
				return 1;
			}
			System.arraycopy(RetBuf, 3, pSNR, 0, 4);
			if (pSNR[0] == 0x00 && pSNR[1] == 0x00 && pSNR[2] == 0x00
					&& pSNR[3] == 0x00) {
				return 4;
			}
			return 0;
		} else
			return Eor;
	}

	/**
	 * M1块操作
	 * 
	 * @param nMode
	 *            密钥模式(0：A密钥模式，1：B密钥模式)
	 * @param pSNR
	 *            卡片序列号
	 * @param nBlock
	 *            块地址
	 * @param KeyBuff
	 *            密钥
	 * @param nFuncType
	 *            功能码
	 * @param SetBuff
	 *            输入、输出数据
	 * @return
	 */
	public int M1_Vaule(byte nMode, byte[] pSNR, byte nBlock, byte[] KeyBuff,
			byte nFuncType, byte[] SetBuff) {
		int Eor = 0;
		int nLen = 0;
		if (!isConn)
			return 3;
		byte[] CmdBuf = new byte[64];
		byte[] RetBuf = new byte[1024];

		CmdBuf[0] = (byte) 0x00;
		CmdBuf[1] = (byte) 0x65;
		CmdBuf[2] = nMode;
		System.arraycopy(pSNR, 0, CmdBuf, 3, 4);
		CmdBuf[7] = nBlock;
		System.arraycopy(KeyBuff, 0, CmdBuf, 8, 6);
		CmdBuf[14] = nFuncType;
		nLen = 15;
		// nFuncType 3 appends one byte (16 in all), 5 appends nothing (15), and any other value
		// appends four bytes (19).
		if (nFuncType == 3) {
			CmdBuf[15] = SetBuff[0];
			nLen = nLen + 1;
		} else if (nFuncType == 5) {
		} else {
			System.arraycopy(SetBuff, 0, CmdBuf, 15, 4);
			nLen = nLen + 4;
		}
		Eor = M1Send(CmdBuf, nLen, RetBuf);
		if (Eor == 1) {
			if (RetBuf[0] == 0x00 && RetBuf[1] == 0x00
					&& RetBuf[2] == (byte) 0xF1) {
				return 1;
			}
			System.arraycopy(RetBuf, 3, pSNR, 0, 4);
			if (pSNR[0] == 0x00 && pSNR[1] == 0x00 && pSNR[2] == 0x00
					&& pSNR[3] == 0x00) {
				return 4;
			}
			// Only type 5 copies four result bytes from payload offset 7 back into SetBuff.
			if (nFuncType == 5) {
				System.arraycopy(RetBuf, 7, SetBuff, 0, 4);
			}
			return 0;
		} else
			return Eor;
	}

	/**
	 * Builds the frame: header, 0x00, CmdLen + 1, the CmdBuf bytes, then the XOR of bytes 5
	 * through CmdLen + 6. The 64-byte buffer limits CmdLen to 56.
	 */
	public int M1Send(byte[] CmdBuf, int CmdLen, byte[] ReadBuf) {

		byte[] CmdHead = new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA,
				(byte) 0x96, (byte) 0x69 };

		byte[] tmpSendBuf = new byte[64];

		System.arraycopy(CmdHead, 0, tmpSendBuf, 0, CmdHead.length);
		tmpSendBuf[5] = (byte) 0x00;
		tmpSendBuf[6] = (byte) (CmdLen + 1);
		System.arraycopy(CmdBuf, 0, tmpSendBuf, 7, CmdLen);
		int i;
		int CHK_SUM = 0;
		// Example with CmdLen 3: XOR of indices 5–9 is stored at index 10, and LenCmd is 11.
		for (i = 0; i < CmdLen + 2; i++) {
			CHK_SUM = CHK_SUM ^ tmpSendBuf[i + 5];
		}
		tmpSendBuf[CmdLen + 7] = (byte) CHK_SUM;
		int LenCmd = CmdLen + 7 + 1;

		byte[] recv = new byte[1024];

		byte[] rbuf = send2RecvM1(tmpSendBuf, 3000, LenCmd);
		if (rbuf == null) {
			return 2;
		}
		if (rbuf.length < 8) {
			return 4;
		}
		System.arraycopy(rbuf, 0, recv, 0, rbuf.length);
		// LenRead is the full frame size. Copies LenRead - 8 bytes from index 7, which is the
		// payload without its trailing checksum: length 10 gives LenRead 17 and copies indices
		// 7–15. Here 1 means success.
		int LenRead = 7 + Utility.BYTE2INT(recv, 5, 2);
		if (LenRead > 8) {
			System.arraycopy(recv, 7, ReadBuf, 0, LenRead - 8);
			return 1;
		} else
			return 4;

	}

	// 非接触式金融IC卡操作

	/**
	 * 获取金融IC卡卡号和有效期
	 * 
	 * @param FisCardID
	 *            卡号
	 * @param LifeEndData
	 *            有效期
	 * @param FisCardIDLen
	 *            卡号的长度
	 * @return
	 */
	public int GetFisCardID(byte[] FisCardID, byte[] LifeEndData,
			byte[] FisCardIDLen) {
		// Runs a fixed command sequence of reset, select, read record and select application, then
		// scans records 1–7 for the card number and expiry. Returns 3 when not connected, a
		// non-positive NFCSend code or -1 or 4 on a failed step, and 0 once a card number is
		// found.
		int EOR = 0, IDLen = 0, ReadEor = 0;
		byte[] RetBuf, ReadLen = new byte[2];
		if (!isConn)
			return 3;

		// 复位非接触式CPU卡
		byte[] Cmd_Reset = new byte[2];
		Cmd_Reset[1] = (byte) 0x51;

		// In each command, byte 2 equals the number of bytes that follow it: 0x13 = 19 for the
		// 22-byte command, 0x05 for the 8-byte ones and 0x0D = 13 for the 16-byte one.
		byte[] Cmd_APDU = new byte[22];
		Cmd_APDU[1] = (byte) 0x52;
		Cmd_APDU[2] = (byte) 0x13;
		Cmd_APDU[4] = (byte) 0xA4;
		Cmd_APDU[5] = (byte) 0x04;
		Cmd_APDU[7] = (byte) 0x0E;
		Cmd_APDU[8] = (byte) 0x31;
		Cmd_APDU[9] = (byte) 0x50;
		Cmd_APDU[10] = (byte) 0x41;
		Cmd_APDU[11] = (byte) 0x59;
		Cmd_APDU[12] = (byte) 0x2E;
		Cmd_APDU[13] = (byte) 0x53;
		Cmd_APDU[14] = (byte) 0x59;
		Cmd_APDU[15] = (byte) 0x53;
		Cmd_APDU[16] = (byte) 0x2E;
		Cmd_APDU[17] = (byte) 0x44;
		Cmd_APDU[18] = (byte) 0x44;
		Cmd_APDU[19] = (byte) 0x46;
		Cmd_APDU[20] = (byte) 0x30;
		Cmd_APDU[21] = (byte) 0x31;

		byte[] Cmd_PSE = new byte[8];
		Cmd_PSE[1] = (byte) 0x52;
		Cmd_PSE[2] = (byte) 0x05;
		Cmd_PSE[4] = (byte) 0xB2;
		Cmd_PSE[5] = (byte) 0x01;
		Cmd_PSE[6] = (byte) 0x0C;

		byte[] Cmd_ADF = new byte[16];
		Cmd_ADF[1] = (byte) 0x52;
		Cmd_ADF[2] = (byte) 0x0D;
		Cmd_ADF[4] = (byte) 0xA4;
		Cmd_ADF[5] = (byte) 0x04;
		Cmd_ADF[7] = (byte) 0x08;
		Cmd_ADF[8] = (byte) 0xA0;
		Cmd_ADF[11] = (byte) 0x03;
		Cmd_ADF[12] = (byte) 0x33;
		Cmd_ADF[13] = (byte) 0x01;
		Cmd_ADF[14] = (byte) 0x01;
		Cmd_ADF[15] = (byte) 0x01;

		byte[] Cmd_ReatFisCard = new byte[8];
		Cmd_ReatFisCard[1] = (byte) 0x52;
		Cmd_ReatFisCard[2] = (byte) 0x05;
		Cmd_ReatFisCard[4] = (byte) 0xB2;
		Cmd_ReatFisCard[5] = (byte) 0x01;
		Cmd_ReatFisCard[6] = (byte) 0x14;

		RetBuf = new byte[1024];
		// A non-positive result from NFCSend is returned as is.
		EOR = NFCSend(Cmd_Reset, Cmd_Reset.length, RetBuf, ReadLen);
		if (EOR <= 0)
			return EOR;
		try {
			// Pauses 300 ms between steps. An interruption is only printed, and the sequence goes
			// on.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 选择支付系统环境
		RetBuf = new byte[1024];
		EOR = NFCSend(Cmd_APDU, Cmd_APDU.length, RetBuf, ReadLen);
		if (EOR <= 0)
			return EOR;
		// A select reply of 10 bytes or fewer gives -1, while the later steps report 4.
		if (EOR <= 10)
			return -1;

		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 读记录
		RetBuf = new byte[1024];
		EOR = NFCSend(Cmd_PSE, Cmd_PSE.length, RetBuf, ReadLen);
		if (EOR <= 0)
			return EOR;
		if (EOR <= 10)
			return 4;

		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// 选择应用
		RetBuf = new byte[1024];
		EOR = NFCSend(Cmd_ADF, Cmd_ADF.length, RetBuf, ReadLen);
		if (EOR <= 0)
			return EOR;

		if (EOR <= 10)
			return 4;

		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		RetBuf = new byte[1024];
		// Reads records 1 to 7 by rewriting byte 5; a failed read is skipped.
		for (int Ii = 1; Ii <= 7; Ii++) {
			Cmd_ReatFisCard[5] = (byte) Ii;
			EOR = NFCSend(Cmd_ReatFisCard, Cmd_ReatFisCard.length, RetBuf,
					ReadLen);
			if (EOR > 0) {
				// ILen comes from the raw length field that NFCSend copied, so the scan covers the
				// payload plus one byte.
				int ILen = Utility.BYTE2INT(ReadLen, 0, 2);
				for (int Ij = 0; Ij < ILen; Ij++) {
					// A 'Z' followed by a length of 1–39 copies that many following bytes into
					// FisCardID, which therefore needs at least 39 bytes. Only the first valid 'Z'
					// is kept. A '_' followed by '$' copies three bytes that start two places
					// after the '$'.
					if (RetBuf[Ij] == 'Z') {
						if (IDLen == 0) {
							IDLen = RetBuf[Ij + 1];
							if (IDLen > 0 && IDLen < 40) {
								// 获取卡号
								FisCardIDLen[0] = RetBuf[Ij + 1];
								System.arraycopy(RetBuf, Ij + 1 + 1,
										FisCardID, 0, IDLen);
								ReadEor++;
							} else
								IDLen = 0;
						}
					} else if (RetBuf[Ij] == '_' && RetBuf[Ij + 1] == '$') {
						// 获取有效期
						System.arraycopy(RetBuf, Ij + 3, LifeEndData, 0, 3);
						ReadEor++;
					}
				}
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Stops after any two counted matches, not necessarily one of each kind.
			if (ReadEor == 2)
				break;
		}
		// Success depends only on the card number; LifeEndData may remain unfilled.
		if (IDLen > 0)
			return 0;
		else
			return 4;
	}

	/**
	 * Uses the same framing as M1Send. Copies the raw two length bytes into ReadLen and returns
	 * the payload length without the checksum: length 12 copies 11 bytes from index 7 and returns
	 * 11. Returns -1 when no frame arrives and -2 for a zero length.
	 */
	public int NFCSend(byte[] CmdBuf, int CmdLen, byte[] ReadBuf, byte[] ReadLen) {
		byte[] CmdHead = new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA,
				(byte) 0x96, (byte) 0x69 };

		byte[] tmpSendBuf = new byte[64];

		System.arraycopy(CmdHead, 0, tmpSendBuf, 0, CmdHead.length);
		tmpSendBuf[5] = (byte) 0x00;
		tmpSendBuf[6] = (byte) (CmdLen + 1);
		System.arraycopy(CmdBuf, 0, tmpSendBuf, 7, CmdLen);
		int i;
		int CHK_SUM = 0;
		for (i = 0; i < CmdLen + 2; i++) {
			CHK_SUM = CHK_SUM ^ tmpSendBuf[i + 5];
		}
		tmpSendBuf[CmdLen + 7] = (byte) CHK_SUM;
		int LenCmd = CmdLen + 7 + 1;

		byte[] rbuf = send2RecvNFC(tmpSendBuf, 3000, LenCmd);
		if (rbuf == null) {
			return -1;
		}
		int LenRead = Utility.BYTE2INT(rbuf, 5, 2);

		if (LenRead > 0) {
			System.arraycopy(rbuf, 5, ReadLen, 0, 2);
			System.arraycopy(rbuf, 7, ReadBuf, 0, LenRead - 1);
			return LenRead - 1;
		} else {
			return -2;
		}

	}

	/**
	 * Unlike send2Recv, this polls every 10 ms.
	 */
	private byte[] send2RecvNFC(byte[] cmd, long Timeout, int CmdLen) {
		int len = 0;
		int len1;
		if (!isConn) {
			isRead = false;
			return null;
		}

		int rlen;
		int dataLen;
		long begin = 0L;

		byte[] recv = null;

		if (isRead)
			return null;
		isRead = true;
		recv = new byte[4096];
		byte[] rbuf = new byte[4096];
		byte[] tmpCmd = new byte[CmdLen];
		System.arraycopy(cmd, 0, tmpCmd, 0, CmdLen);
		HSLOG.ADDLog("下发：", cmd, cmd.length);
		try {
			if (mInputStream.available() > 0)
				mInputStream.read(rbuf);
			mOutputStream.write(tmpCmd);
			begin = System.currentTimeMillis();
			while (true) {

				if (System.currentTimeMillis() - begin < Timeout) {

					// When nothing is available, len1 is 0, so the copy and the length update do
					// nothing.
					len1 = mInputStream.available() > 0 ? mInputStream.read(rbuf) : 0;
					System.arraycopy(rbuf, 0, recv, len, len1);
					len += len1;
					if (len > 7) {
						break;
					}

				} else {
					break;
				}
				if (!isConn) {
					isRead = false;
					return null;
				}
				Thread.sleep(10);

			}
			if (recv[0] != (byte) 0xAA || recv[1] != (byte) 0xAA
					|| recv[2] != (byte) 0xAA || recv[3] != (byte) 0x96
					|| recv[4] != (byte) 0x69) {

				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}
			rlen = Utility.BYTE2INT(recv, 5, 2);
			if (rlen < 4) {
				HSLOG.ADDLog("接收：", recv, len);
				isRead = false;
				return null;
			}
			dataLen = rlen;
			rlen = rlen + 7 - len;
			while (rlen > 0) {
				if (System.currentTimeMillis() - begin < Timeout) {

					len1 = mInputStream.available() > 0 ? mInputStream.read(rbuf) : 0;

					if (len1 > 0) {
						System.arraycopy(rbuf, 0, recv, len, len1);
						rlen -= len1;
						len += len1;
					}
				} else
					break;
				Thread.sleep(10);
				if (!isConn) {
					isRead = false;
					return null;
				}
			}

			if (rlen > 0) {
				isRead = false;
				HSLOG.ADDLog("接收：", recv, len);
				return null;
			}
			HSLOG.ADDLog("接收：", recv, len);
			// 校验：从长度字节到校验字节异或结果应为0
			rlen = dataLen + 7 - 5;
			int i = 0;
			byte sum = 0;
			for (i = 0; i < rlen; i++) {
				sum ^= recv[5 + i];
			}
			// A checksum failure returns null without a second log entry.
			if (sum != 0) {

				isRead = false;
				return null;
			}
		} catch (NullPointerException e) {
			// Both catches log under a fixed tag and return null.
			Log.e("MilaTro", "Serial port read error");
			isRead = false;
			return null;
		} catch (Exception e) {
			isRead = false;
			Log.e("MilaTro", "Serial port send error");
			return null;
		}
		isRead = false;
		return recv;
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
			// Closes only if still connected. close can hold this thread for up to 4 s while a
			// transfer finishes.
			if (isConn) {
				this.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
