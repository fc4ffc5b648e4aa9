/*
 * Talks to a separate RFID service app by broadcasts. Each public module call packs its arguments
 * into a Bundle and broadcasts an action to the service package, and the registered receiver turns
 * each reply action into a DataListener callback. One shared instance is reused: getInstance
 * always re-runs create, which moves the receiver onto the new Context, clears the tag list and
 * asks the service to start; the first service-start reply then triggers a connect. While
 * inventory is on, each tag reply is counted into tagList by its hex epcTid. Each end-of-round
 * reply starts another round, until moduleStopInventoryTag or close turns inventory off.
 */
package com.talrovik.rfidservice.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleController {

    /**
     * Created lazily in getInstance and kept for the life of the process; close does not clear it,
     * so later getInstance calls reuse it.
     */
    private static ModuleController instance = null;//单例
    private DataListener mDataListener;//回调接口
    /**
     * Gates two things in the receiver: whether tag replies are processed, and whether an
     * end-of-round reply starts the next round.
     */
    private boolean isInventory = false;//判断是否清点中（true表示可以接收清点到的数据）
    /**
     * Holds the caller's beep choice. It is reapplied on every inventory start, while stopping
     * always sends off without changing this value.
     */
    private boolean isBeep = true;//设置清点蜂鸣状态（非静音设置，非清点时，不会发出蜂鸣声）
    private Context mContext = null;//Context
    /**
     * Throttle gate for tag replies. It is cleared after a stored reply when currInterval is above
     * zero, and set back by a Runnable posted on mHandler.
     */
    private boolean isReceiveMsg = true;
    /**
     * The no-argument Handler is bound to the Looper of the thread that first calls getInstance,
     * so delayed Runnables run there.
     */
    private Handler mHandler = new Handler();
    private int currInterval = 0;//清点数据延迟currInterval毫秒后再接收
    /**
     * Holds one map per distinct epcTid, all values strings: epcTid, epc, tid and pc as hex (each
     * only if present), plus count, rssi and freq. It is emptied by both create and close.
     */
    public List<HashMap<String, String>> tagList = new ArrayList<>();
    /**
     * Set as soon as the connect request is sent, not when a reply confirms it. create does not
     * reset it, so a later getInstance reports a connection instead of reconnecting.
     */
    private boolean isConnected = false;//记录是否已连接模块

    //得到ModuleController实例
    public static synchronized ModuleController getInstance(Context context, DataListener dataListener) {
        // Only the first call constructs; every later call reuses the object and rebinds it
        // through create.
        if (instance == null) {
            instance = new ModuleController();
        }
        // Runs on every call, so the latest Context and listener replace the previous ones and the
        // receiver is registered again.
        instance.create(context, dataListener);//创建广播接收者
        return instance;
    }

    //根据数据量，调整接收延迟
    private void refreshInterval() {
        // Larger lists get longer pauses between stored tag replies, because each stored reply
        // scans the whole list in addTagList. For example, 1500 tags gives 0 ms, 3000 gives 20 ms
        // and 8000 gives 45 ms.
        int listSize = tagList.size();//数据量
        if (listSize <= 2000) {
            currInterval = 0;
        } else if (listSize > 2000 && listSize < 6000) {
            currInterval = 20;
        } else if (listSize > 6000 && listSize < 10000) {
            currInterval = 45;
        } else if (listSize > 10000) {
            currInterval = 65;
        }
    }

    //增加清点到的标签数据（判断是否已存在，去重）
    private void addTagList(HashMap<String, String> hashMap, byte[] epcTid, byte[] epc, byte[] tid, byte[] pc, byte count, float rssi, float freq) {
        if (tagList == null || hashMap == null) {
            return;
        }

        // Linear search on the hex epcTid string. A match adds the counts and overwrites rssi and
        // freq with the newest reading; for example, a stored count of "3" plus an incoming 2
        // becomes "5".
        boolean isAdd = true;
        for (HashMap<String, String> list : tagList) {
            String key = hashMap.get("epcTid");
            String value = list.get("epcTid");
            if (key.equals(value)) {
                isAdd = false;
                int currCount = Integer.valueOf(list.get("count"));
                int addCount = Integer.valueOf(hashMap.get("count"));
                int newCount = currCount + addCount;
                list.put("count", String.valueOf(newCount));
                list.put("rssi", String.valueOf(rssi));
                list.put("freq", String.valueOf(freq));
                break;
            }
        }
        // Only a first sighting is appended and reported through onInventoryNewTag; repeats only
        // update the existing map.
        if (isAdd) {
            tagList.add(hashMap);
            mDataListener.onInventoryNewTag(epcTid, epc, tid, pc, count, rssi, freq);
        }
    }

    //无参数消息发送（给RFIDService发送，参数：Action）
    private void sendMsg(String action) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            // setPackage limits delivery to receivers in the service package. When mContext is
            // null, as after close, the request is silently dropped.
            intent.setPackage("com.talrovik.rfidservice");
            mContext.sendBroadcast(intent);
        }
    }

    //有参数消息发送（给RFIDService发送，参数：Action、Bundle）
    private void sendMsg(String action, Bundle bundle) {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage("com.talrovik.rfidservice");
            // Copies the caller's Bundle entries into the intent; the key names set by each module
            // method are what the receiving side reads.
            intent.putExtras(bundle);
            mContext.sendBroadcast(intent);
        }
    }

    //创建（注册广播接收者，发送"com.talrovik.rfid.action.startservice"给RFIDService，参数：DataListener回调接口）
    private void create(Context context, DataListener dataListener) {
        // A non-null mContext means the receiver is still registered from an earlier create, so it
        // is removed from the old Context before a new one replaces it.
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);//注销之前注册的广播
        }
        mContext = context;
        mDataListener = dataListener;
        isInventory = false;//每次创建时，不接收清点数据
        tagList.clear();//每次创建时，清空清点数据
        //注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talrovik.rfid.reply.servicestart");
        intentFilter.addAction("com.talrovik.rfid.reply.error");
        intentFilter.addAction("com.talrovik.rfid.reply.connect");
        intentFilter.addAction("com.talrovik.rfid.reply.disconnect");
        intentFilter.addAction("com.talrovik.rfid.reply.readtag");
        intentFilter.addAction("com.talrovik.rfid.reply.writetag");
        intentFilter.addAction("com.talrovik.rfid.reply.locktag");
        intentFilter.addAction("com.talrovik.rfid.reply.inventorytag");
        intentFilter.addAction("com.talrovik.rfid.reply.inventorytagend");
        intentFilter.addAction("com.talrovik.rfid.reply.refreshmodule");
        intentFilter.addAction("com.talrovik.rfid.reply.setbeep");
        intentFilter.addAction("com.talrovik.rfid.reply.setparameters");
        intentFilter.addAction("com.talrovik.rfid.reply.getparameters");
        intentFilter.addAction("com.talrovik.rfid.reply.info");
        intentFilter.addAction("com.talrovik.rfid.reply.setrssirange");
        intentFilter.addAction("com.talrovik.rfid.reply.getrssirange");
        intentFilter.addAction("com.talrovik.rfid.reply.getpowerrange");
        mContext.registerReceiver(mReceiver, intentFilter);
        //启动RFIDService
        Intent intent = new Intent("com.talrovik.rfid.action.startservice");
        // The start request goes out twice: once as an implicit broadcast, and once addressed to
        // the service's start receiver component. The explicit copy reaches a manifest-declared
        // receiver on Android versions that do not deliver implicit broadcasts to such receivers.
        mContext.sendBroadcast(intent);
        intent.setComponent(new ComponentName("com.talrovik.rfidservice", "com.talrovik.rfidservice.receiver.StartServiceReceiver"));
        mContext.sendBroadcast(intent);
        // The connection is kept from an earlier session, and the service-start reply will not
        // reconnect. The new listener is therefore told after 100 ms through the handler, rather
        // than from inside getInstance.
        if (isConnected) {//已连接
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDataListener != null) {
                        mDataListener.onConnect(true);
                    }
                }
            }, 100);
        }
    }

    //关闭（停止清点，断开连接，关闭广播接收者）
    public void close() {
        // The listener is cleared first, so replies that arrive during teardown are dropped by the
        // null check in onReceive.
        mDataListener = null;
        isInventory = false;
        isConnected = false;
        tagList.clear();
        // Stop and disconnect must be sent before mContext is nulled, because sendMsg does nothing
        // without a Context.
        if (mContext != null) {
            moduleStopInventoryTag();//停止清点
            moduleDisconnect();//断开连接
            mContext.unregisterReceiver(mReceiver);//注销广播
        }
        // After this, every module request is a no-op until getInstance is called again.
        mContext = null;
    }

    //模块连接（发送"com.talrovik.rfid.action.connect"给RFIDService）
    private void moduleConnect() {
        sendMsg("com.talrovik.rfid.action.connect");
        // Set at send time; a failed connect shows up only through onConnect(false), and this flag
        // stays true.
        isConnected = true;
    }

    //模块断开连接（发送"com.talrovik.rfid.action.disconnect"给RFIDService）
    private void moduleDisconnect() {
        sendMsg("com.talrovik.rfid.action.disconnect");
        isConnected = false;
    }

    //读标签（发送"com.talrovik.rfid.action.readtag"给RFIDService）
    public void moduleReadTag(int bank, int address, int blockCount, byte[] password, byte[] tagEPC) {
        // bank, address and blockCount are passed through unchanged; the result comes back through
        // onReadTag.
        Bundle bundle = new Bundle();
        bundle.putInt("bank", bank);//目标存储区号
        bundle.putInt("address", address);//目标数据起始地址
        bundle.putInt("blockCount", blockCount);//目标数据的大小
        bundle.putByteArray("password", password);//密码
        bundle.putByteArray("tagEPC", tagEPC);//EPC号
        sendMsg("com.talrovik.rfid.action.readtag", bundle);
    }

    //写标签（发送"com.talrovik.rfid.action.writetag"给RFIDService）
    public void moduleWriteTag(int bank, int address, byte[] tagData, byte[] password, byte[] tagEPC) {
        // The reply carries only a success flag, delivered through onWriteTag.
        Bundle bundle = new Bundle();
        bundle.putInt("bank", bank);
        bundle.putInt("address", address);
        bundle.putByteArray("tagData", tagData);//写入数据
        bundle.putByteArray("password", password);
        bundle.putByteArray("tagEPC", tagEPC);
        sendMsg("com.talrovik.rfid.action.writetag", bundle);
    }

    //锁标签（发送"com.talrovik.rfid.action.locktag"给RFIDService）
    public void moduleLockTag(int memBank, int lockType, byte[] password, byte[] tagEPC) {
        // The reply reports the lock type through onLockTag.
        Bundle bundle = new Bundle();
        bundle.putInt("memBank", memBank);//锁区号
        bundle.putInt("lockType", lockType);//锁标志
        bundle.putByteArray("password", password);
        bundle.putByteArray("tagEPC", tagEPC);
        sendMsg("com.talrovik.rfid.action.locktag", bundle);
    }

    //清点标签（发送"com.talrovik.rfid.action.inventorytag"给RFIDService）
    public void moduleInventoryTag() {
        // The flag is set before the request is sent, so the first tag replies of the round are
        // not dropped by the receiver.
        isInventory = true;
        setBeep(isBeep);//设置蜂鸣开关
        sendMsg("com.talrovik.rfid.action.inventorytag");
    }

    //停止清点标签（发送"com.talrovik.rfid.action.inventorytagstop"给RFIDService）
    public void moduleStopInventoryTag() {
        isInventory = false;
        // Sends beep off without touching isBeep, so the next moduleInventoryTag restores the
        // caller's choice.
        setBeep(false);//关闭蜂鸣
        sendMsg("com.talrovik.rfid.action.inventorytagstop");
    }

    //刷新模块（发送"com.talrovik.rfid.action.refreshmodule"给RFIDService）
    public void moduleRefreshModule() {
        sendMsg("com.talrovik.rfid.action.refreshmodule");
    }

    //设置蜂鸣开关（调用setBeep(on_off)）
    public void moduleSetBeep(boolean on_off) {
        // Stored so that later inventory starts reuse this setting.
        isBeep = on_off;
        setBeep(isBeep);

    }

    //设置蜂鸣开关（发送"com.talrovik.rfid.action.setbeep"给RFIDService）
    private void setBeep(boolean on_off) {
        // Sends the value as given, without storing it; moduleInventoryTag and
        // moduleStopInventoryTag use this to switch the beep per session.
        Bundle bundle = new Bundle();
        bundle.putBoolean("on_off", on_off);//蜂鸣开关
        sendMsg("com.talrovik.rfid.action.setbeep", bundle);
    }

    //设置模块参数（发送"com.talrovik.rfid.action.setparameters"给RFIDService）
    public void moduleSetParameters(int paraKey, int paraValue) {
        // The reply echoes paraKey with a success flag through onSetParameters.
        Bundle bundle = new Bundle();
        bundle.putInt("paraKey", paraKey);
        bundle.putInt("paraValue", paraValue);
        sendMsg("com.talrovik.rfid.action.setparameters", bundle);
    }

    //获取模块参数（发送"com.talrovik.rfid.action.getparameters"给RFIDService）
    public void moduleGetParameters(int paraKey) {
        Bundle bundle = new Bundle();
        // The value comes back through onGetParameters together with the same paraKey.
        bundle.putInt("paraKey", paraKey);
        sendMsg("com.talrovik.rfid.action.getparameters", bundle);
    }

    //获取模块信息（发送"com.talrovik.rfid.action.info"给RFIDService）
    public void moduleGetInfo() {
        // The service answers with a string passed to onGetInfo.
        sendMsg("com.talrovik.rfid.action.info");
    }

    //设置清点的RSSI提取范围（发送"com.talrovik.rfid.action.setrssirange"给RFIDService）
    public void moduleSetRssiRange(float rssiMin, float rssiMax) {
        // The reply carries no values; moduleGetRssiRange reads the range back.
        Bundle bundle = new Bundle();
        bundle.putFloat("rssiMin", rssiMin);
        bundle.putFloat("rssiMax", rssiMax);
        sendMsg("com.talrovik.rfid.action.setrssirange", bundle);
    }

    //获取清点的RSSI提取范围（发送"com.talrovik.rfid.action.getrssirange"给RFIDService）
    public void moduleGetRssiRange() {
        // Returns the range through onGetRssiRange.
        sendMsg("com.talrovik.rfid.action.getrssirange");
    }

    //获取功率范围（发送"com.talrovik.rfid.action.getpowerrange"给RFIDService）
    public void moduleGetPowerRange() {
        // Returns the bounds as ints through onGetPowerRange.
        sendMsg("com.talrovik.rfid.action.getpowerrange");
    }

    /**
     * 回调接口
     */
    public static class DataListener {

        //服务启动
        public void onServiceStarted() {

        }

        //错误响应
        public void onError() {

        }

        //连接响应
        public void onConnect(boolean isSuccess) {

        }

        //断开连接响应
        public void onDisConnect(boolean isSuccess) {

        }

        //读标签响应
        public void onReadTag(byte[] tagData) {

        }

        //写标签响应
        public void onWriteTag(boolean isSuccess) {

        }

        //锁标签响应
        public void onLockTag(int lockType) {

        }

        //清点响应
        public void onInventoryTag(byte[] epcTid, byte[] epc, byte[] tid, byte[] pc, byte count, float rssi, float freq) {

        }

        //清点/新的标签响应
        public void onInventoryNewTag(byte[] epcTid, byte[] epc, byte[] tid, byte[] pc, byte count, float rssi, float freq) {

        }

        //刷新模块响应
        public void onRefreshModule() {

        }

        //设置蜂鸣响应
        public void onSetBeep() {

        }

        //设置模块参数响应
        public void onSetParameters(int paraKey, boolean isSuccess) {

        }

        //获取模块参数响应
        public void onGetParameters(int paraKey, int paraValue) {

        }

        //获取模块信息响应
        public void onGetInfo(String info) {

        }

        //设置清点的RSSI提取范围响应
        public void onSetRssiRange() {

        }

        //获取清点的RSSI提取范围响应
        public void onGetRssiRange(float rssiMin, float rssiMax) {

        }

        //获取功率范围响应
        public void onGetPowerRange(int powerMin, int powerMax) {

        }

    }

    //接收RFIDService发送来的广播，根据收到的RFIDService广播的Action，设置接口DataListener（既根据收到的不同的广播做出相应的处理）
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Runs on the main thread for each broadcast matching the filter registered in create.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // With no listener, every reply is ignored, including inventory and end-of-round
            // replies, so nothing keeps running after close.
            if (mDataListener != null && action != null) {
                switch (action){
                    //服务启动
                    case "com.talrovik.rfid.reply.servicestart":
                        //与模块连接
                        if (!isConnected) {
                            // Only connects when not already connected, so repeated getInstance
                            // calls that restart the service do not send another connect.
                            moduleConnect();
                        }
                        //DataListener回调
                        mDataListener.onServiceStarted();
                        break;
                    //错误响应
                    case "com.talrovik.rfid.reply.error":
                        //DataListener回调
                        mDataListener.onError();
                        break;
                    //连接响应
                    case "com.talrovik.rfid.reply.connect":
                        // A reply without extras produces no callback at all.
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onConnect(bundle.getBoolean("isSuccess", false));
                        }
                        break;
                    //断开连接响应
                    case "com.talrovik.rfid.reply.disconnect":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onDisConnect(bundle.getBoolean("isSuccess", false));
                        }
                        break;
                    //读标签响应
                    case "com.talrovik.rfid.reply.readtag":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onReadTag(bundle.getByteArray("tagData"));
                        }
                        break;
                    //写标签响应
                    case "com.talrovik.rfid.reply.writetag":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onWriteTag(bundle.getBoolean("isSuccess", false));
                        }
                        break;
                    //锁标签响应
                    case "com.talrovik.rfid.reply.locktag":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onLockTag(bundle.getInt("lockType"));
                        }
                        break;
                    //清点响应
                    case "com.talrovik.rfid.reply.inventorytag":
                        // Tag replies that arrive after inventory is stopped are discarded here,
                        // even if the service is still sending them.
                        if (bundle != null && isInventory) {
                            byte[] epcTid = bundle.getByteArray("epcTid");
                            byte[] pc = bundle.getByteArray("pc");
                            byte count = bundle.getByte("count");
                            float rssi = bundle.getFloat("rssi");
                            float freq = bundle.getFloat("freq");
                            byte[] epc = bundle.getByteArray("epc");
                            byte[] tid = bundle.getByteArray("tid");
                            // The interval is recomputed from the current list size on every
                            // reply, so the throttle grows as new tags are added.
                            refreshInterval();//根据数据量，调整接收延迟
                            //可接收数据
                            if (currInterval == 0 || isReceiveMsg) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                if (epcTid != null) {
                                    // The hex string of epcTid is the key that addTagList uses to
                                    // find duplicates.
                                    hashMap.put("epcTid", DataUtils.byteToHexStr(epcTid));//EPC+TID
                                }
                                if (epc != null) {
                                    hashMap.put("epc", DataUtils.byteToHexStr(epc));//EPC
                                }
                                if (tid != null) {
                                    hashMap.put("tid", DataUtils.byteToHexStr(tid));//TID
                                }
                                if (pc != null) {
                                    hashMap.put("pc", DataUtils.byteToHexStr(pc));//PC
                                }
                                // count is stored as its signed decimal value, and rssi and freq
                                // as Float text, so addTagList can parse and add the counts.
                                hashMap.put("count", String.valueOf(count));
                                hashMap.put("rssi", String.valueOf(rssi));
                                hashMap.put("freq", String.valueOf(freq));
                                addTagList(hashMap, epcTid, epc, tid, pc, count, rssi, freq);//增加清点到的标签数据（判断是否已存在，去重）

                                // Example: with 3000 stored tags the interval is 20, so the gate
                                // closes here and reopens 20 ms later; replies in that window are
                                // not stored.
                                if (currInterval > 0) {//0为不延时。若有延时，接收完数据后延时currInterval毫秒后再接收
                                    isReceiveMsg = false;
                                    mHandler.postDelayed(new Runnable() {//延时currInterval毫秒后再接收
                                        @Override
                                        public void run() {
                                            isReceiveMsg = true;
                                        }
                                    }, currInterval);
                                }
                            }
                            // Called for every tag reply while inventory is on, whether or not the
                            // throttle let it into tagList.
                            mDataListener.onInventoryTag(epcTid, epc, tid, pc, count, rssi, freq);
                        }
                        break;
                    //清点结束响应
                    case "com.talrovik.rfid.reply.inventorytagend":
                        //isInventory：是否接收清点到的数据
                        if (isInventory) {
                            // Continues inventory: each end-of-round reply starts the next round,
                            // and the loop stops only once isInventory has been cleared.
                            sendMsg("com.talrovik.rfid.action.inventorytag");//给RFIDService发送继续清点指令
                        }
                        break;
                    //刷新模块响应
                    case "com.talrovik.rfid.reply.refreshmodule":
                        //DataListener回调
                        mDataListener.onRefreshModule();
                        break;
                    //设置蜂鸣响应
                    case "com.talrovik.rfid.reply.setbeep":
                        //DataListener回调
                        mDataListener.onSetBeep();
                        break;
                    //设置模块参数响应
                    case "com.talrovik.rfid.reply.setparameters":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onSetParameters(bundle.getInt("paraKey"), bundle.getBoolean("isSuccess"));
                        }
                        break;
                    //获取模块参数响应
                    case "com.talrovik.rfid.reply.getparameters":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onGetParameters(bundle.getInt("paraKey"), bundle.getInt("paraValue"));
                        }
                        break;
                    //获取模块信息响应
                    case "com.talrovik.rfid.reply.info":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onGetInfo(bundle.getString("info"));
                        }
                        break;
                    //设置清点的RSSI提取范围响应
                    case "com.talrovik.rfid.reply.setrssirange":
                        //DataListener回调
                        mDataListener.onSetRssiRange();
                        break;
                    //获取清点的RSSI提取范围响应
                    case "com.talrovik.rfid.reply.getrssirange":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onGetRssiRange(bundle.getFloat("rssiMin"), bundle.getFloat("rssiMax"));
                        }
                        break;
                    //获取功率范围响应
                    case "com.talrovik.rfid.reply.getpowerrange":
                        if (bundle != null) {
                            //DataListener回调
                            mDataListener.onGetPowerRange(bundle.getInt("powerMin"), bundle.getInt("powerMax"));
                        }
                        break;
                    // Any other action is ignored.
                    default:
                        break;
                }
            }

        }

    };

}
