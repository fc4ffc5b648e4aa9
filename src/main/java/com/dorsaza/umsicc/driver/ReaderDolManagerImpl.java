/*
 * Routes calls that read and write the two DOL settings through the one current-action slot. Every
 * method refuses with error 11 while an action is current; otherwise it sets a new action built
 * from the stored context and listener and runs it. `dolType` and `dolData` are passed on
 * unchecked. The instance is created once, and it keeps the context and listener from the first
 * `getInstance` call.
 */
package com.dorsaza.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.dorsaza.umsicc.driver.action.GetOnlineDolAction;
import com.dorsaza.umsicc.driver.action.GetResponeDolAction;
import com.dorsaza.umsicc.driver.action.SetOnlineDolAction;
import com.dorsaza.umsicc.driver.action.SetResponeDolAction;

public class ReaderDolManagerImpl implements ReaderDolManager {
	
	private Context context;
	private PbocParamSetListener listener;
	/**
	 * The single shared instance, set by the first `getInstance` call.
	 */
	private static ReaderDolManagerImpl instance;
	
	private ReaderDolManagerImpl(Context context, PbocParamSetListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * `synchronized` stops two threads from each creating an instance; arguments passed after the
	 * first call are ignored.
	 */
	public static synchronized ReaderDolManagerImpl getInstance(Context context, PbocParamSetListener listener){
		if(instance != null){
			return instance;
		}
		instance = new ReaderDolManagerImpl(context, listener);
		return instance;
	}
	
	@Override
	public void getOnlineDolData() {
		// The busy check and the set below are separate steps, so together they are not atomic.
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
		}else{
			CurrentAction.setCurrent(new GetOnlineDolAction(ActionContextProvider.forContext(context), listener));
			CurrentAction.getCurrent().execute();
		}
	}

	@Override
	public void getResponeDolData() {
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
		}else{
			CurrentAction.setCurrent(new GetResponeDolAction(ActionContextProvider.forContext(context), listener));
			CurrentAction.getCurrent().execute();
		}
	}

	@Override
	public void setOnlineDol(DolType dolType, String dolData) {
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
		}else{
			// Type and data are forwarded as given, and any checks on them happen after this
			// method.
			CurrentAction.setCurrent(new SetOnlineDolAction(ActionContextProvider.forContext(context), 
					listener, dolType , dolData));
			CurrentAction.getCurrent().execute();
		}
		
	}

	@Override
	public void setResponeDol(DolType dolType, String dolData) {
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
		}else{
			CurrentAction.setCurrent(new SetResponeDolAction(ActionContextProvider.forContext(context), 
					listener, dolType , dolData));
			CurrentAction.getCurrent().execute();
		}
	}

}
