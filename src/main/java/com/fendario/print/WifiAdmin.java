package com.fendario.print;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The Wi-Fi (TCP) link of SmartPrint(..., 2): connects to "ip:port" on a worker thread, then posts
 * what=1 (MESSAGE_STATE_CHANGE) so the caller reads ReadStat(): "2" connected, "0" connecting, or the
 * error text. A failed connect posts what=2 with the error under "READDATE". A reader thread keeps the
 * printer's last reply (readMessageLength).
 */
public class WifiAdmin {
	private final Activity activity;
	private final Handler handler;
	private volatile Socket socket;
	private volatile String state = "-1";
	private int timeOut = 5000;
	private volatile int messageLength;
	private String linkInfo;

	public WifiAdmin(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void setTimeOut(int time) {
		timeOut = time;
	}

	public int readMessageLength() {
		return messageLength;
	}

	public String ReadStat() {
		return state;
	}

	public boolean WIFIState() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/** Switches the device's Wi-Fi radio on. */
	public void WFOpen() {
		WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null && !wm.isWifiEnabled()) wm.setWifiEnabled(true);
	}

	/** "ip:port"; the first port after the host is used. */
	public void WIFILink(final String strLinkinfo) {
		WIFIClose();
		linkInfo = strLinkinfo;
		state = "0";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] parts = strLinkinfo.split(":");
				try {
					Socket s = new Socket();
					s.connect(new InetSocketAddress(parts[0].trim(), Integer.parseInt(parts[1].trim())), timeOut);
					socket = s;
					state = "2";
					startReader(s);
					post(SmartPrint.MESSAGE_STATE_CHANGE, state);
				} catch (IOException | RuntimeException e) {
					state = String.valueOf(e.getMessage());
					post(SmartPrint.MESSAGE_READ, state);
				}
			}
		}).start();
	}

	private void startReader(final Socket s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				try {
					InputStream in = s.getInputStream();
					int n;
					while ((n = in.read(buf)) > 0) messageLength = n;
				} catch (IOException e) {
					if (!s.isClosed()) {
						state = String.valueOf(e.getMessage());
					}
				}
			}
		}).start();
	}

	private void post(int what, String text) {
		Message m = handler.obtainMessage(what);
		Bundle b = new Bundle();
		b.putString("READDATE", text);
		m.setData(b);
		handler.sendMessage(m);
	}

	public boolean WFSend(byte[] data) {
		Socket s = socket;
		if (s == null || data == null) return false;
		try {
			OutputStream out = s.getOutputStream();
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			state = String.valueOf(e.getMessage());
			return false;
		}
	}

	/** Closes the printer link after a job. */
	public void WIFIClose() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		state = "-1";
	}

	/** Releases the link for good. */
	public void WFClose() {
		WIFIClose();
	}

	/** The address of the linked printer, or null when none is linked. */
	public String _WFGetPrID() {
		return WIFIState() ? linkInfo : null;
	}
}
