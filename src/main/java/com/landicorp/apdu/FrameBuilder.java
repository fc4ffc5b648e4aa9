package com.landicorp.apdu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the terminalID and SUB_CMD of the last request frame, so that a response sent later (from
 * another call) echoes them.
 */
public class FrameBuilder {
    private final SharedPreferences prefs;

    public FrameBuilder(Context context) {
        prefs = context.getSharedPreferences("landi_card_frame", Context.MODE_PRIVATE);
    }

    public void setTerminalId(byte[] terminalId) {
        prefs.edit().putString("terminalId", HexUtil.bytesToHex(terminalId)).commit();
    }

    public byte[] getTerminalId() {
        return HexUtil.hexToBytes(prefs.getString("terminalId", "0000"));
    }

    public void setSubCommand(byte[] subCommand) {
        prefs.edit().putString("subCommand", HexUtil.bytesToHex(subCommand)).commit();
    }

    public byte[] getSubCommand() {
        return HexUtil.hexToBytes(prefs.getString("subCommand", "00"));
    }
}
