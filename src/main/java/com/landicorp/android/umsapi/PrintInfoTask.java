/*
 * Hands the text and print type to the service's printer and reports nothing itself.
 */
package com.landicorp.android.umsapi;

import android.os.RemoteException;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;

/**
 * Prints the text on the device's printer, printType copies; PrintStatusListener hears the outcome.
 */
class PrintInfoTask extends DeviceTask {
    final NativeSwipeICCServiceDriver driver;
    private final String content;
    /**
     * Passed unchanged as the second argument of printText.
     */
    private final int printType;

    PrintInfoTask(NativeSwipeICCServiceDriver driver, DeviceServiceConnector connector, String content, int printType) {
        super(connector);
        this.driver = driver;
        this.content = content;
        this.printType = printType;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        // Returns once the request is handed over; the print outcome does not come back through
        // this task.
        getPrinter().printText(content, printType);
    }
}
