/*
 * Powers up the "USERCARD" contact reader through the device service. On success it starts the
 * driver's EMV process for that slot; otherwise it reports the power-up failure to the driver's
 * delegate.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.CardMode;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;

class IcStartTask extends DeviceTask {
    final IcListener icListener;

    IcStartTask(IcListener icListener, DeviceServiceConnector connector) {
        super(connector);
        this.icListener = icListener;
    }

    @Override
    protected void execute(DeviceService deviceService) throws RemoteException {
        ICCardReader reader = getICCardReader("USERCARD");
        if (reader.powerUp(new Intent())) {
            icListener.driver.cardSlot = CardMode.CARD_INSERT;
            icListener.driver.emvHandler = icListener.driver.serviceManager.getEmvL2Handler(icListener.driver.cardSlot,
                    "USERCARD");
            // putExtras runs after authData is set, so an authData extra in transactionIntent
            // replaces serialNo.
            Intent intent = new Intent()
                    .putExtra("authData", icListener.driver.serialNo)
                    .putExtras(icListener.driver.transactionIntent);
            if (icListener.driver.emvHandler.startProcess(intent)) {
                icListener.driver.delegate.onStartPboc();
            } else if (intent.getBooleanExtra("hasPendingTransaction", false)) {
                icListener.driver.notifyLastEMVData(intent);
            } else {
                icListener.driver.emvHandler.abortProcess();
                icListener.driver.delegate.onError(UMSSwipeBasic.ErrorCode.DEVICE_BUSY, "设备忙，正在进行IC卡交互");
            }
        } else {
            // The last error is read before powerDown. Two UNKNOWN errors follow: first the coded
            // power-up message, then a prompt to swipe or cancel.
            String powerUpMessage = "卡片上电失败, " + icListener.errorMessage(reader.getLastError());
            reader.powerDown();
            icListener.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN,
                    powerUpMessage);
            icListener.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "读取IC卡错误，请刷卡或按取消键退出");
        }
    }
}
