package com.dorsaza.umsicc.driver.mpos;

import com.dorsaza.umsicc.driver.mpos.util.ByteUtils;

import java.util.Collections;
import java.util.List;

/**
 * One instruction for the reader: a packet of a two-byte length, the two-byte instruction code and
 * the action's data. The codes, one per action, are all here: the high byte is the group (01 card,
 * 02 keys and PIN, 03 display and printer, 04 M1, 05 records, 06 EMV level 2).
 */
public class Instruction {
    public static final int REQUEST_CARD = 0x0101;
    public static final int REQUEST_SPECIAL_CARD = 0x0102;
    public static final int GET_TERM_INFO = 0x0103;
    public static final int POWER_ON_IC_CARD = 0x0104;
    public static final int POWER_DOWN_IC_CARD = 0x0105;
    public static final int GET_TERM_VERIFICATION_DATA = 0x0201;
    public static final int LOAD_MASTER_KEY = 0x0202;
    public static final int LOAD_TRACK_KEY = 0x0203;
    public static final int LOAD_PIN_KEY = 0x0204;
    public static final int LOAD_MAC_KEY = 0x0205;
    public static final int LOAD_MASTER_CONTROL_KEY = 0x0206;
    public static final int REQUEST_PIN = 0x0207;
    public static final int COMPUTE_MAC = 0x0208;
    public static final int DECRYPT_KEY_BY_TDMK = 0x0209;
    public static final int READ_PLAIN_PIN = 0x020A;
    public static final int DISPLAY_TEXT = 0x0301;
    public static final int GET_PRINTER_STATUS = 0x0302;
    public static final int PRINT_DATA = 0x0303;
    public static final int PRINT_DATA_NOT_FIX_DATA = 0x0304;
    public static final int RESET_PRINTER = 0x0305;
    public static final int SET_PRINT_FORMAT = 0x0306;
    public static final int ACTIVE_M1_CARD = 0x0401;
    public static final int AUTH_M1_CARD = 0x0402;
    public static final int READ_M1_CARD_DATA = 0x0403;
    public static final int WRITE_M1_CARD_DATA = 0x0404;
    public static final int ADD_DATA_TO_M1_CARD = 0x0405;
    public static final int SUB_DATA_FROM_M1_CARD = 0x0406;
    public static final int READ_SERIAL_NO = 0x0501;
    public static final int UPDATE_SERIAL_NO = 0x0502;
    public static final int READ_BATCH_NO = 0x0503;
    public static final int UPDATE_BATCH_NO = 0x0504;
    public static final int SAVE_INDUSTRY_ID = 0x0505;
    public static final int GET_INDUSTRY_ID = 0x0506;
    public static final int CLEAR_INDUSTRY_ID = 0x0507;
    public static final int SAVE_PUBLIC_KEY_CERT = 0x0508;
    public static final int GET_PUBLIC_KEY_CERT = 0x0509;
    public static final int CLEAR_PUBLIC_KEY_CERT = 0x050A;
    public static final int SAVE_SCRIPT_INFO = 0x050B;
    public static final int GET_SCRIPT_INFO = 0x050C;
    public static final int CLEAR_SCRIPT_INFO = 0x050D;
    public static final int SAVE_SETTLEMENT_INFO = 0x050E;
    public static final int GET_SETTLEMENT_INFO = 0x050F;
    public static final int CLEAR_SETTLEMENT_INFO = 0x0510;
    public static final int SAVE_VOID_INFO = 0x0511;
    public static final int GET_VOID_INFO = 0x0512;
    public static final int CLEAR_VOID_INFO = 0x0513;
    public static final int SET_TERM_PARAM = 0x0514;
    public static final int GET_TERM_PARAM = 0x0515;
    public static final int SAVE_FLOW_RECORD_DATA = 0x0516;
    public static final int UPDATE_FLOW_RECORD = 0x0517;
    public static final int GET_FLOW_RECORD = 0x0518;
    public static final int GET_FLOW_RECORD_NUM = 0x0519;
    public static final int CLEAR_FLOW_RECORD = 0x051A;
    public static final int SAVE_OFFLINE_FLOW_RECORD_DATA = 0x051B;
    public static final int GET_OFFLINE_FLOW_RECORD = 0x051C;
    public static final int GET_OFFLINE_FLOW_RECORD_NUM = 0x051D;
    public static final int CLEAR_OFFLINE_FLOW_RECORD = 0x051E;
    public static final int SAVE_FAIL_OFFLINE_FLOW_RECORD_DATA = 0x051F;
    public static final int GET_FAIL_OFFLINE_FLOW_RECORD = 0x0520;
    public static final int GET_FAIL_OFFLINE_FLOW_RECORD_NUM = 0x0521;
    public static final int CLEAR_ALL_FAIL_OFFLINE_FLOW_RECORD = 0x0522;
    public static final int GET_ALL_FAIL_OFFLINE_FLOW_RECORD = 0x0523;
    public static final int SAVE_SIGN_INFO_DATA = 0x0524;
    public static final int UPDATE_SIGN_INFO = 0x0525;
    public static final int GET_SIGN_INFO = 0x0526;
    public static final int GET_SIGN_INFO_NUM = 0x0527;
    public static final int CLEAR_SIGN_INFO = 0x0528;
    public static final int ECASH_BALANCE = 0x0601;
    public static final int ECASH_TRADE = 0x0602;
    public static final int FINISH_TRADE = 0x0603;
    public static final int GET_EMV_DATA = 0x0604;
    public static final int PROMPT_PULL_OUT_CARD = 0x0605;
    public static final int START_TRADE = 0x0606;
    public static final int SET_ONLINE_DOL = 0x0607;
    public static final int GET_ONLINE_DOL = 0x0608;
    public static final int SET_RESPONE_DOL = 0x0609;
    public static final int GET_RESPONE_DOL = 0x060A;
    public static final int ADD_AID = 0x060B;
    public static final int DEL_AID = 0x060C;
    public static final int CLEAR_AID = 0x060D;
    public static final int SET_PUK = 0x060E;
    public static final int GET_PUK = 0x060F;
    public static final int CLEAR_PUK = 0x0610;

    private final int code;
    private final byte[] data;

    public Instruction(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /** The packet as the link sends it. */
    public List<byte[]> getData() {
        return Collections.singletonList(ByteUtils.concat(ByteUtils.u16(data.length + 2), ByteUtils.u16(code), data));
    }
}
