/*
 * Wraps a remote service's AIDL interface behind one shared manager. A caller gets the manager
 * from instance(), then calls serviceConnectListen to bind. When the system connects, the
 * ServiceConnection stores the binder proxy and notifies the listener, and after that each public
 * method passes its arguments to the remote method of the same name. Before connection, and after
 * a disconnect clears the proxy, every forwarding method does nothing and returns its fallback
 * (false, 0 or null). A RemoteException is printed and gives the same fallback. unbind releases
 * the binding only if the bind call reported success.
 */
package com.example.rfidlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.example.rfid_sdk_as.AIDLDeviceData;
import com.example.rfid_sdk_as.AIDLTagData;
import com.example.rfid_sdk_as.BarCodeData;
import com.example.rfid_sdk_as.IAPPServiceRemoteBinder;
import com.example.rfid_sdk_as.InitDeviceCallback;
import com.example.rfid_sdk_as.InventoryData;
import com.example.rfid_sdk_as.ParseEpcData;
import com.example.rfid_sdk_as.PowerData;
import com.example.rfid_sdk_as.ReadTagData;
import com.example.rfid_sdk_as.UHFData;
import com.example.rfid_sdk_as.WriteTagData;

import java.util.List;

public class RFIDReaderManager {
	/**
	 * Static and replaced on every instance() call with the application context of the passed
	 * context, so bindService and unbindService always use the same context.
	 */
	private static Context mContext;
	private static final String TAG = "RFIDReaderManager";
	
	/**
	 * connected() runs after the proxy is stored, so calls made inside it reach the service;
	 * disConnect() runs before the proxy is cleared.
	 */
	public interface  RFIDReaderServiceConnectListen{
		void connected();
		void disConnect();
	}
	
	/**
	 * Assigned in serviceConnectListen before bindService is issued, so both connection callbacks
	 * find it set.
	 */
	private RFIDReaderServiceConnectListen mListener;
	
	/**
	 * Created on the first instance() call and returned unchanged on every later call.
	 */
	private static RFIDReaderManager mManager;
	/**
	 * Package and action together form an explicit service intent; newer Android versions refuse
	 * to bind a service from an implicit intent.
	 */
	private final static String PACKAGE = "com.example.rfid_sdk_as";
	private final static String BIND_ACTION = "com.example.rfid_sdk_as.APPService";
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; every forwarding method
	 * checks it first.
	 */
	private IAPPServiceRemoteBinder binderService;
	/**
	 * Result of the last bindService call; unbind reads it so unbindService is only called for a
	 * binding that succeeded.
	 */
	private boolean isBind=false;
	
	ServiceConnection mserviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The system calls this when the service process dies or stops, not when the client
			// unbinds.
			Log.i("Test", "------------onServiceDisconnected--------");
			mListener.disConnect();
			binderService=null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("Test", "------------onServiceConnected--------");
			// asInterface returns the local object if the service runs in this process, otherwise
			// a proxy that marshals each call.
			binderService = IAPPServiceRemoteBinder.Stub.asInterface(service);
			mListener.connected();
		}
	};
	
	/**
	 * Needs a non-null context; it must be called before serviceConnectListen, which binds through
	 * mContext.
	 */
	public static RFIDReaderManager instance(Context context) {
		Log.i(TAG, "----------RFIDReaderManager----------");
		mContext = context.getApplicationContext();
		if (mManager == null) {
			mManager = new RFIDReaderManager();
		}
		return mManager;
	}

	/**
	 * The outcome arrives later through the callback; if the service is not connected, the
	 * callback is never invoked.
	 */
	public void initInventory(InitDeviceCallback initDeviceCallback) {
		Log.i(TAG, "----------initInventory1111----------");
		if (binderService != null) {
			try {
				Log.i(TAG, "----------initInventory2222----------");
				binderService.initInventory(initDeviceCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void startInventory(String inventoryNo, UHFData uhfData) {
		if (binderService != null) {
			try {
				binderService.startInventory(inventoryNo, uhfData);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void exit() {
		if (binderService != null) {
			try {
				binderService.exit();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setDevicestate(boolean devicestate) {
		if (binderService != null) {
			try {
				binderService.setDevicestate(devicestate);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * False is returned both when the service refuses and when it is unbound or the call fails, so
	 * callers cannot tell these apart.
	 */
	public boolean setPower(int pw) {
		if (binderService != null) {
			try {
				return binderService.setPower(pw);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Returns the service's synchronous getPower value; 0 when unbound or on failure.
	 */
	public int getPower(PowerData.Stub mPowerCallBack) {
		if (binderService != null) {
			try {
				return binderService.getPower();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	
	/**
	 * Null when unbound or on failure, so callers must null-check.
	 */
	public String readSingleTag() {
		if (binderService != null) {
			try {
				return binderService.readSingleTag();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void writeTag(String epc, String sepc,
			String pwd, WriteTagData wt) {
		if (binderService != null) {
			try {
				binderService.writeTag(epc, sepc, pwd, wt);;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setSound(boolean devicestate) {
		if (binderService != null) {
			try {
				binderService.setSound(devicestate);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}
	
	public void setRepeat(boolean devicestate) {
		if (binderService != null) {
			try {
				binderService.setRepeat(devicestate);;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * Returns null rather than an empty list when unbound or on failure.
	 */
	public List<AIDLTagData> getScanRFIDData(String OrderNumber) {
		if (binderService != null) {
			try {
				return binderService.getScanRFIDData(OrderNumber);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	public void initBarcode(InitDeviceCallback initDeviceCallback) {
		if (binderService != null) {
			try {
				binderService.initBarcode(initDeviceCallback);;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void startBarcodeScan(BarCodeData barcodeData) {
		if (binderService != null) {
			try {
				binderService.startBarcodeScan(barcodeData);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void  stopBarcodeScan() {
		if (binderService != null) {
			try {
				binderService.stopBarcodeScan();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}	
	}

	public void setStartOrStop(boolean  devicestate,
			String OrderNumber,UHFData uhfData) {
		if (binderService != null) {
			try {
				binderService.setStartOrStop(devicestate, OrderNumber,uhfData);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public boolean closeBarcodeScan() {
		if (binderService != null) {
			try {
				return binderService.closeBarcodeScan();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;	
	}
	
	public void setReaderPower(int pw,InitDeviceCallback intiDeviceCallback) {
		if (binderService != null) {
			try {
				binderService.setReaderPower(pw, intiDeviceCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void getReaderPower(PowerData PowerCallBack)  {
		if (binderService != null) {
			try {
				binderService.getReaderPower(PowerCallBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The try wraps the null check here instead of the reverse; the effect is the same as in the
	 * methods above.
	 */
	public void startOrStopInventory(boolean devicestate,
			String OrderNumber, InventoryData inventoryCallBack)  {
		try {
			if (binderService != null) {
				binderService.startOrStopInventory(devicestate,OrderNumber, inventoryCallBack);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Null when unbound or on failure.
	 */
	public List<AIDLDeviceData> getInventoryData(String OrderNumber) {
		try {
			if (binderService != null) {
				return binderService.getInventoryData(OrderNumber);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void deleteDataByInventoryNo(String orderNumber) {
		try {
			if (binderService != null) {
				binderService.deleteDataByInventoryNo(orderNumber);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setBrand(String[] Brand) {
		try {
			if (binderService != null) {
				binderService.setBrand(Brand);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null when unbound or on failure.
	 */
	public String skuToEpc(String upc) {
		try {
			if (binderService != null) {
				return binderService.skuToEpc(upc);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void parseEpc(List<String> list, ParseEpcData parseEpcData) {
		try {
			if (binderService != null) {
				binderService.parseEpc(list, parseEpcData);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	public void readTags(boolean startOrStop, ReadTagData mReadTagCallBack) {
		try {
			if (binderService != null) {
				binderService.readTags( startOrStop, mReadTagCallBack);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires a successful bind. unbindService does not trigger
	 * onServiceDisconnected, so binderService keeps its proxy after this.
	 */
	public void unbind(){
		Log.i("test", "----------unbind------------");
		if(mContext!=null && mserviceConnection!=null && isBind){
			Log.i("test", "----------unbindService------------");
			mContext.unbindService(mserviceConnection);
			isBind=false;
		}
		
	}
	
	/**
	 * BIND_AUTO_CREATE starts the service if it is not running. bindService returns at once, and
	 * connected() arrives later on the main thread.
	 */
	public void serviceConnectListen(RFIDReaderServiceConnectListen mListener) {
		Log.i("Test", "------------serviceConnectListen--------");
		this.mListener = mListener;
		Intent intent = new Intent();
		intent.setAction(BIND_ACTION);
		intent.setPackage(PACKAGE);
		// False means the service could not be found or bound; no connection callback follows in
		// that case.
		isBind=mContext.bindService(intent, mserviceConnection, Context.BIND_AUTO_CREATE);
		Log.i("Test", "------------serviceConnectListen--------isBind="+isBind);
	}
}
