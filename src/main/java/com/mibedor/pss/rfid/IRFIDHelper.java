/*
 * Declares the operations a reader back end offers: a lifecycle of start, pause, restart and stop,
 * scan control, rewriting a tag's sold flag with a list of candidate passwords, and helpers that
 * turn raw scan data into barcodes or JSON. Results come back asynchronously through the nested
 * RXListener registered with setListener.
 */
package com.mibedor.pss.rfid;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IRFIDHelper {

	public void startRFID(Context mContext)throws Exception;

	public void pauseRFID()throws Exception;

	public void reStartRFID(Context mContext)throws Exception;

	public void stopRFID();

	public void startScan();

	public void stopScan();

	/**
	 * passwordList holds the passwords to try in order; success or final failure is reported
	 * through RXListener.onWriteTag.
	 */
	public  void  writeTagsIsSold(String currentEPC, List<String> passwordList, boolean isSold);

	public String getBtMac();

	public boolean getScanning();

	public void setListener(RXListener listener);

	/**
	 * Beeper modes meant for setBeeperMode.
	 */
	public static final int  MUTE = 0;//静音
	public static final int  MANY_LABLE_ONE_SOUND = 1;//多标签一次发音
	public static final int  ONE_LABLE_ONE_SOUND = 2;//每个标签一次发音

	public void setBeeperMode(int flag);

	void manualScan();

	/**
	 * 由封条或商品条形码扫出的原始数据解析成电子码 （有些RFID模块使用）
	 * @param bar_list
	 * @return 值可能为空
	 */
	public ArrayList<String> parseData(List<String> bar_list);

	/**
	 * 由封条或商品条形码扫出的原始数据解析成电子码 （有些RFID模块使用）
	 * @param data
	 * @return
	 */
	public String parseData(String data);

	/**
	 * 由rfid扫描原始数据解析成定制需要数据
	 *
	 * @param rfid
	 * @return 值可能为空
	 */
	public String parseRfidData(String rfid);

	public boolean isLegalTag(String epc);

	public  static interface RXListener {
		public  void onInventoryTag(String data);
		public  void onInventoryTagList(List<String> data_list);
		public  void onInventoryTagList(ArrayList<HashMap<String,String>> data_list);
		public  void onInventoryTagBtTag(HashMap<String, String> data_map);
		public  void onConnect(boolean isConnected);
		public  void onWriteTag(boolean isSuccessful);

		void onInventoryTagEnd();

		void scanStatus(boolean isScanning);

		void onGetParameters(int cmd, int value);
	}

	
}
