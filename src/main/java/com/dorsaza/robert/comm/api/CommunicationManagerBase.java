/*
 * Entry point for the communication library. Static factories map a DeviceCommunicationChannel to
 * the shared manager subclass for that channel. Static helpers run a device search and write a
 * buffer to a Bluetooth printer. The search keeps its listener and context in static fields,
 * reports a plugged audio-jack device itself and hands Bluetooth discovery to BluetoothManager,
 * which stopSearchDevices later halts. Subclasses implement the abstract open, close, exchange,
 * download and calibration operations.
 */
package com.dorsaza.robert.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.dorsaza.liu.comm.api.BluetoothManager;
import com.dorsaza.liu.comm.api.BluetoothNoAckManager;
import com.dorsaza.liu.comm.api.BluetoothRawManager;
import com.dorsaza.liu.comm.api.DownloadCallback;
import com.dorsaza.robert.comm.adapter.CommParameter;
import com.dorsaza.robert.comm.control.ICommDebug;
import com.dorsaza.robert.comm.control.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class CommunicationManagerBase {
	
    private static final String TAG = "CommunicationManagerBase";

    /**
     * Returns the shared manager for the channel without passing a Context. Any channel not
     * matched by the four branches, including null, yields null.
     */
    public static CommunicationManagerBase getInstance(
            DeviceCommunicationChannel deviceCommunicationChannel) {
        CommunicationManagerBase communicationManagerBase = null;
        
		if (deviceCommunicationChannel == DeviceCommunicationChannel.AUDIOJACK) {
			communicationManagerBase = AudioJackManager.getInstance();
		} else if (deviceCommunicationChannel == DeviceCommunicationChannel.BLUETOOTH) {
			communicationManagerBase = BluetoothManager.getInstance();
		}else if(deviceCommunicationChannel == DeviceCommunicationChannel.BLUETOOTH_WITH_PROTOCOL_NO_ACK){
			communicationManagerBase = BluetoothNoAckManager.getInstance();
		}
		else if(deviceCommunicationChannel ==DeviceCommunicationChannel.BLUETOOTH_RAW){
			communicationManagerBase  = BluetoothRawManager.getInstance();
		}
        return communicationManagerBase;
    }

    /**
     * Uses the same dispatch as the one-argument form, but logs the library version first and
     * passes the Context to each manager's factory. An unmatched channel again returns null.
     */
    public static CommunicationManagerBase getInstance(
            DeviceCommunicationChannel deviceCommunicationChannel, Context context) {
    	Log.i(TAG, "acme android SDK version="+LIB_VERSION);
        CommunicationManagerBase communicationManagerBase = null;
        if (deviceCommunicationChannel == DeviceCommunicationChannel.AUDIOJACK) {
        	communicationManagerBase = AudioJackManager.getInstance(context);
		} else if (deviceCommunicationChannel == DeviceCommunicationChannel.BLUETOOTH) {
			communicationManagerBase = BluetoothManager.getInstance(context);
		}else if(deviceCommunicationChannel == DeviceCommunicationChannel.BLUETOOTH_WITH_PROTOCOL_NO_ACK){
			communicationManagerBase = BluetoothNoAckManager.getInstance(context);
		}
		else if(deviceCommunicationChannel ==DeviceCommunicationChannel.BLUETOOTH_RAW){
			communicationManagerBase  = BluetoothRawManager.getInstance(context);
		}

        return communicationManagerBase;
    }
    
    public static String getLibVersion(){
    	return LIB_VERSION;
    }
    
    private static final String LIB_VERSION = "V2.3.13.0402";

    public static ICommDebug getLogCtrl() {
        return Logger.shareInstance();
    }
    
    /**
     * Synchronized on the class, as stopSearchDevices is, so starting and stopping a search never
     * overlap. Returns -4 when the context or listener is null; otherwise returns 0 or the result
     * of Bluetooth discovery.
     */
    public static synchronized int searchDevices(
            final DeviceSearchListener searchListener,
            final boolean onlyIncludePairedDevice,
            final boolean power,
            long timeout,Context context) {
    	
    	Log.w(TAG, "searchDevices...");
 
    	// -4: a required argument is missing
    	int ret = -4;
    	
    	if((context == null) || (searchListener == null)){
    		Log.e(TAG, "searchDevices--ctx==null||dsl==null");
    		return ret;
    	}

		// Stored in static fields so they outlive this call; each new search replaces the previous
		// ones.
		CommunicationManagerBase.searchContext = context;
		CommunicationManagerBase.searchListener = searchListener;
		ret = 0;

		// When onlyIncludePairedDevice is true and a wired headset is plugged in, it is reported
		// at once as an AUDIOJACK device with no name or identifier, before any Bluetooth result.
		if(onlyIncludePairedDevice){
			Log.e(TAG, "search audioDevices...");
			AudioManager audioManager = (AudioManager) CommunicationManagerBase.searchContext.getSystemService(Context.AUDIO_SERVICE);
			Log.e(TAG, "isWiredHeadsetOn:"+audioManager.isWiredHeadsetOn());
			if (audioManager.isWiredHeadsetOn()) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setDevChannel(DeviceCommunicationChannel.AUDIOJACK);
				deviceInfo.setName(null);
				deviceInfo.setIdentifier(null);
				searchListener.discoverOneDevice(deviceInfo);
			}
		}
		
		// With power set, the return value comes from BluetoothManager.startDiscovery. Otherwise
		// the listener is told at once that the search is complete and 0 is returned, so a call
		// with both flags false reports completion with no devices.
		if (power) {
			Log.e(TAG, "search bluetoothDevices...");
			ret = BluetoothManager.getInstance(context).startDiscovery(searchListener,timeout,context);
		} else{
			searchListener.discoverComplete();
		}

    	return ret;
    } 

    public static synchronized void stopSearchDevices() {
        // Uses the no-argument factory; a null result means no Bluetooth manager exists yet, so
        // there is no discovery to stop.
        BluetoothManager bm = BluetoothManager.getInstance();
        if(bm==null){
        	Log.e(TAG, "stopSearchDevices--bm==null,you not start search before stopSearch");
        	return ;
        }
        bm.stopDiscovery();
    }

    public abstract DeviceCommunicationChannel getDeviceCommunicationChannel();
 
    public abstract ArrayList getBondedDevices();

    public abstract int openDevice(String identifier);
    public abstract int openDevice(String identifier, CommParameter paramComm);
    public abstract int openDevice(String identifier, CommunicationCallBack callback);
    public abstract int openDevice(String identifier, CommunicationCallBack commuCallBack, CommunicationMode communicationModel);
    public abstract int openDevice(String identifier, CommParameter paramComm, CommunicationCallBack commuCallBack, CommunicationMode communicationModel);    

    public abstract int openDeviceWithSetpin(String identifier, String password, CommunicationCallBack callback);
    
    public abstract int openDeviceWithSetpin(String identifier, String password, CommunicationCallBack callback, CommunicationMode communicationModel);

    public abstract void closeDevice();

    public abstract void closeResource();
	/**
	 * Writes one buffer to a Bluetooth device over RFCOMM with a newline appended. Returns -1 for
	 * a malformed address or when every attempt fails, -2 when Bluetooth is off and enable()
	 * returns false, and 0 once a write completes. Up to RETRY_COUNT attempts are made, each on a
	 * new socket; for example, three IOExceptions mean three attempts, about 6 seconds of waiting,
	 * and a result of -1.
	 */
	public int printer(String macAddress,byte[] strBuf) {
		int ret = -1;
		int RETRY_COUNT = 3;
		int WAITING_TIME = 2000;

        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            Log.e(TAG,"bluetooth device is not legal,"+ macAddress);
            ret = -1;
        }
        else {
            // isEnabled is checked first, so enable() is only called when the adapter is off.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()
                    || BluetoothAdapter.getDefaultAdapter().enable()) {
                ret = 0;
            }
            else {
                ret = -2;
            }
            if(ret == 0){
                BluetoothDevice mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
                int retryCnt = 0;
                do{
                    BluetoothSocket bsocket = null;
                    try {
                    	// Discovery is cancelled before each connect because an ongoing scan slows
                    	// RFCOMM connections.
                    	BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                        bsocket = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                        bsocket.connect();
                        
                        // The copy is one byte longer so the newline can follow the payload; for
                        // example, a 5-byte buffer is sent as 6 bytes.
                        byte[] arrays = new byte[strBuf.length + 1];
                        
                        System.arraycopy(strBuf,0,arrays,0,strBuf.length);
                        arrays[strBuf.length] = '\n';
                        
                        bsocket.getOutputStream().write(arrays);
                        bsocket.getOutputStream().flush();
                        // The socket stays open for WAITING_TIME ms after the flush. An interrupt
                        // only ends this wait early, and the attempt still counts as a success.
                        try {
							Thread.sleep(WAITING_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        bsocket.close();
                        
                        ret = 0;
                    	break;
                    } catch (IOException ex) {
                        // A failed attempt closes any socket that was created, sets -1 and waits
                        // WAITING_TIME ms before the next try, so the caller sees the result of
                        // the last attempt.
                        Log.e(TAG,"Error"+ ex.toString()+"\n"+ "REPEAT");
                        if (bsocket != null) {
                            try {
                                bsocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ret = -1;
                        try {
							Thread.sleep(WAITING_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

                    }
                    retryCnt++;
                }while(retryCnt<RETRY_COUNT);
            }
        }
        return ret;
	}
	
    private static DeviceSearchListener searchListener = null;
    private static Context searchContext = null;

    public abstract boolean isConnected();

    public abstract int getCommunicationMode();
    public abstract void stopCalibrate();
    public abstract void breakOpenProcess();
    
    public abstract int exchangeData(List<byte[]> data, long timeout);

    public abstract int exchangeData(List<byte[]> data, long timeoutMilisecond, CommunicationCallBack callback);

    public abstract int cancelExchange();

    public abstract void newDownload(String identifier, DownloadCallback callback);

    public abstract void cancelDownload();

    public abstract void downLoad(String originalVersion, DownloadCallback downloadCallback);

    public abstract void downLoad(String HostPublicKey0, DownloadCallback downloadCallback, String HostPublicKey1);

    public abstract boolean calibrateCommParameter(String identifier, CalibrateParamCallback paramCallback);

}
