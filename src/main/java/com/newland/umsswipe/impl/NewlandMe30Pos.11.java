package com.newland.umsswipe.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.common.NewlandMe30PosLanguage;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
    /**
     * Seconds. It is used with TimeUnit.SECONDS when opening the card reader.
     */
    public static final  Integer TIMEOUT                  = 60;
    
    private Boolean                                         isICcardTrade         = false;

    ReadUmsSwiperResult     readSwiperResult;
    
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    
    private Device device;
    
    /** 交易金额数字字符串 (元) */
    private String                                          amountString;
    
    /**
     * Sends every message to both the UMS logger and the Newland logger under the same tag.
     */
    static class logger {
        private static MyDeviceLogger umsLogger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
        private static DeviceLogger newlandLogger = com.newland.mtype.log.DeviceLoggerFactory.getLogger("NewlandMe30Pos");

        public static void debug(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }

        public static void error(String msg) {
            umsLogger.debug(msg);
            newlandLogger.debug(msg);
        }
    }
    
    /**
     * Keys of the Hashtable passed with check-card results. Each value is the same as the
     * constant's name.
     */
    public static enum CheckCardResultKey {
        // 磁道 KSN
        trackKsn("trackKsn"),
        // 卡号
        maskedPAN("maskedPAN"),
        // 持卡人姓名
        cardholderName("cardholderName"),
        // 有效期
        expiryDate("expiryDate"),
        // 服务代码
        serviceCode("serviceCode"),
        // 磁道信息密文
        encTrack2Ex("encTrack2Ex"),
        // 设备序列号
        deviceId("deviceId"),
        // 密文二磁道
        encTrack2RSA("encTrack2RSA"),
        // 设备认证结果
        authData("authData");
        
        private String value;
        
        private CheckCardResultKey(String value){
            this.value = value;
        }
        
        public String getValue(){
            return this.value;
        }
        
    }
    
    private String orderIdNow;
    
    /**
     * One-shot listener that turns the asynchronous reader-open event into a blocking wait. One
     * instance serves exactly one openCardReader call.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T> {

        private final Object syncObj = new Object();
        private boolean isClosed = false;
        private T event;
        
        @Override
        public void onEvent(T event, Handler handler) {
            this.event = event;

            // isClosed is set under the lock, so a later startWait sees it and does not block on
            // an event that already arrived.
            synchronized (syncObj) {
                isClosed = true;
                syncObj.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        /**
         * Waits only if the event has not arrived yet. There is no time limit here, so it relies
         * on the listener being called.
         */
        void startWait() throws InterruptedException{
            synchronized (syncObj) {
                if(!isClosed){
                    syncObj.wait();
                }
            }
            
        }
    }
    
    private boolean isCancel = false;

    private EmvTransController controller;
    /**
     * 打开读卡器并读取卡片信息
     * @param orderId
     *            订单号（不少于12位，取后12位）
     * @param trackRandom
     *            磁道随机数
     * @param authRandom
     *            认证随机数
     * @param pbocOption
     *            交易类型
     * @param transactionType
     *            交易类型名称（用于显示和日志）
     * @param currencySymbol
     *            货币符号
     * @param amount
     *            交易金额（分）
     * @param pinEntryTip
     *            等待读卡时显示的提示语
     * @param terminalTime
     *            机具的当前时间
     * @param identifier
     *            交易标识
     */
    private void checkCard0(final String orderId, String trackRandom, String authRandom,
            UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transactionType, String currencySymbol,
            BigDecimal amount, String pinEntryTip, String terminalTime, final String identifier) {
        logger.debug("checkCard0 ————> ");

        // A null symbol becomes "" so that concatenation does not print "null". It then takes the
        // 元 or RMB form.
        if(currencySymbol == null) {
            currencySymbol = "";
        }
        getDeviceDate(terminalTime);
        // Reset at the start of every call. It is set true only once the contact or contactless
        // path is taken.
        isICcardTrade = false;
        orderIdNow = orderId;
        logger.debug("orderId: " + orderId);
        // Fewer than 12 characters reports INPUT_INVALID. In that case nothing is opened and no
        // check-card result is returned.
        if(orderId.length() <12 ) {
            logger.error("orderId.length() < 12 ————> ");
            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, NewlandMe30PosLanguage.ERR_ORDER_ID_LESS_THAN_12.toString());
        }
        else {
        	StringBuilder message = null;
            // Only the last 12 characters are kept. For example, "0012345678901234" gives
            // "345678901234". They must be digits, because they are BCD-packed into flowno below.
            String orderIdstr = orderId.substring(orderId.length()-12);
            
            UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
            // amount is in fen and becomes yuan with two decimals. For example, 1234 gives 12.34
            // and 5 gives 0.05. Dividing by 100 always terminates, so no MathContext is needed.
            BigDecimal tradeAmount = amount.divide(new BigDecimal(100)).setScale(2,RoundingMode.HALF_DOWN);
            logger.debug("tradeAmount: " + tradeAmount + " ————> ");
            String errMsg;
            // A negative amount reports INPUT_OUT_OF_RANGE before any reader is touched.
            if(amount.compareTo(BigDecimal.ZERO) < 0){
                logger.error("amount < 0 ————> ");
                errMsg = NewlandMe30PosLanguage.ERR_INPUT_AMOUNT.toString();
                onError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, errMsg);
            }
            else{
                CardReader cardReader = (CardReader) this.device
                        .getStandardModule(ModuleType.COMMON_CARDREADER);
                // With no card reader module, onNoDeviceDetected is the only callback.
                if(cardReader == null){
                    logger.error("cardReader = null ————> ");
                    errMsg = NewlandMe30PosLanguage.ERR_OPEN_SWIPE_CARD_MACHINE.toString();
                    onNoDeviceDetected();
                }
                else{
                    logger.debug("start WaitingForCard ————> ");
                    onWaitingForCard();
                    EventHolder<OpenCardReaderEvent> openLinster = new EventHolder<OpenCardReaderEvent>();
                    ModuleType[] cardReaderModuleTypes;
                    logger.debug("pbocOption: " + pbocOption.toString());
                    // Chooses which readers to open. MSC_PAY opens the swiper only. The offline
                    // options open contact and contactless but not the swiper.
                    // ONLINE_CREDIT_FOR_LOAD opens contact IC only. The MUST_QPASS options open
                    // the swiper and contactless but not contact IC. Unlisted options open all
                    // three.
                    if(UMSSwipeBasic.PbocOption.MSC_PAY.equals(pbocOption)) {
                    	cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption) ||
                    	        UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOption) ||
                    	        UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.ONLINE_REFUND.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID.equals(pbocOption) ||
                                UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE.equals(pbocOption)) {
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_ICCARD,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.OFFLINE_PAY.equals(pbocOption) ||
                            UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption) ||
                            UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)){
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_ICCARD,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)){
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_ICCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.ONLINE_PAY_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_CANCEL_ICCARD_MUST_QPASS.equals(pbocOption)
                            || UMSSwipeBasic.PbocOption.AUTHORIZATION_COMPLETE_VOID_ICCARD_MUST_QPASS.equals(pbocOption)){
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    else if(UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOptionNow)) {
                    	cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_ICCARD
                        };
                    }
                    else{
                        cardReaderModuleTypes = new ModuleType[] {
                                ModuleType.COMMON_SWIPER,
                                ModuleType.COMMON_ICCARD,
                                ModuleType.COMMON_NCCARD
                        };
                    }
                    // Kept in a field because the confirm callbacks later receive this yuan
                    // string, not the fen amount.
                    amountString = tradeAmount.toString();
                    logger.debug("amount = " + tradeAmount + "—————>");
                    Hashtable<String, String> returnTable = new Hashtable<String, String>();
                    try {
                        message = new StringBuilder();
                        // The amount line is shown only for a positive amount and not for
                        // GET_TRACK2 or the two BEA options. A zero amount is accepted but shows
                        // no amount.
                        if(amount.compareTo(BigDecimal.ZERO) >0
                                && !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOption)
                                && !UMSSwipeBasic.PbocOption.BEA_ONLINE_PAY.equals(pbocOption)
                                && !UMSSwipeBasic.PbocOption.BEA_CNY_ONLINE_PAY.equals(pbocOption)) {
                        	message.append(NewlandMe30PosLanguage.AMOUNT_COLON.toString());
                            switch ($SWITCH_TABLE$com$newland$mtype$common$NewlandMe30PosLanguage$LanguageType()[NewlandMe30PosLanguage.getLanguage().ordinal()]) {
							case 1:
								// An empty symbol or the yuan sign gets the amount followed by 元
								// in one language and by RMB in the other. "$" is joined directly,
								// as in "$12.34". Any other symbol is followed by a space, as in
								// "EUR 12.34".
								if(TextUtils.isEmpty(currencySymbol) || "\uffe5".equals(currencySymbol)) {
									message.append(currencySymbol + amountString + "元");
								} else {
									if("$".equals(currencySymbol)) {
										message.append(currencySymbol + amountString);
									} else {
										message.append(currencySymbol + " " + amountString);
									}
								}
								break;
							case 2:
								if(TextUtils.isEmpty(currencySymbol) || "\uffe5".equals(currencySymbol)) {
									message.append(currencySymbol + amountString + "RMB");
								} else {
									if("$".equals(currencySymbol)) {
										message.append(currencySymbol + amountString);
									} else {
										message.append(currencySymbol + " " + amountString);
									}
								}
								break;
							// Other languages get only the amount prefix, with no figure.
							default:
								break;
							}
                        	
                        }
                        // The two line breaks put a blank line between the amount and the tip.
                        message.append("\r\n");
                        message.append("\r\n");
                        // Width is counted in GBK bytes, so a Chinese character counts as 2. For
                        // example, an 8-byte tip gets (20 - 8) / 2 = 6 leading spaces. A tip of 20
                        // bytes or more gets none, because leftNum is not positive.
                        int length = pinEntryTip.getBytes("GBK").length;
                        
                        int maxLength = 20;
                        
                        // 提示语在 20 字节宽的屏幕上居中
                        int leftNum = (maxLength - length) / 2;
                        while(leftNum-- > 0) {
                        	message.append(" ");
                        }
                        
                        message.append(pinEntryTip);

                        logger.debug("DisplayText: " + NewlandMe30PosLanguage.OPENING_SWIPE_CARD_MACHINE_COLON.toString() + transactionType.toString() + "—————>");
                        onDisplayText(NewlandMe30PosLanguage.OPENING_SWIPE_CARD_MACHINE_COLON.toString() + transactionType.toString());
                        logger.debug("openCardReader ————>");
                        // Opens the chosen readers with the prompt text for up to TIMEOUT seconds.
                        // startWait then blocks until the listener fires.
                        cardReader.openCardReader(cardReaderModuleTypes, TIMEOUT, TimeUnit.SECONDS, message.toString(), openLinster);
                        openLinster.startWait();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        cardReader.closeCardReader();
                        if(e instanceof ProcessTimeoutException){
                            checkCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
                            onReturnCheckCardResult(checkCardResult, returnTable);
                            return;
                        }
                        else{
                            checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                            onReturnCheckCardResult(checkCardResult, null);
                            return;
                        }
                    }

                    OpenCardReaderEvent event = openLinster.event;
                    // With no event received the result is BAD_SWIPE. A timeout carried inside the
                    // event gives NO_RESPONSE. Both return an empty table.
                    if(event == null) {
                        checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                        onReturnCheckCardResult(checkCardResult, returnTable);
                        return ;
                    } else if(event.getException() != null && event.getException() instanceof ProcessTimeoutException) {
                        checkCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
                        onReturnCheckCardResult(checkCardResult, returnTable);
                        return ;
                    }
                    
                    ModuleType[] openedModuleTypes = event.getOpenedCardReaders();
                    // A user cancel, or no reader opened, falls to the NONE result. Only the first
                    // opened reader decides the card path.
                    if (!event.isUserCanceled() && openedModuleTypes != null && openedModuleTypes.length > 0) {
                    	if(!event.isSuccess()) {
                            checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                            onReturnCheckCardResult(checkCardResult, returnTable);
                        } else {
                        	// flowno is the BCD of the 12-digit order suffix followed by the BCD
                        	// of trackRandom. For example, 12 digits give 6 bytes before the track
                        	// random bytes. Swipe, EMV and contactless all receive this same
                        	// value.
                        	byte[] orderid = ISOUtils.str2bcd(orderIdstr, true);
                            byte[] trackranBA = ISOUtils.str2bcd(trackRandom, true);
                            byte[] flowno = ISOUtils.concat(orderid, trackranBA);
                            
                            logger.debug("orderid:" + orderIdstr + " trackRandom: " + trackRandom + " anthrandom:" + authRandom);
                            logger.debug(NewlandMe30PosLanguage.OPEN_CARD_READER_TYPE_COLON.toString() + openedModuleTypes[0]);
                            // Dispatches on the first opened reader: one case handles the swipe
                            // read (MCR), one the contact EMV flow (ICC) and one the contactless
                            // flow (QPASS). Any other reader reports an unsupported card type.
                            switch ($SWITCH_TABLE$com$newland$mtype$ModuleType()[openedModuleTypes[0].ordinal()]) {
                            case 3: {
                                checkCardResult = UMSSwipeBasic.CheckCardResult.MCR;
                                
                                Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);
                                try {
                                    SwiperReadModel[] swiperReadModels = new SwiperReadModel[] { SwiperReadModel.READ_FIRST_TRACK,
                                            SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK };
                                	// authRandom is passed twice, once hex-decoded and once as its
                                	// raw character bytes. The result is kept in a field, so it
                                	// outlives this call.
                                	readSwiperResult = swiper.readSwiperTrack(swiperReadModels, TrackSecurityPaddingType.NONE,
                                            1, ISOUtils.hex2byte(authRandom), flowno, "BY_YIHEBAO_MODEL", authRandom.getBytes());
                                    
                                    logger.debug(NewlandMe30PosLanguage.SWIPER_RESULT_COLON.toString() + readSwiperResult.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(e instanceof ProcessTimeoutException){
                                        checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                                        onReturnCheckCardResult(checkCardResult, returnTable);
                                    }
                                    else{
                                        checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                                        onReturnCheckCardResult(checkCardResult, returnTable);
                                    }
                                    break;
                                }
                                if (readSwiperResult.getResultCode() == SwipRespCode.SUCCESS) {
                                    String expiryDate = null;
                                    String cardNo = null;
                                    // Any failure in this block is only printed. Entries put
                                    // before it stay, the rest are absent, and cardNo stays null
                                    // if the failure came before it was set. The flow still goes
                                    // on to confirmCardInfo.
                                    try {
                                        initDeviceInfo();
                                        
                                        byte[] indata = readSwiperResult.getSecondTrackValidAndSeriveCode();
                                        // Only a 7-byte block is parsed, as 4 ASCII bytes of
                                        // expiry followed by 3 of service code. For example,
                                        // "2512101" gives expiry "2512" and service "101". Any
                                        // other length leaves both keys out and expiryDate null.
                                        if(indata != null && indata.length == 7) {
                                        	byte[] expridateBA = new byte[4];
                                            System.arraycopy(indata, 0, expridateBA, 0, expridateBA.length);
                                        	expiryDate = new String(expridateBA);
                                            
                                            byte[] servicesBA = new byte[3];
                                            System.arraycopy(indata, 4, servicesBA, 0, servicesBA.length);
                                            String services = new String(servicesBA);
                                            
                                            String serviceCode = services.substring(0, 1);
                                            
                                            // The full 3-character service code is stored, not
                                            // just its first digit.
                                            returnTable.put(CheckCardResultKey.serviceCode.getValue(), services);
                                            returnTable.put(CheckCardResultKey.expiryDate.getValue(), expiryDate);
                                        }
                                        
                                        // initDeviceInfo is called in each branch before any
                                        // deviceInfo read.
                                        returnTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
                                        returnTable.put(CheckCardResultKey.trackKsn.getValue(), readSwiperResult.getKsn());
                                        cardNo =  readSwiperResult.getAccount().getAcctNo();
                                        returnTable.put(CheckCardResultKey.maskedPAN.getValue(), cardNo);
                                        byte[] dataBA = readSwiperResult.getSecondTrackData();
                                        returnTable.put(CheckCardResultKey.encTrack2Ex.getValue(), bytes2HexString(dataBA));
                                        
                                        // 附加数据：2 字节持卡人姓名长度 + 姓名 + 16 字节认证数据
                                        byte[] addinfo = readSwiperResult.getAdditionData();
                                        // Layout is a 2-byte length n, then n bytes of cardholder
                                        // name, then 16 bytes starting at offset 2 + n. For
                                        // example, n = 6 puts the name at bytes 2 to 7 and the 16
                                        // bytes at 8 to 23. Only the name goes into the table.
                                        if(addinfo != null) {
                                            byte[] cbaBA = new byte[2];
                                            System.arraycopy(addinfo, 0, cbaBA, 0, cbaBA.length);
                                            int cbaLen = ISOUtils.bytesToInt(cbaBA, 0, 2, true);
                                            byte[] cbaDataBA = new byte[cbaLen];
                                            System.arraycopy(addinfo, 2, cbaDataBA, 0, cbaDataBA.length);
                                            int index = 2+cbaLen;
                                            byte[] authBA = new byte[16];
                                            System.arraycopy(addinfo, index, authBA, 0, authBA.length);
                                            returnTable.put(CheckCardResultKey.cardholderName.getValue(), new String(cbaDataBA));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                    // The check-card result is sent only when both confirmCardInfo
                                    // and confirmOnlineTransaction return true. Otherwise this
                                    // branch ends with no callback.
                                    if(confirmCardInfo(amountString, cardNo, expiryDate)) {
                                        SecurityModule securityModule = (SecurityModule)device.getStandardModule(ModuleType.COMMON_SECURITY);
                                        // Device authorization uses authRandom BCD-packed, and the
                                        // response is returned hex-encoded under authData.
                                        AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
                                        returnTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));
                                        
                                        // 按机具厂商 ID 给 tusn 加前缀
                                        String tempData = ISOUtils.hexString(deviceInfo.getManufacturerId());
                                        
                                        // The prefix is picked by substring search over the whole
                                        // hex string of the manufacturer ID, not byte by byte, so
                                        // a match may span two bytes. The first hit in the order
                                        // 01, 03, 02, 04, 05, 06, 08, 09 wins, and with no hit
                                        // tusn is left out of the table.
                                        if(tempData.indexOf("01") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("03") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("02") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("04") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("05") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("06") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("08") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
                                        } else if(tempData.indexOf("09") != -1) {
                                            returnTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
                                        }
                                        
                                        // SN is the raw serial number, without the tusn prefix.
                                        returnTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
                                        
                                        if(confirmOnlineTransaction(amountString)) {
                                            onReturnCheckCardResult(checkCardResult, returnTable);
                                        }
                                    }
                                    break;
                                }
                                else{
                                    // A non-success swipe code reports BAD_SWIPE with a null
                                    // table.
                                    checkCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
                                    onReturnCheckCardResult(checkCardResult, null);
                                }
                                break;
                            }
                            case 5: {
                                checkCardResult = UMSSwipeBasic.CheckCardResult.ICC;
                                EmvModule emv = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
                                
                                controller = emv.getEmvTransController(emvControllerListener);
                                Hashtable<String, String> dataTable = new Hashtable<String, String>();
                                initDeviceInfo();
                                dataTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
                                
                                // 按机具厂商 ID 给 tusn 加前缀
                                String tempData = ISOUtils.hexString(deviceInfo.getManufacturerId());
                                // Same tusn prefix rule and search order as in the swipe branch.
                                if(tempData.indexOf("01") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
                                } else if(tempData.indexOf("03") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
                                } else if(tempData.indexOf("02") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
                                } else if(tempData.indexOf("04") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
                                } else if(tempData.indexOf("05") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
                                } else if(tempData.indexOf("06") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
                                } else if(tempData.indexOf("08") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
                                } else if(tempData.indexOf("09") != -1) {
                                    dataTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
                                }
                                
                                dataTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
                                
                                // 设备鉴权结果
                                SecurityModule securityModule = (SecurityModule)device.getStandardModule(ModuleType.COMMON_SECURITY);
                                AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
                                
                                dataTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));
                                
                                // The ICC result and onStartPboc are both delivered before the EMV
                                // flow starts. So the caller already holds deviceId, tusn, SN and
                                // authData when EMV callbacks begin.
                                onReturnCheckCardResult(checkCardResult, dataTable);
                                onStartPboc();
                                
                                isCancel = true;
                                try {
                                    isICcardTrade = true;
                                    int processedCode = 0;
                                    int innercode = 1;
                                    boolean forceOnline = false;
                                    // Maps the option to EMV parameters. Unlisted options keep
                                    // processedCode 0, innercode 1 and forceOnline false. The case
                                    // with only forceOnline set also keeps 0 and 1.
                                    switch ($SWITCH_TABLE$com$chinaums$umsswipe$api$UMSSwipeBasic$PbocOption()[pbocOption.ordinal()]) {
                                    case 2:
                                    case 23:
                                    case 24:
										processedCode = 0;
										innercode = 1;
										forceOnline = true;
										break;
									case 3:
										processedCode = 49;
										innercode = 13;
										forceOnline = true;
										break;
									case 4:
										processedCode = 96;
										innercode = 33;
										forceOnline = true;
										break;
									case 5:
										processedCode = 49;
										innercode = 37;
										forceOnline = false;
										break;
									case 6:
										processedCode = 10;
										innercode = 10;
										forceOnline = false;
										break;
									case 7:
										processedCode = 49;
										innercode = 13;
										forceOnline = true;
										break;
									case 8:
										forceOnline = true;
										break;
									case 9:
									case 10:
										processedCode = 3;
										innercode = 12;
										forceOnline = true;
										break;
									case 11:
										processedCode = 3;
										innercode = 12;
										forceOnline = true;
										break;
									case 13:
										processedCode = 3;
										innercode = 12;
										forceOnline = true;
										break;
									case 14:
										processedCode = 0;
										innercode = 11;
										forceOnline = false;
										break;
									case 15:
										processedCode = 0;
										innercode = 1;
										forceOnline = false;
										break;
									case 18:
										processedCode = 49;
										innercode = 13;
										forceOnline = true;
										break;

									default:
										break;
									}
                                    
                                    // A TRANSFER transaction type overrides whatever the option
                                    // switch chose for processedCode and innercode. forceOnline is
                                    // kept.
                                    if (UMSSwipeBasic.TransactionType.TRANSFER.equals(transactionType)) {
										// 06 is an octal literal with value 6. A leading-zero
										// literal containing 8 or 9 will not compile.
										innercode = 06;
										processedCode = 40;
                                    }
                                    logger.debug(NewlandMe30PosLanguage.IC_CARD_TRADE_PARAMETERS_COLON.toString());
                                    logger.debug("processedCode:" + processedCode + "\n" + "innercode:" + innercode + "\n" + "tradeAmount:" + tradeAmount + "\n"
                                            + "orderIdNow:" + orderIdNow + "\n" + "identifier:" + identifier +"\n" + "forceOnline:" + forceOnline + "\n" + "flowbcd:" + Arrays.toString(flowno));
                                     // The EMV flow gets the full orderIdNow, while the
                                     // contactless path gets only the last 12 characters. Both get
                                     // the same flowno.
                                     controller.startEmvUMS(processedCode, innercode, tradeAmount, orderIdNow, identifier, forceOnline, flowno);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onError(UMSSwipeBasic.ErrorCode.UNKNOWN, NewlandMe30PosLanguage.ERR_TRANSACTION_OF_IC_CARD.toString());
                                    controller.cancelEmv();
                                    return ;
                                }
                                break;
                            }
                            case 6: {
                                checkCardResult = UMSSwipeBasic.CheckCardResult.QPASS;
                                Hashtable<String, String> dataTable = new Hashtable<String, String>();
                                // Failures gathering device data are only printed. The QPASS
                                // result is still returned with whatever entries were added, and
                                // startQpboc still runs.
                                try {
                                    initDeviceInfo();
                                    dataTable.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
                                    
                                    // 按机具厂商 ID 给 tusn 加前缀
                                    String tempData = ISOUtils.hexString(deviceInfo.getManufacturerId());
                                    // Same tusn prefix rule and search order as in the swipe
                                    // branch.
                                    if(tempData.indexOf("01") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000303" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("03") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000203" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("02") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000103" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("04") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00002103" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("05") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000403" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("06") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00003203" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("08") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00000603" + deviceInfo.getSn());
                                    } else if(tempData.indexOf("09") != -1) {
                                        dataTable.put(OnlineProcessKey.tusn.toString(), "00001103" + deviceInfo.getSn());
                                    }
                                    
                                    dataTable.put(OnlineProcessKey.SN.toString(), deviceInfo.getSn());
                                    
                                    // 设备鉴权结果
                                    SecurityModule securityModule = (SecurityModule)device.getStandardModule(ModuleType.COMMON_SECURITY);
                                    AuthorizeDeviceResponse authorizeDeviceResponse = securityModule.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
                                    dataTable.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onReturnCheckCardResult(checkCardResult, dataTable);
                                isICcardTrade = true;
                                logger.debug(NewlandMe30PosLanguage.CONTACTLESS_TRADE_PARAMETERS_COLON.toString());
                                logger.debug("pbocOption:" + pbocOption + "\n" + "tradeAmount:" + tradeAmount + "\n"
                                        + "orderId:" + orderIdstr + "\n" + "identifier:" + identifier + "\n" + "flowbcd:" + Arrays.toString(flowno));
                                // The contactless flow gets the 12-character order suffix and the
                                // same flowno as the other paths.
                                startQpboc(pbocOption, tradeAmount,flowno, orderIdstr, identifier);
                                break;
                            }
                            default:{
                                errMsg = NewlandMe30PosLanguage.ERR_NOT_SUPPORT_CARD_TYPE.toString();
                                onError(UMSSwipeBasic.ErrorCode.UNKNOWN, errMsg);
                                break;
                            }
                        }
                        
                        }
                    } else {
                        checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
                        onReturnCheckCardResult(checkCardResult, returnTable);
                    }
                }
            }
        }
    }
    
    /**
     * Keys written into result tables through toString(), which gives the constant's name.
     */
    public static enum OnlineProcessKey {

        /**
         * <tt>卡序列号</tt>
         */
        cardSeqNum,

        /**
         * 主帐号
         */
        PAN,

        /**
         * <tt>IC卡信息或Qpass卡信息</tt>
         */
        pbocKsn,

        /**
         * IC卡信息或Q pass 卡信息
         */
        icData,

        /**
         * <tt>磁道 KSN</tt>
         */
        trackKsn,

        /**
         * <tt>二磁道密文</tt>
         */
        encTrack2Ex,

        /**
         * <tt>PIN KSN</tt>
         */
        pinKsn,

        /**
         * <tt>联机pin密文</tt>
         */
        encPIN,

        /**
         * <tt>应答码</tt>
         */
        respCode,

        /**
         * <tt>授权码</tt>
         */
        authCode,

        /**
         * <tt>订单号</tt>
         */
        orderId,

        /**
         * <tt>脚本结果数据</tt>
         */
        scriptData,

        /**
         * <tt>TC密文</tt>
         */
        tcData,

        /**
         * <tt>冲正域</tt>
         */
        reversalData,

        /**
         * <tt>TUSN 序列号</tt>
         */
        tusn,

        /**
         * <tt>机器序列号</tt>
         */
        SN

    }
    
    // 机具信息
    private GetDeviceInfo deviceInfo;
    
}
