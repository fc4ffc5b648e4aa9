package com.newland.umsswipe.impl;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC{
	/**
	 * The value is in seconds; it is paired with TimeUnit.SECONDS where it is used.
	 */
	public static final Integer TIMEOUT = 60; // Default 60 seconds
	
	private EmvTransController controller;
    Hashtable<String,String> data;
	private Device device;
	private com.newland.mtype.module.common.iccard.ICCardType icCardType;
    
    private  UMSSwipeBasic.PbocOption pbocOptionNow;
    
    private boolean isReversel = false;
    

	/**
	 * Constant names are the Hashtable keys through toString(), so renaming a constant changes the
	 * key callers must use.
	 */
	public enum OnlineProcessKey {
	    cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN,respCode, authCode, orderId,scriptData,tcData,reversalData,tusn,SN
	}

    /**
     * Every message goes to both loggers.
     */
    static class logger{
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        public static void debug(String msg){
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
        public static void error(String msg){
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }	
	
	
	@Override
	public void updateAID(final UMSSwipeBasic.Operation operation, final String aid) {
		// Work runs on its own thread and reports through callbacks. When no device is found, only
		// onNoDeviceDetected is called and no update result follows.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
						return;
					}
					EmvModule emvModule =  (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
					// Only REMOVE_ALL may run without an AID.
					if(!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)){
						if(aid == null || "".equals(aid)){
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_AID_INPUT_EMPTY.toString());
							return;
						}
					}
					switch (operation) {
					case REMOVE_ALL:
						emvModule.clearAllAID();
						break;
					case ADD:
						emvModule.addAID(ISOUtils.hex2byte(aid));
						break;
					case REMOVE:
						emvModule.deleteAID(ISOUtils.hex2byte(aid));
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// On failure, the error is reported first and then a false result.
					onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_AID_UPDATE.toString());
					onReturnUpdateAIDResult(false);
					return;
				}
				onReturnUpdateAIDResult(true);
			}
		}).start();
	} 
	
	
	@Override
	public void updateRID(final UMSSwipeBasic.Operation operation, final String rid) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
						return;
					}
					EmvModule emvModule =  (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
					if(!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation)){
						if(rid == null || "".equals(rid)){
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_RID_INPUT_EMPTY.toString());
							return;
						}
					}
					switch (operation) {
					case REMOVE_ALL:
						emvModule.clearAllCAPublicKey(null);
						break;
					case ADD: {
						TLVPackage tlvPackage = ISOUtils.newTlvPackage();
						// For ADD, rid is a hex TLV package holding 9F06, 9F22, DF02 to DF07, not
						// a bare RID; for REMOVE it is passed to delRid as plain hex.
						tlvPackage.unpack(ISOUtils.hex2byte(rid));
						byte[] ridBytes = tlvPackage.getValue(0x9F06);
						byte[] keyindex = tlvPackage.getValue(0x9F22);
						int index = ISOUtils.bytesToInt(keyindex, 0, keyindex.length, true);
						// DF06 and DF07 are read as decimal text of their hex form. For example,
						// byte 0x01 becomes "01", which gives 1.
						int hashAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF06)));
						int publicKeyAlgorithmIndicator = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(0xDF07)));
						byte[] modulus = tlvPackage.getValue(0xDF02);
						byte[] exponent = tlvPackage.getValue(0xDF04);
						byte[] sha1CheckSum = tlvPackage.getValue(0xDF03);
						// The expiry bytes are turned into text with the platform default charset.
						String expirationDate = new String(tlvPackage.getValue(0xDF05));
						CAPublicKey capk = new CAPublicKey(index, hashAlgorithmIndicator, publicKeyAlgorithmIndicator, modulus, exponent, sha1CheckSum, expirationDate);
						emvModule.addCAPublicKey(ridBytes, capk);
						break;
					}
					case REMOVE:
						emvModule.delRid(ISOUtils.hex2byte(rid)); 
						break;
					default:
						break;
					}
					// The result is reported as true only after every step above has completed
					// without an exception.
					onReturnUpdateRIDResult(true);
				} catch (Exception e) {
					onReturnUpdateRIDResult(false);
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_RID_UPDATE.toString());
				}
			}
		}).start();
	} 

	@Override
	public void sendOnlineProcessResult(final Hashtable<String, String> resultData) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				logger.debug("------>sendOnlineProcessResult");
				try {
					if(!checkBTState()){
						onNoDeviceDetected();
						return;
					}
					SecondIssuanceRequest request = new SecondIssuanceRequest();
					String respCode = (String)resultData.get(OnlineProcessKey.respCode.toString());
                    // Any non-empty code other than "00" marks the transaction as needing no
                    // reversal; a missing or empty code leaves that state as it is.
                    if(respCode != null && !("".equals(respCode)) && !("00".equals(respCode))){
                        noNeedReversel(); // if host not return 00, NO need to reversel
                    }
					// These options end the EMV flow without second issuance; all other options
					// send the host response to the card.
					if(pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL) ||
					        pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_REFUND) ||
					        UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOptionNow) ||
                            UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOptionNow)||
                            UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOptionNow)){ // 无需二次授权，直接结束emv
						controller.finishEmv(); // finish
					}else{
					    try{
                            String ic55string = getString((String)resultData.get(OnlineProcessKey.icData.toString()));
                            String authCode = getString((String)resultData.get(OnlineProcessKey.authCode.toString()));
                            request.setAuthorisationResponseCode(respCode);
                            request.setEnIC55(ISOUtils.hex2byte(ic55string));
                            // The literal text "null" is treated as absent. A code of any length
                            // other than 6 is dropped without error.
                            if(authCode != null && !"".equals(authCode) && !"null".equals(authCode)){
                                if(authCode.length() == 6){ // authentication code length must be 6
                                    request.setAuthorisationCode(authCode.getBytes());
                                }
                            }
                            
                            
                            String pbocksnString = getString((String)resultData.get(OnlineProcessKey.pbocKsn.toString()));
                            // The 10-byte KSN takes the first 8 decoded bytes of pbocKsn and keeps
                            // the last 2 as zero; an empty pbocKsn sends 10 zero bytes.
                            byte[] ksn = new byte[10];
    
                            if(!pbocksnString.equals("")){
                                System.arraycopy(ISOUtils.hex2byte(pbocksnString), 0, ksn, 0, 8);
                            }
                            request.setPbocKsn(ksn);
                            
					    }catch(Exception e){
                            e.printStackTrace();
                            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString()+e.getLocalizedMessage());
					        
					    }

						
						logger.debug(NewlandMe30PosLanguage.RE_AUTHORIZATION_DATA_COLON.toString()+request.toString());
						controller.secondIssuance(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.TIMEOUT, NewlandMe30PosLanguage.RE_AUTHORIZATION_ERROR.toString()+"!("+e.getLocalizedMessage()+")");
					try {
					    // The isReversel flag limits the reversal to one attempt per instance;
					    // cancelEmv is still called afterwards.
					    if(!isReversel){
					        isReversel = doReversel1();
					    }
						controller.cancelEmv();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	byte[] tagsToBytes(final Set<Integer> tagList) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (final Integer tag : tagList) {
			// Each tag's bytes are appended in the set's iteration order, so the result follows
			// that order.
			final byte[] bs = ISOUtils.intToBytes(tag, true);
			try {
				bos.write(bs);
			} catch (IOException e) {
				throw new DeviceRTException(-100,"init trans context required tag failed!");
			}
		}
		return bos.toByteArray();
	}
	
	/**
	 * Null becomes "" so the checks on it can call equals safely.
	 */
	private String getString(String tmp){
	    return tmp == null ? "" : tmp;
	}
	
	@Override
	public void powerOnIcc(UMSSwipeBasic.ICCardType icCardType) {
		// The mapped type is stored before the device check, so powerOffIcc and sendApdu use the
		// type from the most recent power-on call.
		this.icCardType = getSDKICCardType(icCardType);
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			ICCardModule icModule =  (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			// This passes the ordinal of the caller's enum, not the mapped SDK type.
			byte[] art = icModule.powerOn(ICCardSlot.IC1, icCardType.ordinal());
			String artString = bytes2HexString(art);
			// The length is the hex character count, for example 4 bytes give 8.
			onReturnPowerOnIccResult(true, "FF", artString, artString.length());
		} catch (Exception e) {
			e.printStackTrace();
			onReturnPowerOnIccResult(false,"","", 0);
		}
	}
	
	/**
	 * Returns null for any type not listed.
	 */
	private com.newland.mtype.module.common.iccard.ICCardType getSDKICCardType(UMSSwipeBasic.ICCardType umsCardType){
		com.newland.mtype.module.common.iccard.ICCardType sdkCardType = null;
		if(umsCardType == UMSSwipeBasic.ICCardType.AT24CXX){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT24CXX;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.AT88SC102){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT88SC102;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.AT88SC1604){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT88SC1604;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.AT88SC1608){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.AT88SC1608;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.CPUCARD){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.CPUCARD;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.SLE44X2){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.SLE44X2;
		}else if(umsCardType == UMSSwipeBasic.ICCardType.SLE44X8){
			sdkCardType = com.newland.mtype.module.common.iccard.ICCardType.SLE44X8;
		}
		return sdkCardType;
	}

	@Override
	public void powerOffIcc() {
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			ICCardModule icModule =  (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			icModule.powerOff(ICCardSlot.IC1, icCardType);
			onReturnPowerOffIccResult(true);
		} catch (Exception e) {
			e.printStackTrace();
			onReturnPowerOffIccResult(false);
		}
		
	}

	@Override
	public void sendApdu(String apdu,int apduLength) {
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			logger.debug("sendApdu");
			ICCardModule icModule =  (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
			// The card call waits at most TIMEOUT seconds.
			byte[] data = icModule.call(ICCardSlot.IC1, icCardType, ISOUtils.hex2byte(apdu), TIMEOUT, TimeUnit.SECONDS);
			String dataString = bytes2HexString(data);
			onReturnApduResult(true, dataString, dataString.length());
		} catch (Exception e) {
			e.printStackTrace();
			onReturnApduResult(false, "", 0);
		}
		
	}

	@Override
	public void selectApplication(int applicationIndex) {

	}

	@Override
	public void cancelSelectApplication() {
	}

	@Override
	public void confirmTransaction() {
		try {
			if(!checkBTState()){
				onNoDeviceDetected();
				return;
			}
			// tags 9F02 (amount authorised) and 9F04 (amount other)
			setStringParams(0x9F02,"0");
			setStringParams(0x9F04,"0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
