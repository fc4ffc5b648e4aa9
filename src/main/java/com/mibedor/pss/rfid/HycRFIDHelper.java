/*
 * Drives a bound reader service through the IRFIDHelper contract as one shared instance. startRFID
 * keeps the context and binds through initDevice; inventory is only set up once the service
 * reports connected, and the init callback then mutes the reader and tells the listener whether it
 * is ready. startScan and stopScan switch tag reading on and off through readTagData, which sends
 * each 32-character EPC, parsed to JSON, to onInventoryTag. writeTagsIsSold rewrites one EPC digit
 * and tries the given passwords in turn from inside the write callback. The manager is only
 * assigned in initDevice, so startRFID has to run before the scan, write and stop calls, and
 * setRfidGL does nothing until then.
 */
package com.mibedor.pss.rfid;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.example.rfid_sdk_as.InitDeviceCallback;
import com.example.rfid_sdk_as.PowerData;
import com.example.rfid_sdk_as.ReadTagData;
import com.example.rfid_sdk_as.WriteTagData;
import com.example.rfidlibrary.RFIDReaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * Description: RFID帮助类
 */
public class HycRFIDHelper implements IRFIDHelper{
    private  static final String TAG = HycRFIDHelper.class.getSimpleName();

    private final String HYC_BILL_NO = "HYC_RFID_YDT_BILL_NO";

    private  RXListener mRXListener = null;

    /**
     * Write state shared between writeTagsIsSold and the asynchronous write callback, which reads
     * it again to retry with the next password; volatile because Binder stub callbacks may arrive
     * on a binder thread.
     */
    private volatile String mCurrentEPC;
    private volatile List<String> mPasswordList;
    private volatile boolean mIsSold;
    private Context mContext;

    /**
     * Parser behind parseData and parseRfidData; it can be replaced through setParseTag, and if it
     * is set to null those methods return an empty list or null.
     */
    private  IParseTag parseTag;

    /**
     * Created eagerly when the class loads; every getInstance call returns this same object, so
     * the listener, parser and manager are shared by all callers.
     */
    private static  HycRFIDHelper rfidHelper = new HycRFIDHelper();

    private  RFIDReaderManager manager ;

    private HycRFIDHelper() {
        //默认使用自己的解析类
        parseTag = new MyParseTag();
    }

    public static HycRFIDHelper getInstance(){
        return  rfidHelper;
    }

    @Override
    public void startRFID(Context mContext) throws Exception{

        this.mContext = mContext;

        initDevice(mContext);

    }

    @Override
    public void pauseRFID() throws Exception {

    }

    @Override
    public void reStartRFID(Context mContext) throws Exception {

    }

    /**
     * Filters reads coming from readTagData: only a 32-character EPC reaches parseRfidData, an
     * empty JSON result (the parser rejected it) produces no callback, and nothing is parsed while
     * no listener is set.
     */
    private  void inventoryData(long count,String epc,String rssi){
        if(epc.length() == 32){
            if(mRXListener != null){
                String json = parseRfidData(epc);
                if(!TextUtils.isEmpty(json)){
                    mRXListener.onInventoryTag(json);
                }
            }
        }
    }

    /**
     * Set when binding starts so the init callback can log how long connection plus inventory
     * setup took.
     */
    private  long initTime;

    /**
     * 初始化设备
     *
     * @param context
     */
    private void initDevice(Context context) {
        manager = RFIDReaderManager.instance(context);
        initTime = System.currentTimeMillis();
        // Inventory setup has to wait until the service connection is up, so it is started from
        // connected() rather than right after instance().
        manager.serviceConnectListen(new RFIDReaderManager.RFIDReaderServiceConnectListen() {
            @Override
            public void disConnect() {
                Log.e("RFID","serviceConnectListen::disConnect");
            }
            @Override
            public void connected() {
                Log.e("RFID","serviceConnectListen::connected");
                manager.initInventory(initDeviceCallback);
                //关闭扫描头
                manager.closeBarcodeScan();
            }
        });

    }

    private  boolean mIsInitRfid = false;
    /**
     * Receives the outcome of initInventory; on success the reader sound is turned off first, and
     * the listener is told the result in both cases through onConnect(flag).
     */
    private InitDeviceCallback.Stub initDeviceCallback = new InitDeviceCallback.Stub() {
        @Override
        public void initSucceedOrFailure(boolean flag,String msg) throws RemoteException {
            mIsInitRfid = flag;
            Log.e("RFID","onConnect() ---- "+msg+", "+msg+", time:"+(System.currentTimeMillis()-initTime));
            if(flag){
                manager.setSound(false); //静音
            }
            if(mRXListener != null){
                mRXListener.onConnect(flag);
            }
        }
    };

    @Override
    public void stopRFID() {
        release();
    }

    /**
     * Stops the reader and unbinds the service; calling it before startRFID throws because manager
     * is still null.
     */
    private void release() {
        manager.exit();
        manager.unbind();
    }

    @Override
    public void startScan() {
        Log.e("RFID","***********开始扫描：=======");
        manager.setRepeat(false); //不重复扫描
        manager.readTags(true,readTagData);

    }

    @Override
    public void stopScan() {
        Log.e("RFID","*************结束扫描：=======");
        manager.readTags(false,readTagData);
    }
    /**
     * Forwards a power reading to the listener as parameter 0 with the power as its value.
     */
    private  PowerData.Stub powerData = new PowerData.Stub() {
        @Override
        public void getPower(int power) throws RemoteException {
            Log.i("SDK","-------------power --------------:"+power);
            if(mRXListener != null){
                mRXListener.onGetParameters(0,power);
            }
        }
    };

    private  boolean mIsStartRfid = false;

    /**
     * Called for each tag read; read_count must be positive and the EPC non-empty before it goes
     * on to inventoryData, and mIsStartRfid turns true on the first read.
     */
    private  ReadTagData.Stub readTagData = new ReadTagData.Stub() {
        @Override
        public void GetReadTagData(long count, long read_count, String epc) throws RemoteException {
            Log.e("RFID","总数量"+count+"\t读取次数："+read_count+"\tEPC："+epc);
            mIsStartRfid = true;
            if(read_count > 0 && !TextUtils.isEmpty(epc)){
                inventoryData(read_count,epc,"0");
            }

        }
    };


    public   void testW(){
        writeTagIsSold("00FD940BB356AC800100000380090000",false,"00000000");
    }

    /**
     * Takes the first password and starts the write; the remaining passwords are used by the
     * failure branch of the write callback. With [A, B, C], A is tried first, then B, then C, and
     * only after C fails does the listener get onWriteTag(false). A null or empty list throws in
     * toString or get(0); the exception is only printed and no callback is sent.
     */
    @Override
    public void writeTagsIsSold(String currentEPC, List<String> passwordList, boolean isSold) {

        try {
            this.mCurrentEPC = currentEPC;
            this.mPasswordList = passwordList;

            mIsSold = isSold;

            Log.e("RFID", "密码:" + passwordList.toString());
            //先写第一个

            String password = mPasswordList.get(0);
            // The caller's list is modified in place, so it must support remove and the caller
            // sees it shrink.
            mPasswordList.remove(0);

            writeTagIsSold(mCurrentEPC, isSold, password);
        } catch (Exception e) {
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
    private void writeTagIsSold(final String epc, final boolean isSold, final String password) {
        //00FD940BB356AC800100000080090101

        try {
            // Only the character at index 24 is replaced, 8 for sold and 0 for not sold. For an
            // EPC whose characters 24 to 27 are 0ABC, isSold true gives 8ABC, which MyParseTag
            // reads back as brandNo 8ABC with isSold true.
            StringBuffer writeEpc = new StringBuffer(epc);
            if (isSold) {
                writeEpc = writeEpc.replace(24, 25, "8");
            } else {
                writeEpc = writeEpc.replace(24, 25, "0");
            }

            // The unchanged epc goes in as the first argument next to the new value; the result
            // comes back through the callback, possibly after this method has returned.
            manager.writeTag(epc, writeEpc.toString(), password, new WriteTagData.Stub() {
                @Override
                public void callBack(boolean isSuccess, String msg, String beforeEpc, String afterEpc) throws RemoteException {

                    Log.e("RFID","**********"+msg);
                    if (isSuccess) {
                        //设置状态成功
                        Log.e("RFID", "原:" + beforeEpc + "  后:" + afterEpc + ", 密码:" + password);
                        if (mRXListener != null) {
                            mRXListener.onWriteTag(true);
                        }
                    } else {
                        Log.e("RFID", "RFID标签销售位改写失败!密码:" + password + ", EPC:"
                                + "" + ", beforeEpc:" + beforeEpc + ", mPasswordList.size()=" + mPasswordList.size());
                        // Each failure consumes the next password and restarts with the EPC and
                        // flag stored by writeTagsIsSold; returning here keeps onWriteTag(false)
                        // from firing until the list is empty.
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
            });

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
        // Null entries are skipped rather than added, so the result can be shorter than the input;
        // entries the parser rejects come back as empty strings.
        ArrayList<String> dataList = new ArrayList<String>();
        if(lists!=null&&lists.size()>0){
            for (int i = 0; i < lists.size(); i++) {
                if(lists.get(i)!=null&&this.parseTag!=null){
                    dataList.add(this.parseTag.parseData(lists.get(i)));
                }
            }
        }
        return dataList;
    }

    @Override
    public String parseData(String data) {
        if(data!=null&&this.parseTag!=null)return this.parseTag.parseData(data);
        return null;
    }

    @Override
    public String parseRfidData(String rfid) {

        // Returns the parser's JSON, an empty string when the parser rejects the EPC, or null when
        // no parser is set.
        if(this.parseTag!=null)return this.parseTag.parseRfidData(rfid);
        return null;
    }

    public void setParseTag(IParseTag parseTag){
        this.parseTag = parseTag;
    }

    @Override
    public boolean isLegalTag(final String epc) {

        // Spaces are removed before the length check and exactly 32 characters are required; the
        // characters are not checked to be hex digits.
        boolean flag = !TextUtils.isEmpty(epc)
                && epc.replace(" ", "").trim().length()==32;
        return flag;
    }

    /**
     * Reports the power-setting result as parameter 255 with value 1 for success and 0 for
     * failure.
     */
    private InitDeviceCallback.Stub setPowerInitDeviceCallback = new InitDeviceCallback.Stub() {
        @Override
        public void initSucceedOrFailure(boolean flag,String msg) throws RemoteException {
            if(mRXListener != null){
                mRXListener.onGetParameters(255, flag ? 1 : 0);
            }
        }
    };

    /**
     * Does nothing before startRFID has created the manager; the result arrives later through
     * setPowerInitDeviceCallback.
     */
    public void setRfidGL(int i){
        if(manager != null){
            manager.setReaderPower(i,setPowerInitDeviceCallback);
        }
    }

}
