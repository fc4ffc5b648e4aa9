/*
 * Drives a label printer through a CDFPTKAndroid connection. It converts inch positions to printer
 * dots at 200 per inch and sends text, line, barcode and PCX-image commands. Most drawing methods
 * take a command code: 0 adds an element to the printer buffer, 1 clears the buffer and deletes
 * all stored PCX graphics, draws and prints, 2 only clears, and 3 only prints. Text rendered as an
 * image is drawn onto an Android Bitmap, converted to PCX, downloaded under a time-based name and
 * then placed on the label. The instance state pdirec, NarrowWidth and WideWidth, set by the
 * direction and barcode-default setters, shapes the later drawing calls.
 */
package com.zenbeno.print.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.postek.cdf.CDFPTKAndroid;
import com.postek.cdf.CDFPTKAndroidImpl;
import com.postek.cdf.PcxImageConverter;
import com.mibedor.pss.utils.PrintUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmartPrint {


	    private static final String  TAG = "SmartPrintNew";
		/**
		 * Static, so it is shared by all instances; only graphicsGeneration2 writes it, since the
		 * other rendering methods declare a local image that shadows it.
		 */
		private static Bitmap image;
		/**
		 * Starts at -1 and is mapped to a status string by DSReadStat; DSLinkWifi sets it to 0 and
		 * setConnect_state sets it from outside.
		 */
		private int connect_state = -1;
		/**
		 * Narrow and wide bar widths passed to every PTK_DrawBarcode call; both default to 2 until
		 * a barcode-defaults setter accepts new values.
		 */
		private int NarrowWidth = 2;
		private int WideWidth = 2;

		/**
		 * Rotation 0–3 recorded by DSSetDirection; text and barcode methods pass it to the
		 * library, and the value 1 also adds a fixed horizontal offset in those methods.
		 */
		private int pdirec = 0;
		private int connect_timeout = 10000;
		/**
		 * Darkness ceiling: PrintCode128 clamps to it, while DSPrintCode128Dispersion replaces any
		 * value at or above it with half of it.
		 */
		private static final int DARNESS_MAX = 20;
		/**
		 * Raw TCP printing port passed with the IP address to PTK_ConnectWiFi.
		 */
		private static final int PORT = 9100;
		private Activity myActivity;

		private Handler myHandler;
		private int itype;
		private CDFPTKAndroid cdfptkAndroid ;


	/**
	 * Every printer call goes through the CDFPTKAndroidImpl created here, bound to the given
	 * activity and handler, so an instance must exist before connecting.
	 */
	public SmartPrint(Activity activity, Handler handler, int itype) {
			myActivity = activity;
			myHandler = handler;
			
			this.itype = 2;
			cdfptkAndroid =  new CDFPTKAndroidImpl(activity,handler);
	}


	/**
	 * Connects to ipaString on port 9100; afterwards connect_state is 0, which DSReadStat reports
	 * as "2", whatever the connect call did, while DSWifiState asks the library directly.
	 */
	public void DSLinkWifi(String ipaString) {
		cdfptkAndroid.PTK_ConnectWiFi(ipaString,PORT);
		connect_state = 0;

	}

	public void DSCloseWifi() {
		cdfptkAndroid.PTK_CloseConnectWiFi();
	}


	public boolean DSWifiState() {
		return cdfptkAndroid.PTK_WIFIIsConnect();
	}


	public void DSSetWifiConnectTimeout(int connect_timeout) {
		this.connect_timeout = connect_timeout;
	}

	public void setConnect_state(int connect_state) {
		this.connect_state = connect_state;
	}


	/**
	 * Maps connect_state to a string: 0 gives "2", 1 gives "reset by peer", 2 gives "0", and any
	 * other value, including the initial -1, gives "99".
	 */
	public String DSReadStat() {
		String strState;
		switch (connect_state) {
		case 0:
			strState = "2";
			break;
		case 1:
			strState = "reset by peer";
			break;
		case 2:
			strState = "0";
			break;
		default:
			strState = "99";
			break;
		}
		return strState;
	}

	/**
	 * Clears the buffer first, even when the length is then rejected and false is returned.
	 */
	public boolean SetPageLength(double len) {
		boolean bRet = false;	
		
		int state = 0;		
		cdfptkAndroid.PTK_ClearBuffer();
		
		// Only lengths strictly between 0.005 and 22 inches are sent; for example 3.5 inches
		// becomes a height of 700 dots, and the width is always 900 dots.
		if (len > 0.005 && len < 22) {
			Log.v(TAG, "长度：" + InchToDots(len));
			
			        state = cdfptkAndroid.PTK_SetLabelHeightAuto(InchToDots(len));
					
					cdfptkAndroid.PTK_SetLabelWidth(900);
					
			// Only the height call decides the result; the width call's return value is not
			// checked.
			if (state == 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		}		

		return bRet;
	}

	/**
	 * With command 0 the text is only buffered, so several calls can build one label before a
	 * command 3 call prints it.
	 */
	public boolean PrintText(int command,int darkness,double horizontal,double vertical,int height,int width,String text) {

			boolean bRet = true;	
			
				int result = -1;	
				
				switch(command) {
				case 0:
					// Direction 1 shifts the text right by 0.12 inch and a magnification above 1
					// in both axes adds 0.08 inch; for example horizontal 1.0 with both gives 1.2
					// inches, or 240 dots.
					if(pdirec ==1){
						horizontal = horizontal+0.12;
					}
					if(height>1&&width>1){
						horizontal = horizontal+0.08;
					}
					// An empty string draws nothing and still counts as success.
					if(!"".equals(text)){
						// The text is wrapped in double quotes here, so callers pass it unquoted.
						result = cdfptkAndroid.PTK_DrawText(InchToDots(horizontal) , InchToDots(vertical) , pdirec , '6' ,height, width , 'N' , "\"" + text + "\"");
						
						if(result !=0){
							bRet = false;
						}
					}
					break;
				case 1:
					
					// Clearing the buffer and deleting all stored graphics ("*") first makes the
					// printed label hold only this text; the first nonzero result stops the
					// sequence.
					result = cdfptkAndroid.PTK_ClearBuffer();
					
					if(result !=0){
						bRet = false;
						break;
					}
					result = cdfptkAndroid.PTK_PcxGraphicsDel("*");
					
					if(result !=0){
						bRet = false;
						break;
					}
					if(pdirec ==1){
						horizontal = horizontal+0.12;
					}
					if(height>1&&width>1){
						horizontal = horizontal+0.08;
					}
					if(!"".equals(text)){
						result = cdfptkAndroid.PTK_DrawText(InchToDots(horizontal) , InchToDots(vertical) , pdirec , '6' ,height, width , 'N' , "\"" + text + "\"");
						
						if(result !=0){
							bRet = false;
							break;
						}
					}
					// In command 1 the label is printed even when the text was empty, which gives
					// a blank label.
					result = cdfptkAndroid.PTK_PrintLabel(1, 1);
						
						if(result !=0){
							bRet = false;
							break;
						}
					break;
				// Command 2 only resets the buffer and stored graphics, so a typical sequence is
				// 2, then several 0 calls, then 3.
				case 2:
					
					result = cdfptkAndroid.PTK_ClearBuffer();
					
					if(result !=0){
						bRet = false;
						break;
					}
					result = cdfptkAndroid.PTK_PcxGraphicsDel("*");	
					if(result !=0){
						bRet = false;
						break;
					}
					break;
					
				case 3:
					
					result = cdfptkAndroid.PTK_PrintLabel(1, 1);
						
						if(result !=0){
							bRet = false;
							break;
						}
					break;
					
				// Any other command is logged and returns false without sending anything.
				default:
					Log.v(TAG, "PrintText()的第一个参数传入错误！");
					bRet = false;
					break;
				}
				
		return bRet;
	}

	public boolean PrintBelle(double xPos , double yPos , String data) {
		// The position only moves the circle inside the bitmap, and the graphic itself is always
		// placed at label origin 0,0; for example xPos 0.5 gives x 100 dots and a circle centre at
		// x 122.
		double x = InchToDots(xPos);
		double y = InchToDots(yPos);
		
		Paint p = new Paint();   
		p.setAntiAlias(true);// 设置画笔的锯齿效果   
		p.setColor(Color.BLACK); 
		p.setDither(true);// 设置抖动  
		p.setStyle(Paint.Style.STROKE);
		p.setTextSize(24);
	
		float r = 22;
		float cx = (float) (r+x);
		float cy = (float) (r+y);
		
		Typeface font = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
		
		p.setTypeface(font);
	
		// Fixed 500×500 white canvas holding an outlined circle of radius 22 with the text at size
		// 24 inside it.
		Bitmap image = Bitmap.createBitmap(500, 500, Config.RGB_565);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, p);
		  
		int len = getTextWidth(p, data);
		// The text is centred horizontally on the circle, and half its measured width is also used
		// as the downward offset of the baseline.
		canvas.drawText(data, cx-len/2, cy+len/2, p);  
		
		PcxImageConverter pcxImageConverter = new PcxImageConverter();   
		byte[] printContent = pcxImageConverter.convertToPcx(image);		
		// The downloaded graphic is named after the data string itself, and the same name is used
		// to place it.
		int pd = cdfptkAndroid.PTK_PcxGraphicsDownload(data,printContent);
		boolean blRet = true;
		if (pd!=0) {
			blRet = false;
		} else {
			int pr = cdfptkAndroid.PTK_DrawPcxGraphics(0,0,data);
			image.recycle();
			if (pr!=0) {
				blRet = false;
			} 
		}  
		
		return blRet;
	}
	
	/**
	 * Adds up each character's advance width rounded up, so widths 10.2 and 7.0 give 11 + 7 = 18;
	 * null or empty input gives 0.
	 */
	private int getTextWidth(Paint paint, String str) {   
	    int iRet = 0;   
	    if (str != null && str.length() > 0) {   
	        int len = str.length();   
	        float[] widths = new float[len];   
	        paint.getTextWidths(str, widths); 
	        for (int j = 0; j < len; j++) {   
	            iRet += (int) Math.ceil(widths[j]);   
	        }   
	    }   
	    return iRet;   
	}  


	/**
	 * Every accepted value sends "T" to the printer, so the values differ only in the pdirec that
	 * later text and barcode calls pass on.
	 */
	public boolean DSSetDirection(int irot) {
		int result = -1;
		boolean bRet = true;
		switch (irot) {
		case 0:
			result = cdfptkAndroid.PTK_SetDirection("T");
			pdirec = 0;
			break;
		case 1:
			result = cdfptkAndroid.PTK_SetDirection("T");
			pdirec = 1;
			break;
		case 2:
			result = cdfptkAndroid.PTK_SetDirection("T");
			pdirec = 2;
			break;
		case 3:
			result = cdfptkAndroid.PTK_SetDirection("T");
			pdirec = 3;
			break;
		}
				
		// A value outside 0–3 leaves result at -1, so the method returns false and pdirec keeps
		// its previous value.
		if(result!=0){
			bRet= false;
		}
		return bRet;
	}

	/**
	 * Horizontal line: length becomes the box width and thick the height, so 2 inches by 0.01 inch
	 * gives 400 by 2 dots.
	 */
	public boolean Print_HLine(int command,double horizontal,double vertical,double length,double thick) {
		
		boolean bRet = true;
		
		int result = -1;
		
		switch(command) {
		case 0:
			
			result = cdfptkAndroid.PTK_DrawLineOr(InchToDots(horizontal) , InchToDots(vertical) , InchToDots(length) , InchToDots(thick)); 
				
				if(result !=0){
					bRet = false;
				}
				break;
					
			case 1:
				result = cdfptkAndroid.PTK_ClearBuffer();
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				result = cdfptkAndroid.PTK_PcxGraphicsDel("*");
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				result = cdfptkAndroid.PTK_DrawLineOr(InchToDots(horizontal) , InchToDots(vertical) , InchToDots(length) , InchToDots(thick));
				
				if(result !=0){
					bRet = false;
					break;
				}
					
				result = cdfptkAndroid.PTK_PrintLabel(1, 1);
					
					if(result !=0){
						bRet = false;
						break;
					}
				
				break;
			case 2:
				
				result = cdfptkAndroid.PTK_ClearBuffer();				
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				result = cdfptkAndroid.PTK_PcxGraphicsDel("*");	
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				break;
				
			case 3:
				
				result = cdfptkAndroid.PTK_PrintLabel(1, 1);
					
					if(result !=0){
						bRet = false;
						break;
					}
				
				break;
				
			default:
				Log.v(TAG, "PrintText()的第一个参数传入错误！");
				bRet = false;
				break;
			}
		
		return bRet;
	}
	
	/**
	 * Vertical line: same command scheme as Print_HLine, but thick becomes the box width and
	 * length the height.
	 */
	public boolean Print_VLine(int command,double horizontal,double vertical,double length,double thick) {
		
		boolean bRet = true;
		
		int result = -1;
		
		switch(command) {
		case 0:
			
			result = cdfptkAndroid.PTK_DrawLineOr(InchToDots(horizontal) , InchToDots(vertical) , InchToDots(thick) , InchToDots(length));
				
				if(result !=0){
					bRet = false;
				}
				break;
					
			case 1:
				result = cdfptkAndroid.PTK_ClearBuffer();
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				result = cdfptkAndroid.PTK_PcxGraphicsDel("*");
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				result = cdfptkAndroid.PTK_DrawLineOr(InchToDots(horizontal) , InchToDots(vertical) , InchToDots(thick) , InchToDots(length));
				
				if(result !=0){
					bRet = false;
					break;
				}
					
				result = cdfptkAndroid.PTK_PrintLabel(1, 1);
					
					if(result !=0){
						bRet = false;
						break;
					}
				
				break;
			case 2:
				
				result = cdfptkAndroid.PTK_ClearBuffer();				
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				result = cdfptkAndroid.PTK_PcxGraphicsDel("*");	
				
				if(result !=0){
					bRet = false;
					break;
				}
				
				break;
				
			case 3:
				
				result = cdfptkAndroid.PTK_PrintLabel(1, 1);
					
					if(result !=0){
						bRet = false;
						break;
					}
				
				break;
				
			default:
				Log.v(TAG, "PrintText()的第一个参数传入错误！");
				bRet = false;
				break;
			}
		
		return bRet;
	}	

	/**
	 * Because the method is synchronized and sleeps 30 ms first, two calls to it on one instance
	 * are at least 30 ms apart, so the millisecond-based names from getPCXName differ between
	 * them.
	 */
	public synchronized boolean DSZPLPrintTextLine(double horizontal, double vertical, Typeface fontface, boolean bold, int size, String text) {
			boolean bRet = true;	
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}  	 

			PcxImageConverter pcxImageConverter = PcxImageConverter.getInstance();   
			
			// size is the text size in bitmap pixels used by graphicsGeneration; the PCX data it
			// yields is stored under the time-based name.
			byte[] byte_pic = pcxImageConverter.convertToPcx(graphicsGeneration(text,size));
			String str_name = getPCXName();
			
			int result = -1;
			result = cdfptkAndroid.PTK_PcxGraphicsDownload(str_name , byte_pic);
			// The graphic is placed only if its download returned 0.
			if(result!=0){
				bRet = false;
			} else {
				
				result = cdfptkAndroid.PTK_DrawPcxGraphics(InchToDots(horizontal), InchToDots(vertical), str_name);
	 
				if(result!=0){
				bRet = false;
				} 
			}
	 
		return bRet;	
	}  
		
	/**
	 * Renders into a caller-sized w×h bitmap through graphicsGenerations; unlike
	 * DSZPLPrintTextLine it neither sleeps nor synchronizes before taking a time-based name.
	 */
	public boolean DSZPLPrintTextLines(double horizontal, double vertical, Typeface fontface, boolean bold, int size, String text,int w,int h) {
		boolean bRet = true;	 

			PcxImageConverter pcxImageConverter = PcxImageConverter.getInstance();   
			byte[] byte_pic = pcxImageConverter.convertToPcx(graphicsGenerations(text,size,w,h));
			String str_name = getPCXName();
			
			int result = -1;
			result = cdfptkAndroid.PTK_PcxGraphicsDownload(str_name , byte_pic);
			if(result!=0){
				bRet = false;
			} else {
				
				result = cdfptkAndroid.PTK_DrawPcxGraphics(InchToDots(horizontal), InchToDots(vertical), str_name);
	 
				if(result!=0){
				bRet = false;
				} 
			}
	 
		return bRet;	
	}
		
	public double DSZPLPrintTextMultiLine(double horizontal, double vertical, int inumPerRow, String fontFace, int fontSize, int alignmode, String text) {
		return 0;
	}
		
	public boolean DSZPLDrawGraphics(double horizontal, double vertical, Bitmap bitmap) {
		boolean bRet = true;		
		
		// The bitmap is first reduced to two levels with PrintUtil.gray2Binary and then converted
		// to PCX, downloaded and placed like rendered text.
		Bitmap image = PrintUtil.gray2Binary(bitmap);
		
		PcxImageConverter pcxImageConverter = PcxImageConverter.getInstance();   
		byte[] byte_pic = pcxImageConverter.convertToPcx(image);
		String str_name = getPCXName();
		
		int result = -1;
		result = cdfptkAndroid.PTK_PcxGraphicsDownload(str_name , byte_pic);
		if(result!=0){
			bRet = false;
		} else {
			
			result = cdfptkAndroid.PTK_DrawPcxGraphics(InchToDots(horizontal), InchToDots(vertical), str_name);
 
			if(result!=0){
			bRet = false;
			} 
		}
 
		
		return bRet;
	}
		
	public boolean DSSetTextWrap(double width, int rows) {
		return true;
	}
		
	/**
	 * Only command 0 is handled, and the text is drawn as printer text at magnification 1 in the
	 * current direction.
	 */
	public boolean DSZPLPrintCenterTextInCell(int command,double cellHorizontal,double vertical,double CellWidth,Typeface fontface,boolean bold ,int fontsize ,String text) {
		boolean bRet = true;

		int result = -1;
		
		switch(command) {
		case 0:
			int text_width = countTextLength(text);
			// Centres using the estimate from countTextLength: a cell at 1 inch, 2 inches wide,
			// with text estimated at 100 dots gives 200 + (400 − 100) / 2 = 350 dots; text wider
			// than the cell starts left of the cell edge.
			int horizontal = InchToDots(cellHorizontal) + (InchToDots(CellWidth) - text_width)/2;
			
			
			
			if (bold) {
				// bold is simulated by drawing the text twice, one dot apart
				result = cdfptkAndroid.PTK_DrawText(horizontal , InchToDots(vertical) , pdirec , '6' , 1, 1 , 'N' , "\"" + text + "\""); 
				
				result = cdfptkAndroid.PTK_DrawText(horizontal+1, InchToDots(vertical) , pdirec , '6' , 1, 1 , 'N' , "\"" + text + "\""); 
				} else {
					result = cdfptkAndroid.PTK_DrawText(horizontal , InchToDots(vertical) , pdirec , '6' , 1, 1 , 'N' , "\"" + text + "\""); 
			}	
				if(result!=0){
					bRet = false;
				} 
			break;
					
		default:
			Log.v(TAG, "PTKZPLPrintCenterTextInCell()的第一个参数传入错误！");
			bRet = false;
			break;
		}

		return bRet;
	}

	/**
	 * Same centring as DSZPLPrintCenterTextInCell, but the text is always sent with rotation 0
	 * whatever pdirec holds.
	 */
	public boolean PrintCenterTextInCell(int command,int darkness,double cellHorizontal,double vertical,double CellWidth,int height,int width,String text) {
		
		boolean bRet = true;
		
		int result = -1;

		switch(command) {
		case 0:
			int text_width = countTextLength(text);
			int horizontal = InchToDots(cellHorizontal) + (InchToDots(CellWidth) - text_width)/2;
			if(!"".equals(text)){
				result = cdfptkAndroid.PTK_DrawText(horizontal , InchToDots(vertical) , 0 , '6' , 1, 1 , 'N' , "\"" + text + "\""); 
				
				if(result!=0){
					bRet = false;
				} 
				break;
			}
			// empty text falls through to the error branch
					
		default:
			Log.v(TAG, "PTKZPLPrintCenterTextInCell()的第一个参数传入错误！");
			bRet = false;
			break;
		}
		
		return bRet;
	}
		
	/**
	 * With the cutter disabled nothing is sent and true is returned; otherwise iQty goes to
	 * PTK_CutPageEx.
	 */
	public boolean DSZPLSetCutter(int iQty, boolean bEnableCutter) {
		boolean bRet = true;

		if(bEnableCutter){
			int result = -1;
			result = cdfptkAndroid.PTK_CutPageEx(iQty);
			if(result!=0){
				bRet = false;
			} 
		}

		return bRet;
	}


		public boolean PrintCode128(int command,int darkness ,double horizontal,double vertical,double height,int heightHumanRead,int widthHumanRead,boolean flagHumanRead,boolean posHumanRead, String content) {

			boolean bRet = true;	
			
			int result = -1;		
			
			int dark = darkness;
			// Values of 20 and above become 20; for example 25 becomes 20, while 15 and negative
			// values pass through unchanged.
			if(darkness>=DARNESS_MAX){
				dark = DARNESS_MAX;
			}
			result = cdfptkAndroid.PTK_SetDarkness(dark);
			
			// If setting darkness fails, no command is carried out at all.
			if(result != 0){
				bRet = false;
			} else { 
			
				switch(command) {
				case 0:
					// Direction 1 shifts the barcode right by 0.39 inch, which is 78 dots.
					if(pdirec ==1){
						horizontal = horizontal+0.39;
					}
					// Barcode type "1" uses the current bar widths; 'B' turns the human-readable
					// line on and 'N' turns it off.
					if(flagHumanRead){
						result = cdfptkAndroid.PTK_DrawBarcode(InchToDots(horizontal) , InchToDots(vertical) , pdirec , "1" , NarrowWidth , WideWidth , InchToDots(height) , 'B','\"' + content + '\"');
					} else {
						result = cdfptkAndroid.PTK_DrawBarcode(InchToDots(horizontal) , InchToDots(vertical) , pdirec , "1" , NarrowWidth , WideWidth , InchToDots(height) , 'N','\"' +  content + '\"');
					}
					if(result !=0){
						bRet = false;
					}
					
					break;
				case 1:
					
					result = cdfptkAndroid.PTK_ClearBuffer();
					
					if(result !=0){
						bRet = false;
						break;
					}
					result = cdfptkAndroid.PTK_PcxGraphicsDel("*");	
					if(result !=0){
						bRet = false;
						break;
					}
					if(pdirec ==1){
						horizontal = horizontal+0.39;
					}
					if(flagHumanRead){
						result =  cdfptkAndroid.PTK_DrawBarcode(InchToDots(horizontal) , InchToDots(vertical) , 0 , "1" , NarrowWidth , WideWidth , InchToDots(height) , 'B','\"' + content + '\"');
					} else {
						result = cdfptkAndroid.PTK_DrawBarcode(InchToDots(horizontal) , InchToDots(vertical) , 0 , "1" , NarrowWidth , WideWidth , InchToDots(height) , 'N','\"' + content + '\"');
					}
					if(result !=0){
						bRet = false;
						break;
					}
					result = cdfptkAndroid.PTK_PrintLabel(1, 1);
					if(result !=0){
						bRet = false;
						break;
					}
					break;
				case 2:
					
					result = cdfptkAndroid.PTK_ClearBuffer();
					
					if(result !=0){
						bRet = false;
						break;
					}
					result = cdfptkAndroid.PTK_PcxGraphicsDel("*");	
					if(result !=0){
						bRet = false;
						break;
					}
					break;
					
				case 3:
					
					result = cdfptkAndroid.PTK_PrintLabel(1, 1);
					if(result !=0){
						bRet = false;
						break;
					}
					break;
					
				default:
					Log.v(TAG, "PrintText()的第一个参数传入错误！");
					bRet = false;
					break;
				}
				// Any nonzero result left by the chosen branch also makes the method return false.
				if(result !=0){
					bRet = false;
				}
			}
		return bRet;
		}
		
		/**
		 * Variant of PrintCode128 that always uses rotation 0, no direction offset, and always
		 * includes the human-readable line.
		 */
		public boolean DSPrintCode128Dispersion(int command,int darkness,double horizontal,double vertical,double height,int sizeHumanRead,Typeface fontface,boolean bold,String content) {
			boolean bRet = true;	

			int result = -1;
			
			int dark = darkness;
			// Unlike PrintCode128, a value at or above 20 becomes 10, so 19 stays 19 but 20
			// becomes 10.
			if(darkness>=DARNESS_MAX){
				dark = DARNESS_MAX/2;
			}
			result = cdfptkAndroid.PTK_SetDarkness(dark);
			if(result != 0){
				bRet = false;
			} else { 
			
				switch(command) {
				case 0:
					result = cdfptkAndroid.PTK_DrawBarcode(InchToDots(horizontal) , InchToDots(vertical) , 0 , "1" , NarrowWidth , WideWidth , InchToDots(height) , 'B','\"' + content + '\"');
					if(result !=0){
					bRet = false;
					}
								
					break;
				case 1:
					
					result = cdfptkAndroid.PTK_ClearBuffer();
					
					if(result !=0){
							bRet = false;
							break;
						}
						result = cdfptkAndroid.PTK_PcxGraphicsDel("*");	
						if(result !=0){
							bRet = false;
							break;
						}
						
						result =  cdfptkAndroid.PTK_DrawBarcode(InchToDots(horizontal) , InchToDots(vertical) , 0 , "1" , NarrowWidth , WideWidth , InchToDots(height) , 'B','\"' + content + '\"');
					
					if(result !=0){
							bRet = false;
							break;
						}
					result = cdfptkAndroid.PTK_PrintLabel(1, 1);
					if(result !=0){
							bRet = false;
							break;
						}	
						break;
					case 2:
						
						result = cdfptkAndroid.PTK_ClearBuffer();
						
						if(result !=0){
							bRet = false;
							break;
						}
						result = cdfptkAndroid.PTK_PcxGraphicsDel("*");	
						if(result !=0){
							bRet = false;
							break;
						}
						break;
						
					case 3:
						
						result = cdfptkAndroid.PTK_PrintLabel(1, 1);
						if(result !=0){
							bRet = false;
							break;
						}
						break;
						
				default:
					Log.v(TAG, "PrintText()的第一个参数传入错误！");
					bRet = false;
					break;
				}
				if(result !=0){
					bRet = false;
				}
			}
		return bRet;
		}
		
		
		/**
		 * Returns 0 when the widths are accepted and -1 otherwise; on rejection the previous
		 * widths stay in effect.
		 */
		public int DSZPLSetBarcodeDefaults(int narrowbar,double ratio) {
			int iRet = -1;
			// Both conditions must hold, so narrowbar must be 1–10 and ratio 2–3.
			// The wide width is truncated: narrowbar 3 with ratio 2.5 gives 7.
			if((narrowbar >=1 && narrowbar <=10) && (ratio >=2 && ratio <=3)){
				NarrowWidth = narrowbar;
				WideWidth = (int)(narrowbar * ratio);
				

				// Within the accepted ranges both widths are positive, so this check passes.
				if((NarrowWidth > 0) && (WideWidth > 0)){
					iRet = 0;
				}
			}
			return iRet;
		}
		

		/**
		 * Same checks and effect as DSZPLSetBarcodeDefaults; both write the same two width fields.
		 */
		public int DSSetBarcodeDefaults(int narrowbar,double ratio) {
			int iRet = -1;
			if((narrowbar >=1 && narrowbar <=10) && (ratio >=2 && ratio <=3)){
				NarrowWidth = narrowbar;
				WideWidth = (int)(narrowbar * ratio);
				

				if((NarrowWidth > 0) && (WideWidth > 0)){
					iRet = 0;
				}
			}
			return iRet;
		}
		
		

		/**
		 * Converts inches to dots at 200 per inch, truncating toward zero: 0.123 inch gives 24.6
		 * and then 24 dots.
		 */
		public int InchToDots(double x) {
			int nRet = -1;
			int dots = 200;
			double val = dots * x;

			nRet = (int) val;

			return nRet;
		}

		/**
		 * Counts spaces at index 1 onward, for example "a b c" gives 2; countTextLength and
		 * graphicsGeneration2 use it to widen their estimates.
		 */
		private int countSpaceNum(String str)
		   {
		       int t = 0;
		       int len = str.length();
		       int i = 0;
		       while(++i < len)
		       {
		           if(str.charAt(i) == ' ')
		        	   t += 1;
		       }
		       return t;
		   }
		
		/**
		 * Estimates printed text width in dots from character classes rather than font metrics,
		 * for centring text in a cell.
		 */
		private int countTextLength(String text){
	        char temp;
	        
	        int temp1 = 0;
	        
	        int szCount = 0;
	        int zmCount = 0;
	        int totalLen = 0;
	        
	        int spaceNum = 0;
	        for (int i = 0; i < text.length(); i++) {
	            temp = text.charAt(i);
	            if (temp >= 0x0030 && temp <= 0x0039) {//数字
	            	szCount += 1;
	            } else if (temp >= 0x0061 && temp <= 0x007a || temp >= 0x0041 && temp <= 0x005a) {//字母
	            	zmCount += 1;
	            } else {
	            	temp1 += 1;

	            }
	        }
	        
	        // Digits and ASCII letters are costed separately as n × 1.25 + (n − 1) × 0.5 units,
	        // rounded; two letters give 2.5 + 0.5 = 3.
	        if(szCount>0){
	        	int num1 = szCount - 1;
	        	double num2 = szCount*1.25;
	        	double num3 = num1*0.5;
	        	double num4 = num2+num3;
	        	
	        	int szCountLen = (int)Math.round(num4);
	        	totalLen = totalLen+szCountLen;
	        }
	        
	        if(zmCount>0){
	        	int num1 = zmCount - 1;
	        	double num2 = zmCount*1.25;
	        	double num3 = num1*0.5;
	        	double num4 = num2+num3;
	        	
	        	int szCountLen = (int)Math.round(num4);
	        	totalLen = totalLen+szCountLen;
	        }
	        
	        if(temp1 > 0){
	        	
	        	// All other characters, including spaces, cost 3 units each; the integer division
	        	// means only complete groups of three add 0.5, so 5 such characters give 15.5,
	        	// rounded to 16.
	        	double num = temp1 / 3 * 0.5;
	        	double num1 = temp1*3;
	        	
	        	int hzCountLen = (int)Math.round(num1+num);
	        	
	        	totalLen = (int)(totalLen+hzCountLen);
	        }
	        spaceNum = countSpaceNum(text);
	        // Spaces add 2 more units each on top of their cost as other characters.
	        if(spaceNum > 0){
	        	totalLen += spaceNum*2;
	        }
	 
	        // Units become dots at 7.87 each; for "AB 12" the letters, digits and space give 3 + 3
	        // + 3 + 2 = 11 units, and 86.57 rounds to 87.
	        return (int)Math.round(totalLen*7.87);
	    }

		/**
		 * Measures with a default Paint, so the bounds are at the default text size;
		 * graphicsGeneration2 scales them by fontSize / 12.
		 */
		private int getTextWidth(String str) {

			Paint pFont = new Paint();
			Rect rect = new Rect();
			pFont.getTextBounds(str, 0, str.length(), rect);
			int width = rect.width();

			return width;
		}

		private int getTextHeight(String str) {

			Paint pFont = new Paint();  
			Rect rect = new Rect();
			pFont.getTextBounds(str, 0, str.length(), rect);
			int height = rect.height();
			return height;
		}

		/**
		 * Writes the bitmap as PNG to belle_print under external storage, replacing any file with
		 * the same name; PNG is lossless, so the quality of 90 does not change the output.
		 */
		private void saveBitmap(Bitmap bitmap, String bitName)
				throws IOException {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/belle_print/");

			if (!dir.exists()) {
				dir.mkdir();
			}

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/belle_print/" + bitName);

			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// 根据字符生成一张图片
		private Bitmap graphicsGeneration(String str, int iFontSize) {
			// Draws black text on white at iFontSize pixels; for example text bounds of 120×30
			// with a descent of 8 give a 170×34 bitmap.
			Bitmap image;
			Paint paintText = new Paint();
			paintText.setAntiAlias(true);
			paintText.setDither(true);
			paintText.setStyle(Paint.Style.FILL);
			paintText.setColor(Color.BLACK);
			paintText.setTextSize(iFontSize);

			Typeface font = Typeface.defaultFromStyle(Typeface.NORMAL);
			paintText.setTypeface(font);// 默认字体

			Rect rect = new Rect();
			paintText.getTextBounds(str, 0, str.length(), rect);

			
			int w = rect.width() + 50;
			int h = rect.height();
			FontMetricsInt fm = paintText.getFontMetricsInt();
			
			// The extra half-descent rows below the baseline leave room for the parts of glyphs
			// that hang below it.
			image = Bitmap.createBitmap(w, h + fm.descent /2, Config.RGB_565);
			Canvas canvasTemp = new Canvas(image);
			canvasTemp.drawColor(Color.WHITE);

			// The baseline sits at the bounds height, and x 0 ignores any left bearing in the
			// bounds.
			canvasTemp.drawText(str, 0, h, paintText);
			
			return image;
		}

		//根据字符生成一张图片
		private Bitmap graphicsGenerations(String text,int fontsize,int w,int h) {
			// Draws white text on a black w×h canvas, unlike graphicsGeneration, which draws black
			// on white.
			Bitmap image;
			
			Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);// 包含防锯齿功能的帮助类
			paintText.setAntiAlias(true);
			paintText.setDither(true);
			paintText.setStyle(Paint.Style.FILL);
			
			paintText.setColor(Color.WHITE);
			paintText.setTextSize(fontsize);
			
			Typeface font = Typeface.defaultFromStyle(Typeface.NORMAL);
			paintText.setTypeface(font);// 默认字体
			
			Rect rect = new Rect();
			paintText.getTextBounds(text, 0, text.length(), rect);
			
			int textWidth = rect.width();
			int textHeight = rect.height();
			
			FontMetricsInt fm = paintText.getFontMetricsInt();
			
			image = Bitmap.createBitmap(w, h, Config.RGB_565);
			Canvas canvasTemp = new Canvas(image);
			canvasTemp.drawColor(Color.BLACK);
			
			// Only printed to standard output; the drawing uses the x and y computed below.
			System.out.println("=========graphicsGenerations \t"+(((w-textWidth)/2)-(fm.descent/4))+",\t"+(((h+textHeight)/2)-(fm.descent/2)));
			
			
			int circleXY = image.getWidth() / 2;
			int circleRadius = (int) ((image.getWidth() * 0.5) / 2 + 20);
			
			int x2 = getTextWidth(paintText, text);
			// Centres the font's top-to-bottom extent vertically in the canvas height.
			int y = (canvasTemp.getHeight() - fm.bottom + fm.top) / 2 - fm.top;
			Rect r=new Rect();
			paintText.getTextBounds(text, 0,text.length(), r);
			int leftSpace = (circleXY-x2)/2;
			// x reduces to (w − textWidth) / 2 up to integer rounding; for w 400 and text 100 it
			// gives leftSpace 50 and radius 120, so x = 150.
			int x = leftSpace + circleRadius - 20;
			canvasTemp.drawText(text, x,y , paintText);
			return image;		
		}		
		
		
		// 根据字符生成一张图片
		private Bitmap graphicsGeneration2(String str, String imgurl, int iFontSize) {
			// Sizes the bitmap from default-size bounds scaled by fontSize / 12 plus padding; with
			// fontSize 24, bounds 60×10 and one counted space it gives 138×24 with the baseline at
			// 20, and it saves a PNG named imgurl.
			int iWidth = getTextWidth(str);
			int iHeight = getTextHeight(str);
			
			int fontSize = iFontSize;
			
			iWidth = iWidth *fontSize/12;
			iHeight = iHeight *fontSize/12;
			
			int spaceNum = countSpaceNum(str);
	        if(spaceNum > 0){
	        	iWidth += spaceNum*fontSize/4;
	        }
	        
			iWidth += 6*fontSize/12;
			iHeight += 2*fontSize/12;
			
			// Assigns the static image field, since no local variable is declared in this method.
			image = Bitmap.createBitmap(iWidth, iHeight, Config.RGB_565);
			Canvas canvasTemp = new Canvas(image);
			canvasTemp.drawColor(Color.WHITE);
			
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setTextSize(fontSize);

			canvasTemp.drawText(str, 0, 10*fontSize/12, p);

			try {
				saveBitmap(image,imgurl);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return image;
		}
		
		/**
		 * Builds a name from time of day with millisecond digits, for example 14:03:07.089 gives
		 * "1403070089"; the same name recurs on another day and for calls within one millisecond.
		 */
		private String getPCXName() {
	        SimpleDateFormat formatter = new SimpleDateFormat("HHmmssSSSS");   
	        Date curDate =  new Date(System.currentTimeMillis());          
	        String  str = formatter.format(curDate);
	        System.out.println(str);
			return str;
	        
		}
		
}
