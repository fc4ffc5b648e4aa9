/*
 * Searches for audio-jack link settings that work with the attached device, trying combinations of
 * gain, repeat count, baud rate and pause time until one passes. For each combination it opens the
 * controller at a usable sample rate, sends the parameters and waits for the device to acknowledge
 * them. It then exchanges random test packets of 512, 256 and 128 bytes and scores the success
 * rate. Worker calls block in waitForResponse on waitLock, while the controller callbacks (onData,
 * onParameter, onError) set a flag or error code and wake them. Progress and status text are
 * posted through a CommAdaptHandler on its own HandlerThread, which startThreads creates and
 * stopThreads tears down.
 */
package com.dorsaza.robert.comm.adapter;

import android.content.Context;
import android.os.HandlerThread;

import com.dorsaza.robert.comm.control.CCommControllerEx;
import com.dorsaza.robert.comm.control.CommCallback;
import com.dorsaza.robert.comm.control.CommController;
import com.dorsaza.robert.comm.control.Logger;
import com.dorsaza.robert.comm.setting.AudioCommParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

public class AudioCommAdapter extends CommAdapterBase implements CommCallback {
    private static final String LOG_FILE = "W-AudioCommAdapter.txt"; 
	
    /**
     * Fixed slack added to every computed wait timeout, in milliseconds.
     */
    private static final int BASE_TIMEOUT_MS = 3000;
    /**
     * Extra wait added only to device opens made while initialOpen is true.
     */
    private static final int EXTRA_OPEN_TIMEOUT_MS = 6000;
    
	/**
	 * Packet size set on the parameters when the controller and device are opened; the largest
	 * test buffer has the same length.
	 */
	protected static final short BUFFER_SIZE = 512;
	protected static final short DEFAULT_RATE = 3675;
    
    protected CommController controller = null;
    protected Context context = null;
    protected AdapterCallback listener = null;
    protected ListenThread listenThread = null;
    
    protected CommAdaptHandler handler = null;
    protected HandlerThread handlerThread = null;
    
    protected Object lock = new Object();
    
    /**
     * Last code reported through onError; resetFlags clears it before each send, and
     * tryExchangeData reads it after the wait.
     */
    protected int errorCode = 0;
    
    /**
     * Parameters being searched; searchParameters rewrites them for each combination, so after a
     * successful search they hold the working settings.
     */
    protected AudioCommParam audioParam = new AudioCommParam();
    
    /**
     * Maps a success rate (boxed Double) to a copy of the ExchangeTestState that reached it, in
     * ascending rate order; most paths replace an entry whose rate is already present. Cleared on
     * start and stop.
     */
    protected TreeMap resultMap = new TreeMap();
   
    /**
     * Test packets in the order they are tried: 512, then 256, then 128 bytes.
     */
    protected List testBuffers = new ArrayList();
    
    protected byte[] buffer512 = new byte[512];
    protected byte[] buffer256 = new byte[256];
    protected byte[] buffer128 = new byte[128];
    
    /**
     * Candidate sample rates in trial order; tryOpenController shrinks the list to the one rate
     * that opened.
     */
    protected List sampleRates = new ArrayList();
    protected List baudRates = new ArrayList();
    protected List pauses = new ArrayList();
    protected List reservedList = new ArrayList();
    protected List repeatCounts = new ArrayList();
    protected List gains = new ArrayList();
    
    /**
     * Base for progress reports; it advances by stepCount only when a parameter combination fails.
     */
    protected int progress = 0;
    protected int progressMax = 0;
    protected int stepCount = 0;
    
    protected boolean interrupted = false;
    
    /**
     * True only while a thread is blocked in waitForResponse; onData and onParameter ignore
     * replies while it is false. Written only under waitLock.
     */
    private boolean waiting = false;
    
    private Object waitLock = new Object();
    
    /**
     * Acknowledgement flags set by onParameter and onData and read by the waiting thread after it
     * wakes.
     */
    private boolean paramAcked = false;
    private boolean dataAcked = false;
    
    /**
     * Gives device opens the extra EXTRA_OPEN_TIMEOUT_MS until the first open of a search
     * succeeds.
     */
    private boolean initialOpen = true;
    
    public AudioCommAdapter(CommController controller, Context context) {
        this.controller = controller;
        this.context = context;
        
        // A null context is rejected and a null controller is replaced by a CCommControllerEx, so
        // controller is non-null when construction ends.
        if(this.context == null) {
            throw new IllegalArgumentException(
                    "AudioCommAdapter : constructor arguments are invalid ; "
                    + "context = " + context);
        }
        
        if(this.controller == null) {
        	this.controller = new CCommControllerEx();
        }
        
        initTestTables();
    }

    /**
     * Called under waitLock just before each send, so a flag or error left by an earlier exchange
     * is not read as the reply to this one.
     */
    private void resetFlags() {
    	this.paramAcked = false;
    	this.dataAcked = false;
        this.errorCode = 0;
    }
    
    /**
     * Estimated transfer time in ms: 11 units per byte over packetBytes + 10 bytes, plus 46,
     * divided by the baud rate with integer division. For 512 bytes at 3675 baud, (522 * 11 + 46)
     * * 1000 / 3675 = 5788000 / 3675 = 1574 ms; for 8 bytes, 244000 / 3675 = 66 ms.
     */
    protected int calcTimeout(int baud, int packetBytes) {
        return ((packetBytes + 10) * 11 + 46) * 1000 / baud; 
    }
    
    /**
     * Wait for one round trip: the packet and an 8-byte frame at the receive rate, the same at the
     * send rate, plus BASE_TIMEOUT_MS. With both rates at 3675 and 512 bytes, this is 1574 + 66 +
     * 1574 + 66 + 3000 = 6280 ms.
     */
    protected int calcWaitTimeout(AudioCommParam param, int packetBytes) {
        int timeout;
        int one, two, three, four;
        
        short sendRate = param.getSendBaudRate();
        short recvRate = param.getReceiveBaudRate();
        
        one = calcTimeout(recvRate, packetBytes);
        
        two = calcTimeout(recvRate, 8);
        
        three = calcTimeout(sendRate, packetBytes);
        
        four = calcTimeout(sendRate, 8);
        
        timeout = three + four + one + two + BASE_TIMEOUT_MS;
        
        return timeout;
    }
    
    /**
     * Returns 0 when the controller opened, -2 if interrupted, or -3 when no sample rate worked.
     */
    protected int tryOpenController(AudioCommParam param) {
        int ret = -1;
        
        for(Iterator it = sampleRates.iterator(); it.hasNext();) {
            int sampleRate = ((Integer) it.next()).intValue();

            if(interrupted) {
                return -2;
            }

            //采样率至少为波特率的4倍
            if(sampleRate / param.getReceiveBaudRate() < 4) {
                // The quotient uses integer division: 22050 / 3675 = 6, so at 3675 baud every
                // listed rate passes.
                continue;
            }
            
            // Input and output are set to the same rate.
            param.setOutputSampleRate(sampleRate);
            param.setInputSampleRate(sampleRate);
            
            handler.sendInfo("Try open controller.", param.copy());
            ret = controller.open(param, context, this);
            // A failed open moves on to the next rate; ret keeps the failure code if no rate is
            // left.
            if(0 != ret) {
                continue;
            }
            handler.sendInfo("Open controller success.", param.copy());
            Logger.shareInstance().writeLog(LOG_FILE, "try open success." + sampleRate);
            // Once a rate opens, the list keeps only that rate, so later combinations in the same
            // search try just this one; if it then fails to open, this method returns -3 and
            // searchParameters stops.
            sampleRates.clear();
            sampleRates.add(Integer.valueOf(sampleRate));//保留最后一次尝试成功的采样率
            break;
        }
        
        if(0 != ret) {//没有可用的采样率
            handler.sendInfo("Open controller failure.", param.copy());
            ret = -3;
        }
        
        return ret;
    }
    
    /**
     * Sends one packet and waits for the reply. Returns 0 when onData answered, the onError code
     * if one was set, sendData's own non-zero code, -7 if the controller is not open, and -3000 on
     * interruption, on timeout, or when woken with neither set (as stopThreads does).
     */
    protected int tryExchangeData(byte[] sendData, int timeout) {
        int ret = -3000;
        
        // waitLock is held from before the send until wait releases it, so a callback that arrives
        // before the wait starts blocks on waitLock and cannot act before waiting is set.
        synchronized(waitLock) {
            if(controller.isOpened()) {
                if(interrupted) {
                    return ret;
                }
                
                resetFlags();
                
                int sendRet = controller.sendData(sendData);
                if(0 != sendRet) {
                    return sendRet;
                }
                
                if(!waitForResponse(timeout)) {
                    Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeData waitfor timeout..." + timeout);
                    return ret;
                }
                
                if(dataAcked) {
                    ret = 0;
                }
                else if(errorCode != 0){
                    ret = errorCode;
                }
                
                return ret;
            }
            else {
                return -7;
            }
        }
    }
    
    
    /**
     * Runs up to 20 exchanges of one packet and decides pass or fail at a 0.9 success rate.
     * Returns 0 or -1, or -2 on interruption or on controller codes -9 and -10; a pass or a fail
     * is also stored in resultMap under its success rate.
     */
    protected int tryExchangeDataTest(byte[] sendData, ExchangeTestState state) {
        int ret = 0;
        
        // tryExchangeDataOverall reuses one state object for every buffer, so it is reset before
        // each run.
        state.reset();
        
        int timeout = calcWaitTimeout(state.param, sendData.length);
        
        Logger.shareInstance().writeLog(LOG_FILE, "Calc ExchangeData Wait Timeout = " + timeout);
        
        int tries = 0;
        
        do {
            ret = tryExchangeData(sendData, timeout);
            ++tries;
            
            // Progress is reported relative to the current base without changing it.
            handler.sendProgress(progress + tries, progressMax);
            
            if(interrupted) {
                return -2;
            }
            
            switch(ret) {
            case -10:
            case -9:
                return -2;
            case 0://成功
                ++state.successCount;
                break;
            default:break;
            }
            
            ++state.tryCount;
            state.successRate = (double)state.successCount / state.tryCount;
            
            // tmpF is the best rate still reachable if every remaining try of the 20 succeeds;
            // tmpS is the rate already secured even if all remaining tries fail. After 10 tries
            // with 7 successes, tmpF = (20 - 10 + 7) / 20 = 0.85, so the test ends as failed.
            double tmpF = 1.0 * (20 - state.tryCount + state.successCount) / 20;
            double tmpS = 1.0 * state.successCount / 20;
            
            //前3次全部失败，直接放弃
            if(0 == state.successCount && state.tryCount >= 3) {
                Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataTest : test continue failure");
                return -1;
            }
            
            //至少10次
            if(state.tryCount >= 10) {
                // tmpS reaches 0.9 only at 18 successes, so the earliest pass comes at try 18 with
                // no failures.
                if(tmpS >= 0.9f) {
                    //测试通过，不需要再次尝试了，快速通过，因为大于阈值
                    Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataTest : test success early and new param = " + state.toString());
                    resultMap.put(state.successRate, state.copy());
                    return 0;
                }
                else if(tmpF < 0.9f) {
                    //测试不通过，不需要再次尝试了，快速失败，因为小于阈值
                    ExchangeTestState old = (ExchangeTestState)resultMap.get(state.successRate);
                    // When a failing state ties an existing rate, the entry with more tries is
                    // kept; the early-pass and full-run paths replace ties unconditionally.
                    if(null != old) {
                        if(old.tryCount < state.tryCount) {//同样成功率时保留测试次数更多的参数
                            resultMap.put(state.successRate, state.copy());
                            Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataTest : fail but higher rate param = " + state.toString());
                        }
                    }
                    else {
                        resultMap.put(state.successRate, state.copy());
                        Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataTest : fail but first rate param  = " + state.toString());
                    }
                    Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataTest : test fail and new param = " + state.toString());
                    return -1;
                }
            }
        } while(state.tryCount < 20);
        
        //按成功率保存通讯参数
        resultMap.put(state.successRate, state.copy());
        
        // After all 20 tries the measured rate decides; 18 successes give 0.9, which passes.
        if(state.successRate >= 0.9f) {
            ret = 0;
            Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataTest : test max count for success and new param = " + state.toString());
        }
        else {
            ret = -1;
            Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataTest : test mac count for failure and new param = " + state.toString());
        }
        
        return ret;
    }

    /**
     * Clears waiting and wakes the thread in waitForResponse; stopThreads also calls it to release
     * a pending wait at once.
     */
    protected void notifyWaiter() {
        synchronized(waitLock) {
            waiting = false;
            waitLock.notify();
        }
    }
    
    /**
     * Fills the buffer with random bytes from a time-seeded Random, then, if it has at least 6
     * bytes, writes four 0xFF bytes and the payload length (length minus 6) big-endian into bytes
     * 4 and 5. For 512 bytes the length is 506 = 0x01FA, so bytes 4 and 5 are 0x01 and 0xFA.
     */
    protected void fillRandomPacket(byte[] buffer) {
        if(buffer != null) {
        	new Random(System.currentTimeMillis()).nextBytes(buffer);
        	
        	if(buffer.length >= 6) {
        		buffer[0] = -1;
            	buffer[1] = -1;
            	buffer[2] = -1;
            	buffer[3] = -1;
            	
            	short size = (short) (buffer.length - 6);
            	
            	buffer[4] = (byte) (size >> 8 & 0xFF);
            	buffer[5] = (byte) (size & 0xFF);
        	}
        }
    }
    
    /**
     * Blocks on waitLock for up to timeout ms until notifyWaiter clears waiting. Returns true when
     * woken in time and false on timeout, with waiting cleared. A wake-up that leaves waiting
     * true, or an InterruptedException, just waits again for the time left.
     */
    protected boolean waitForResponse(long timeout) {
        boolean ret = false;
        
        synchronized(waitLock) {
            waiting = true;
            
            long start = System.currentTimeMillis();
            
            do {
                try {
                    // The remaining time is floored at 1 ms, since wait(0) would wait with no time
                    // limit.
                    waitLock.wait(Math.max(1, timeout - (System.currentTimeMillis() - start)));//可能被notify唤醒
                    
                    if(System.currentTimeMillis() - start >= timeout) {
                        //超时返回，并清除等待标志
                        waiting = false;
                        return ret;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while(waiting);
            
            return true;
        }
    }

    @Override
    public synchronized boolean setListener(AdapterCallback listener) {
        if(listenThread != null && listenThread.isAlive()) {
            return false;
        }
        
        this.listener = listener;
    	
        return true;
    }
    
    /**
     * Sends the current parameters to the device and waits for onParameter. Returns 0 when
     * acknowledged, -2 if interrupted or if sendParameter returned -10, and -1 for any other send
     * failure, a missing acknowledgement or a closed controller. With both rates at 3675 the wait
     * is 234 + 66 + 234 + 66 + 3000 = 3600 ms, or 9600 ms on the first open.
     */
    protected int tryOpenDevice(AudioCommParam param) {
        int ret = 0;
        
        Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice");
        
        int timeout = calcWaitTimeout(param, 64);
        
        if(initialOpen) {
            timeout += EXTRA_OPEN_TIMEOUT_MS;
        }
        
        Logger.shareInstance().writeLog(LOG_FILE, "Calc OpenDevice Wait Timeout = " + timeout);
        
        synchronized(waitLock) {
            handler.sendInfo("Try open device.", param.copy());
            if(controller.isOpened()) {
                
                if(interrupted) {
                    Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice but Interrupted.");
                    return -2;
                }
                
                resetFlags();
                
                Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice SendParameter.");
                ret = controller.sendParameter();
                if(0 != ret) {
                    if(-10 == ret) {
                        Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice SendParameter fail, because of NODEVICEDETECTED.");
                        return -2;
                    }
                    else {
                        Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice SendParameter fail...");
                        return -1;
                    }
                }
                
                Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice wait result.");
                
                //超时后仍根据应答标志判断结果
                if(!waitForResponse(timeout)) {
                    Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice waitfor timeout...");
                }
                
                Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice wait result = " + paramAcked);
                if(paramAcked) {
                    ret = 0;
                    handler.sendInfo("Open device success.", param.copy());
                }
                else {
                    ret = -1;
                    handler.sendInfo("Open device failure.", param.copy());
                }
                
                return ret;
            }
            else {
                ret = -1;
                Logger.shareInstance().writeLog(LOG_FILE, "tryOpenDevice is not opened...");
                return ret;
            }
        }
    }
    
    /**
     * Called from the constructor; the parameter tables are only appended to here.
     */
    protected void initTestTables() {
        fillRandomPacket(buffer512);
        fillRandomPacket(buffer256);
        fillRandomPacket(buffer128);

        testBuffers.clear();
        testBuffers.add(buffer512);
        testBuffers.add(buffer256);
        testBuffers.add(buffer128);        

        // Sample rates are tried in this order when opening the controller.
        sampleRates.add(Integer.valueOf(44100));
        sampleRates.add(Integer.valueOf(48000));
        sampleRates.add(Integer.valueOf(22050));
        sampleRates.add(Integer.valueOf(96000));
        sampleRates.add(Integer.valueOf(50000));
        sampleRates.add(Integer.valueOf(32000));
        sampleRates.add(Integer.valueOf(47250));
        sampleRates.add(Integer.valueOf(50400));
        
        //最大波特率放在最前面
        baudRates.add(Integer.valueOf(3675));
        baudRates.add(Integer.valueOf(1837));
        baudRates.add(Integer.valueOf(918));
        
        pauses.add(Integer.valueOf(1000));
        pauses.add(Integer.valueOf(3300));
        pauses.add(Integer.valueOf(250));
        pauses.add(Integer.valueOf(60));
        pauses.add(Integer.valueOf(15));

        repeatCounts.add(Integer.valueOf(1));
        repeatCounts.add(Integer.valueOf(6));
        
        gains.add(Float.valueOf(1.0f));
        gains.add(Float.valueOf(0.2f));
       
        progress = 0;
        
        // With three buffers stepCount is 66, and progressMax = 1 + 3 * 5 * 2 * 2 * 66 = 3961.
        stepCount = testBuffers.size() * 22;
        
        progressMax = 1 + baudRates.size() * pauses.size() * repeatCounts.size() * 
                gains.size() * stepCount;
    }
    
    /**
     * Tests each packet size from largest to smallest and stops at the first size that passes or
     * at an interruption, leaving that size set on param. Returns 0, -2, or the last size's result
     * when every size failed.
     */
    protected int tryExchangeDataOverall(AudioCommParam param) {
        int ret = 0;
        
        ExchangeTestState state = new ExchangeTestState(this);
        
        for(Iterator it = testBuffers.iterator(); it.hasNext();) {
            byte[] buf = (byte[])it.next();

            //每种通讯包进行测试
            param.setPacketSize((short)buf.length);
            state.param = param.copy();

            handler.sendInfo("Try test exchange data.", param.copy());
            
            ret = tryExchangeDataTest(buf, state);
            
            //状态进度处理
            handler.sendProgress(progress + 20, progressMax);
            
            // -1 and unexpected codes continue with the next buffer; 0 and -2 leave the switch and
            // reach the break after it, which ends the loop.
            switch(ret) {
            case -1: //超出测试阈值也视为失败，继续测试下一种通讯包
                handler.sendInfo("Test exchange data fail," + state.toString(), state.param.copy());
                continue;
            case 0://成功
                handler.sendInfo("Test exchange data success," + state.toString(), state.param.copy());
                break;
            case -2: //被中断
            	handler.sendInfo("Test exchange data interrupted," + state.toString(), state.param.copy());
                break;
            default: Logger.shareInstance().writeLog(LOG_FILE, "tryExchangeDataOverallTest : tryExchangeDataTest return value error : " + ret); continue;
            }
            
            break;
        }
        
        return ret;
    }

    @Override
    public synchronized boolean start() {
        boolean ret = false;
        
        if(listener == null) {
            return ret;
        }
        
        if(listenThread != null) {
            if(listenThread.isAlive()) {
            	return ret;
            }
        }
        
        if(controller != null && context != null) {
            startThreads();
            ret = true;
        }
        
        return ret;
    }

    @Override
    public synchronized void stop() {
        stopThreads();
    }

    /**
     * Resets interruption, results and progress for a new search, then starts the HandlerThread
     * and builds the handler on its looper (getLooper waits until that looper exists). The listen
     * thread starts last; the search methods post through handler without a null check.
     */
    protected synchronized void startThreads() {
    	this.interrupted = false;
    	
        resultMap.clear();
        
        progress = 0;
        
    	handlerThread = new HandlerThread("Robert.AudioCommAdapter.CommAdaptListenHandlerThread");
    	
    	handlerThread.setDaemon(true);
    	
    	handlerThread.start();
        
    	handler = new CommAdaptHandler(this, handlerThread.getLooper());
    	
    	listenThread = new ListenThread(this);
    	listenThread.setDaemon(true);
    	listenThread.start();
    }
    
    /**
     * Sets interrupted first and wakes any pending wait, so the search loops see the flag and
     * return -2; then it quits the handler looper and waits up to 20 s for the listen thread.
     */
    protected synchronized void stopThreads() {
    	interrupted = true;
    	
        notifyWaiter();
    	
    	if(handlerThread != null) {
    		handlerThread.getLooper().quit();
        	
        	handlerThread = null;
    	}
    	
        if(listenThread != null) {
            //防止死锁
        	if(Thread.currentThread().getId() != listenThread.getId() && 
        		listenThread.isAlive()) {
                try {
                    //最多等待20秒
                    listenThread.join(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        	// Cleared even if the thread has not ended within the join time, so start can create a
        	// new one.
        	listenThread = null;
        }
        
    	if(resultMap != null) {
    		resultMap.clear();
    	}
    }
    
    /**
     * Tries the 2 * 2 * 3 * 5 = 60 combinations with gain outermost and pause innermost, starting
     * with gain 1.0, repeat count 1, 3675 baud and a 1000 ms pause. Returns 0 at the first
     * combination that opens and passes the exchange test, leaving those values in audioParam. -2
     * and -3 end the search at once; otherwise the last failure code is returned.
     */
    protected int searchParameters() {
        initialOpen = true;
        
        int ret = -1;
        
        for(Iterator it = gains.iterator(); it.hasNext();) {
            float gain = ((Float)it.next()).floatValue();
                    
            for(Iterator it1 = repeatCounts.iterator(); it1.hasNext();) {
                int count = ((Integer)it1.next()).intValue();

                for(Iterator it2 = baudRates.iterator(); it2.hasNext();) {
                    int rate = ((Integer)it2.next()).intValue();
                    
                    for(Iterator it3 = pauses.iterator(); it3.hasNext();) {
                        int pause = ((Integer)it3.next()).intValue();

                        audioParam.setGain(gain);
                        audioParam.setRepeatCount(count);
                        audioParam.setBaudRate((short)rate);
                        audioParam.setPauseTime((short)pause);
                        audioParam.setPacketSize(BUFFER_SIZE);//默认的最大缓冲区
                        
                        ret = tryOpenController(audioParam);
                        
                        handler.sendProgress(progress + 1, progressMax);
                        
                        if(0 == ret) {
                            ret = tryOpenDevice(audioParam);
                            
                            handler.sendProgress(progress + 2, progressMax);
                            
                            if(0 == ret) {
                                if(initialOpen) {
                                    initialOpen = false;
                                }
                                
                                //打开设备成功，测试数据包交换是否成功
                                ret = tryExchangeDataOverall(audioParam);
                                
                                if(0 == ret) {
                                    //通讯成功，保留当前的通讯参数
                                    return 0;
                                }
                            }
                        }
                        
                        //当前参数组合失败，进度跳到下一个组合
                        progress += stepCount;
                        handler.sendProgress(progress, progressMax);
                        
                        if(-2 == ret || -3 == ret) {//-2表示中断 -3表示没有可用的采样率
                            return ret;
                        }
                    }
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Only logged; a cancel does not wake a waiting exchange.
     */
    @Override
    public void onCancel(byte[] data) {
        Logger.shareInstance().writeLog(LOG_FILE, "onCancel");
    }

    /**
     * Counts as a reply only while a thread is waiting; data arriving at other times is only
     * logged.
     */
    @Override
    public void onData(byte[] data) {
        Logger.shareInstance().writeLog(LOG_FILE, "onData");
        
        synchronized(waitLock) {
            if(waiting) {
                this.dataAcked = true;//在唤醒等待方前设置标志位
                notifyWaiter();
                Logger.shareInstance().writeLog(LOG_FILE, "onData len = " + data.length);
            }
        }
    }

    @Override
    public void onDevicePlugged() {
        Logger.shareInstance().writeLog(LOG_FILE, "onDevicePlugged");
    }

    @Override
    public void onDeviceUnplugged() {
        Logger.shareInstance().writeLog(LOG_FILE, "onDeviceUnplugged");
    }

    /**
     * Unlike onData and onParameter, records the code and wakes the waiter whether or not a wait
     * is in progress; resetFlags clears the code before the next send.
     */
    @Override
    public void onError(int code, String description) {
        Logger.shareInstance().writeLog(LOG_FILE, "onError");
        
        synchronized(waitLock) {
            this.errorCode = code;//记录错误码供等待方读取
            
            notifyWaiter();//唤醒等待方
            Logger.shareInstance().writeLog(LOG_FILE, "onError - code = " + code + " " + description);
       }
    }

    @Override
    public void onMessage(byte[] data) {
        Logger.shareInstance().writeLog(LOG_FILE, "onMessage");
    }
    

    /**
     * Sets the flag that tryOpenDevice checks, but only while a wait is in progress.
     */
    @Override
    public void onParameter(byte[] param) {
        Logger.shareInstance().writeLog(LOG_FILE, "onParameter");
        
        synchronized(waitLock) {
            if(waiting) {
                this.paramAcked = true;
                notifyWaiter();
                Logger.shareInstance().writeLog(LOG_FILE, "onParameter len = " + param.length);
            }
        }
    }

    @Override
    public void onSend(byte type) {
        Logger.shareInstance().writeLog(LOG_FILE, "onSend type = " + type);
    }

    @Override
    public void onShutdown(byte[] data) {
        Logger.shareInstance().writeLog(LOG_FILE, "onShutdown");
    }
}
