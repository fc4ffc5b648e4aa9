/*
 * Gives the app one shared object for card-trade requests. Each request builds an action from the
 * stored context's driver and the stored listener, sets it as the current action and runs it.
 * `eCashBalance`, `ecashTrade` and `promptPullOutCard` refuse with error 11 while an action is
 * current. `finishTrade`, `getEmvData` and `startTrade` do not check, and replace whatever action
 * is current.
 */
package com.dorsaza.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.dorsaza.umsicc.driver.action.EcashBalanceAction;
import com.dorsaza.umsicc.driver.action.EcashTradeAction;
import com.dorsaza.umsicc.driver.action.FinishTradeAction;
import com.dorsaza.umsicc.driver.action.GetEmvDataAction;
import com.dorsaza.umsicc.driver.action.PromptPullOutCardAction;
import com.dorsaza.umsicc.driver.action.StartTradeAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PbocTradeManagerImpl implements PbocTradeManager {
	
	private Context context;
	private PbocTradeListener listener;
	/**
	 * Created only once; arguments to later `getInstance` calls are ignored, and the first context
	 * and listener are kept.
	 */
	private static PbocTradeManagerImpl instance;
	
	private PbocTradeManagerImpl(Context context, PbocTradeListener listener){
		this.context = context;
		this.listener = listener;
	}
	/**
	 * 获取PbocTradeManagerImpl实例
	 */
	public static synchronized PbocTradeManagerImpl getInstance(Context context, PbocTradeListener listener){
		// `synchronized` keeps two threads from each creating an instance.
		if(instance != null){
			return instance;
		}
		instance = new PbocTradeManagerImpl(context, listener);
		return instance;
	}

	/**
	 * 判断金额是否合法，须为1~9位数字
	 */
	private boolean isValidAmount(String amount){
		// For example, "100" and "0" match, while "1234567890" (ten digits) and "12.5" do not.
		Pattern regex = Pattern.compile("^\\d{1,9}$");
		Matcher matcher = regex.matcher(amount);
		return matcher.matches();
	}
	
	@Override
	public void eCashBalance() {
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
		}else{
			CurrentAction.setCurrent(new EcashBalanceAction(ActionContextProvider.forContext(context), listener, 60000));
			CurrentAction.getCurrent().execute();
		}
		
	}

	@Override
	public void ecashTrade(String amount) {
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
		}else{
			if(!isValidAmount(amount)){
				listener.onError(1, "金额不合法...");
			}else{
				// Nine digits can be at most 999999999, which is below `Integer.MAX_VALUE`, so
				// this conversion cannot overflow.
				int icamount = Integer.valueOf(amount);
				CurrentAction.setCurrent(new EcashTradeAction(ActionContextProvider.forContext(context), listener, icamount , 60000));
				CurrentAction.getCurrent().execute();
			}
		}
	}

	@Override
	public void finishTrade(boolean isOnline, String arpc) {
		
		// No busy check here, so a running action is replaced.
		CurrentAction.setCurrent(new FinishTradeAction(ActionContextProvider.forContext(context), listener, isOnline, arpc));
		CurrentAction.getCurrent().execute();
	}

	@Override
	public void getEmvData(String tags) {
		
		CurrentAction.setCurrent(new GetEmvDataAction(ActionContextProvider.forContext(context), listener, tags));
		CurrentAction.getCurrent().execute();
	}

	@Override
	public void promptPullOutCard() {
		if(CurrentAction.getCurrent() != null){
			listener.onError(11, "设备通信中...");
		}else{
			CurrentAction.setCurrent(new PromptPullOutCardAction(ActionContextProvider.forContext(context), listener));
			CurrentAction.getCurrent().execute();
		}
	}

	@Override
	public void startTrade(boolean needecash, int amount, byte busitype,
			boolean needPinNotice, String pinPadType,int timeout, byte fieldsEncryption) {
		
		// The amount, type and timeout go to the action unchecked.
		CurrentAction.setCurrent(new StartTradeAction(ActionContextProvider.forContext(context), listener, needecash, 
				amount, busitype, needPinNotice, pinPadType,timeout,fieldsEncryption));
		CurrentAction.getCurrent().execute();
	}

}
