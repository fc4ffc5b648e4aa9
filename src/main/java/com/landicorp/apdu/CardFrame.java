/*
 * Encodes and decodes the reader frame laid out in the trailing format note. parseFrame splits a
 * request hex string into fields and passes terminalId and subCommand to a FrameBuilder.
 * buildResponse fills a reply, status included, and encodeFrame turns it into hex. checkLrc
 * compares the LRC parseFrame read with the one it computed. Requests carry no STATUS field, so
 * their layout is two bytes shorter than the response layout.
 */
package com.landicorp.apdu;

import android.content.Context;

import java.util.regex.Pattern;

public class CardFrame {
    public int frameLength;
    public byte[] stx;
    public byte[] etx;
    public byte[] length;
    public byte[] command;
    public byte[] subCommand;
    public byte[] status;
    public byte[] data;
    public byte[] terminalId;
    public byte[] receivedLrc;
    public byte[] calculatedLrc;
    public FrameResultCode result;

    /**
     * Allocates every field of a response frame and returns its total size: 11 fixed bytes (STX,
     * LEN, terminalId, CMD, SUB_CMD, STATUS, ETX, LRC) plus dataLength. Zero leaves data null,
     * which encodeFrame takes as no data.
     */
    public static int initFrame(CardFrame frame, int dataLength)
    {
        frame.stx = new byte[1];
        frame.length = new byte[2];
        frame.terminalId = new byte[2];
        frame.command = new byte[1];
        frame.subCommand = new byte[1];
        frame.status = new byte[2];
        if (dataLength == 0) {
            frame.data = null;
        } else {
            frame.data = new byte[dataLength];
        }
        frame.etx = new byte[1];
        frame.receivedLrc = new byte[1];
        frame.calculatedLrc = new byte[1];
        frame.result = FrameResultCode.SUCCESS;

        return 11 + dataLength;
    }

    public static CardFrame parseFrame(String frameHex, int frameLength, Context context)
    {
        int index = 0;
        CardFrame cardFrame = new CardFrame();
        if (!isHex(frameHex)) {
            cardFrame.result = FrameResultCode.ERROR;
        } else {
            cardFrame.result = FrameResultCode.SUCCESS;
            byte[] frameBytes = HexUtil.hexToBytes(frameHex);
            cardFrame.frameLength = frameLength;
            // A request needs at least 9 bytes (STX, LEN, terminalId, CMD, SUB_CMD, ETX, LRC), and
            // frameLength must equal the decoded byte count; either failure gives DATA_ERROR.
            if (cardFrame.frameLength < 9) {
                cardFrame.result = FrameResultCode.DATA_ERROR;
            } else if (frameBytes.length != frameLength) {
                cardFrame.result = FrameResultCode.DATA_ERROR;
            } else {
                FrameBuilder fb = new FrameBuilder(context);
                cardFrame.stx = new byte[1];
                System.arraycopy(frameBytes, index, cardFrame.stx, 0, 1);
                index += 1;

                cardFrame.length = new byte[2];
                System.arraycopy(frameBytes, index, cardFrame.length, 0, 2);
                index += 2;

                int dataLength;
                try {
                    // LEN is read as its hex text parsed in decimal, so bytes 00 12 mean 12. A
                    // digit A to F makes parseInt throw, and the frame becomes DATA_ERROR.
                    dataLength = Integer.parseInt(HexUtil.bytesToHex(cardFrame.length));
                } catch (NumberFormatException e) {
                    cardFrame.result = FrameResultCode.DATA_ERROR;
                    return cardFrame;
                }
                // LEN counts terminalId, CMD and SUB_CMD (4 bytes) plus data, so data is LEN - 4
                // bytes and may not exceed the frame minus its 9 fixed bytes. For example, a
                // 12-byte frame allows LEN up to 7, which is 3 data bytes.
                if (dataLength < 4 || dataLength - 4 > frameBytes.length - 9) {
                    cardFrame.result = FrameResultCode.DATA_ERROR;
                    return cardFrame;
                }

                cardFrame.terminalId = new byte[2];
                System.arraycopy(frameBytes, index, cardFrame.terminalId, 0, 2);
                index += 2;
                // terminalId and subCommand go to a FrameBuilder on this context; buildResponse
                // reads them back from a FrameBuilder on its context so a reply can echo them.
                fb.setTerminalId(cardFrame.terminalId);

                cardFrame.command = new byte[1];
                System.arraycopy(frameBytes, index, cardFrame.command, 0, 1);
                index += 1;

                cardFrame.subCommand = new byte[1];
                System.arraycopy(frameBytes, index, cardFrame.subCommand, 0, 1);
                index += 1;
                fb.setSubCommand(cardFrame.subCommand);

                cardFrame.data = new byte[dataLength - 4];
                System.arraycopy(frameBytes, index, cardFrame.data, 0, dataLength - 4);
                for (int i = 0; i < dataLength - 4; i++) {
                }
                index += dataLength - 4;

                cardFrame.etx = new byte[1];
                System.arraycopy(frameBytes, index, cardFrame.etx, 0, 1);
                index += 1;

                cardFrame.receivedLrc = new byte[1];
                System.arraycopy(frameBytes, index, cardFrame.receivedLrc, 0, 1);
                index += 1;

                cardFrame.calculatedLrc = new byte[1];
                // Computed from the decoded frame bytes independently of receivedLrc; checkLrc compares the
                // two.
                cardFrame.calculatedLrc = computeLrc(frameHex, frameLength);
            }
        }
        return cardFrame;
    }

    /**
     * Writes the response fields in order into frameLength bytes. The data size is recovered as
     * LEN - 6 (terminalId, CMD, SUB_CMD, STATUS), so LEN, data and frameLength must agree or
     * System.arraycopy throws.
     */
    public static String encodeFrame(CardFrame cardFrame)
    {
        byte[] frameBytes = new byte[cardFrame.frameLength];

        int index = 0;
        System.arraycopy(cardFrame.stx, 0, frameBytes, index, 1);
        index++;

        int length = Integer.parseInt(HexUtil.bytesToHex(cardFrame.length));
        System.arraycopy(cardFrame.length, 0, frameBytes, index, 2);
        index += 2;

        System.arraycopy(cardFrame.terminalId, 0, frameBytes, index, 2);
        index += 2;

        System.arraycopy(cardFrame.command, 0, frameBytes, index, 1);
        index++;

        System.arraycopy(cardFrame.subCommand, 0, frameBytes, index, 1);
        index++;

        System.arraycopy(cardFrame.status, 0, frameBytes, index, 2);
        index += 2;

        if (cardFrame.data != null)
        {
            length -= 6;
            System.arraycopy(cardFrame.data, 0, frameBytes, index, length);
            index += length;
        }

        System.arraycopy(cardFrame.etx, 0, frameBytes, index, 1);
        index++;

        // Passes start 3, where terminalId begins, and frameBytes.length - 5, which for an 11 + n
        // byte frame is the 6 + n bytes from terminalId through data. The result is also stored
        // back in the frame's receivedLrc.
        cardFrame.receivedLrc[0] = ByteUtil.calcLrc(frameBytes, 3, frameBytes.length - 5);
        System.arraycopy(cardFrame.receivedLrc, 0, frameBytes, index, 1);
        index++;

        return HexUtil.bytesToHex(frameBytes);
    }

    /**
     * Gives the two hex digits for STATUS; any value without a case, such as NONE, falls through
     * to "06", the same as ERROR.
     */
    private static String resultCode(FrameResultCode rc)
    {
        switch (rc) {
            case SUCCESS:
                return "00";
            case ERROR:
                return "06";
            case NOW_STATUS:
                return "08";
            case OVER_TIME:
                return "07";
            case TYPE_ERROR:
                return "01";
            case PARA_ERROR:
                return "02";
            case DATA_ERROR:
                return "03";
            case FORMAT_ERROR:
                return "04";
            case LRC_ERROR:
                return "05";
        }
        return "06";
    }

    /**
     * Uses STX 2, command 47 and ETX 3. LEN is the frame size minus 5, printed as four decimal
     * digits and packed two per byte. With no data that is 6, so "0006" gives bytes 00 06; with 10
     * data bytes it is 16, giving bytes 00 16. With NONE, STATUS keeps the two zero bytes from
     * initFrame.
     */
    public static String buildResponse(FrameResultCode resultCode, byte[] data, Context context)
    {
        CardFrame frame = new CardFrame();
        if (data == null) {
            frame.frameLength = initFrame(frame, 0);
        } else {
            frame.frameLength = initFrame(frame, data.length);
        }
        FrameBuilder fb = new FrameBuilder(context);
        frame.stx[0] = 2;

        frame.length = HexUtil.hexToBytes(String.format("%04d", frame.frameLength - 5));

        byte[] terminalId = fb.getTerminalId();
        frame.terminalId = terminalId;

        frame.command[0] = 47;

        byte[] subCommand = fb.getSubCommand();
        frame.subCommand = subCommand;
        if (resultCode != FrameResultCode.NONE) {
            frame.status = ByteUtil.toBytes(resultCode(resultCode));
        }

        if (data == null) {
            frame.data = null;
        } else {
            System.arraycopy(data, 0, frame.data, 0, data.length);
        }

        frame.etx[0] = 3;

        return encodeFrame(frame);
    }

    private static boolean isHex(String hex)
    {
        return Pattern.compile("^[0-9a-fA-F]*$").matcher(hex).matches();
    }

    private static int slotTypeCode(SlotType slotType)
    {
        switch (slotType) {
            case IC1:
                return 0;
            case IC2:
                return 1;
            case IC3:
                return 2;
            case SAM1:
                return 3;
            case SAM2:
                return 4;
            case SAM3:
                return 5;
            case RF:
                return 6;
        }

        return 0;
    }

    private static byte cardStateCode(CardState cardState)
    {
        byte code = 0;
        switch (cardState) {
            case NO_CARD:
                code = 0;
                break;
            case CARD_IN:
                code = 1;
                break;
            case POWER_ON:
                code = 2;
        }

        return code;
    }

    /**
     * Only the slot's index (IC1 to RF as 0 to 6, with unmatched types going to 0) holds its state
     * code: NO_CARD 0, CARD_IN 1, POWER_ON 2. Every other byte is 0, so RF with POWER_ON gives 0 0
     * 0 0 0 0 2 0, and index 7 is never set.
     */
    public static byte[] buildSlotState(SlotType slotType, CardState cardState)
    {
        byte[] slotState = new byte[8];
        for (int type = 0; type < 8; type++) {
            if (slotTypeCode(slotType) == type) {
                byte code = cardStateCode(cardState);
                slotState[type] = code;
            } else {
                slotState[type] = 0;
            }
        }
        return slotState;
    }

    /**
     * Uses start 3 and frameLength - 5; for a request of LEN + 5 bytes this covers the LEN bytes
     * from terminalId through data.
     */
    public static byte[] computeLrc(String frameHex, int frameLength)
    {
        byte[] frameBytes = HexUtil.hexToBytes(frameHex);
        return new byte[]{ ByteUtil.calcLrc(frameBytes, 3, frameLength - 5) };
    }

    /**
     * Needs both LRC arrays, which parseFrame sets only when a frame passes its format checks. A
     * mismatch sets result to LRC_ERROR; a match leaves result unchanged.
     */
    public static boolean checkLrc(CardFrame frame)
    {
        boolean res = false;
        if (frame.receivedLrc[0] == frame.calculatedLrc[0]) {
            res = true;
        } else {
            frame.result = FrameResultCode.LRC_ERROR;
        }
        return res;
    }
}

/* 整个通讯数据帧格式 STX(1)+LEN(2)+terminalID(2)+CMD(1)+SUB_CMD(1)+[STATUS(2)+]DATA(n)+ETX(1)+LRC(1)
STX(帧起始符)：1个字节，固定为0x02。 LEN(数据长度)：2个字节，表示帧数据长度。
terminalID(包标识)：2个字节，响应的时候将对应的请求标识复制一份即可。 CMD（命令码）： 1个字节的命令码。
SUB_CMD(子命令)： 1个字节的子命令码。 STATUS（状态）：命令成功或失败以及失败原因，仅仅是响应字段。
DATA： 具体的命令、响应参数字段。ETX(帧终止符)：1个字节，固定为0x03。
LRC(校验)：1个字节，对terminalID至DATA计算的校验值。
 */
