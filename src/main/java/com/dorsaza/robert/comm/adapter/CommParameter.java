package com.dorsaza.robert.comm.adapter;

import com.dorsaza.liu.comm.api.BluetoothCommParam;
import com.dorsaza.robert.comm.setting.AudioCommParam;
import com.dorsaza.robert.comm.setting.ParamStore;

/**
 * 通讯参数类。
 */
public class CommParameter implements Cloneable {

	/** Which link the parameters are for. */
	public enum CommParamType { TYPE_AUDIOJACK, TYPE_BLUETOOTH }

	/**
	 * Every new instance, including ones built by the copy constructor, gets its own ParamStore
	 * created with this type name.
	 */
	private static final String DEFAULT_TYPE_NAME = "audio";
	
	private CommParamType paramType;
    private AudioCommParam audioParam = new AudioCommParam();
    private BluetoothCommParam bluetoothParam = new BluetoothCommParam();
    
    private ParamStore paramStore = new ParamStore(DEFAULT_TYPE_NAME);
    
    /**
     * 拷贝构造函数，用于复制另一个对象的副本。
     * @param copySource 拷贝源，不允许为空。
     */
	public CommParameter(CommParameter copySource) {
		// The copy gets its own copies of the source's audio and Bluetooth parameter objects, so a
		// change made through one is not seen through the other. The copy gets
		// a fresh ParamStore.
		audioParam = (null != copySource.audioParam) ? copySource.audioParam.copy() : null;
		bluetoothParam = (null != copySource.bluetoothParam) ? copySource.bluetoothParam.clone() : null;
		paramType = copySource.paramType;
	}
    
    /**
     * 默认构造函数。
     */
    public CommParameter() {
    	
    }
    
    /**
     * 生成克隆对象。
     */
    @Override
    public synchronized CommParameter clone() {
        CommParameter clone = null;

        try {
        	// super.clone() copies paramType and the paramStore reference. Both parameter objects
        	// are then replaced with copies, so the clone never shares them with this instance.
        	clone = (CommParameter) super.clone();
            
            if(null != audioParam) {
            	clone.audioParam = audioParam.copy();
            }
            else {
              	clone.audioParam = null;
            }
            
            if(null != bluetoothParam) {
              	clone.bluetoothParam = bluetoothParam.clone();
            }
            else {
              	clone.bluetoothParam = null;
            }
        } catch (CloneNotSupportedException e) {
            // this should never happen since we are Cloneable
            e.printStackTrace();
        }

        // This is null only if super.clone() threw.
        return clone;
    }
    
    /**
     * 带参构造函数。
     * @param param 通讯参数，不允许为空。
     * @param paramType 参数类型，不允许为空。
     */
    public CommParameter(Object param, CommParamType paramType) {
    	this.paramType = paramType;
    	
    	// A null paramType throws NullPointerException here. A param whose class does not match
    	// the type throws ClassCastException. Any other type leaves both default parameter objects
    	// in place.
    	switch(this.paramType) {
    		case TYPE_AUDIOJACK:
    			audioParam = ((AudioCommParam)param).copy();
    			break;
    		case TYPE_BLUETOOTH:
    			bluetoothParam = ((BluetoothCommParam)param).clone();
    			break;
    		default:break;
    	}
    }
    
    /**
     * 获取蓝牙通讯参数。
     * @return 返回蓝牙通讯参数。
     */
    public BluetoothCommParam getBluetoothCommParam() {
        return bluetoothParam;
    }

    /**
     * 获取音频通讯参数，如果参数类型为音频，则是实际通讯参数。
     * @return 返回实际通讯参数。
     */
    public AudioCommParam getAudioCommParam() {
        return audioParam;
    }

    /**
     * 获取通讯参数，可能是音频参数，也可能是蓝牙参数。
     */
    public Object getCommParam(CommParamType type) {
    	Object param = null;
    	
    	switch(type) {
    		case TYPE_AUDIOJACK:
    			param = audioParam;
    			break;
    		case TYPE_BLUETOOTH:
    			param = bluetoothParam;
    			break;
    		default:break;
    	}
    	
    	return param;
    }
    
    /**
     * 加载通讯参数文件，加载失败时音频参数为空。
     * @param fileName 加载参数的文件名。
     * @return 返回是否含有实际音频参数。
     */
    public synchronized boolean load(String fileName) {
        // audioParam is overwritten even when the load fails. paramType is changed only on
        // success, so after a failure it keeps its earlier value.
        audioParam = (AudioCommParam)paramStore.load(fileName);
        
        boolean priorityAudio = false;
        
        if(null != audioParam) {
        	paramType = CommParamType.TYPE_AUDIOJACK;
        	priorityAudio = true;
        }
        
        return priorityAudio;
    }

    /**
     * 保存通讯参数。
     * @param file 要保存参数文件的文件名。
     * @return 返回是否保存成功。
     */
    public synchronized boolean save(String file) {
        // Only the audio parameters are ever written to the file.
        if(audioParam == null) {
            return false;
        }
        return paramStore.save(file, audioParam);
    }

    /**
     * 获取当前使用通讯参数的描述信息。
     * @return 返回通讯参数的描述信息。
     */
    @Override
    public synchronized String toString() {
        String info = "";
        
        if(audioParam != null) {
            info += audioParam.toString();
        }
        
        return info;
    }
}
