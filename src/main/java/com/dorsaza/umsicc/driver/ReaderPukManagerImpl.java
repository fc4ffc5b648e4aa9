/*
 * Routes calls that set, get and clear PUK parameters through the one current-action slot. Each
 * method first refuses with error 11 while an action is current, then checks its arguments (error
 * 1 on failure), then sets the new action and runs it. Because the busy check comes first, a busy
 * reader reports 11 even when the arguments are invalid. The instance is created once, and it
 * keeps the context and listener from the first `getInstance` call.
 */
package com.dorsaza.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;
import com.dorsaza.umsicc.driver.action.puk.ClearPukAction;
import com.dorsaza.umsicc.driver.action.puk.GetPukAction;
import com.dorsaza.umsicc.driver.action.puk.SetPukAction;
import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

public class ReaderPukManagerImpl implements ReaderPukManager {

	private Context context;
	private PbocParamSetListener listener;
	/**
	 * The single shared instance; arguments to later `getInstance` calls are ignored.
	 */
	private static ReaderPukManagerImpl instance;

	private ReaderPukManagerImpl(Context context, PbocParamSetListener listener){
		this.context = context;
		this.listener = listener;
	}

	public static synchronized ReaderPukManagerImpl getInstance(Context context, PbocParamSetListener listener){
		if(instance != null){
			return instance;
		}
		instance = new ReaderPukManagerImpl(context, listener);
		return instance;
	}
	
	@Override
	public void clearPukParam(int index) {
		// 判断是否可以异步调用
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
			return;
		}
		//  判断接口调用是否合法
		if(index > 2 || index < 0){
						
			// Only indices 0, 1 and 2 pass; for example, 3 or -1 gets error 1.
			listener.onError(1, "接口参数错误");
			return;
		}
		
		// The index is the first constructor argument here, before the context and listener.
		CurrentAction.setCurrent(new ClearPukAction(index, ActionContextProvider.forContext(context), listener));
		CurrentAction.getCurrent().execute();
	}

	@Override
	public void getPukParam(String strPuk, byte bPuk) {
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
			return;
		}
		// Only `strPuk` is checked as hex; `bPuk` is passed on unchecked.
		if(!ByteUtils.isHexString(strPuk)){
			listener.onError(1,  "接口参数错误");
			return;
		}
		CurrentAction.setCurrent(new GetPukAction(ActionContextProvider.forContext(context), listener, strPuk, bPuk));
		CurrentAction.getCurrent().execute();
	}

	@Override
	public void setPukParam(PukParam pukParam) {
		// 判断是否可以异步调用
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
			return;
		}
		// 判断接口调用是否合法
		if(pukParam  == null || pukParam.getPukParam() == null || pukParam.getPukParam().get("PukContent") == null){
			// Only the "PukContent" key must be present; the other entries are not checked here.
			listener.onError(1,  "接口参数错误");
			return;
		}
			
		CurrentAction.setCurrent(new SetPukAction(ActionContextProvider.forContext(context), listener, pukParam));
		CurrentAction.getCurrent().execute();
		
	}

}
