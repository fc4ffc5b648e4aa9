/*
 * Wraps a Zebra BarCodeReader as a single shared BarcodeDecoder. A static block loads native
 * libraries chosen by hardware type and SDK level, and open picks a reader id and registers the
 * decode listener. startScan starts a decode, and the inner DecodeResultHandler turns each result
 * into a BarcodeEntity for the registered DecodeCallback. The isIdle flag is shared between the
 * public methods and the inner forwarders: startScan and takePicture clear it, while completion
 * callbacks, stopScan and stopPreview set it again, so preview, video, timeout and new scans only
 * proceed while it is true.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.utility.LogUtility;
import com.zebra.adc.decoder.BarCodeReader;
import com.zebra.adc.decoder.Barcode2DSHardwareInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 斑马二维扫描头解码器
 */
public class ZebraBarcode2DDecoder extends BarcodeDecoder implements IBarcodePhoto {
	private static String TAG = "Zebra2DDecoder";
	/**
	 * Built during class initialization before the static block below runs; the constructor only
	 * creates the Java listener objects.
	 */
	private static ZebraBarcode2DDecoder INSTANCE = new ZebraBarcode2DDecoder();
	/**
	 * Null whenever the decoder is closed; every method that talks to the reader checks it first.
	 */
	private BarCodeReader bcr = null;
	private DecodeResultHandler decodeListener ;
	private PictureForwarder pictureListener ;
	private VideoFrameForwarder videoListener ;
	/**
	 * True when no decode or picture is in flight; open sets it true and close leaves it false
	 * until the next open.
	 */
	private AtomicBoolean isIdle = new AtomicBoolean(true) ;
	private BarcodeDecoder.DecodeCallback decodeCallback = null ;
	private IBarcodePictureCallback pictureCallback = null;
	private IBarcodeVideoCallback videoCallback = null ;
	/**
	 * Reset by each startScan and subtracted in DecodeResultHandler to give the reported decode
	 * time.
	 */
	private long scanStartTime = System.currentTimeMillis() ;
	private Context mContext;
	/**
	 * Fetched from ScanLedManage on the first successful open and kept across close/open cycles;
	 * it blinks on each successful decode.
	 */
	private ScanLed mScanLed=null ;

	/**
	 * The three listeners are created once and the same objects are handed to the reader on every
	 * open or capture.
	 */
	private ZebraBarcode2DDecoder() {
		this.decodeListener = new DecodeResultHandler();
		this.pictureListener = new PictureForwarder();
		this.videoListener = new VideoFrameForwarder() ;
	}
	
	static {
		// When DeviceConfiguration.isLoadLibrary is false no native library is loaded here at all.
		if(DeviceConfiguration.isLoadLibrary){
			LogUtility.myLogInfo(TAG, "IAL  library");
			String s=Barcode2DSHardwareInfo.getCurrentHardwareType();
			if ("SE4850".equals(s)) {
				Log.d(TAG, "2D------------- library  IAL4850 being");
				System.loadLibrary("IAL4850");
				System.loadLibrary("SDL4850");
			} else {
				System.loadLibrary("IAL");
				System.loadLibrary("SDL");
			}		
			// The first matching branch wins, e.g. SDK 25 skips the 26 and 28 checks and loads
			// barcodereader70; SDK 26 and above both load barcodereader80.
			if (android.os.Build.VERSION.SDK_INT >= 28) { // ANDROID P
				LogUtility.myLogInfo(TAG, "2D------------- library  barcodereader80 being");
				System.loadLibrary("barcodereader80");
				LogUtility.myLogInfo(TAG, "2D------------- library  barcodereader80 end");
			} else if (android.os.Build.VERSION.SDK_INT >= 26) { // ANDROID O
				System.loadLibrary("barcodereader80");
			} else if (android.os.Build.VERSION.SDK_INT >= 24) { // ANDROID N
				System.loadLibrary("barcodereader70");				
			} else if (android.os.Build.VERSION.SDK_INT >= 19) {
				System.loadLibrary("barcodereader44");
			} else if (android.os.Build.VERSION.SDK_INT >= 18) {
				System.loadLibrary("barcodereader43");
			} else {
				System.loadLibrary("barcodereader");
			}
		}else {
			LogUtility.myLogInfo(TAG, "不加载so");
		}
	}

	static ZebraBarcode2DDecoder getInstance() {
		return INSTANCE;
	}

	/**
	 * Releases the reader, marks the decoder closed and frees the LED; calling it when already
	 * closed only logs.
	 */
	@Override
	public synchronized void close() {
		LogUtility.myLogInfo(TAG, "close()");
		if(bcr != null) {
			LogUtility.myLogInfo(TAG, "close() being");
			bcr.release();
			bcr = null ;
			isIdle.set(false) ;
			 setOpen(false);
			 	if(mScanLed!=null){
					mScanLed.free();
				}
			LogUtility.myLogInfo(TAG, "close() succ");
		}else{
			LogUtility.myLogInfo(TAG, "close bcr == null");
		}
	}

	/**
	 * Returns true at once if already open and false for a null context; on success the reader has
	 * the decode listener set, the LED is initialised and isIdle is true.
	 */
	@Override
	public synchronized boolean open(Context context) {
		
		if(isOpen()){
			LogUtility.myLogInfo(TAG, "open() 扫描头已经打开!");
			return true ;
		}
		LogUtility.myLogInfo(TAG, "open()");
		if(context == null) {
			return false ;
		}

		this.mContext = context;
		int scannerId = -1;
		try {

			// Above SDK 22 the highest id among the first three readers is used, e.g. 4 readers
			// give id 2 and 1 reader gives id 0; with 0 readers bcr stays null and open returns
			// false.
			if (android.os.Build.VERSION.SDK_INT > 22) {				
				int bcrNumber = BarCodeReader.getNumberOfReaders();
				LogUtility.myLogInfo(TAG, "[open] all bcr Number=" + bcrNumber);
				if(bcrNumber > 2) {
					scannerId = 2 ;
					bcr = BarCodeReader.open(scannerId, mContext);	
				}
				else if(bcrNumber > 1) {
					scannerId = 1 ;
					bcr = BarCodeReader.open(scannerId, mContext);	
				}
				else if(bcrNumber == 1){
					scannerId = 0 ;
					bcr = BarCodeReader.open(scannerId, mContext);	
				}				
			}
			else if (android.os.Build.VERSION.SDK_INT >= 21) {			
				// findScannerId may return -1 when no reader matches, and that id is still passed
				// to open.
				scannerId = findScannerId(mContext);
				LogUtility.myLogInfo(TAG, "mScannerId=" + scannerId);
				bcr = BarCodeReader.open(scannerId, mContext);
			}
			else if  (android.os.Build.VERSION.SDK_INT >= 18) {
				bcr = BarCodeReader.open(mContext);
			}
			else {
				bcr = BarCodeReader.open();
			}
		}
		catch (Exception e) {
			LogUtility.myLogErr(TAG, "open() Exception=" + e.toString());
			return false;
		}

		if (bcr == null) {
			LogUtility.myLogInfo(TAG, "open() fail   bcr == null");
			return false;
		}

		// The listener must be registered before marking open, otherwise decode results would have
		// no route to decodeCallback.
		bcr.setDecodeCallback(decodeListener);
		LogUtility.myLogInfo(TAG, "open() succ");
		if(mScanLed==null){
			mScanLed = ScanLedManage.getInstance().getScanLed();
		}
		if(mScanLed!=null){
		  mScanLed.init(context);
		}
		isIdle.set(true) ;
		setOpen(true);
		return true;
	}

	/**
	 * Plain field write without locking; a null callback makes DecodeResultHandler log and drop
	 * results.
	 */
	@Override
	public void setDecodeCallback(BarcodeDecoder.DecodeCallback decodeCallback) {
		this.decodeCallback = decodeCallback;
	}

	/**
	 * True only when the reader returns 0; false both on a reader error and when closed.
	 */
	@Override
	public synchronized boolean setParameter(int paramNum, int paramVal) {
		LogUtility.myLogDebug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);

		if (bcr != null) {
			int ret = bcr.setParameter(paramNum, paramVal);
			if (ret == 0) {
				LogUtility.myLogDebug(TAG, "setParameter()  success");
				return true;
			} else {
				LogUtility.myLogDebug(TAG, "setParameter()  fail");
			}
		}
		return false;
	}

	/**
	 * Silently skipped while a scan or picture is in progress.
	 */
	@Override
	public void setPreviewDisplay(Surface surface) {
		if(bcr != null) {
			if(isIdle.get()) {
				bcr.setPreviewDisplay2(surface) ;
			}
			else{
				LogUtility.myLogDebug(TAG, "setPreviewDisplay()  isIdle.get()==false");
			}
		} else {
			LogUtility.myLogDebug(TAG, "setPreviewDisplay()  bcr ==null");
		}
	}

	/**
	 * The 1 to 10 range is checked even when closed; the value is scaled by ten before being
	 * written, e.g. 3 becomes 30 in parameter 136, and it is ignored while busy.
	 */
	@Override
	public void setTimeOut(int timeOut) {
		LogUtility.myLogDebug(TAG, "setTimeOut() timeOut= " + timeOut);

		if (timeOut < 1 || timeOut > 10) {
			throw new IllegalArgumentException("invalid argument!");
		}
		if(bcr != null) {
			if(isIdle.get()) {
				bcr.setParameter(136, timeOut *10);
			}
		}

	}

	/**
	 * Only starts the preview while idle; otherwise it just logs.
	 */
	@Override
	public void startPreview() {
		if(bcr != null) {
			if(isIdle.get()) {
				bcr.startPreview();
			}else   {
				LogUtility.myLogDebug(TAG, "takePicture()  isIdle.get()==false");
			}
		} else {
			LogUtility.myLogDebug(TAG, "stopPreview()  bcr ==null");
		}
	}

	/**
	 * isIdle is claimed before startDecode so a second call cannot start an overlapping decode; a
	 * non-zero reader result gives it back and returns false.
	 */
	@Override
	public synchronized boolean startScan() {

		LogUtility.myLogInfo(TAG, "startScan()");
		if (bcr != null) {
			if(isIdle.get()){
				isIdle.set(false) ;
				LogUtility.myLogDebug(TAG, "moto scan()");
				// Stamped before startDecode so the decode time measured in the handler includes
				// the reader start-up.
				scanStartTime = System.currentTimeMillis();
				int reuslt = bcr.startDecode();
				LogUtility.myLogInfo(TAG, "startScan()  reuslt=" + reuslt);								
				if (reuslt == 0) {
					return true;
				} else {
					LogUtility.myLogDebug(TAG, "moto scan() fail");
					isIdle.set(true) ;
				    return false;
				}				
			}else{
				LogUtility.myLogInfo(TAG, "startScan()  isIdle.get()="+ isIdle.get());
			}
		} else {
			LogUtility.myLogInfo(TAG, "startScan()  bcr==null");
		}
		return false;
	}

	/**
	 * The callback is stored only when the capture actually starts; unlike takePicture this leaves
	 * isIdle true.
	 */
	@Override
	public void startVideo(IBarcodeVideoCallback videoCallback) {
		if(bcr != null) {
			if(isIdle.get()) {
				this.videoCallback = videoCallback;
				bcr.startVideoCapture(videoListener);
			}else    {
				LogUtility.myLogDebug(TAG, "startVideo()  isIdle.get()==false");
			}
		} else {
			LogUtility.myLogDebug(TAG, "startVideo()  bcr ==null");
		}
	}

	/**
	 * isIdle is set true at the end whether or not the reader is open or busy.
	 */
	@Override
	public void stopPreview() {
		if (bcr != null) {
			if(isIdle.get()) {
				bcr.stopPreview();
			}else{
				LogUtility.myLogDebug(TAG, "takePicture()  isIdle.get()==false");
			}
		} else {
			LogUtility.myLogDebug(TAG, "stopPreview()  bcr ==null");
		}
		this.isIdle.set(true);
	}

	/**
	 * Marks idle right after stopDecode instead of waiting for the handler's completion callback.
	 */
	@Override
	public synchronized void stopScan() {
		LogUtility.myLogInfo(TAG, "stopScan()");
		if (bcr != null) {
			LogUtility.myLogDebug(TAG, "bcr.stopDecode()");
			bcr.stopDecode();
			isIdle.set(true) ;
		} else {
			LogUtility.myLogInfo(TAG, "stopScan()  bcr==null");
		}

	}

	/**
	 * isIdle stays false until PictureForwarder receives the image, so further pictures, scans and
	 * previews are refused meanwhile.
	 */
	@Override
	public void takePicture(IBarcodePictureCallback l) {
		if(bcr != null) {
			if(isIdle.get()) {
				isIdle.set(false);
				this.pictureCallback = l;
				bcr.takePicture(pictureListener);

			}else   {
				LogUtility.myLogDebug(TAG, "takePicture()  isIdle.get()==false");
			}
		} else {
			LogUtility.myLogDebug(TAG, "takePicture()  bcr ==null");
		}
	}

	/**
	 * 设置字符串参数
	 */
	public boolean setStrParameter(int paramNum, String paramVal) {
		LogUtility.myLogDebug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);

		if (bcr != null) {
			int ret = bcr.setParameter(paramNum, paramVal);
			if (ret == 0) {
				LogUtility.myLogDebug(TAG, "setParameter()  success");
				return true;
			} else {
				LogUtility.myLogDebug(TAG, "setParameter()  fail");
			}
		}
		return false;
	}
	
	/**
	 * 获取字符串参数
	 */
    public String getStringParameter(int paramNum) {
		LogUtility.myLogDebug(TAG, "getNumParameter  paramNum=" + paramNum);		
		String value = "-1" ;
		if (bcr != null) {
				value = bcr.getStrParameter(paramNum) ;
				LogUtility.myLogDebug(TAG, "getNumParameter  value=" + value);		
		}
		return value ;
	}
    
    /**
     * Returns "-1" when closed, matching getStringParameter.
     */
    public String getStringProperty(int propNum) {
		LogUtility.myLogDebug(TAG, "getStrProperty() propNum=" +propNum);
		if (bcr == null) {
			return "-1";
		}
		return bcr.getStrProperty(propNum);
	}
    
    /**
     * 停止免提解码
     */
    public boolean stopHandsFree2() {
    	LogUtility.myLogDebug(TAG, "stopHandsFree()");
    	if (bcr == null) {
    		return false ;
    	}
    	int ret = bcr.setParameter(138, 0);
    	LogUtility.myLogDebug(TAG, "stopHandsFree ret= " +ret);
    	if(ret == 0) {
    		return true ;
    	}
		return false ;
	}
    
    /**
	 * 获取数字参数
	 */
    public int getNumParameter(int paramNum) {
		LogUtility.myLogDebug(TAG, "getNumParameter  paramNum=" + paramNum);		
		int value = -1 ;
		if (bcr != null) {
				value = bcr.getNumParameter(paramNum) ;
				LogUtility.myLogDebug(TAG, "getNumParameter  value=" + value);		
		}
		return value ;
    } 
    
    /**
     * 开始免提解码
     */
    public boolean startHandsFree2() {
    	LogUtility.myLogDebug(TAG, "startHandsFree()");
    	if (bcr != null) {
    	 int ret = bcr.startHandsFreeDecode(7);
    	 LogUtility.myLogDebug(TAG, "startHandsFree ret= " +ret);
    	 if(ret == 0) {
    		return true ;
    	 }
		}
		return false ;
	}
    
    /**
	 * 图片帧回调事件
	 * 
	 */
	class PictureForwarder implements BarCodeReader.PictureCallback {

		@Override
		public void onPictureTaken(int format, int width, int height, byte[] data, BarCodeReader reader) {
			LogUtility.myLogDebug(TAG, "onPictureTaken()  format =" + format);
			isIdle.set(true) ;
			if(pictureCallback != null) {
				pictureCallback.onPictureTaken(format, width, height, data);
			}
		}
	}
	
	/**
	 * Forwards each frame as it arrives and never changes isIdle.
	 */
	class VideoFrameForwarder implements BarCodeReader.VideoCallback {

		@Override
		public void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader) {
			LogUtility.myLogDebug(TAG, "onVideoFrame()  format =" + format);
			if(videoCallback != null) {
				videoCallback.onVideoFrame(format, width, height, data);
			}
		}
	}
	
	/**
	 * 解码结果回调事件，获取解码结果
	 * 
	 * 
	 */
	class DecodeResultHandler implements BarCodeReader.DecodeCallback {
	
		@Override
		public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
			LogUtility.myLogDebug(TAG, "onDecodeComplete()");
			  // Idle is restored first for every outcome, including -3 and a missing callback, so
			  // a new scan can be started from inside decodeCallback.
			  isIdle.set(true);
			if(length == -3){  //多码处理
				LogUtility.myLogDebug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
			}else {		
				if(decodeCallback != null) {	
					// Elapsed time since the last startScan, e.g. a scan started at 1000 ms and
					// completed at 1250 ms reports 250.
					int decodeTime = (int) (System.currentTimeMillis() - scanStartTime);
					if (length > 0) {
						// The reader's buffer is trimmed to exactly length bytes before it is
						// stored and converted.
						byte[] b = Arrays.copyOf(data, length);
						if(LogUtility.isDebug()) {
							LogUtility.myLogDebug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
							LogUtility.myLogDebug(TAG, "onDecodeComplete success barcodeData=" + new String(b));
						}
						if(mScanLed!=null){
							mScanLed.blink();
						}
						BarcodeEntity barcodeEntity = new BarcodeEntity();
						barcodeEntity.setBarcodeBytesData(b);
						// The String is built with the platform default charset.
						barcodeEntity.setBarcodeData(new String(b, 0, b.length));
						barcodeEntity.setDecodeTime(decodeTime);
						barcodeEntity.setResultCode(1);
						barcodeEntity.setBarcodeSymbology(symbology);
						decodeCallback.onDecodeComplete(barcodeEntity);
					}
					else if (length == 0) {
						LogUtility.myLogDebug(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
						BarcodeEntity barcodeEntity = new BarcodeEntity(0, decodeTime);					
						decodeCallback.onDecodeComplete(barcodeEntity);
					} 
					else if (length == -1) {
						LogUtility.myLogDebug(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
						BarcodeEntity barcodeEntity = new BarcodeEntity(-1, decodeTime);
						decodeCallback.onDecodeComplete(barcodeEntity);
					}
					else {
						LogUtility.myLogDebug(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
						BarcodeEntity barcodeEntity = new BarcodeEntity(-2, decodeTime);
						decodeCallback.onDecodeComplete(barcodeEntity);
					} 
				} else {
					LogUtility.myLogDebug(TAG, "onDecodeComplete == null");
				}
			}
		}		
		@Override
		public void onEvent(int i, int i1, byte[] bytes, BarCodeReader barCodeReader) {

		}
	}
	
	/**
	 * 从后往前逐个打开扫描头，按预览尺寸列表找出匹配的扫描头编号，找不到返回 -1
	 */
	private int findScannerId(Context c) {
		BarCodeReader.Parameters parameters1, parameters2 = null;
		BarCodeReader reader = null;
		boolean flag;

		int bcrNumber = 0;
		try {
			// If counting fails bcrNumber stays 0, the loop does not run, and -1 is returned.
			bcrNumber = BarCodeReader.getNumberOfReaders();
		}catch (Exception e){
			e.printStackTrace();
		}


		LogUtility.myLogDebug(TAG, "all bcr Number="+bcrNumber);

		int i;
		for (i =  bcrNumber- 1; i > -1; i--) {
			flag = false;
			reader = null;
			try {
				reader = BarCodeReader.open(i, c);
			}catch (Exception e){
				e.printStackTrace();
			}
			
		    // Ids whose open throws or returns null are skipped.
		    if (reader != null) {
				if (parameters2 == null) {
					parameters2 = reader
							.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
				}
				parameters1 = reader.getParameters();
				// A reader matches when its preview-size-values equals the first reference list
				// exactly.
				flag = parameters2.get("preview-size-values").equals(
						parameters1.get("preview-size-values"));
				if (!flag) {
					// Second reference list tried only when the first does not match.
					BarCodeReader.Parameters parameters3 = reader
							.getParametersFromString("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
					flag = parameters3.get("preview-size-values").equals(
							parameters1.get("preview-size-values"));
				}
				// Released even when it matches, so open() must reopen the chosen id.
				reader.release();
				// Breaking keeps i at the matching id; finishing the loop leaves i at -1.
				if (flag) {
					break;
				}
			}
		}
        LogUtility.myLogDebug(TAG, "scannerid="+i);
		return i;
	}

}
