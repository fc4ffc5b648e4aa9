package com.mibedor.pss.rfid;

/**<br>  
* Description: RFID解析接口
*/
public interface IParseTag {
	/**
	 * 32 hex chars are 128 bits, matching RFID_TWO_LIMIT. TWO_LIMIT is the width of the barcode
	 * field at bits 14 to 57.
	 */
	int SIXTEEN_LIMIT = 32;//16进制长度限制

	int TWO_LIMIT = 44;//2进制解析长度限制
	int RFID_TWO_LIMIT = 128;//2进制解析长度限制
	/**
	 * 
	 * <br>Description: 解析扫描出的原始数据
	 * @param hexStr
	 * @return
	 */
	public String parseData(String hexStr);

	/**
	 * 解析rfid扫描出的原始数据
	 *
	 * @param hexStr
	 * @return json格式:
	 * {
	 *     epc:"", --原始rfid数据
	 *     barcode:"",--电子码
	 *     brandNo:"", --品牌编号,首位为8表示销售状态
	 *     isSold:false 或 true (销售或非销售状态)
	 * }
	 */
	public String parseRfidData(String hexStr);
}
