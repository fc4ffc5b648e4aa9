/*
 * Activates a contactless card according to the card state stored on the driver. For any supported
 * state except 3, it then starts the EMV level-2 process on the RF slot. Through the holder it
 * sets the driver's device id, card slot and EMV handler. It builds the EMV intent from serialNo
 * and transactionIntent, so serialNo must already hold the auth data that DeviceAuthSearchTask
 * stores. Failures at each stage go to the delegate as errors.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.landicorp.android.umsapi.device.CardMode;
import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.RFCardReader;

class RfCardActivateTask extends DeviceTask {

    final DriverHolder owner;

    RfCardActivateTask(DriverHolder owner, DeviceServiceConnector connector) {
        super(connector);
        this.owner = owner;
    }

    @Override
    protected void execute(DeviceService service) throws RemoteException {
        boolean isActive = false;
        Intent intent = new Intent();
        RFCardReader rfCardReader = getRFCardReader("USERCARD");
        // State 1 activates as TYPEB, 2 as PRO, 3 as S50 and 4 as S70. Any other state reports an
        // unsupported-card error before any activation.
        switch (owner.driver.cardState) {
        case 1:
            isActive = rfCardReader.activate("TYPEB", intent);
            break;
        case 2:
            isActive = rfCardReader.activate("PRO", intent);
            break;
        case 3:
            isActive = rfCardReader.activate("S50", intent);
            break;
        case 4:
            isActive = rfCardReader.activate("S70", intent);
            break;
        default:
            owner.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持该卡片，请使用银行卡");
            return;
        }
        // State 3 stops after activation. On success it makes no EMV start and no delegate call;
        // on failure it reports a gas-card read error.
        if (owner.driver.cardState == 3) {
            if (!isActive) {
                owner.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "读取燃气卡错误，请按取消键退出");
            }
        } else {
            if (!isActive) {
                owner.driver.delegate.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "读取IC卡错误，请刷卡或按取消键退出");
            } else {
                // The device id is refreshed from the service before EMV starts, so the driver
                // holds it even if no KSN query has run.
                Bundle deviceId = service.getDeviceID();
                owner.driver.deviceId = deviceId.getString("deviceId");
                owner.driver.cardSlot = CardMode.CARD_RF;
                owner.driver.emvHandler = owner.driver.serviceManager.getEmvL2Handler(owner.driver.cardSlot,
                        "USERCARD");
                Intent emvIntent = new Intent();
                // The auth data is added first and the transaction extras are merged after it, so
                // a transaction extra keyed authData would replace it.
                emvIntent.putExtra("authData", owner.driver.serialNo).putExtras(owner.driver.transactionIntent);
                boolean ret = owner.driver.emvHandler.startProcess(emvIntent);
                if (ret) {
                    owner.driver.delegate.onStartPboc();
                } else {
                    // When startProcess returns false, this flag on the same intent decides the
                    // path. If it is set, the intent goes to notifyLastEMVData. If it is not, the
                    // process is aborted and reported as device busy.
                    if (emvIntent.getBooleanExtra("hasPendingTransaction", false)) {
                        owner.driver.notifyLastEMVData(emvIntent);
                    } else {
                        owner.driver.emvHandler.abortProcess();
                        owner.driver.delegate.onError(UMSSwipeBasic.ErrorCode.DEVICE_BUSY, "设备忙，正在进行IC卡交互");
                    }
                }
            }
        }
    }
}
