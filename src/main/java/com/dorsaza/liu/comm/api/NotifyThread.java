/*
 * Each subclass reports one exchange outcome to the manager's callback from a new thread. The
 * control handler creates and starts one instance per event; the base run() looks up the callback
 * and calls the subclass's tell(). Each subclass only chooses which callback method is called and,
 * for errors, the code and text passed.
 */
package com.dorsaza.liu.comm.api;

import com.dorsaza.robert.comm.api.CommunicationCallBack;

/**
 * The notification threads CtrlThreadHandler starts: each tells the exchange callback one result
 * on its own thread, so the control thread never waits on the application.
 */
abstract class NotifyThread extends Thread {
    /**
     * Gives run() the path to the manager through the control thread.
     */
    final CtrlThreadHandler handler;
    /**
     * The received bytes for the reply and message outcomes; null for outcomes that carry no data.
     */
    final byte[] data;

    NotifyThread(CtrlThreadHandler handler, byte[] data) {
        this.handler = handler;
        this.data = data;
    }

    /**
     * Makes the single callback call for this outcome; run() calls it only with a non-null
     * callback.
     */
    abstract void tell(CommunicationCallBack cb);

    @Override
    public void run() {
        // The callback is read when the thread runs rather than when it is built, so the callback
        // set at that moment is the one told.
        CommunicationCallBack cb = handler.ctrlThread.bluetoothManager.callback;
        // With no callback set, the outcome is dropped silently.
        if (cb != null) tell(cb);
    }
}

/**
 * Reports that the send finished, with no reply data.
 */
class SendSuccessThread extends NotifyThread {
    SendSuccessThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onSendOK(); }
}

/**
 * Passes the received reply to onReceive unchanged.
 */
class ReceiveDataThread extends NotifyThread {
    ReceiveDataThread(CtrlThreadHandler h, byte[] data) { super(h, data); }
    void tell(CommunicationCallBack cb) { cb.onReceive(data); }
}

class ExchangeRecvThread extends NotifyThread {
    ExchangeRecvThread(CtrlThreadHandler h, byte[] data) { super(h, data); }
    void tell(CommunicationCallBack cb) { cb.onReceive(data); }
}

class DuplexRecvThread extends NotifyThread {
    DuplexRecvThread(CtrlThreadHandler h, byte[] data) { super(h, data); }
    void tell(CommunicationCallBack cb) { cb.onReceive(data); }
}

/**
 * Messages arriving during an exchange go to onProgress rather than onReceive, keeping them apart
 * from the final reply.
 */
class MasterSlaveCommandThread extends NotifyThread {
    MasterSlaveCommandThread(CtrlThreadHandler h, byte[] data) { super(h, data); }
    void tell(CommunicationCallBack cb) { cb.onProgress(data); }
}

class DuplexCommandThread extends NotifyThread {
    DuplexCommandThread(CtrlThreadHandler h, byte[] data) { super(h, data); }
    void tell(CommunicationCallBack cb) { cb.onProgress(data); }
}

/**
 * Both this and the next class report ERROR_SEND_FAILED with the same text when ACKs keep arriving
 * wrong.
 */
class ExchangeFailThread extends NotifyThread {
    ExchangeFailThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_SEND_FAILED, "Wrong ACK received too often."); }
}

class SendErrorThread extends NotifyThread {
    SendErrorThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_SEND_FAILED, "Wrong ACK received too often."); }
}

/**
 * A NAK received too many times also ends the exchange with ERROR_SEND_FAILED, in normal and
 * download use alike.
 */
class NakErrorThread extends NotifyThread {
    NakErrorThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_SEND_FAILED, "NAK received too often."); }
}

class NakErrorDownloadThread extends NotifyThread {
    NakErrorDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_SEND_FAILED, "NAK received too often."); }
}

/**
 * A message frame arriving while downloading is reported as ERROR_RECEIVE_FAILED.
 */
class CommandErrorDownloadThread extends NotifyThread {
    CommandErrorDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_RECEIVE_FAILED, "Message frame during download."); }
}

/**
 * Every disconnect and close outcome from here to DuplexDisconnectRecoverThread calls onError with
 * ERROR_DISCONNECTED and the same text.
 */
class DisconnectThread extends NotifyThread {
    DisconnectThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_DISCONNECTED, "Link broken."); }
}

class DisconnectDownloadThread extends NotifyThread {
    DisconnectDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_DISCONNECTED, "Link broken."); }
}

class MasterSlaveDisconnectThread extends NotifyThread {
    MasterSlaveDisconnectThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_DISCONNECTED, "Link broken."); }
}

class MasterSlaveCloseThread extends NotifyThread {
    MasterSlaveCloseThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_DISCONNECTED, "Link broken."); }
}

class DuplexCloseThread extends NotifyThread {
    DuplexCloseThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_DISCONNECTED, "Link broken."); }
}

class DuplexDisconnectRecoverThread extends NotifyThread {
    DuplexDisconnectRecoverThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_DISCONNECTED, "Link broken."); }
}

/**
 * A confirmed cancel is reported through onError with ERROR_CANCEL_SUCCESS, since the callback has
 * no cancel method.
 */
class CancelSuccessThread extends NotifyThread {
    CancelSuccessThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CANCEL_SUCCESS, "Cancel exchange success."); }
}

class CancelSuccessDownloadThread extends NotifyThread {
    CancelSuccessDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CANCEL_SUCCESS, "Cancel exchange success."); }
}

/**
 * Failed or repeated cancels, with or without download, all report ERROR_CANCEL_FAIL.
 */
class CancelFailThread extends NotifyThread {
    CancelFailThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CANCEL_FAIL, "Cancel exchange failure."); }
}

class CancelFailDownloadThread extends NotifyThread {
    CancelFailDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CANCEL_FAIL, "Cancel exchange failure."); }
}

class CancelRepeatThread extends NotifyThread {
    CancelRepeatThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CANCEL_FAIL, "Cancel exchange failure."); }
}

class CancelRepeatDownloadThread extends NotifyThread {
    CancelRepeatDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CANCEL_FAIL, "Cancel exchange failure."); }
}

/**
 * Failed reconnects in either mode report ERROR_CONNECTION_FAILED with the same text.
 */
class MasterSlaveReconnectFailThread extends NotifyThread {
    MasterSlaveReconnectFailThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Reconnect failed."); }
}

class MasterSlaveReconnectDownloadFailThread extends NotifyThread {
    MasterSlaveReconnectDownloadFailThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Reconnect failed."); }
}

class MasterSlaveReconnectRetryThread extends NotifyThread {
    MasterSlaveReconnectRetryThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Reconnect failed."); }
}

class DuplexReconnectFailThread extends NotifyThread {
    DuplexReconnectFailThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Reconnect failed."); }
}

class DuplexReconnectDownloadFailThread extends NotifyThread {
    DuplexReconnectDownloadFailThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Reconnect failed."); }
}

class DuplexReconnectRetryThread extends NotifyThread {
    DuplexReconnectRetryThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Reconnect failed."); }
}

/**
 * A resend that still fails after reconnecting gets the same code but its own text.
 */
class ReconnectMaxThread extends NotifyThread {
    ReconnectMaxThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Resend after reconnect failed."); }
}

class ReconnectMaxDownloadThread extends NotifyThread {
    ReconnectMaxDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_CONNECTION_FAILED, "Resend after reconnect failed."); }
}

/**
 * Both timeout outcomes use onTimeout, which carries no code.
 */
class RecvTimeoutThread extends NotifyThread {
    RecvTimeoutThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onTimeout(); }
}

class SendWaitTimeoutThread extends NotifyThread {
    SendWaitTimeoutThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onTimeout(); }
}

/**
 * An unACKed frame after resends and a reconnect counts as a send failure, not a timeout.
 */
class SendTimeoutThread extends NotifyThread {
    SendTimeoutThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_SEND_FAILED, "No ACK after resends and reconnect."); }
}

class SendTimeoutDownloadThread extends NotifyThread {
    SendTimeoutDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_SEND_FAILED, "No ACK after resends and reconnect."); }
}

/**
 * A receive error during a download uses a fixed code and text, while RecvErrorThread takes both
 * from a ResultCode.
 */
class RecvErrorDownloadThread extends NotifyThread {
    RecvErrorDownloadThread(CtrlThreadHandler h) { super(h, null); }
    void tell(CommunicationCallBack cb) { cb.onError(BluetoothManager.ERROR_RECEIVE_FAILED, "Receive error."); }
}

class RecvErrorThread extends NotifyThread {
    final ResultCode result;
    RecvErrorThread(CtrlThreadHandler h, ResultCode result) { super(h, null); this.result = result; }
    /**
     * Only the result's code and message are passed; its extended code is not.
     */
    void tell(CommunicationCallBack cb) { cb.onError(result.getCode(), result.getMessage()); }
}
