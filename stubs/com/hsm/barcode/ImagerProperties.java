/*
 * Stand-in for Honeywell's scan-engine SDK (com.hsm.barcode, native HSMDecoderAPI); see Decoder.
 */
package com.hsm.barcode;

public class ImagerProperties {
    public int FirmwareEngineID;
    public int Columns;
    public int Rows;
    public int AimerType;
    public int Optics;
}
