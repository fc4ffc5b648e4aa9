/*
 * Converts a 32-hex-digit EPC into a 128-bit binary string, takes bits 14 to 57 as a number and
 * pads its decimal form to 13 digits to get the barcode. parseData returns just that barcode;
 * parseRfidData wraps it in JSON with the upper-cased EPC and the four hex digits from index 24,
 * whose leading 8 marks the tag as sold.
 */
package com.mibedor.pss.rfid;

import android.text.TextUtils;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * Description: RFID解析类
 */
public class MyParseTag implements IParseTag {

	/**
	 * 16进制 转为 2进制
	 * 
	 * @param hex
	 * @return
	 */
	private static String hex2Binary(String hex) {
		String binary = "";
		do {
			//校验
			if (hex == null || hex.length() < 0) break;
			hex = hex.replace(" ","").trim();
			// Anything other than 32 characters after spaces are removed gives an empty string,
			// which callers treat as rejection; non-hex characters make BigInteger throw instead.
			if (hex.length() != 32) break;

			//16进制转10进制
			BigInteger bigInteger = new BigInteger(hex, 16);

			//10进制转2进制
			StringBuilder base2 = new StringBuilder(bigInteger.toString(2));

			//高位补0至128位
			int length = RFID_TWO_LIMIT -base2.length();
			// toString(2) drops leading zeros, so an EPC starting with 0F comes back 124 bits long
			// and four zeros are put back.
			for(int i=1; i<=length; i++) {
				base2.insert(0, "0");
			}
			binary = base2.toString();
		} while (false);
		return binary;
	}

	private static String fillZero(String str) {
		if(!TextUtils.isEmpty(str)) {
			if(str.length()<13) {
				int dealLen = 13 - str.length();
				StringBuilder temp = new StringBuilder(str);
				for(int i=1; i<=dealLen; i++) {
					temp.insert(0, "0");
				}
				str = temp.toString();
			}
		}
		return str;
	}


	@Override
	public String parseData(String hexStr) {
		String resultStr = "";
		//处理数据校验后开始解析
		if (hexStr != null && hexStr.length() > 0){
			String numStr = hex2Binary(hexStr);
			if(TextUtils.isEmpty(numStr)) return "";
			if(numStr.length()>=TWO_LIMIT){
				// Bits 14 to 57 make 44 bits, whose largest value has 14 decimal digits, so
				// fillZero only pads shorter values, e.g. 12345 becomes 0000000012345.
				numStr = numStr.substring(14, 58);
			}else{
				return "";
			}
			//二进制字符串转十进制
			BigInteger int2 = new BigInteger(numStr, 2);
			resultStr = int2.toString();
		}
		return fillZero(resultStr);
	}

	@Override
	public String parseRfidData(String hexStr) {
		JSONObject json = new JSONObject();
		if (hexStr != null && hexStr.length() > 0){
			String numStr = hex2Binary(hexStr);
			if(TextUtils.isEmpty(numStr)) return "";
			if(numStr.length() == RFID_TWO_LIMIT){
				numStr = numStr.substring(14, 58);

				//获取品牌编号
				String brandNo = hexStr.substring(24, 28);

				//二进制字符串转十进制
				BigInteger int2 = new BigInteger(numStr, 2);
				numStr = fillZero(int2.toString());
				try {
					json.put("epc",hexStr.toUpperCase());
					json.put("barcode",numStr);
					json.put("brandNo",brandNo.toUpperCase());
					json.put("isSold",brandNo.startsWith("8"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				return "";
			}
		}
		return json.toString();
	}

}
