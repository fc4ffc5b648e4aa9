package com.newland.umsswipe.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewlandMe30Pos implements UMSSwipeICC {


    private Context context;

    private static final String ASC = "asc";
    private static final String HZ = "hz";
    private static final String QR_CODE = "qrcode";
    private static final String BAR_CODE = "barcode";
    private static final String IMAGE = "image";
    private static final String Y_SPACE = "hyspace";
    private static final String LINE = "line";
    private static final String FEED_LINE = "feedline";
    private static final String PAUSE = "pause";
    private static final String TEXT = "text";
    private static final String GRAY = "gray";


    private static final String DECODE = "GBK";
    /**
     * CR LF, two characters; ENTER below is LF alone, so the two are not interchangeable.
     */
    private static final String NEW_LINE = "\r\n";
    private static final String ENTER = "\n";

    private static final int MAX_LEN = 500;

    /**
     * @Fields CONTENT_FLAG 标签分隔符
     */
    private static final String CONTENT_FLAG = "*";
    /**
     * @Fields STYLE_FLAG 属性标签分隔符
     */
    private static final String STYLE_FLAG = "!";

    public static final Integer TIMEOUT = 60;
    public boolean isBlueTooth = true;

    private String mIdentifier;
    private String orderIdNow;

    /**
     * Boxed Boolean, set to false so that unboxing it cannot throw unless null is later assigned.
     */
    private Boolean isICcardTrade = false;

    private boolean isReversel = false;

    private boolean isCancel = false;
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private UMSSwipeBasic.TransactionType transactionTypeNow;
    private String amountString;
    private String currencySymbolNow;
    private String qpsLimit;
    private boolean isLimit;

    private String binTables;
    private boolean isUseBINA;
    private boolean isUseBINB;
    private boolean isNeedPIN;
    private boolean isUseCDCVM;

    private Device device;
    private String btaddr;
    /**
     * Starts disconnected.
     */
    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;


    private GetDeviceInfo deviceInfo;
    private DeviceDriver driver;

    private UMSSwipeBasic.BatteryStatus batteryStatus;
    private String batteryLevel;
    /**
     * Each instance owns a pool of up to 10 non-daemon threads, with extra tasks queued without
     * bound; the threads stay alive until the pool is shut down.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;
    private com.newland.mtype.module.common.iccard.ICCardType icCardType;
    private EmvTransController controller;
    ReadUmsSwiperResult readSwiperResult;
    Hashtable<String, String> data;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has a Looper, or the constructor throws.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
    /**
     * Starts as OK.
     */
    private UMSSwipeBasic.PrintInfoResult infoResult = UMSSwipeBasic.PrintInfoResult.OK;
    private static final String API_VERSION = "NewlandME30_Android_Driver_3.0.0.2";

}
