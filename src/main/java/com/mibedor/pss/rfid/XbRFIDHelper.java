/*
 * Adapts a reader module controller to the IRFIDHelper contract as one shared instance. startRFID
 * creates the controller with an event listener, and from then on the module drives everything
 * through it: connection results mute the beeper and go to onConnect, each newly seen tag's EPC is
 * turned into hex, filtered to 32 characters, parsed to JSON and sent to onInventoryTag, parameter
 * reads are passed on, and write results drive the password retry started by writeTagsIsSold. The
 * controller is only assigned in initDevice, so startRFID has to come before scanning, writing or
 * stopping.
 */
package com.mibedor.pss.rfid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talrovik.rfidservice.sdk.DataUtils;
import com.talrovik.rfidservice.sdk.ModuleController;

import java.util.ArrayList;
import java.util.List;

/**
 * rfid帮助封装类
 */
public class XbRFIDHelper implements IRFIDHelper {

    private static final String TAG = "RFID";

    private  RXListener mRXListener = null;

    /**
     * xb  版 解析
     */
    private IParseTag parseTag = new MyParseTag();

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first loads this class, and that thread needs a Looper.
     */
    private  Handler handler = new Handler();

    /**
     * Write state read again by the onWriteTag callback to retry with the next password; volatile
     * since that callback is delivered apart from the writeTagsIsSold call.
     */
    private volatile String mCurrentEPC;

    private volatile boolean mIsSold;

    private volatile List<String> mPasswordList;

    private static XbRFIDHelper rfidHelper = new XbRFIDHelper();

    private XbRFIDHelper() {
    }

    public static XbRFIDHelper getInstance() {
        return rfidHelper;
    }

    @Override
    public void startRFID(Context mContext) throws Exception {

        initDevice(mContext);

    }

    @Override
    public void pauseRFID() throws Exception {

    }

    @Override
    public void reStartRFID(Context mContext) throws Exception {

    }

    private  ModuleController moduleController;

    /**
     * 初始化设备
     * @param context
     */
    private void initDevice(Context context) {

        moduleController = ModuleController.getInstance(context, new ModuleController.DataListener() {
            @Override
            public void onServiceStarted() {
                super.onServiceStarted();

            }

            @Override
            public void onWriteTag(boolean success) {

                // A failure with passwords left pops the next one and rewrites the stored EPC and
                // flag; only when the list is empty does the listener get onWriteTag(false). With
                // [A, B], A goes out from writeTagsIsSold, B after A fails, and false is reported
                // after B fails.
                if(success){
                    //设置状态成功
                    if (mRXListener != null) {
                        mRXListener.onWriteTag(true);
                    }
                }else{
                    if (mPasswordList.size() >= 1) {
                        String password = mPasswordList.get(0);
                        mPasswordList.remove(0);
                        writeTagIsSold(mCurrentEPC, mIsSold, password);
                        return;
                    }
                    if (mRXListener != null) {
                        mRXListener.onWriteTag(false);
                    }
                }
            }

            @Override
            public void onError() {
                Log.e(TAG,"onError()");
                Toast.makeText(context.getApplicationContext(),"RFID异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnect(boolean isConnect) {
                Log.e(TAG,"onConnect() ---- "+isConnect);
                if(isConnect){
                    moduleController.moduleSetBeep(false); //静音
                }
                if(mRXListener != null){
                    mRXListener.onConnect(isConnect);

                }
            }

            @Override
            public void onDisConnect(boolean isConnect) {
                Log.e(TAG,"onDisConnect() ----"+isConnect);
            }

            @Override
            public void onInventoryTag(byte[] epcAndTid, byte[] epc, byte[] tid, byte[] rssi, byte flag, float rssiR, float epcCRC16) {
                super.onInventoryTag(epcAndTid, epc, tid, rssi, flag, rssiR, epcCRC16);

            }

            // Only this new-tag event forwards tags, while onInventoryTag just calls through to
            // the base listener; the 32-character check matches MyParseTag, which rejects any
            // other length anyway.
            @Override
            public void onInventoryNewTag(byte[] epcAndTid, byte[] epc, byte[] tid, byte[] rssi, byte flag, float rssiR, float epcCRC16) {
                super.onInventoryNewTag(epcAndTid, epc, tid, rssi, flag, rssiR, epcCRC16);
                String epcStr = DataUtils.byteToHexStr(epc);
                Log.e(TAG,"=============onInventoryNewTag====::"+epcStr);
                if(!TextUtils.isEmpty(epcStr) && epcStr.length() == 32){
                    if(mRXListener != null){
                        String json = parseRfidData(epcStr);
                        if(!TextUtils.isEmpty(json)){
                            mRXListener.onInventoryTag(json);
                        }
                    }
                }
            }

            @Override
            public void onSetBeep() {
                super.onSetBeep();
            }

            @Override
            public void onGetParameters(int cmd, int value) {
                super.onGetParameters(cmd, value);
                if(mRXListener != null){
                    mRXListener.onGetParameters(cmd,value);
                }
            }
        });
    }

    @Override
    public void stopRFID() {
        release();

    }

    private void release() {
        // Inventory is stopped and any pending mRunnable removed before the controller is closed.
        moduleController.moduleStopInventoryTag();
        handler.removeCallbacks(mRunnable);
        moduleController.close();
    }

    @Override
    public void startScan() {
        moduleController.moduleInventoryTag();
        moduleController.tagList.clear();

    }

    @Override
    public void stopScan() {
        moduleController.moduleStopInventoryTag();
        handler.removeCallbacks(mRunnable);
    }

    /**
     * The first password is taken and removed from the caller's list, and the rest are consumed by
     * onWriteTag. An empty list makes get(0) throw, which is only printed, so the listener gets no
     * result.
     */
    @Override
    public void writeTagsIsSold(String currentEPC, List<String> passwordList, boolean isSold) {
        try{
            this.mCurrentEPC = currentEPC;
            this.mPasswordList = passwordList;
            mIsSold = isSold;
            //先写第一个

            String password = mPasswordList.get(0);
            mPasswordList.remove(0);

            writeTagIsSold(mCurrentEPC, isSold, password);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getBtMac() {
        return null;
    }

    @Override
    public boolean getScanning() {
        return false;
    }

    /**
     * 修改销售位
     *
     * @param epc
     * @param isSold
     * @param password
     */
    private void writeTagIsSold(final String epc, final boolean isSold,String password) {

        try {

            // The value written is four hex digits: the sold digit, 8 or 0, followed by EPC
            // characters 25 to 27. For an EPC whose characters 24 to 27 are 0ABC, isSold true
            // writes 8ABC, which MyParseTag later reports as brandNo 8ABC with isSold true.
            String brandNo = epc.substring(25, 28);

            String str = isSold?"8":"0";

            // Password and target EPC are converted from hex strings to bytes; the result arrives
            // asynchronously in the listener's onWriteTag.
            moduleController.moduleWriteTag(1,8,DataUtils.hexStrToByte(str+brandNo),DataUtils.hexStrToByte(password),DataUtils.hexStrToByte(epc));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener(RXListener listener) {
        this.mRXListener = listener;
    }

    @Override
    public void setBeeperMode(int flag) {

    }

    @Override
    public void manualScan() {

    }

    @Override
    public ArrayList<String> parseData(List<String> lists) {
        //由封条或商品条形码扫出的原始数据解析成电子码 （有些RFID模块使用）

        ArrayList<String> dataList = new ArrayList<String>();
        // Null entries are skipped, so the list can be shorter than the input; entries the parser
        // rejects appear as empty strings.
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i) != null && this.parseTag != null) {
                    dataList.add(this.parseTag.parseData(lists.get(i)));
                }
            }
        }
        return dataList;
    }

    @Override
    public String parseData(String data) {
        if (data != null && this.parseTag != null) return this.parseTag.parseData(data);
        return null;
    }

    @Override
    public String parseRfidData(String rfid) {

        if(this.parseTag!=null)return this.parseTag.parseRfidData(rfid);
        return null;
    }

    @Override
    public boolean isLegalTag(final String epc) {
        // Unlike the inventory path, which needs exactly 32 characters, this accepts 32 or more
        // once spaces are removed.
        boolean flag = !TextUtils.isEmpty(epc)
                && epc.replace(" ", "").trim().length()>=32;
        return flag;
    }

    /**
     * When the handler runs it, this parses and forwards the EPC last stored with setEPC; stopScan
     * and release remove it from the handler.
     */
    private  MyRunnable mRunnable = new MyRunnable(){

        @Override
        public void run() {
            Log.e(TAG,"mRunnable::"+epc);
            String _epc = epc+"";
            if(TextUtils.isEmpty(_epc)) return;
            if (mRXListener != null) {
                String json = parseRfidData(_epc);
                if(!TextUtils.isEmpty(json)){
                    mRXListener.onInventoryTag(json);
                }
            }
        }
    };

    /**
     * Carries a volatile epc so a value set on one thread is seen when the handler runs the task.
     */
    class MyRunnable implements Runnable {
        volatile String epc = null;
        void setEPC(String epc) {
            this.epc = epc;
        }

        @Override
        public void run() {

        }
    }


}
