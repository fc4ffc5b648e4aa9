/*
 * Routes calls that add, delete or clear AID parameters through the one current-action slot. Each
 * method first refuses with error 11 while an action is current, then checks its arguments, then
 * sets the new action and runs it. Because the busy check comes first, a busy reader reports 11
 * even when the arguments are also invalid. The instance is created once, and it keeps the context
 * and listener from the first `getInstance` call.
 */
package com.dorsaza.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.dorsaza.umsicc.driver.action.aids.AddAidAction;
import com.dorsaza.umsicc.driver.action.aids.ClearAidAction;
import com.dorsaza.umsicc.driver.action.aids.DelAidAction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

public class ReaderAidManagerImpl implements ReaderAidManager {

	private Context context;
	private PbocParamSetListener listener;
	private static ReaderAidManagerImpl instance;

	private ReaderAidManagerImpl(Context context, PbocParamSetListener listener){
		this.context = context;
		this.listener = listener;
	}

	public static synchronized ReaderAidManagerImpl getInstance(Context context, PbocParamSetListener listener){
		// Arguments passed after the first call are ignored.
		if(instance != null){
			return instance;
		}
		instance = new ReaderAidManagerImpl(context, listener);
		return instance;
	}
	
	@Override
	public void addAidParam(AidParam aidParam) {
		// 判断是否可以异步调用
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
			return;
		}
		// 判断接口调用是否合法
		if(aidParam == null || aidParam.getAidParam() == null || aidParam.getAidParam().get("aidContent") == null 
				|| aidParam.getAidParam().get("aidType") == null){
			// Only the "aidContent" and "aidType" keys must be present; the map's other entries
			// and the values' contents are not checked here.
			listener.onError(1,  "接口参数错误");
			return;
		}
		
		CurrentAction.setCurrent(new AddAidAction(ActionContextProvider.forContext(context), listener, aidParam));
		CurrentAction.getCurrent().execute();
		
	}

	@Override
	public void clearAidParam() {
		// 判断是否可以异步调用
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
			return;
		}
		
		// Clearing takes no arguments, so only the busy check applies.
		CurrentAction.setCurrent(new ClearAidAction(ActionContextProvider.forContext(context), listener));
		CurrentAction.getCurrent().execute();
		
	}

	@Override
	public void delAidParam(String aid) {
		// 判断是否可以异步调用
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
			return;
		}
		// 判断接口调用是否合法
		if(aid == null || aid.length() < 10 || aid.length() > 32 || !ByteUtils.isHexString(aid)){
			// The AID must be 10 to 32 characters long and be hex (ByteUtils.isHexString).
			listener.onError(1,  "接口参数错误");
			return;
		}
		// Reached only with a hex string of 10 to 32 characters; for example, 8 or 40 characters
		// gets error 1.
		CurrentAction.setCurrent(new DelAidAction(ActionContextProvider.forContext(context), listener, aid));
		CurrentAction.getCurrent().execute();
	}


}
