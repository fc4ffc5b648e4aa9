/*
 * Wraps a native decoding engine as a single `BarcodeDecoder` instance that reports each scan to a
 * `DecodeCallback`. `open` creates the engine with this object as observer, then sets up a result
 * manager, an event manager and the command manager. `startScan` marks the decoder busy, starts
 * the scan phase and posts a delayed timeout message. The engine's `NotificationCallback` only
 * posts message 1 or 4080 to `ScanHandler`, so reading events and results happens on the handler's
 * looper thread. `stopScan` or the timeout message ends a session, and the property setters wrap
 * each write in an `OpenConfig`/`CloseConfig` pair.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.command.EvlProperty;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.FileUtility;
import com.rscja.utility.LogUtility;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The class is a singleton: the constructor is private and the only instance is built in the
 * static initializer, so every caller shares the same managers, handler and busy flag.
 */
public class EvlBarcodeDecoder extends BarcodeDecoder implements IEvlObserver {
	static String logTag = "MobyDataDecoder";
	private static EvlBarcodeDecoder instance;
	/**
	 * Reset to -1 by each `startScan`; the event branch of `ScanHandler` stores every drained
	 * event code except 14 here.
	 */
	private int lastEvent = -1;
	NativeLib nativeLib = new NativeLib();

	/**
	 * Stamped by `startScan` and subtracted in `ScanHandler` to give the decode time in
	 * milliseconds for both result and timeout entities.
	 */
	private long decodeStartTime = System.currentTimeMillis();
	/**
	 * Held in milliseconds: `setTimeOut` takes seconds, so `setTimeOut(5)` stores 5000.
	 */
	private int timeOutMillis = 10000;//ms

	/**
	 * These three managers stay null until `open` reaches them, which is why each command method
	 * checks `commandManager` for null first; `close` does not clear them.
	 */
	private EvlResultManager resultManager = null;
	private EvlCommandManager commandManager = null;
	private EvlEventManager eventManager = null;
	private EvlManager evlManager = EvlManager.getEvlInstance();

	private DecodeCallback decodeCallback = null;

	/**
	 * Created once, on the first `open` whose `EVLCreate` succeeds, and bound to the context's
	 * main looper; it is kept across close and reopen.
	 */
	private ScanHandler scanHandler = null;

	/**
	 * True when no scan session is running. `startScan` clears it, and only `stopScan`, `close` or
	 * a failed start set it back.
	 */
	private AtomicBoolean scanIdle = new AtomicBoolean(true);
	/**
	 * Bounded to 1024 entries and emptied at the start of every `open` call.
	 */
	protected LinkedBlockingQueue<BarcodeEntity> resultQueue = new LinkedBlockingQueue<BarcodeEntity>(1024);


	static {
		// The native library is loaded before the instance is created, and only when the device
		// configuration flag asks for it.
		if (DeviceConfiguration.isLoadLibrary) {
			LogUtility.myLogInfo(logTag, "System.loadLibrary(hwtoevl) being");
			System.loadLibrary("hwtoevl");
			LogUtility.myLogInfo(logTag, "System.loadLibrary(hwtoevl) end");
		} else {
			LogUtility.myLogInfo(logTag, "不加载so");
		}
		instance = new EvlBarcodeDecoder();
	}

	Context context = null;
	ScanLed scanLed = null;

	private EvlBarcodeDecoder() {

	}

	static EvlBarcodeDecoder getInstance() {
		return instance;
	}

	/**
	 * Event manager notification callback
	 */
	public void NotificationCallback(long EventId) {

		// The engine identifies a notification only by a manager ID, so this needs `open` to have
		// created both managers first. Nothing is read here; the message hands the work to
		// `ScanHandler`.
		if (EventId == resultManager.GetID()) {
			sendDecodeComplete();
		} else if (EventId == this.eventManager.GetID()) {
			sendEventMessage();
		} else {
			LogUtility.myLogErr(logTag,"Arrived unmanaged event");
		}

	}

	@Override
	public synchronized void close() {
		LogUtility.myLogInfo(logTag, "close()");
		try {
			if (evlManager != null) {
				// A failed destroy is only logged; the timeout is still cancelled and the decoder
				// is still marked idle and closed.
				int nRet = evlManager.EVLDestroy();
				LogUtility.myLogInfo(logTag, "close nRet= " + nRet);
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "close EVLException: " + exception.toString());
		}

		cancelTimeout();
		scanIdle.set(true);
		this.setOpen(false);

		if(scanLed != null){
			scanLed.free();
		}

	}



	@Override
	public synchronized boolean open(Context ctx) {

		boolean b = false;
		// The queue is emptied and the context is stored before either early return, so even a
		// call on an already-open decoder clears pending entries.
		resultQueue.clear();
		context = ctx;
		if (context == null) {
			return b;
		}

		// A second `open` returns true without recreating the engine or the managers.
		if (this.isOpen()) {
			LogUtility.myLogInfo(logTag, "open() 扫描头已经打开!");
			return true;
		}

		try {
			int nRet = evlManager.EVLCreate(this);
			// Success is signalled by 1; any other value returns false, and this path does not
			// destroy the engine.
			if (nRet != 1) {
				LogUtility.myLogErr(logTag, "EVLCreate returned: " + nRet);
				return b;
			}
			if (scanHandler == null) {
				LogUtility.myLogInfo(logTag, " mHandler = new ScanHandler())");
				scanHandler = new ScanHandler(context.getMainLooper());
			}

			// The result and event managers must exist before any notification arrives, because
			// `NotificationCallback` compares incoming IDs against theirs.
			resultManager = evlManager.CreateResultManager(new EvlResultRegistrationParams());
			LogUtility.myLogInfo(logTag, "ResultManager id is: " + resultManager.GetID());

			EvlEventRegistrationParams evlEventParams = new EvlEventRegistrationParams();
			// The event type is passed to the engine as the raw value 224.
			evlEventParams.eventType = 224;
			eventManager = evlManager.CreateEventManager(evlEventParams);

			LogUtility.myLogInfo(logTag, "EventManager id is " + eventManager.GetID());

			commandManager = evlManager.GetCommandManager();

			// Properties 152 and 17011 are read here only to log the engine and decoder versions.
			EvlProperty prEVLVersion = new EvlProperty(152);
			commandManager.GetProperty(prEVLVersion);
			LogUtility.myLogInfo(logTag, "EVL Version: " + prEVLVersion.toString());

			EvlProperty prDecVersion = new EvlProperty(17011);
			commandManager.GetProperty(prDecVersion);
			LogUtility.myLogInfo(logTag, "Dec lib Version: " + prDecVersion.toString());

			// The LED object is fetched once and kept, but it is re-initialised with the new
			// context on every successful open.
			if(scanLed == null){
				scanLed = ScanLedManage.getInstance().getScanLed();
			}
			if(scanLed != null){
				scanLed.init(ctx);
			}


			// The open flag is set only after every step has succeeded, so any exception above
			// leaves `isOpen` false.
			this.setOpen(true);

			LogUtility.myLogInfo(logTag, "open() 成功!");

			return true;

		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "open EVL exception: " + exception.toString());

			// After an engine exception the engine is destroyed, so the next `open` starts again
			// from `EVLCreate`; other exceptions skip this cleanup.
			try {
				evlManager.EVLDestroy();
			} catch (EVLException ignored) {

			}

		} catch (Exception e) {
			LogUtility.myLogErr(logTag, "open Exception: " + e.toString());
		}

		LogUtility.myLogErr(logTag, "open() 失败!");
		return b;
	}


	/**
	 *  关闭扫描
	 * **/
	public boolean scanDisable(){
		boolean b =  false;

		if(!this.isOpen()){
			LogUtility.myLogInfo(logTag, "scanDisable()   isOpen()=false");
			return b;
		}

		LogUtility.myLogInfo(logTag, "scanDisable() begin ");
		// The native call reports success as 1; any other value makes this method return false.
		int nRet = nativeLib.scanDisable();
		LogUtility.myLogInfo(logTag, "scanDisable() end nRet: " + nRet);

		if (nRet != 1) {
			return b;
		}

		b = true;
		return b;
	}

	/**
	 *  开启扫描
	 * **/
	public boolean scanEnable(){
		boolean b =  false;

		if(!this.isOpen()){
			LogUtility.myLogInfo(logTag, "scanEnable()   isOpen()=false");
			return b;
		}

		LogUtility.myLogInfo(logTag, "scanEnable() begin ");
		int nRet = nativeLib.scanEnable();
		LogUtility.myLogInfo(logTag, "scanEnable() end nRet: " + nRet);

		if (nRet != 1) {
			return b;
		}

		b = true;
		return b;
	}

	@Override
	public void setDecodeCallback(DecodeCallback callback) {
		this.decodeCallback = callback;
	}

	@Override
	public void setTimeOut(int timeOut) {
		// Multiplies by 1000, so an input above about 2,147,483 seconds overflows `int`.
		this.timeOutMillis = timeOut * 1000;
	}

	@Override
	public synchronized boolean startScan() {
		boolean b = false;
		try {
			// The busy flag is checked and cleared under the method lock before `PhaseOn`. A
			// second call during an active session returns false, and a failed `PhaseOn` restores
			// idle so a retry is possible.
			if (commandManager != null) {

				if(!this.isOpen()){
					LogUtility.myLogInfo(logTag, "startScan()   isOpen==false");
					return false;
				}

				if (!scanIdle.get()) {
					LogUtility.myLogDebug(logTag, "还在扫描中,startScan不执行!");
					return false;
				}
				scanIdle.set(false);
				// The start time is taken before `PhaseOn`, so the reported decode time includes
				// the time the phase command takes.
				decodeStartTime = System.currentTimeMillis();
				LogUtility.myLogDebug(logTag, "scanner.doStart()  decodeStartTime=" + decodeStartTime );

				lastEvent = -1;

				LogUtility.myLogInfo(logTag, "startScan()  PhaseOn begin ");
				int nRet = commandManager.PhaseOn();
				LogUtility.myLogDebug(logTag, "startScan() PhaseOn end nRet: " + nRet);
				if (nRet != 1) {
					LogUtility.myLogDebug(logTag, "idata startScan() fail");
					scanIdle.set(true);
					return b;
				}

				// The timeout is posted only after `PhaseOn` returns 1, so a failed start never
				// produces a timeout callback.
				scheduleTimeout();
				b = true;
			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "startScan() EVLException: " + exception.toString());
			scanIdle.set(true);
			// `close` is also synchronized on this object; Java monitors are re-entrant, so
			// calling it while this method holds the lock does not block.
			this.close();
		}

		return b;
	}

	@Override
	public synchronized void stopScan() {

		try {

			if(!this.isOpen()){
				LogUtility.myLogDebug(logTag, "stopScan()   isOpen==false");
				return;
			}

			if (commandManager != null) {
				int nRet = -1;

				// The pending timeout is removed before `PhaseOff`, so a stopped scan does not
				// later deliver a timeout entity. `PhaseOff` is sent only while a session is
				// active.
				cancelTimeout();
				if (!scanIdle.get()) {
					LogUtility.myLogDebug(logTag, "stopScan() PhaseOff  begin ");
					nRet = commandManager.PhaseOff();
					LogUtility.myLogDebug(logTag, "stopScan() PhaseOff nRet: " + nRet);
				}else{
					LogUtility.myLogDebug(logTag, "没有扫描所以stopScan()不执行");
				}
			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "stopScan EVLException: " + exception.toString());
			this.close();
		}
		// Every path reaches this line except the early return when the decoder is not open.
		scanIdle.set(true);
	}

	// 4081: decode timeout message
	private void scheduleTimeout() {
		if (scanHandler != null) {
			scanHandler.sendEmptyMessageDelayed(4081, timeOutMillis);
		}
	}

	public boolean setLightLevel(int nLevel) {
		// Writes the decimal text of `nLevel` to the control file without appending, replacing its
		// contents; for example 3 is written as "3".
		return FileUtility.WriteFile(new File("sys/devices/platform/scancontrol/lightlevel") , "" + nLevel, false);
	}

	public boolean setPickList(boolean bEnable) {
		boolean b=false;
		LogUtility.myLogDebug(logTag, "setPickListConfig() enable="+bEnable);
		try {
			if (commandManager != null) {
				// The write of property 19010 (1 or 0) is bracketed by `OpenConfig`/`CloseConfig`.
				// If `SetProperty` throws, `CloseConfig` is skipped and the method returns false.
				commandManager.OpenConfig();
				EvlProperty prPickList = new EvlProperty(19010, bEnable ? 1 : 0);

				int nRet = commandManager.SetProperty(prPickList);
				commandManager.CloseConfig();

				if (nRet == 1) {
					b=true;
				}
			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "SetPickListConfig EVLException: " + exception.toString());
		}
		return b;
	}



	public boolean setAim(boolean bEnable) {
		boolean b=false;
		LogUtility.myLogDebug(logTag, "setAIM() enable="+bEnable);
		try {
			if (commandManager != null) {

				// `AimStart` or `AimStop` is chosen by the flag; the result is true only when the
				// chosen call returns 1.
				if(bEnable == true){
					if(commandManager.AimStart() == 1){
						b = true;
					}
				}else{
					if(commandManager.AimStop() == 1){
						b = true;
					}
				}
			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "Catched exception " + exception.getMessage());
		}
		return b;

	}



	public boolean setIllumination2(boolean bEnable) {
		boolean b=false;
		LogUtility.myLogDebug(logTag, "setIllumination() enable="+bEnable);
		try {
			if (commandManager != null) {

				commandManager.OpenConfig();
				// Property 7014 is written as 1 or 0 inside its own config session, in the same
				// pattern as `setPickList`.
				EvlProperty prSetting = new EvlProperty(7014, bEnable ? 1 : 0);
				int nRet = commandManager.SetProperty(prSetting);
				commandManager.CloseConfig();
				if (nRet == 1) {
					b=true;
				}
			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "setIllumination EVLException: " + exception.toString());
		}
		return b;
	}


	public boolean getProperty(EvlProperty evlProperty) {
		boolean b=false;
		LogUtility.myLogDebug(logTag, "getBarcodeConfig()");
		try {
			if (commandManager != null) {
				// Fills the given property object in place, without opening a config session; true
				// only when the engine returns 1.
				int nRet = commandManager.GetProperty(evlProperty);
				if (nRet == 1) {
					b=true;
				}
			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "setConfig EVLException: " + exception.toString());
		}
		return b;
	}

	/**
	 * Runs on the looper given to it, which `open` sets to the main looper. It handles three
	 * message codes: 1 for engine events, 4080 for decode complete and 4081 for timeout.
	 */
	class ScanHandler extends Handler {
		public ScanHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				// event notification
				case 1:
				try {
					// Events are read until `GetEvent` returns 0. Code 14 is logged as a hardware
					// failure and not stored; every other code overwrites `lastEvent`.
					int iEvent = eventManager.GetEvent();
					while (iEvent != 0) {
						LogUtility.myLogDebug(logTag, "handleMessage ==>evEventManager Event received: " + iEvent);
						if (iEvent == 14) {
							LogUtility.myLogDebug(logTag, "handleMessage ==>evEventManager Hardware failure");
						} else {
							LogUtility.myLogDebug(logTag, "handleMessage ==>evEventManager lastEvent=" + lastEvent);
							if (iEvent == 18) {
							}

							lastEvent = iEvent;
						}

						iEvent = eventManager.GetEvent();
					}
				}catch (EVLException ex){
					LogUtility.myLogErr(logTag,"handleMessage ==>evEventManager   EVLException  ex=" + ex.toString());
				}
					break;
				// decode complete
				case 4080:
					LogUtility.myLogDebug(logTag,"handleMessage DECODE_COMPLETE ");
					// Any pending timeout message is removed before results are read, so a decode
					// that completes in time does not also produce a timeout callback.
					cancelTimeout();

					try {
						// A single notification can carry several results, and the loop delivers
						// each one as its own entity until `GetResult` returns null.
						EvlResult evlResult = resultManager.GetResult();
						while (evlResult != null) {
							// Only the first `stringLength` bytes are used, decoded with the
							// platform default charset; the raw bytes are copied separately to
							// keep them intact.
							String dataStr = new String(evlResult.stringValue, 0, evlResult.stringLength);
							LogUtility.myLogDebug(logTag,"handleMessage DECODE_COMPLETE barcode=" + dataStr);

							if (decodeCallback != null) {
								// The time is milliseconds since `startScan`; for example, a start
								// at 1000 and a result at 1350 gives 350. The LED blinks only when
								// a callback is set.
								int time = (int)(System.currentTimeMillis() - decodeStartTime);

								if(scanLed != null){
									scanLed.blink();
								}

								BarcodeEntity entity = new BarcodeEntity();
								entity.setBarcodeBytesData(Arrays.copyOf(evlResult.stringValue, evlResult.stringLength));
								entity.setBarcodeData(dataStr);
								entity.setDecodeTime(time);
								// Result code 1 marks a decoded barcode, while the timeout branch
								// builds its entity with code 0.
								entity.setResultCode(1);
								entity.setBarcodeSymbology(evlResult.symbology);
								decodeCallback.onDecodeComplete(entity);

							} else {
								LogUtility.myLogDebug(logTag, "scanCallbackListener == null");
							}
							evlResult = resultManager.GetResult();
						}

					} catch (EVLException exception) {
						// An exception stops the drain loop, so results after the failing read
						// stay in the engine until the next notification.
						exception.printStackTrace();
					}
					break;
				// decode timeout
				case 4081:
					LogUtility.myLogDebug(logTag,"handleMessage timeout ");
					if (decodeCallback != null) {

						// This branch does not send `PhaseOff` or reset `scanIdle`; until
						// `stopScan` or `close` runs, `startScan` keeps returning false.
						int time = (int)(System.currentTimeMillis() - decodeStartTime);
						BarcodeEntity entity = new BarcodeEntity(0, time);
						decodeCallback.onDecodeComplete(entity);

					} else {
						LogUtility.myLogDebug(logTag, "scanCallbackListener == null");
					}
					break;
			}
		}
	}


	/**
	 * Removes only a pending 4081 message; a timeout that the handler is already running is not
	 * affected.
	 */
	private void cancelTimeout() {
		if (this.scanHandler != null) {
			this.scanHandler.removeMessages(4081);
		}
	}

	public boolean setLowLevelResources(Context context, String path1, String path2){
		// The two paths go straight to the native call, which reports success as 1.
		int nRet = nativeLib.SetLowLevelResourcesToEVL(context, path1, path2);
		LogUtility.myLogInfo(logTag, "SetLowLevelResourcesToEVL path1="+path1+"  ,path2="+path2+"  nRet=" + nRet);
		if(nRet == 1){
			return true;
		}

		return false;
	}


	/**
	 * Both helpers post an empty message; before `open` creates the handler, notifications are
	 * silently dropped.
	 */
	private void sendEventMessage() {
		if (this.scanHandler != null) {
			this.scanHandler.sendEmptyMessage(1);
		}
	}
	private void sendDecodeComplete() {
		if (scanHandler != null) {
			scanHandler.sendEmptyMessage(4080);
		}
	}

	public boolean setProperties(EvlProperty evlProperty[]) {
		boolean b=false;
		// All properties in the array are written in one config session. As in `setProperty`, an
		// exception skips `CloseConfig`.
		LogUtility.myLogDebug(logTag, "setBarcodeConfig() Props="+evlProperty);
		try {
			if (commandManager != null) {
				commandManager.OpenConfig();

				int nRet = commandManager.SetProperties(evlProperty);
				commandManager.CloseConfig();
				if (1 == nRet) {
					b=true;
				}

			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "setConfig EVLException: " + exception.toString());
		}
		return b;
	}



	public boolean getProperties(EvlProperty[] evlProperty) {
		boolean b = false;
		LogUtility.myLogDebug(logTag, "getBarcodeConfig()");
		try {
			if (commandManager != null) {
				// Fills the caller's array in place; true only when the engine returns 1.
				int nRet = commandManager.GetProperties(evlProperty);
				if (nRet == 1) {
					b=true;
				}
			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "getBarcodeConfig EVLException: " + exception.toString());
		}
		return b;
	}


	public boolean setProperty(EvlProperty evlProperty) {
		boolean b=false;
		LogUtility.myLogDebug(logTag, "setBarcodeConfig() Props="+evlProperty);
		try {
			if (commandManager != null) {
				// This is the general form of `setPickList` and `setIllumination2`: open the
				// config, write one property, close the config, and report true only when the
				// engine returns 1.
				commandManager.OpenConfig();

				int nRet = commandManager.SetProperty(evlProperty);
				commandManager.CloseConfig();
				if (1 == nRet) {
					b=true;
				}

			}else{
				LogUtility.myLogErr(logTag,"commandManager==null");
			}
		} catch (EVLException exception) {
			LogUtility.myLogErr(logTag, "setConfig EVLException: " + exception.toString());
		}
		return b;
	}



	/**
	 * Maps a numeric symbology ID to a fixed name. Any ID not listed, such as 9958, falls through
	 * to "UNKNOWN"; for example, 9930 maps to "QR".
	 */
	public String symbologyName(int symbolId) {
		String s;

			switch (symbolId) {

				case 9700: s = "DIGIMARC_GENERIC_PAYLOAD_DATA"; break;
				case 9702: s = "USER_SCRIPT_CUSTOM_PAYLOAD"; break;
				case 9896: s = "ISBT"; break;
				case 9898: s = "UCC_COMPOSITE"; break;
				case 9900: s = "DATAMATRIX"; break;
				case 9902: s = "PDF"; break;
				case 9904: s = "CODE128"; break;
				case 9906: s = "CODE39"; break;
				case 9908: s = "CODE93"; break;
				case 9910: s = "CODABAR"; break;
				case 9912: s = "I25"; break;
				case 9914: s = "EAN"; break;
				case 9916: s = "POSTAL_CANADIAN"; break;
				case 9918: s = "POSTAL_AUSTRALIAN"; break;
				case 9920: s = "POSTAL_JAPANESE"; break;
				case 9922: s = "POSTAL_PLANET"; break;
				case 9924: s = "POSTAL_POSTNET"; break;
				case 9926: s = "POSTAL_RM4SCC"; break;
				case 9928: s = "POSTAL_KIX"; break;
				case 9930: s = "QR"; break;
				case 9932: s = "RSS_14"; break;
				case 9934: s = "RSS_14_STACKED"; break;
				case 9936: s = "RSS_LIMITED"; break;
				case 9938: s = "RSS_EXPANDED"; break;
				case 9940: s = "RSS_EXPANDED_STACKED"; break;
				case 9942: s = "MICROPDF"; break;
				case 9944: s = "MAXICODE"; break;
				case 9946: s = "PHARMACODE"; break;
				case 9948: s = "AZTEC"; break;
				case 9950: s = "POSTAL_INTELLIGENT_MAIL"; break;
				case 9952: s = "POSTAL_SWEDISH"; break;
				case 9954: s = "CHINA_SENSIBLE"; break;
				case 9956: s = "POSTAL_PORTUGAL"; break;
				case 9960: s = "MSI"; break;
				case 9962: s = "25STD"; break;
				case 9964: s = "25MATRIX"; break;
				case 9966: s = "25IND"; break;
				case 9968: s = "DATALOGIC25"; break;
				case 9970: s = "CODE11"; break;
				case 9972: s = "CODE4"; break;
				case 9974: s = "CODE5"; break;
				case 9976: s = "PLESSEY"; break;
				case 9978: s = "BC412"; break;
				case 9980: s = "TRIOPTIC"; break;
				case 9982: s = "OCR"; break;
				case 9983: s = "CODABLOCK_F"; break;
				case 9988: s = "TELEPEN"; break;
				case 9990: s = "CODE128_TASSIMO"; break;
				case 9994: s = "DOTCODE"; break;

				default:
					s = "UNKNOWN";
					break;
			}

		return s;
	}


}
