/*
 * Rebuilds device replies that may arrive in several chunks and passes each finished reply to the
 * current action. The first chunk starts with a two-byte length; if it announces more bytes than
 * it carries, later chunks are buffered until the count reaches that length. A finished payload of
 * exactly two bytes whose first byte is 0xCE goes to `onData` unparsed; any other payload is
 * parsed into a `DriverResponse` and passed to `onResponse`. Device error codes are mapped to
 * driver error codes, and `handler.resetCommunication` clears the buffer state through
 * `resetBuffer`.
 */
package com.dorsaza.umsicc.driver;

import android.util.Log;

import com.dorsaza.robert.comm.api.CommunicationCallBack;
import com.dorsaza.umsicc.driver.mpos.DriverResponse;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 设备通信回调，负责组包并将响应交给当前操作
 */
class DeviceCallbackHandler implements CommunicationCallBack {

	final CommunicationHandler handler;

	/**
	 * Holds payload bytes without the length prefix; 3072 is only the starting capacity, and the
	 * stream grows as needed.
	 */
	private ByteArrayOutputStream buffer;
	/**
	 * -1 means no multi-chunk reply is in progress; otherwise it is the length announced by the
	 * first chunk.
	 */
	private int expectedLength;
	private int receivedLength;

	/**
	 * Device-side error codes that `onError` translates into driver codes.
	 */
	private static final int ERR_UNKNOWN = 0x08;
	private static final int ERR_SEND_FAILED = 0x0B;
	private static final int ERR_TIMEOUT = 10;
	private static final int ERR_RECEIVE_FAILED = 12;
	private static final int ERR_CONNECTION = 13;
	private static final int ERR_CONNECTION_FAILED = 14;
	private static final int ERR_DISCONNECTED = 20;
	

	DeviceCallbackHandler(CommunicationHandler handler) {
		this.handler = handler;
		this.expectedLength = -1;
		this.receivedLength = 0;
		this.buffer = new ByteArrayOutputStream(3072);
	}

	private void appendData(byte[] data) {
		try {
			buffer.write(data);
		} catch (IOException e) {
			Log.e("CommunicationHandler", "组包错误", e);
		}
		// The running total that `onReceive` compares with `expectedLength` to decide when the
		// reply is complete.
		receivedLength += data.length;
		handler.driver.log("total " + expectedLength + " readed " + receivedLength);
	}

	void resetBuffer() {
		this.expectedLength = -1;
		this.receivedLength = 0;
		this.buffer.reset();
	}

	// 通信错误
	@Override
	public void onError(int errorCode, String errorInfo) {
		Log.d("CommunicationHandler", "onError, errorCode is " + errorCode + ";errorinfo is" + errorInfo);
		// The reset runs before the null check, so a partial reply is discarded even when no
		// action is waiting; with no current action, the error is then dropped.
		handler.resetCommunication();
		if(CurrentAction.getCurrent() == null)
			return;
		switch (errorCode) {
		case ERR_UNKNOWN:
			handler.driver.reportError(0, "未知错误");
			break;
		case ERR_TIMEOUT:
			handler.driver.reportError(20, "未知错误");
			break;
		case ERR_SEND_FAILED:
			handler.driver.reportError(21, "未知错误");
			break;
		case ERR_RECEIVE_FAILED:
			handler.driver.reportError(22, "未知错误");
			break;
		case ERR_CONNECTION:
			handler.driver.reportError(23, "未知错误");
			break;
		case ERR_CONNECTION_FAILED:
			handler.driver.reportError(24, "未知错误");
			break;
		case ERR_DISCONNECTED:
			handler.driver.reportError(14, "异常连接断开");
			// Clearing the device makes the next send in `CommunicationHandler` take its
			// null-device branch and report error 14.
			handler.driver.device = null;
			break;
		default:
			// Codes not listed above are passed through with their own text.
			handler.driver.reportError(errorCode, errorInfo);
			break;
		}
		
	}

	@Override
	public void onSendOK() {
		Log.d("CommunicationHandler", "onSendOK");
	}

	@Override
	public void onProgress(byte[] data) {
		Log.d("CommunicationHandler", "onProgress, data is " + ByteUtils.toString(data));
		// Progress chunks go straight to the action and never enter the reassembly buffer.
		if (CurrentAction.getCurrent() != null)
			CurrentAction.getCurrent().onData(data);
	}

	@Override
	public void onTimeout() {
		handler.driver.log("onTimeout");
		handler.resetCommunication();
		// Unlike `onError`, this reports whether or not an action is current.
		handler.driver.reportError(10, "设备通信超时");
	}

	@Override
	public void onReceive(byte[] data) {
		handler.driver.log("receive data " + ByteUtils.toString(data));
		// A first chunk needs at least two bytes for the length prefix; later chunks may be of any
		// length.
		if (data == null || (expectedLength == -1 && data.length < 2)) {
			handler.driver.log("wrong data");
			handler.resetCommunication();
			handler.driver.reportError(12, "设备接收错误数据");
			return;
		}
		byte[] dataReceived;
		if (expectedLength == -1) {//第一次组包进入此逻辑
			// For example, a prefix of 300 with 100 payload bytes sets `expectedLength` to 300,
			// and later chunks are appended until at least 300 bytes are held. If the prefix is no
			// larger than the bytes present, the chunk is taken as complete, including any bytes
			// beyond the announced length.
			int len = ByteUtils.toInt(data, 0, 2);
			dataReceived = Arrays.copyOfRange(data, 2, data.length);
			if (len > dataReceived.length) {
				handler.driver.log("start compose");
				expectedLength = len;
				appendData(dataReceived);
				return;
			}
		} else {
			handler.driver.log("compose");
			appendData(data);
			// The count can go past `expectedLength`; the whole buffer is used in that case.
			if (receivedLength < expectedLength) {
				handler.driver.log("continue to compose");
				return;
			}
			handler.driver.log("finish compose");
			dataReceived = buffer.toByteArray();
		}
		// `toByteArray` returns a copy, so resetting the buffer here does not change
		// `dataReceived`; the reset also cancels the send's timeout.
		handler.resetCommunication();

		if (dataReceived.length == 2 && dataReceived[0] == (byte) 0xCE ) {
			// 特殊响应码
			if(CurrentAction.getCurrent() != null)
				CurrentAction.getCurrent().onData(dataReceived);
			
		} else {
			DriverResponse response = DriverResponse.parse(dataReceived);
			if (CurrentAction.getCurrent() != null)
				CurrentAction.getCurrent().onResponse(response);
		}

	}

}
