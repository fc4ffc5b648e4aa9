// Stand-in for the card reader SDK (mtype API): the USB link parameters of a reader.
package com.newland.mtypex.usb;

import com.newland.mtype.conn.DeviceConnParams;

public class UsbV100ConnParams implements DeviceConnParams {
}
