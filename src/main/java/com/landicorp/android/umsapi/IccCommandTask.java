/*
 * Runs one card command named by command ("search", "auth", "read" or "write") against the
 * driver's card readers and reports the result through the driver's delegate. Search stores a
 * fresh Intent on the driver, drops any earlier IC card reader, then starts contact and
 * contactless searches according to the driver's flags. The other commands route on type to the
 * driver's m1CardHandler or its icCardReader, both shared driver state set outside this task. Each
 * outcome is wrapped by ApduFrame.build and CardFrame.buildResponse into a string for
 * onReturnApduResult. A command string matching none of the four produces no callback.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.landicorp.apdu.ApduFrame;
import com.landicorp.apdu.CardFrame;
import com.landicorp.apdu.CardStatus;
import com.landicorp.apdu.ResultCode;
import com.landicorp.apdu.FrameResultCode;
import com.dorsaza.api.aidl.DeviceService;

class IccCommandTask
extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;
    /**
     * Compared with equals, so matching is case-sensitive, and a null command throws
     * NullPointerException at the first comparison.
     */
    private final String command;
    /**
     * Only the value 6 selects the M1 path; every other value uses the IC card reader.
     */
    private final byte type;
    /**
     * Read only by the M1 authentication call; the IC reader path ignores it.
     */
    private final int keyId;
    /**
     * Key data for M1 authentication, and the data passed to verifyIndustry on the IC reader path.
     */
    private final byte[] authData;
    /**
     * Block index for M1 read and write only.
     */
    private final int blockNumber;
    /**
     * Buffer passed to every read and write; after a successful read its contents become the
     * payload of the success frame.
     */
    private final byte[] blockData;
    /**
     * address and length are used only by the IC reader's readIndustry and writeIndustry.
     */
    private final int address;
    private final int length;

    IccCommandTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, String command, byte type, int keyId, byte[] authData, int blockNumber, byte[] blockData, int address, int length) {
        super(connector);
        this.driver = driver;
        this.command = command;
        this.type = type;
        this.keyId = keyId;
        this.authData = authData;
        this.blockNumber = blockNumber;
        this.blockData = blockData;
        this.address = address;
        this.length = length;
    }

    @Override
    protected void execute(DeviceService deviceService) throws RemoteException {
        // Every branch except search sets response and reports it, with a flag that is true only
        // on the SUCCESS result code.
        String response;
        byte[] frame;
        if (this.command.equals("search")) {
            // This Intent is kept on the driver and given to both searches, so both readers
            // receive the same card type and operate type.
            this.driver.serviceIntent = new Intent().putExtra("userCardType", "gas").putExtra("operateType", this.command);
            // Powering down, aborting and clearing the previous reader means non-M1 commands that
            // follow see null and answer with an ERROR response until icCardReader is set again.
            if (this.driver.icCardReader != null) {
                this.driver.icCardReader.powerDownIndustry();
                this.driver.icCardReader.abort();
                this.driver.icCardReader = null;
            }
            // Contact search runs only when searchIcCard, and contactless search only when
            // searchRfCard. If both are false, no search starts, but onWaitingForCard is still
            // sent.
            if (this.driver.searchIcCard) {
                this.getICCardReader("USERCARD").startSearch(this.driver.serviceIntent);
            }
            if (this.driver.searchRfCard) {
                this.getRFCardReader("USERCARD").startSearch(this.driver.serviceIntent);
            }
            this.driver.delegate.onWaitingForCard();
        } else if (this.command.equals("auth")) {
            // type 6 is handled by the M1 card handler, everything else by the IC card reader
            if (this.type == 6) {
                // With no M1 handler, auth still sends a SUCCESS outer frame carrying
                // ResultCode.ERROR, whereas read and write send an outer ERROR with no inner
                // frame.
                if (this.driver.m1CardHandler == null) {
                    frame = ApduFrame.build(ResultCode.ERROR, null, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                    // The count passed is half the response string's length; a 20-character
                    // response gives 10.
                    this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                } else if (this.driver.m1CardHandler.authority(0, this.keyId, this.authData, this.driver.dataBuffer) == 0) {
                    frame = ApduFrame.build(ResultCode.SUCCESS, null, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(true, response, response.length() / 2);
                } else {
                    // Any nonzero authority result maps to AUTH_ERROR inside a SUCCESS outer
                    // frame.
                    frame = ApduFrame.build(ResultCode.AUTH_ERROR, null, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame, (Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                }
            } else if (this.driver.icCardReader == null) {
                response = CardFrame.buildResponse(FrameResultCode.ERROR, null,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
            } else if (this.driver.icCardReader.verifyIndustry(0, this.authData, 0) == 0) {
                frame = ApduFrame.build(ResultCode.SUCCESS, null, 0, CardStatus.SUCCESS);
                response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(true, response, response.length() / 2);
            } else {
                frame = ApduFrame.build(ResultCode.AUTH_ERROR, null, 0, CardStatus.SUCCESS);
                response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
            }
        } else if (this.command.equals("read")) {
            if (this.type == 6) {
                if (this.driver.m1CardHandler == null) {
                    response = CardFrame.buildResponse(FrameResultCode.ERROR, null,(Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                } else if (this.driver.m1CardHandler.readBlock(this.blockNumber, this.blockData) == 0) {
                    // A null buffer turns a successful read into a failure reported as LE_ERROR,
                    // since there is no data to send.
                    if (this.blockData == null) {
                        frame = ApduFrame.build(ResultCode.LE_ERROR, null, 0, CardStatus.SUCCESS);
                        response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                        this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                    } else {
                        frame = ApduFrame.build(ResultCode.SUCCESS, this.blockData, 0, CardStatus.SUCCESS);
                        response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                        this.driver.delegate.onReturnApduResult(true, response, response.length() / 2);
                    }
                } else {
                    // A failed read maps to ERROR, unlike auth's AUTH_ERROR and write's LC_ERROR.
                    frame = ApduFrame.build(ResultCode.ERROR, null, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                }
            } else if (this.driver.icCardReader == null) {
                response = CardFrame.buildResponse(FrameResultCode.ERROR, null,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
            } else if (this.driver.icCardReader.readIndustry(this.address, this.blockData, 0, this.length) == 0) {
                if (this.blockData == null) {
                    frame = ApduFrame.build(ResultCode.LE_ERROR, null, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                } else {
                    frame = ApduFrame.build(ResultCode.SUCCESS, this.blockData, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(true, response, response.length() / 2);
                }
            } else {
                frame = ApduFrame.build(ResultCode.ERROR, null, 0, CardStatus.SUCCESS);
                response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
            }
        } else if (this.command.equals("write")) {
            if (this.type == 6) {
                if (this.driver.m1CardHandler == null) {
                    response = CardFrame.buildResponse(FrameResultCode.ERROR, null, (Context)this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                } else if (this.driver.m1CardHandler.writeBlock(this.blockNumber, this.blockData) == 0) {
                    frame = ApduFrame.build(ResultCode.SUCCESS, null, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(true, response, response.length() / 2);
                } else {
                    // Write failures on both paths are reported as LC_ERROR.
                    frame = ApduFrame.build(ResultCode.LC_ERROR, null, 0, CardStatus.SUCCESS);
                    response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                    this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
                }
            } else if (this.driver.icCardReader == null) {
                response = CardFrame.buildResponse(FrameResultCode.ERROR, null,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
            } else if (this.driver.icCardReader.writeIndustry(this.address, this.blockData, 0, this.length) == 0) {
                frame = ApduFrame.build(ResultCode.SUCCESS, null, 0, CardStatus.SUCCESS);
                response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(true, response, response.length() / 2);
            } else {
                frame = ApduFrame.build(ResultCode.LC_ERROR, null, 0, CardStatus.SUCCESS);
                response = CardFrame.buildResponse(FrameResultCode.SUCCESS, frame,(Context) this.driver.delegate);
                this.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
            }
        }
    }
}
