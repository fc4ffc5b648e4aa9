/*
 * Stand-in for Honeywell's com.hsm.barcode.Decoder, the scan engine behind its native decoder
 * library. waitForDecode reads the barcode in scanengine.ScanView (its symbology given as the
 * engine's code id, a number) and keeps the symbology settings, window and options it is given:
 * a disabled symbology, or a length outside its range, is not decoded.
 */
package com.hsm.barcode;

import java.util.HashMap;
import java.util.Map;

import scanengine.ScanView;

public class Decoder {
    private boolean connected;
    private DecoderListener listener;
    private byte[] data;
    private byte codeId;
    private final Map<Integer, SymbologyConfig> configs = new HashMap<>();
    private final Map<Integer, Integer> parameters = new HashMap<>();
    private final DecodeWindowing.DecodeWindow window = new DecodeWindowing.DecodeWindow();
    private int windowMode, lightsMode, showWindow, attemptLimit;

    public void connectDecoderLibrary() throws DecoderException {
        connected = true;
    }

    public void disconnectDecoderLibrary() throws DecoderException {
        check();
        connected = false;
    }

    private void check() throws DecoderException {
        if (!connected) {
            throw new DecoderException(3);
        }
    }

    public void setDecoderListeners(DecoderListener listener) throws DecoderException {
        this.listener = listener;
    }

    public void waitForDecode(int timeout) throws DecoderException {
        check();
        data = null;
        codeId = 0;
        ScanView.Code code = ScanView.look(timeout, () -> listener == null || listener.onKeepGoingCallback());
        if (code == null) {
            throw new DecoderException(listener != null && !listener.onKeepGoingCallback() ? 11 : 5);
        }
        int id = Integer.parseInt(code.symbology);
        SymbologyConfig config = configs.get(id);
        if (config != null && ((config.Flags & 1) == 0
                || code.data.length < config.MinLength || code.data.length > config.MaxLength)) {
            throw new DecoderException(5);
        }
        data = code.data;
        codeId = (byte) id;
    }

    public byte[] getBarcodeByteData() {
        return data;
    }

    public int getBarcodeLength() {
        return data == null ? 0 : data.length;
    }

    public byte getBarcodeCodeID() {
        return codeId;
    }

    public String getDecoderRevision() throws DecoderException {
        return "Decoder:stand-in 1.0;";
    }

    public String getControlLogicRevision() throws DecoderException {
        return "DCL:stand-in 1.0;";
    }

    public String getAPIRevision() throws DecoderException {
        return "stand-in 1.0";
    }

    public String getScanDriverRevision() throws DecoderException {
        return "stand-in 1.0";
    }

    public int getEngineID() throws DecoderException {
        return 0x5A;
    }

    public String getEngineSerialNumber() throws DecoderException {
        return "STANDIN0001";
    }

    public int getPSOCMajorRev() throws DecoderException {
        return 1;
    }

    public int getPSOCMinorRev() throws DecoderException {
        return 0;
    }

    public void getImagerProperties(ImagerProperties props) throws DecoderException {
        check();
        props.FirmwareEngineID = 0x5A;
        props.Columns = 832;
        props.Rows = 640;
    }

    public void getSymbologyConfigDefaults(SymbologyConfig symb) throws DecoderException {
        symb.Flags = 1;
        symb.MinLength = getSymbologyMinRange(symb.symID);
        symb.MaxLength = getSymbologyMaxRange(symb.symID);
    }

    public void setSymbologyConfig(SymbologyConfig symb) throws DecoderException {
        check();
        SymbologyConfig copy = new SymbologyConfig();
        copy.symID = symb.symID;
        copy.Mask = symb.Mask;
        copy.Flags = symb.Flags;
        copy.MinLength = symb.MinLength;
        copy.MaxLength = symb.MaxLength;
        configs.put(symb.symID, copy);
    }

    public void getSymbologyConfig(SymbologyConfig symb) throws DecoderException {
        SymbologyConfig stored = configs.get(symb.symID);
        if (stored == null) {
            getSymbologyConfigDefaults(symb);
        } else {
            symb.Mask = stored.Mask;
            symb.Flags = stored.Flags;
            symb.MinLength = stored.MinLength;
            symb.MaxLength = stored.MaxLength;
        }
    }

    public int getSymbologyMinRange(int symID) throws DecoderException {
        return 1;
    }

    public int getSymbologyMaxRange(int symID) throws DecoderException {
        return 7089;
    }

    public void setDecodeWindowMode(int mode) throws DecoderException {
        windowMode = mode;
    }

    public int getDecodeWindowMode() throws DecoderException {
        return windowMode;
    }

    public void setDecodeWindow(DecodeWindowing.DecodeWindow w) throws DecoderException {
        window.UpperLeftX = w.UpperLeftX;
        window.UpperLeftY = w.UpperLeftY;
        window.LowerRightX = w.LowerRightX;
        window.LowerRightY = w.LowerRightY;
    }

    public void getDecodeWindow(DecodeWindowing.DecodeWindow w) throws DecoderException {
        w.UpperLeftX = window.UpperLeftX;
        w.UpperLeftY = window.UpperLeftY;
        w.LowerRightX = window.LowerRightX;
        w.LowerRightY = window.LowerRightY;
    }

    public void setLightsMode(int mode) throws DecoderException {
        lightsMode = mode;
    }

    public void setShowDecodeWindow(int mode) throws DecoderException {
        showWindow = mode;
    }

    public void setDecodeAttemptLimit(int limit) throws DecoderException {
        attemptLimit = limit;
    }

    public void setDecodeOptions(DecodeOptions options) throws DecoderException {
        attemptLimit = options.DecAttemptLimit;
    }

    public void getDecodeOptions(DecodeOptions options) throws DecoderException {
        options.DecAttemptLimit = attemptLimit;
    }

    public void setDecodeParameter(int menutag, int value) {
        parameters.put(menutag, value);
    }
}
