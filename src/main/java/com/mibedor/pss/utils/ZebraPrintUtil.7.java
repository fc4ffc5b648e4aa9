package com.mibedor.pss.utils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import com.mibedor.pss.R;
import com.mibedor.pss.bean.ExpressInfoBean;
import com.mibedor.pss.bean.OcOrderDtlDto;
import com.mibedor.pss.bean.OcOrderMainDto;
import com.mibedor.pss.bean.OcOrderPaywayDto;
import com.mibedor.pss.bean.SalePrintDto;
import com.mibedor.pss.utils.printer.PrinterCode;
import java.util.List;

public class ZebraPrintUtil extends PrinterCode {

	private ZebraSmartPrint mSmartPrint = null;

	private Context context;

	private int dark = 5;// 打印浓度

	private SalePrintDto salePrintDto;
	private List<OcOrderPaywayDto> paywayList;
	private List<OcOrderDtlDto> ocOrderDtlList;

	private String print_ticket_remark;
	private String ticket_print_weixin_qrcode;
	private int ticket_display_styleno_itemcode;
	int x=0, y=1;
	double tailPos = 0.0;
	Typeface fontface = null;
	int fontSize = 20;
	private boolean PrintExpressTAGTest(ExpressInfoBean enb){
		// The ZPL buffer is emptied first, so nothing left from an earlier label is sent with this
		// one.
		mSmartPrint.zplStr = "";
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		int xpos = -12;
		//横
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(3), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(23), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(34), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(45), mm2inch(78), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(5), mm2inch(56), mm2inch(78), mm2inch(0.3));
		//竖
		mSmartPrint.Print_VLine(0, mm2inch(5), mm2inch(3), mm2inch(53), mm2inch(0.3));
		// The offset puts the right border at 94.6 - 12 = 82.6 mm. printTAGB puts it at the same
		// place with 93.6 - 11.
		mSmartPrint.Print_VLine(0, mm2inch(94.6+xpos), mm2inch(3), mm2inch(53), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(13), mm2inch(23), mm2inch(22), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(31), mm2inch(3), mm2inch(20), mm2inch(0.3));
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_logo);
		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.sf_tel);
		bitmap = resizeImage(bitmap, 160, 55);
		bitmap2 = resizeImage(bitmap2, 160, 55);
		// Each logo is drawn only when decoding and resizing gave a bitmap. Otherwise the label
		// prints without it.
		if (bitmap != null) {
			mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(7.5), mm2inch(5), bitmap, 300);
		}
		if (bitmap2 != null) {
			mSmartPrint.ZebraZPLPrintImageWhite(mm2inch(7.5), mm2inch(13), bitmap2, 300);
		}
		//条形码
		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(32), mm2inch(6.0), 0.35, 30, null,false, enb.getExpressNo());

		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(24), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(27), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(30), 1, 1, "人");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(35), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(38), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(8), mm2inch(41), 1, 1, "人");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(24), null, false, 20, enb.getFromName()+enb.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(27), null, false, 20, enb.getFromProvince() + enb.getFromCity() + enb.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(30), null, false, 20, enb.getFromAddress());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(35), null, false, 20, enb.getReceivingName()+enb.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(38), null, false, 20, enb.getProvince()+enb.getCity()+enb.getCounty()  );
		mSmartPrint.DSZPLPrintTextLine(mm2inch(16), mm2inch(41), null, false, 20, enb.getReceivingAddress()  );
		mSmartPrint.PrintText(0, 30, mm2inch(6), mm2inch(49), 1, 1, "备注：");

		boolean isSuccess = mSmartPrint.PrintText(3, dark, 0, 0, 1, 1, "");
		return isSuccess;
	}

	private boolean printTAGB(ExpressInfoBean enb){
		mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSSetDirection(0);
		int xpos = -11;
		int ypos = 3;
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(2), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(13), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(24), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(35), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(46), mm2inch(77), mm2inch(0.3));
		mSmartPrint.Print_HLine(0, mm2inch(6), mm2inch(57), mm2inch(77), mm2inch(0.3));


		mSmartPrint.Print_VLine(0, mm2inch(6), mm2inch(2), mm2inch(55), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(93.6+xpos), mm2inch(2), mm2inch(55), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(14), mm2inch(13), mm2inch(44), mm2inch(0.3));
		mSmartPrint.Print_VLine(0, mm2inch(29), mm2inch(46), mm2inch(11), mm2inch(0.3));

		mSmartPrint.Print_VLine(0, mm2inch(59), mm2inch(2), mm2inch(22), mm2inch(0.3));

		mSmartPrint.Print_VLine(0, mm2inch(59), mm2inch(46), mm2inch(11), mm2inch(0.3));



		mSmartPrint.DSPrintCode128Dispersion(0, 30, mm2inch(7), mm2inch(3.0), 0.2, 20, null,false, enb.getExpressNo());

		// ypos lifts this text and several lower fields by 3 mm; here that is 8.5 - 3 = 5.5 mm.
		mSmartPrint.DSZPLPrintTextLine(mm2inch(64), mm2inch(8.5-ypos), null, false, 32, "顺丰次日");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(14), 1, 1, "目");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(17), 1, 1, "的");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(20), 1, 1, "地");
		// This skips both an empty code and the literal text "null", which string concatenation
		// produces from a null value.
		if(!TextUtils.isEmpty(enb.getDestCode()) && !enb.getDestCode().equals("null")){
			mSmartPrint.PrintText(0, 30, mm2inch(16), mm2inch(17), 1, 1, ""+enb.getDestCode());
		}
		mSmartPrint.PrintText(0, 30, mm2inch(60), mm2inch(14), 1, 1, "收件号：");
		mSmartPrint.PrintText(0, 30, mm2inch(60), mm2inch(17), 1, 1, "寄件员：");
		mSmartPrint.PrintText(0, 30, mm2inch(60), mm2inch(20), 1, 1, "派件员：");

		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(25), 1, 1, "收");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(28), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(31), 1, 1, "人");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(25), null, false, 20,enb.getReceivingName()+enb.getReceivingTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(28), null, false, 20, enb.getProvince()+enb.getCity()+enb.getCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(31), null, false, 20, enb.getReceivingAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(36), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(39), 1, 1, "件");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(42), 1, 1, "人");
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(36), null, false, 20,enb.getFromName()+enb.getFromTel());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(39), null, false, 20, enb.getFromProvince()+enb.getFromCity()+enb.getFromCounty());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(17), mm2inch(42), null, false, 20, enb.getFromAddress());

		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(47), 1, 1, "托");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(50), 1, 1, "寄");
		mSmartPrint.PrintText(0, 30, mm2inch(9), mm2inch(53), 1, 1, "物");

		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(46), null, false, 18, "付款方式：" + enb.getPayMode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(51.7-ypos), null, false, 18, "月结账号：" + enb.getMonthCard());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(54.4-ypos), null, false, 18, "第三方地区：" + enb.getPayAreaCode());
		mSmartPrint.DSZPLPrintTextLine(mm2inch(31), mm2inch(54), null, false, 18, "重量：            费用:   ");

		mSmartPrint.PrintText(0, 30, mm2inch(61), mm2inch(47), 1, 1, "签名：");
		mSmartPrint.PrintText(0, 30, mm2inch(69), mm2inch(56.5-ypos), 1, 1, "__月__日");

		// The result of sending the page is kept before the connection is closed. Every call to
		// this method ends the connection and leaves the buffer empty for the next label.
		boolean isSuccess = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
		mSmartPrint.DSCloseWifi();
		mSmartPrint.zplStr = "";
		return isSuccess;
	}

	public boolean NewPrintSaleList(List<OcOrderPaywayDto> paywayList, List<OcOrderDtlDto> ocOrderDtlList, OcOrderMainDto mainDto, int isEnd){
		boolean result = false;
		boolean printH = true;
		// A null list prints nothing, returns false and leaves the connection open even when isEnd
		// is 1. An empty list also prints nothing but still closes on isEnd 1.
		if(ocOrderDtlList != null){
			mSmartPrint.setTagWidth(1100);
			if(ocOrderDtlList != null && ocOrderDtlList.size() > 0){
				int num = ocOrderDtlList.size();
				int length = 53;
				int z = 1;
				int i;
				//估算页长
				for(i = 0; i < num; i++){
					// The int cast drops the .02, so each row adds 8 to the estimate. With 3 rows
					// that gives 53 + 3*8 = 77.
					length = (int) (length + 8.02);
				}
				// This is 30 mm of room for the tail, plus 30 more each for the WeChat QR code and
				// the remark.
				int mm = 30;
				if(!FileUtils.isEmpty(ticket_print_weixin_qrcode)){
					mm += 30;
				}
				if(!FileUtils.isEmpty(print_ticket_remark)){
					mm += 30;
				}
				// A short receipt gets a page of exactly the estimate plus the extra room. With 3
				// rows and both the QR code and the remark set, that is 77 + 90 = 167 mm. Anything
				// at 250 or more starts on a full 305 mm page.
				if(length < 250){
					mSmartPrint.SetPageLength(mm2inch(length + mm));
				}else{
					mSmartPrint.SetPageLength(mm2inch(305.0));
				}
				double yPos = 53.0;
				for(i = 0; i < num; i++){
					// printH is cleared after the first row, so the head prints once, on the first
					// page only. Continuation pages start at yPos 0 with no head.
					if(printH){
						NewPrintHead(mainDto);
					}
					if(ticket_display_styleno_itemcode == 0){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getItemCode());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getItemCode());
					}
					if(!TextUtils.isEmpty(ocOrderDtlList.get(i).getColorNo())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getColorNo() + "-" + ocOrderDtlList.get(i).getSizeNo());
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(34.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getSizeNo());
					}
					// A zero tag price prints "--" in both the price and the discount columns
					// instead of computing a discount.
					if(!isZero(ocOrderDtlList.get(i).getTagPrice().toString())){
						mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getTagPrice().toString());
						mSmartPrint.DSZPLPrintTextLine(mm2inch(62.0), mm2inch(yPos), fontface, false, fontSize, price2discount(ocOrderDtlList.get(i).getTagPrice(), ocOrderDtlList.get(i).getSettlePrice()));
					}else{
						mSmartPrint.DSZPLPrintTextLine(mm2inch(49.0), mm2inch(yPos), fontface, false, fontSize, "--");
						mSmartPrint.DSZPLPrintTextLine(mm2inch(64.0), mm2inch(yPos), fontface, false, fontSize, "--");
					}
					mSmartPrint.DSZPLPrintTextLine(mm2inch(76.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getQty().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(88.0), mm2inch(yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getAmount().toString());
					mSmartPrint.DSZPLPrintTextLine(mm2inch(2.0), mm2inch(4.0 + yPos), fontface, false, fontSize, ocOrderDtlList.get(i).getItemName());
					yPos += 8.02;
					// Rows advance 8.02 mm each. Once yPos reaches 300, the current page is sent
					// and the next row starts at the top of a fresh page.
					if(yPos < 300.0){
						printH = false;
					}else{
						//超出一页，打印当前页并开始新页
						z++;
						mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
						if(z * 500 <= length){
							mSmartPrint.SetPageLength(mm2inch(305.0));
						}else{
							mSmartPrint.SetPageLength(mm2inch(length % 300 + mm));
						}
						mSmartPrint.PrintText(2, 30, 0, 0, 1, 1, "");
						mSmartPrint.DSSetDirection(0);
						yPos = 0.0;
					}
				}
				// The tail follows the last row on the same page when it starts by 250 mm.
				// Otherwise the page is sent, and the tail goes on its own 130 mm page below a new
				// head, starting at 53 mm.
				if(yPos <= 250.0){
					tailPos = yPos;
					NewPrintTail(paywayList, mainDto);
				}else{
					mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
					mSmartPrint.SetPageLength(mm2inch(130.0));
					NewPrintHead(salePrintDto);
					tailPos = 53.0;
					NewPrintTail(paywayList, mainDto);
				}
				result = mSmartPrint.PrintText(3, 30, 0, 0, 1, 1, "");
			}
			// The connection and the buffered ZPL are kept between calls unless isEnd is 1. This
			// lets several lists print over one connection.
			if(isEnd == 1 && mSmartPrint != null){
				mSmartPrint.DSCloseWifi();
				mSmartPrint.zplStr = "";
			}
		}
		// x and y are reset on every return, including when nothing was printed.
		x = 1;
		y = 1;
		return result;
	}
}
