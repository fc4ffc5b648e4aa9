package com.mibedor.pss.utils;

import android.graphics.Bitmap;
import com.zenbeno.print.util.SmartPrint;
import com.mibedor.pss.utils.printer.PrinterCode;

public class PTKPrintUtil extends PrinterCode {

	private SmartPrint mSmartPrint = null;






	/**
	 * Maps each font-size family to a point size for this printer. Each matched family returns at
	 * once, so families are never mixed; an unmatched family or constant falls back to 16.
	 */
	@Override
	protected double getFontSize(FontSizeIF fontSizeIF) {
		double fontsize = 16;

		if (fontSizeIF instanceof FontSizeIF.GoodsFontSize) {
			switch ((FontSizeIF.GoodsFontSize) fontSizeIF) {
				case S:
					fontsize = 20;
					break;
				case N:


					fontsize = 24;
					break;
				case L:

					fontsize = 30;
					break;
				case XL:

					fontsize = 36;
					break;

			}
			return fontsize;
		}

		if (fontSizeIF instanceof FontSizeIF.BankYNDailyFontSize) {
			switch ((FontSizeIF.BankYNDailyFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 20;
					break;
				case XL:

					fontsize = 25;
					break;
				case XXL:

					fontsize = 36;
					break;

			}
			return fontsize;
		}


		if (fontSizeIF instanceof FontSizeIF.DailyPaperFontSize) {
			switch ((FontSizeIF.DailyPaperFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 20;
					break;
				case XL:

					fontsize = 26;
					break;
				case XXL:

					fontsize = 36;
					break;

			}
			return fontsize;
		}
		if (fontSizeIF instanceof FontSizeIF.RepairOrderFontSize) {
			switch ((FontSizeIF.RepairOrderFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 20;
					break;
				case XL:

					fontsize = 22;
					break;
				case XXL:

					fontsize = 32;
					break;

			}
			return fontsize;
		}

		if (fontSizeIF instanceof FontSizeIF.TMSRepairOrderFontSize) {
			switch ((FontSizeIF.TMSRepairOrderFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 22;
					break;
				case XL:

					fontsize = 28;
					break;
				case XXL:

					fontsize = 36;
					break;

				case XXXL:

					fontsize = 46;
					break;

			}
			return fontsize;
		}
		if (fontSizeIF instanceof FontSizeIF.TransferTMSFontSize) {
			switch ((FontSizeIF.TransferTMSFontSize) fontSizeIF) {
				case N:
					fontsize = 16;
					break;
				case L:

					fontsize = 22;
					break;
				case XL:

					fontsize = 28;
					break;
				case XXL:

					fontsize = 36;
					break;

				case XXXL:

					fontsize = 46;
					break;

			}
			return fontsize;
		}
		if (fontSizeIF instanceof FontSizeIF.CCTFontSize) {
			switch ((FontSizeIF.CCTFontSize) fontSizeIF) {
				case N:
					fontsize = 20;
					break;
				case L:

					fontsize = 28;
					break;
				case XL:

					fontsize = 32;
					break;
				case XXL:

					fontsize = 46;
					break;

			}
			return fontsize;
		}
		return fontsize;

	}



	@Override
	protected boolean setPrinterAndDarkStart(long pageLength, int dark) {
		// Page length arrives in millimetres and is converted to inches, like every coordinate in
		// this class.
		mSmartPrint.SetPageLength(mm2inch(pageLength));
		boolean flag = mSmartPrint.PrintText(2, dark, 0, 0, 1, 1, "");
		// Saved so the end call and every Code128 barcode use the same darkness; call this before
		// setPrinterEnd or PrintCode128.
		mDark = dark;
		return flag;
	}

	@Override
	protected boolean setPrinterEnd() {
		// Ends the page with the darkness saved by setPrinterAndDarkStart, not a new value.
		boolean flag = mSmartPrint.PrintText(3, mDark, 0, 0, 1, 1, "");
		return flag;
	}

	@Override
	protected boolean setDirection(int direction) {

		return mSmartPrint.DSSetDirection(direction);
	}

	/**
	 * 画垂直线函数
	 * 
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param lineLength
	 *            线长(mm)
	 * @param thick
	 *            线宽(mm)
	 */
	@Override
	protected boolean Print_VLine(double xPos, double yPos, double lineLength, double thick) {
		return mSmartPrint.Print_VLine(0, mm2inch(xPos), mm2inch(yPos), mm2inch(lineLength), mm2inch(thick));
	}

	/**
	 * 画水平线函数
	 * 
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param LineLength
	 *            线长(mm)
	 * @param thick
	 *            线宽(mm)
	 */
	@Override
	protected boolean Print_HLine(double xPos, double yPos, double LineLength, double thick) {
		return mSmartPrint.Print_HLine(0, mm2inch(xPos), mm2inch(yPos), mm2inch(LineLength), mm2inch(thick));
	}

	/**
	 * 打印文本
	 *
	 *
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param fontsize
	 *            字号
	 * @param bold
	 *            是否粗体
	 * @param text
	 *            文本内容
	 */
	@Override
	protected boolean PrintText(double xPos, double yPos,FontSizeIF  fontsize,  boolean bold, String text) {
		// The mapped size is cast to int, so any fractional size is truncated.
		return mSmartPrint.DSZPLPrintTextLine(mm2inch(xPos), mm2inch(yPos), null, bold, (int)getFontSize(fontsize ), text);
	}

	/**
	 * 打印二维码
	 *
	 *
	 * @param xPos
	 *            横坐标(mm)
	 * @param yPos
	 *            纵坐标(mm)
	 * @param QRCodeWidth
	 *            二维码宽度
	 * @param QRCodeContent
	 *            二维码内容
	 */
	@Override
	protected boolean Print_QRCode(double xPos, double yPos, double QRCodeWidth, String QRCodeContent) {
		// The width is cast to int and passed on without mm2inch, unlike the position, so any
		// fraction is dropped.
		Bitmap bitmap = createQRCode(QRCodeContent, (int) QRCodeWidth);
		if (bitmap != null) {
			return mSmartPrint.DSZPLDrawGraphics(mm2inch(xPos), mm2inch(yPos), bitmap);
		}
		// No bitmap means nothing is drawn and the call reports failure.
		return false;
	}

	@Override
	protected boolean PrintCenterTextInCell(double xPos, double yPos, double CellWidth, FontSizeIF fontsize, String text) {
		// Centred cell text is never bold here, whatever the caller wants.
		return mSmartPrint.DSZPLPrintCenterTextInCell(0, mm2inch(xPos), mm2inch(yPos), mm2inch(CellWidth), null, false, (int) getFontSize(fontsize), text);
	}

	@Override
	protected boolean PrintCode128(double xPos, double yPos, double Height, Code128Type printCode128Type, boolean DisplayBarCodeFlag, String text) {
		boolean flag = false;
		// All three types currently send identical arguments; any other type prints nothing and
		// returns false.
		switch (printCode128Type) {
			case T1:
				// Darkness comes from mDark, so the value set at page start applies here.
				flag = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(Height), 26, 28, DisplayBarCodeFlag, false, text);
				break;
			case AUTO:
				flag = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(Height), 26, 28, DisplayBarCodeFlag, false, text);
				break;
			case PRINT_GOODS_80:
				flag = mSmartPrint.PrintCode128(0, mDark, mm2inch(xPos), mm2inch(yPos), mm2inch(Height), 26, 28, DisplayBarCodeFlag, false, text);
				break;
			default:
				break;
		}

		return flag;
	}

	@Override
	protected boolean SetCutter(int pageNo, boolean enableCutter) {
		return mSmartPrint.DSZPLSetCutter(pageNo, enableCutter);
	}




}
