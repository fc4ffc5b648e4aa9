/*
 * Reports the result of an RF card activation to the driver's delegate as a response frame. It
 * reads the card state held by the driver of the owning activation task and records a matching
 * login id. For a known state it sends a success frame carrying an RF card-in slot state. For any
 * other state it sends an error frame with no payload.
 */
package com.landicorp.android.umsapi;

import android.content.Context;

import com.landicorp.android.umsapi.device.DeviceServiceConnector;
import com.landicorp.android.umsapi.device.DeviceTask;
import com.landicorp.apdu.CardFrame;
import com.landicorp.apdu.CardState;
import com.landicorp.apdu.FrameResultCode;
import com.landicorp.apdu.SlotType;
import com.dorsaza.api.aidl.DeviceService;

class ApduResultTask extends DeviceTask {

  final RfCardCommandActivateTask activateTask;

  ApduResultTask(RfCardCommandActivateTask activateTask, DeviceServiceConnector connector) {
    super(connector);
    this.activateTask = activateTask;
  }

  @Override
  protected void execute(DeviceService service) {
    // States 1 to 4 each pick a login id; any other value, including 0, ends the task early with
    // an error frame.
    switch (this.activateTask.driver.cardState) {
    case 1:
      this.activateTask.driver.loginId = "CPU";
      break;
    case 2:
      this.activateTask.driver.loginId = "PRO";
      break;
    case 3:
      this.activateTask.driver.loginId = "S50";
      break;
    case 4:
      this.activateTask.driver.loginId = "S70";
      break;
    default:
      // The delegate is cast to Context to build the frame, so it must also be a Context or the
      // cast throws ClassCastException.
      String response = CardFrame.buildResponse(FrameResultCode.ERROR, null,
          (Context) this.activateTask.driver.delegate);
      // The last argument is response.length() / 2, counting two characters per byte: a
      // 12-character response gives 6.
      this.activateTask.driver.delegate.onReturnApduResult(false, response, response.length() / 2);
      return;
    }
    byte[] values = CardFrame
        .buildSlotState(SlotType.RF, CardState.CARD_IN);
    String response = CardFrame.buildResponse(FrameResultCode.SUCCESS, values,
        (Context) this.activateTask.driver.delegate);
    this.activateTask.driver.delegate.onReturnApduResult(true, response, response.length() / 2);
  }
}
