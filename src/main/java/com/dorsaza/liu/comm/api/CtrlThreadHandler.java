/*
 * Runs the control side of a framed Bluetooth link protocol. Each message delivered to the handler
 * is handled according to the manager's current device state, and it carries one of three things:
 * a parsed frame (arg1 0), a link-loss notice (arg1 20) or another result code. Received data is
 * acknowledged and passed to worker threads, while ACK and NAK frames either settle the last sent
 * frame or trigger a resend of it. Cancel and shutdown frames are retried a few times, and link
 * loss tears the connection down and may try one reconnect. All protocol state lives on the
 * BluetoothManager reached through the owning CommCtrlThread and is guarded by its lock. The
 * static FrameNumber counter is temporarily overwritten whenever an ACK, NAK or resend must go out
 * under a different frame number, and outcomes reach callers through opened condition objects and
 * short-lived result threads.
 */
package com.dorsaza.liu.comm.api;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

/**
 * A Handler whose only behaviour is handleMessage. It keeps no state of its own and reads and
 * writes everything through ctrlThread.bluetoothManager. That field is dereferenced at once on
 * every message, so the manager must be set before the first message arrives.
 */
class CtrlThreadHandler extends Handler {
    /**
     * The owning thread object; its bluetoothManager holds the shared protocol state that the
     * branches below read and change.
     */
    final CommCtrlThread ctrlThread;

    CtrlThreadHandler(CommCtrlThread ctrlThread) {
        this.ctrlThread = ctrlThread;
    }

    /**
     * Dispatches on msg.arg1. A value of 0 means msg.obj holds a received CommFrame, 20 means the
     * link dropped, and any other value is treated as an error code. The manager lock is taken on
     * entry and released inside the branches rather than in a finally block, so every exit of any
     * branch added here must unlock exactly once. Some paths unlock early, do blocking work such
     * as reconnect or closeResource, and then lock again before the final unlock.
     */
    @Override
    public void handleMessage(Message msg) {
        // Holds the frame number of the partly parsed frame, read from frameBuffer on a format
        // error, so that a NAK can be numbered one past it. It stays 0 on every other path.
        int packetNum = 0;
        BluetoothLogger.e("BluetoothCommManager", "CtrlThread handleMessage result:" + msg.arg1);
        // Taken before the device state is read. Each case of the switches below releases it on
        // its own exit.
        ctrlThread.bluetoothManager.lock.lock();
        BluetoothLogger.e("BluetoothCommManager", "CtrlThread  lock 1");
        // Frame path: the action depends on both the device state and the frame's command byte.
        if (msg.arg1 == 0) {
            CommFrame recvFrame = (CommFrame) msg.obj;
            if (recvFrame == null)
                BluetoothLogger.e("BluetoothCommManager", "recvCommData==null");
            BluetoothLogger.e("BluetoothCommManager", "Device state:" + ctrlThread.bluetoothManager.getDeviceState());
            switch (ctrlThread.bluetoothManager.getDeviceState()) {
                // In states 0, 1 and 2 the frame is not used at all; only the lock is released.
                case 0:
                    ctrlThread.bluetoothManager.lock.unlock();
                    break;
                case 1:
                    ctrlThread.bluetoothManager.lock.unlock();
                    break;
                case 2: // connected
                    ctrlThread.bluetoothManager.lock.unlock();
                    break;
                // While a send is outstanding, the frame is tested in this order: duplex data,
                // ACK, NAK, other data or message, parameter, anything else. Duplex data is
                // acknowledged and delivered at once. Only the duplex-data branch breaks out
                // early; the others fall through to the shared unlock at the end of the case.
                case 3: // sending
                    // commMode 1 = duplex; command 68 = data frame
                    if ((ctrlThread.bluetoothManager.commMode == 1) && (recvFrame.getCommand() == 68)) {
                        BluetoothLogger.d("BluetoothCommManager", "in state_sending--MODE_DUPLEX--receive data");
                        // Stored on the manager so that the ACK below and the later duplicate
                        // checks all use the incoming number.
                        ctrlThread.bluetoothManager.recvFrameNum = recvFrame.getFrameNumber();
                        BluetoothLogger.d("BluetoothCommManager", "recvData framNum=" + ctrlThread.bluetoothManager.recvFrameNum);
                        // getData() is a list of boxed values. It is copied into a plain byte
                        // array so the worker thread gets an array of its own; an empty list gives
                        // a zero-length buffer.
                        byte[] buffer = new byte[recvFrame.getData().size()];
                        for (int i = 0; i < recvFrame.getData().size(); ++i) {
                            buffer[i] = recvFrame.getData().get(i).byteValue();
                        }
                        // send ACK Frame (command 65)
                        CommFrame ackframe = new CommFrame((byte) 65, null);
                        // The ACK carries the received number plus one. The shared counter is
                        // saved, set to recvFrameNum + 1 while sendFrame runs, and then put back.
                        // For example, data frame 12 arriving while the counter reads 30 is
                        // answered while the counter reads 13, and the counter returns to 30 for
                        // the next outgoing frame. The short cast wraps, so (short)(65535 + 1) is
                        // 0.
                        int framNumber = FrameNumber.get();
                        FrameNumber.set((short) (ctrlThread.bluetoothManager.recvFrameNum + 1));
                        ctrlThread.bluetoothManager.sendFrame(ackframe);
                        FrameNumber.set((short) framNumber);
                        // The ACK has already gone out before this check. A frame repeated by the
                        // peer is therefore acknowledged again, but its payload is not delivered a
                        // second time.
                        if (ctrlThread.bluetoothManager.recvFrameNum == ctrlThread.bluetoothManager.lastRecvFrameNum) {
                            BluetoothLogger.d("BluetoothCommManager", "in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
                        } else {
                            ctrlThread.bluetoothManager.lastRecvFrameNum = ctrlThread.bluetoothManager.recvFrameNum;
                            // Delivery runs on a new ReceiveDataThread, so the handler can release
                            // the lock and return without waiting for the consumer.
                            ReceiveDataThread recThread = new ReceiveDataThread(this, buffer);
                            recThread.start();
                        }

                        ctrlThread.bluetoothManager.lock.unlock();
                        break;
                    }
                    // An ACK counts only if its number is one past the last data frame sent, that
                    // is, counter - 8 + 1. With the counter at 20 the last frame was 12, so only
                    // ACK 13 is accepted.
                    if (recvFrame.getCommand() == 65) {
                        BluetoothLogger.d("BluetoothCommManager", "received ACK:FrameNum=" + recvFrame.getFrameNumber() + ",last send data framNUM=" + (FrameNumber.get() - 8));
                        // the counter is already 8 past the last sent frame; handle the wrap-around at 65536
                        boolean isRepeat = false;
                        // Counter values 0 to 7 mean the subtraction crossed the 65536 wrap, so
                        // the last frame number is rebuilt as 65536 + counter - 8. With the
                        // counter at 3, the last frame was 65531 and ACK 65532 is expected. With
                        // the counter at 7, the last frame was 65535 and the expected number wraps
                        // to 0, which the first test catches.
                        if ((FrameNumber.get() >= 0) && (FrameNumber.get() <= 7)) {
                            int lastFN = 65536 + FrameNumber.get() - 8;
                            if (recvFrame.getFrameNumber() == 0 && lastFN == 65535)
                                isRepeat = true;
                            else if (recvFrame.getFrameNumber() == lastFN + 1)
                                isRepeat = true;
                        } else {
                            // A counter of 8 or more, or a negative one, needs no wrap: a counter
                            // of 100 expects ACK 93.
                            if (recvFrame.getFrameNumber() == FrameNumber.get() - 8
                                    + 1)
                                isRepeat = true;
                        }
                        // Here isRepeat means the ACK matched. A match ends the send: both retry
                        // counters clear, waitingAck drops, the state moves to 4, the pending
                        // resend timer is cancelled and sendCondition is opened.
                        if (isRepeat) {
                            ctrlThread.bluetoothManager.sendRetryCount = 0;
                            ctrlThread.bluetoothManager.ackRetryCount = 0;
                            ctrlThread.bluetoothManager.waitingAck = false;
                            ctrlThread.bluetoothManager.setDeviceState(4);
                            BluetoothLogger.d("BluetoothCommManager", "time of from send to received ack =" + (System.currentTimeMillis() - ctrlThread.bluetoothManager.sendStartTime));
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            BluetoothLogger.d("BluetoothCommManager", "send open 2");
                            ctrlThread.bluetoothManager.sendCondition.open();

                            // A matched ACK also ends any reconnect episode. Clearing reconnected
                            // re-enables the ordinary timeout retries in the error path, which
                            // only run while reconnected is false.
                            ctrlThread.bluetoothManager.reconnected = false;
                            ctrlThread.bluetoothManager.sendRetryCount = 0;
                            ctrlThread.bluetoothManager.reconnectRetryCount = 0;
                            // A download only gets downloadCondition opened if downloadWaiting is
                            // set. Any other send reports success on a new SendSuccessThread.
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_SEND_OK;
                                if (ctrlThread.bluetoothManager.downloadWaiting) {
                                    ctrlThread.bluetoothManager.downloadCondition.open();
                                    BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--0");
                                }
                            } else {
                                SendSuccessThread successThread = new SendSuccessThread(this);
                                successThread.start();
                            }
                        } else {
                            // A mismatched ACK resends lastSentFrame. ackRetryCount goes 0, 1, 2
                            // over three resends, and the fourth mismatch, seeing 3, abandons the
                            // send.
                            if (ctrlThread.bluetoothManager.ackRetryCount >= 3) {
                                ctrlThread.bluetoothManager.ackRetryCount = 0;
                                // resetState runs before sendCondition is opened, so anything
                                // waiting on that condition is only signalled after the reset.
                                ctrlThread.bluetoothManager.resetState();

                                BluetoothLogger.d("BluetoothCommManager", "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
                                BluetoothLogger.d("BluetoothCommManager", "send open 9");
                                ctrlThread.bluetoothManager.sendCondition.open();
                                if (ctrlThread.bluetoothManager.resendTimer != null) {
                                    ctrlThread.bluetoothManager.resendTimer.cancel();
                                    ctrlThread.bluetoothManager.resendTimer = null;
                                }
                                // The failure is reported on a separate thread. A download is
                                // first given DOWNLOAD_ERROR and has its condition opened;
                                // otherwise an exchange in progress is marked finished.
                                if (ctrlThread.bluetoothManager.downloadFlag) {
                                    ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                    ctrlThread.bluetoothManager.downloadCondition.open();
                                    BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--1");
                                    SendErrorThread errorThread = new SendErrorThread(this);
                                    errorThread.start();
                                } else {
                                    if (ctrlThread.bluetoothManager.exchanging)
                                        ctrlThread.bluetoothManager.exchanging = false;
                                    ExchangeFailThread errorThread = new ExchangeFailThread(this);
                                    errorThread.start();
                                }
                            } else {
                                // resend data
                                BluetoothLogger.e("BluetoothCommManager", "received wrong ACK, resend data");
                                // This is the resend pattern used throughout. The counter is wound
                                // back 8 so that lastSentFrame goes out under the last sent
                                // frame's number, and it is then restored. With the counter at 20,
                                // the resend happens at 12 and the counter returns to 20
                                // afterwards.
                                int framNum = FrameNumber.get();
                                FrameNumber.set((short) (framNum - 8));
                                BluetoothLogger.e("BluetoothCommManager", "resend data framNumber=" + FrameNumber.get());
                                if (ctrlThread.bluetoothManager.resendTimer != null) {
                                    ctrlThread.bluetoothManager.resendTimer.cancel();
                                    ctrlThread.bluetoothManager.resendTimer = null;
                                }
                                // The old timer is cancelled before a new one is made, so only one
                                // ResendTask is pending. It fires once after resendDelay
                                // milliseconds unless a matching ACK cancels it first.
                                ctrlThread.bluetoothManager.resendTimer = new Timer();
                                ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                        ctrlThread.bluetoothManager.resendDelay);
                                ctrlThread.bluetoothManager.sendFrame(ctrlThread.bluetoothManager.lastSentFrame);
                                FrameNumber.set((short) framNum);
                                // Counted after the resend, so the check above sees 1, 2 and 3 on
                                // the following mismatches.
                                ++ctrlThread.bluetoothManager.ackRetryCount;
                            }
                        }
                    } else if (recvFrame.getCommand() == 78) { // NAK
                        // A NAK follows the same rule on sendRetryCount: three resends, and the
                        // fourth NAK abandons the send. Unlike the ACK case, the wait timer is
                        // stopped as well.
                        if (ctrlThread.bluetoothManager.sendRetryCount >= 3) {
                            ctrlThread.bluetoothManager.sendRetryCount = 0;
                            ctrlThread.bluetoothManager.resetState();
                            BluetoothLogger.d("BluetoothCommManager", "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
                            BluetoothLogger.d("BluetoothCommManager", "send open 3");
                            ctrlThread.bluetoothManager.sendCondition.open();
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.waitTimer != null) {
                                ctrlThread.bluetoothManager.waitTimer.cancel();
                                ctrlThread.bluetoothManager.waitTimer = null;
                            }
                            // Download and non-download sends report the NAK failure through
                            // different threads, and a download's waiter is woken first.
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--2");
                                NakErrorDownloadThread nakError = new NakErrorDownloadThread(this);
                                nakError.start();
                            } else {
                                if (ctrlThread.bluetoothManager.exchanging)
                                    ctrlThread.bluetoothManager.exchanging = false;
                                NakErrorThread nakError = new NakErrorThread(this);
                                nakError.start();
                            }
                        } else {
                            // resend data
                            BluetoothLogger.e("BluetoothCommManager", "received NAK, resend data");
                            // Uses the same counter rewind and timer restart as the mismatched-ACK
                            // path. It is counted on sendRetryCount, which the timeout path in the
                            // error branch also uses, so NAKs and timeouts share one budget of
                            // three resends.
                            int framNum = FrameNumber.get();
                            FrameNumber.set((short) (framNum - 8));
                            BluetoothLogger.e("BluetoothCommManager", "resend data framNumber=" + FrameNumber.get());
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            ctrlThread.bluetoothManager.resendTimer = new Timer();

                            ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                    ctrlThread.bluetoothManager.resendDelay);
                            ctrlThread.bluetoothManager.sendFrame(ctrlThread.bluetoothManager.lastSentFrame);
                            FrameNumber.set((short) framNum);
                            ++ctrlThread.bluetoothManager.sendRetryCount;
                        }
                    } else if ((recvFrame.getCommand() == 68) || (recvFrame.getCommand() == 77)) { // data or message
                        BluetoothLogger.d("BluetoothCommManager", "received data or message in sending state");
                        // A data frame numbered like the last delivered one is a repeat of
                        // something already handled, so it is acknowledged again using the stored
                        // recvFrameNum + 1. A message frame gets no reply at all.
                        if ((recvFrame.getCommand() == 68) && (ctrlThread.bluetoothManager.lastRecvFrameNum == recvFrame.getFrameNumber())) {
                            CommFrame ackframe = new CommFrame((byte) 65, null);
                            int framNumber = FrameNumber.get();
                            FrameNumber.set((short) (ctrlThread.bluetoothManager.recvFrameNum + 1));
                            ctrlThread.bluetoothManager.sendFrame(ackframe);
                            FrameNumber.set((short) framNumber);
                        }
                    } else if (recvFrame.getCommand() == 80) { // parameter
                        BluetoothLogger.d("BluetoothCommManager", "receive paramater fram in sending state,abandon");
                    } else {
                        BluetoothLogger.d("BluetoothCommManager", "unknoe commond,abandon...");
                    }
                    // Shared unlock for every sub-branch of the sending case except the
                    // duplex-data branch, which unlocked and left earlier.
                    ctrlThread.bluetoothManager.lock.unlock();
                    break;
                // In the receiving state the frame number is recorded first, and then the command
                // decides. Control frames are dropped, data is acknowledged and delivered, and a
                // message is delivered or fails a download. Any other command ends the exchange as
                // a disconnect.
                case 4: // receiving
                    if (recvFrame == null)
                        BluetoothLogger.d("BluetoothCommManager", "recvCommData==null in ctrl thread");
                    if (recvFrame.getData() == null)
                        BluetoothLogger.d("BluetoothCommManager", "recvCommData.getData()==null in ctrl thread");
                    BluetoothLogger.d("BluetoothCommManager", "SUCCESS STATE_RECVING");
                    ctrlThread.bluetoothManager.recvFrameNum = recvFrame.getFrameNumber();
                    BluetoothLogger.d("BluetoothCommManager", "SUCCESS STATE_RECVING,FrameNum= " + ctrlThread.bluetoothManager.recvFrameNum);
                    // ACK, NAK and parameter frames are not handled while receiving. If
                    // lastStateIsConnected is set, it is cleared and the state returns to 2;
                    // otherwise the state stays 4.
                    if ((recvFrame.getCommand() == 65) || (recvFrame.getCommand() == 78)
                            || (recvFrame.getCommand() == 80)) {
                        BluetoothLogger.d("BluetoothCommManager", "COMMAND/NAK/PARAMATER ABANDON");
                        if (ctrlThread.bluetoothManager.lastStateIsConnected) {
                            BluetoothLogger.d("BluetoothCommManager", "lastStateIsConnected=true,set it false--1");
                            ctrlThread.bluetoothManager.lastStateIsConnected = false;
                            ctrlThread.bluetoothManager.setDeviceState(2);
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                    } else if (recvFrame.getCommand() == 68) {
                        // Because this flag is cleared here, a later ACK, NAK or parameter frame
                        // in this receive no longer returns the state to 2.
                        if (ctrlThread.bluetoothManager.lastStateIsConnected) {
                            BluetoothLogger.d("BluetoothCommManager", "lastStateIsConnected=true,set it false--2");
                            ctrlThread.bluetoothManager.lastStateIsConnected = false;
                        }
                        // The payload goes into buffer and, during a download, also into
                        // downloadBuffer at the same offsets. downloadBuffer must be at least as
                        // long as the frame's data, or the copy throws.
                        byte[] buffer = new byte[recvFrame.getData().size()];

                        for (int i = 0; i < recvFrame.getData().size(); ++i) {
                            buffer[i] = recvFrame.getData().get(i).byteValue();
                            if (ctrlThread.bluetoothManager.downloadFlag)
                                ctrlThread.bluetoothManager.downloadBuffer[i] = recvFrame.getData().get(i);
                        }
                        // send ACK Frame
                        CommFrame ackframe = new CommFrame((byte) 65, null);
                        // Acknowledged with recvFrameNum + 1, exactly as in the duplex case above.
                        int framNumber = FrameNumber.get();
                        FrameNumber.set((short) (ctrlThread.bluetoothManager.recvFrameNum + 1));
                        ctrlThread.bluetoothManager.sendFrame(ackframe);
                        FrameNumber.set((short) framNumber);
                        // For a repeated frame, the ACK is still sent and the state is reset, but
                        // the payload is not passed on.
                        if (ctrlThread.bluetoothManager.recvFrameNum == ctrlThread.bluetoothManager.lastRecvFrameNum) {
                            ctrlThread.bluetoothManager.resetState();
                            ctrlThread.bluetoothManager.lock.unlock();
                            break;
                        }
                        // For a new frame, its number is remembered for duplicate checks, the
                        // state is reset and waiting for data stops.
                        ctrlThread.bluetoothManager.lastRecvFrameNum = ctrlThread.bluetoothManager.recvFrameNum;
                        ctrlThread.bluetoothManager.resetState();
                        if (ctrlThread.bluetoothManager.waitTimer != null) {
                            ctrlThread.bluetoothManager.waitTimer.cancel();
                            ctrlThread.bluetoothManager.waitTimer = null;
                        }
                        // Released before the result is handed on; downloadLength, downloadState
                        // and exchanging are then written without the lock.
                        ctrlThread.bluetoothManager.lock.unlock();
                        BluetoothLogger.d("BluetoothCommManager", "downloadFlag=" + ctrlThread.bluetoothManager.downloadFlag + ",commMode=" + ctrlThread.bluetoothManager.commMode);
                        // A download gets its length and DOWNLOAD_RECEIVE, and its condition is
                        // opened; the bytes are already in downloadBuffer.
                        if (ctrlThread.bluetoothManager.downloadFlag) {
                            ctrlThread.bluetoothManager.downloadLength = buffer.length;
                            ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_RECEIVE;
                            ctrlThread.bluetoothManager.downloadCondition.open();
                            BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--3");
                        } else {
                            // commMode 0 = master/slave
                            if (ctrlThread.bluetoothManager.commMode == 0) {
                                BluetoothLogger.d("BluetoothCommManager", "CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging=" + ctrlThread.bluetoothManager.exchanging);
                                // In master/slave mode, data is delivered only while an exchange
                                // is pending, and exchanging is cleared first. A second data frame
                                // for the same exchange is therefore acknowledged but dropped.
                                if (ctrlThread.bluetoothManager.exchanging) {
                                    ctrlThread.bluetoothManager.exchanging = false;
                                    ExchangeRecvThread recvThread = new ExchangeRecvThread(this, buffer);
                                    recvThread.start();
                                }
                            } else if (ctrlThread.bluetoothManager.commMode == 1) {
                                BluetoothLogger.d("BluetoothCommManager", "CtrlThead:commMode=MODE_DUPLEX");
                                // Duplex mode delivers each new data frame that arrives outside a
                                // download.
                                DuplexRecvThread recvThread = new DuplexRecvThread(this, buffer);
                                recvThread.start();
                            }
                        }
                    } else if (recvFrame.getCommand() == 77) {
                        // Message frames are copied like data, but they are never acknowledged and
                        // their number is not stored as lastRecvFrameNum.
                        if(ctrlThread.bluetoothManager.lastStateIsConnected) {
                            BluetoothLogger.d("BluetoothCommManager", "lastStateIsConnected=true,set it false--3");
                            ctrlThread.bluetoothManager.lastStateIsConnected = false;
                        }
                        byte[] buffer = new byte[recvFrame.getData().size()];
                        for (int i = 0; i < recvFrame.getData().size(); ++i) {
                            buffer[i] = recvFrame.getData().get(i).byteValue();
                        }
                        // During a download, a message is treated as an error: both timers stop,
                        // the state resets, the download fails and CommandErrorDownloadThread
                        // reports it.
                        if (ctrlThread.bluetoothManager.downloadFlag) {
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.waitTimer != null) {
                                ctrlThread.bluetoothManager.waitTimer.cancel();
                                ctrlThread.bluetoothManager.waitTimer = null;
                            }
                            ctrlThread.bluetoothManager.resetState();
                            ctrlThread.bluetoothManager.lock.unlock();
                            ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                            ctrlThread.bluetoothManager.downloadCondition.open();
                            BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--333");
                            CommandErrorDownloadThread msgError = new CommandErrorDownloadThread(this);
                            msgError.start();
                        } else {
                            // Outside a download, the message goes to a worker thread. In
                            // master/slave mode this happens only while exchanging is set, and the
                            // flag is left set; in duplex mode it always happens.
                            ctrlThread.bluetoothManager.lock.unlock();
                            if (ctrlThread.bluetoothManager.commMode == 0) {
                                if (ctrlThread.bluetoothManager.exchanging) {
                                    MasterSlaveCommandThread recvThread = new MasterSlaveCommandThread(this, buffer);
                                    recvThread.start();
                                }
                            } else if (ctrlThread.bluetoothManager.commMode == 1) {
                                DuplexCommandThread recvThread = new DuplexCommandThread(this, buffer);
                                recvThread.start();
                            }
                        }
                    } else {
                        // Any other command in the receiving state stops both timers, resets the
                        // state and is reported as a disconnect, through the download path if one
                        // is running.
                        if(ctrlThread.bluetoothManager.lastStateIsConnected) {
                            BluetoothLogger.d("BluetoothCommManager", "lastStateIsConnected=true,set it false--4");
                            ctrlThread.bluetoothManager.lastStateIsConnected = false;
                        }
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        if (ctrlThread.bluetoothManager.waitTimer != null) {
                            ctrlThread.bluetoothManager.waitTimer.cancel();
                            ctrlThread.bluetoothManager.waitTimer = null;
                        }
                        ctrlThread.bluetoothManager.resetState();
                        ctrlThread.bluetoothManager.lock.unlock();
                        if (ctrlThread.bluetoothManager.downloadFlag) {
                            ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                            ctrlThread.bluetoothManager.downloadCondition.open();
                            BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--4");
                            DisconnectDownloadThread disconnectThread = new DisconnectDownloadThread(this);
                            disconnectThread.start();
                        } else {
                            if (ctrlThread.bluetoothManager.exchanging)
                                ctrlThread.bluetoothManager.exchanging = false;
                            DisconnectThread disconnect = new DisconnectThread(this);
                            disconnect.start();
                        }
                    }
                    break;
                // While a cancel is pending, a frame with command 67 (the same command that was
                // sent as the cancel) confirms it. Any other frame counts as a failed attempt.
                case 5: // cancel
                    if (recvFrame.getCommand() == 67) {
                        BluetoothLogger.e("BluetoothCommManager", "cancel success!");
                        // On success, the state is reset and the resend timer stopped before
                        // reporting. A running download is still marked DOWNLOAD_ERROR, and its
                        // waiter is woken before CancelSuccessDownloadThread starts.
                        ctrlThread.bluetoothManager.resetState();
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                        // Notify of the successful cancel
                        if (ctrlThread.bluetoothManager.downloadFlag) {
                            ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                            ctrlThread.bluetoothManager.downloadCondition.open();
                            BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--5");
                            CancelSuccessDownloadThread cancelSuccess = new CancelSuccessDownloadThread(this);
                            cancelSuccess.start();
                        } else {
                            CancelSuccessThread cancelSuccess = new CancelSuccessThread(this);
                            cancelSuccess.start();
                        }
                    } else {
                        BluetoothLogger.e("BluetoothCommManager", "1--cancell failed!");
                        BluetoothLogger.e("BluetoothCommManager", "1--mCancelCount=" + ctrlThread.bluetoothManager.cancelCount);
                        // cancelCount is incremented before the test. Starting from 0, the first
                        // two failures resend the cancel and the third gives up.
                        ++ctrlThread.bluetoothManager.cancelCount;
                        if (ctrlThread.bluetoothManager.cancelCount > 2) {
                            ctrlThread.bluetoothManager.resetState();
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            ctrlThread.bluetoothManager.lock.unlock();
                            BluetoothLogger.e("BluetoothCommManager", "1--Cancel repeat>2, return failed");
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--6");
                                CancelFailDownloadThread cancelFail = new CancelFailDownloadThread(this);
                                cancelFail.start();
                            } else {
                                CancelFailThread cancelFail = new CancelFailThread(this);
                                cancelFail.start();
                            }
                        } else {
                            BluetoothLogger.e("BluetoothCommManager", "1--repeat send Cancel ");
                            // resendDelay is set to 1000 ms here and keeps that value for any
                            // later timer that reads it.
                            ctrlThread.bluetoothManager.resendDelay = 1000L;
                            CommFrame sendCancel = new CommFrame((byte) 67, null);
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            ctrlThread.bluetoothManager.resendTimer = new Timer();
                            ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                    ctrlThread.bluetoothManager.resendDelay);
                            ctrlThread.bluetoothManager.sendFrame(sendCancel);
                            ctrlThread.bluetoothManager.lock.unlock();
                        }
                    }
                    break;
                // Shutdown mirrors cancel. Command 83 confirms it, and anything else counts
                // against shutdownCount.
                case 6: // shutdown
                    if (recvFrame.getCommand() == 83) {
                        BluetoothLogger.e("BluetoothCommManager", "shutdown success!");
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                        // Notify of the successful shutdown
                        ctrlThread.bluetoothManager.shutdownCondition.open();
                    } else {
                        BluetoothLogger.e("BluetoothCommManager", "shutdown failed!");
                        // Starting from 0, the first and second failures resend the shutdown frame
                        // after 1000 ms. The third stops the timer and opens shutdownCondition
                        // without a confirmation.
                        ++ctrlThread.bluetoothManager.shutdownCount;
                        if (ctrlThread.bluetoothManager.shutdownCount > 2) {
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            ctrlThread.bluetoothManager.lock.unlock();
                            ctrlThread.bluetoothManager.shutdownCondition.open();
                        } else {
                            ctrlThread.bluetoothManager.resendDelay = 1000L;
                            CommFrame cancelFrame = new CommFrame((byte) 83, null);
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            ctrlThread.bluetoothManager.resendTimer = new Timer();
                            ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                    ctrlThread.bluetoothManager.resendDelay);
                            ctrlThread.bluetoothManager.sendFrame(cancelFrame);
                            ctrlThread.bluetoothManager.lock.unlock();
                        }
                    }
                    // Runs after either branch, so a download in progress is failed whenever any
                    // frame arrives in the shutdown state.
                    if (ctrlThread.bluetoothManager.downloadFlag) {
                        ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                        ctrlThread.bluetoothManager.downloadCondition.open();
                        BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--7");
                    }
                    break;
                default:
                    break;
            }
        } else if (msg.arg1 == 20) { // link disconnected
            // Link loss. Under deviceStateMonitor the connection is taken apart according to the
            // current state, and deviceStateTemp records that state. The mode-specific block after
            // the switch then decides between reconnecting and closing.
            BluetoothLogger.e("BluetoothCommManager", "ctrl thread--disconnect,deviceState=" + ctrlThread.bluetoothManager.getDeviceState());
            // The monitor stays held through the reconnect attempts below, so they do not overlap
            // with other code that synchronizes on deviceStateMonitor.
            synchronized (ctrlThread.bluetoothManager.deviceStateMonitor) {
                switch (ctrlThread.bluetoothManager.getDeviceState()) {
                    // Nothing to take down; only the state is recorded.
                    case 0:
                        ctrlThread.bluetoothManager.deviceStateTemp = 0;
                        ctrlThread.bluetoothManager.lock.unlock();
                        break;
                    // Cancel pending: the same teardown as states 2 and 4, skipped when
                    // deviceOpened is already false.
                    case 5:
                        if (!ctrlThread.bluetoothManager.deviceOpened) {
                            BluetoothLogger.e("BluetoothCommManager", "already closed device");
                            ctrlThread.bluetoothManager.lock.unlock();
                            break;
                        }
                        // The receive and send threads are cancelled and dropped, the static
                        // socket and the connection are cleared, and the other control handler
                        // loses its pending what==0 messages and its looper.
                        if (ctrlThread.bluetoothManager.recvThread != null) {
                            ctrlThread.bluetoothManager.recvThread.cancel();
                            ctrlThread.bluetoothManager.recvThread = null;
                        }
                        if (ctrlThread.bluetoothManager.sendThread != null) {
                            ctrlThread.bluetoothManager.sendThread.cancel();
                            ctrlThread.bluetoothManager.sendThread = null;
                        }

                        BluetoothManager.socket = null;
                        ctrlThread.bluetoothManager.connection = null;

                        if (ctrlThread.bluetoothManager.ctrlHandler != null) {
                            ctrlThread.bluetoothManager.ctrlHandler.removeMessages(0);
                            ctrlThread.bluetoothManager.ctrlHandler.getLooper().quit();
                            ctrlThread.bluetoothManager.ctrlHandler = null;
                            ctrlThread.bluetoothManager.ctrlHandlerThread = null;
                        }
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        // Quitting this handler's own looper stops further message delivery to it.
                        // The rest of this call still runs, including the reconnect or close logic
                        // below.
                        getLooper().quit();
                        ctrlThread.bluetoothManager.lock.unlock();
                        ctrlThread.bluetoothManager.deviceStateTemp = 5;
                        break;
                    // Shutdown pending: the loss is taken as the end of the shutdown, so whatever
                    // waits on shutdownCondition is signalled without a confirmation frame.
                    case 6:
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                        ctrlThread.bluetoothManager.shutdownCondition.open();
                        ctrlThread.bluetoothManager.deviceStateTemp = 6;
                        break;
                    // State 1 only clears connectFlag and opens disconnectCondition; no threads or
                    // sockets are torn down.
                    case 1:
                        ctrlThread.bluetoothManager.connectFlag = false;

                        ctrlThread.bluetoothManager.lock.unlock();

                        ctrlThread.bluetoothManager.disconnectCondition.open();
                        ctrlThread.bluetoothManager.deviceStateTemp = 1;
                        break;
                    // Same teardown as state 5.
                    case 2:
                        if (!ctrlThread.bluetoothManager.deviceOpened) {
                            BluetoothLogger.e("BluetoothCommManager", "already closed device");
                            ctrlThread.bluetoothManager.lock.unlock();
                            break;
                        }
                        if (ctrlThread.bluetoothManager.recvThread != null) {
                            ctrlThread.bluetoothManager.recvThread.cancel();
                            ctrlThread.bluetoothManager.recvThread = null;
                        }
                        if (ctrlThread.bluetoothManager.sendThread != null) {
                            ctrlThread.bluetoothManager.sendThread.cancel();
                            ctrlThread.bluetoothManager.sendThread = null;
                        }

                        BluetoothManager.socket = null;
                        ctrlThread.bluetoothManager.connection = null;

                        if (ctrlThread.bluetoothManager.ctrlHandler != null) {
                            ctrlThread.bluetoothManager.ctrlHandler.removeMessages(0);
                            ctrlThread.bluetoothManager.ctrlHandler.getLooper().quit();
                            ctrlThread.bluetoothManager.ctrlHandler = null;
                            ctrlThread.bluetoothManager.ctrlHandlerThread = null;
                        }
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        getLooper().quit();
                        ctrlThread.bluetoothManager.deviceStateTemp = 2;
                        ctrlThread.bluetoothManager.lock.unlock();
                        break;
                    // Sending: the same teardown, plus sendCondition is opened so that a send
                    // waiting on it is signalled.
                    case 3:
                        if (!ctrlThread.bluetoothManager.deviceOpened) {
                            BluetoothLogger.e("BluetoothCommManager", "already closed device");
                            ctrlThread.bluetoothManager.lock.unlock();
                            break;
                        }
                        if (ctrlThread.bluetoothManager.recvThread != null) {
                            ctrlThread.bluetoothManager.recvThread.cancel();
                            ctrlThread.bluetoothManager.recvThread = null;
                        }
                        if (ctrlThread.bluetoothManager.sendThread != null) {
                            ctrlThread.bluetoothManager.sendThread.cancel();
                            ctrlThread.bluetoothManager.sendThread = null;
                        }

                        BluetoothManager.socket = null;
                        ctrlThread.bluetoothManager.connection = null;

                        if (ctrlThread.bluetoothManager.ctrlHandler != null) {
                            ctrlThread.bluetoothManager.ctrlHandler.removeMessages(0);
                            ctrlThread.bluetoothManager.ctrlHandler.getLooper().quit();
                            ctrlThread.bluetoothManager.ctrlHandler = null;
                            ctrlThread.bluetoothManager.ctrlHandlerThread = null;
                        }
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        BluetoothLogger.d("BluetoothCommManager", "send open 7");
                        ctrlThread.bluetoothManager.sendCondition.open();
                        getLooper().quit();
                        ctrlThread.bluetoothManager.lock.unlock();
                        ctrlThread.bluetoothManager.deviceStateTemp = 3;
                        break;
                    // Receiving: the same teardown as state 2.
                    case 4:
                        if (!ctrlThread.bluetoothManager.deviceOpened) {
                            BluetoothLogger.e("BluetoothCommManager", "already closed device");
                            ctrlThread.bluetoothManager.lock.unlock();
                            break;
                        }
                        if (ctrlThread.bluetoothManager.recvThread != null) {
                            ctrlThread.bluetoothManager.recvThread.cancel();
                            ctrlThread.bluetoothManager.recvThread = null;
                        }
                        if (ctrlThread.bluetoothManager.sendThread != null) {
                            ctrlThread.bluetoothManager.sendThread.cancel();
                            ctrlThread.bluetoothManager.sendThread = null;
                        }

                        BluetoothManager.socket = null;
                        ctrlThread.bluetoothManager.connection = null;

                        if (ctrlThread.bluetoothManager.ctrlHandler != null) {
                            ctrlThread.bluetoothManager.ctrlHandler.removeMessages(0);
                            ctrlThread.bluetoothManager.ctrlHandler.getLooper().quit();
                            ctrlThread.bluetoothManager.ctrlHandler = null;
                            ctrlThread.bluetoothManager.ctrlHandlerThread = null;
                        }
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        getLooper().quit();
                        ctrlThread.bluetoothManager.lock.unlock();
                        ctrlThread.bluetoothManager.deviceStateTemp = 4;
                        break;
                    default:
                        break;
                }
                // In master/slave mode, a loss while sending or receiving (temp state 3 or 4)
                // tries a reconnect; a loss in any other state reports the disconnect and closes
                // resources.
                if (ctrlThread.bluetoothManager.commMode == 0) {
                    BluetoothLogger.d("BluetoothCommManager", "MODE_MASTERSLAVE--mDeviceState_temp =" + ctrlThread.bluetoothManager.deviceStateTemp);
                    if ((ctrlThread.bluetoothManager.deviceStateTemp == 4)
                            || (ctrlThread.bluetoothManager.deviceStateTemp == 3)) {
                        // Saved so the state can be restored after a successful reconnect. A
                        // negative result from reconnect means failure.
                        int tempDeviceState = ctrlThread.bluetoothManager.deviceStateTemp;
                        ctrlThread.bluetoothManager.prepareReconnect();
                        if (ctrlThread.bluetoothManager.reconnect(ctrlThread.bluetoothManager.reconnectTimeout) < 0) {
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.waitTimer != null) {
                                ctrlThread.bluetoothManager.waitTimer.cancel();
                                ctrlThread.bluetoothManager.waitTimer = null;
                            }
                            // On failure both timers stop, and the failure is reported through a
                            // download or exchange thread chosen by downloadFlag and commMode.
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "MODE_MASTERSLAVE--mDownLoadCondition open--8");
                                Thread reconnectDownloadFailureThread = new MasterSlaveReconnectDownloadFailThread(this);
                                reconnectDownloadFailureThread.start();
                            } else if (ctrlThread.bluetoothManager.commMode == 0) {
                                if (ctrlThread.bluetoothManager.exchanging)
                                    ctrlThread.bluetoothManager.exchanging = false;
                                Thread reconnectFailureThread = new MasterSlaveReconnectFailThread(this);
                                reconnectFailureThread.start();
                            } else if (ctrlThread.bluetoothManager.commMode == 1) {
                                Thread reconnectRetryThread = new MasterSlaveReconnectRetryThread(this);
                                reconnectRetryThread.start();
                            }
                        } else { // if it is reconnect successful
                            // After reconnecting, the state from before the loss is restored, and
                            // only a loss while sending resends anything.
                            BluetoothLogger.d("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--not send data again--");
                            BluetoothLogger.d("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful-set DeviceState to before reconnect," + "DeviceState=" + tempDeviceState);
                            ctrlThread.bluetoothManager.setDeviceState(tempDeviceState);
                            if (tempDeviceState == 3) {
                                try {
                                    if (ctrlThread.bluetoothManager.lastSentFrame == null)
                                        BluetoothLogger.e("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--commdata==null--1");
                                    else {
                                        ctrlThread.bluetoothManager.lastSentFrame.getFrameNumber();
                                        ctrlThread.bluetoothManager.setDeviceState(3);
                                        // resend data
                                        BluetoothLogger.e("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--" + "timeout, resend data");
                                        // Resends with the counter wound back 8, as in the NAK
                                        // path. Setting reconnected to true then sends the next
                                        // timeout to the reconnect-retry stage of the error path
                                        // instead of the ordinary retries.
                                        int framNum = FrameNumber.get();
                                        FrameNumber.set((short) (framNum - 8));
                                        BluetoothLogger.e("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--" + "resend data framNumber=" + FrameNumber.get());
                                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                                            ctrlThread.bluetoothManager.resendTimer.cancel();
                                            ctrlThread.bluetoothManager.resendTimer = null;
                                        }
                                        ctrlThread.bluetoothManager.resendTimer = new Timer();
                                        ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                                ctrlThread.bluetoothManager.resendDelay);
                                        ctrlThread.bluetoothManager.sendFrame(ctrlThread.bluetoothManager.lastSentFrame);
                                        FrameNumber.set((short) framNum);
                                        ctrlThread.bluetoothManager.reconnected = true;
                                    }
                                } catch (NullPointerException e) {
                                    // A NullPointerException from the resend is caught and only
                                    // logged.
                                    BluetoothLogger.e("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--commdata==null--2");
                                }
                            }
                        }
                    } else {
                        // Without a reconnect, the disconnect or close is reported on a thread and
                        // the manager's resources are released. The lock was already released in
                        // the switch above.
                        if (ctrlThread.bluetoothManager.commMode == 0) {
                            if (ctrlThread.bluetoothManager.exchanging)
                                ctrlThread.bluetoothManager.exchanging = false;
                            MasterSlaveDisconnectThread disconnectThread = new MasterSlaveDisconnectThread(this);
                            disconnectThread.start();
                        } else if (ctrlThread.bluetoothManager.commMode == 1) {
                            MasterSlaveCloseThread disconnectThread = new MasterSlaveCloseThread(this);
                            disconnectThread.start();
                        }

                        ctrlThread.bluetoothManager.closeResource();
                    }
                } else if (ctrlThread.bluetoothManager.commMode == 1) {
                    // Duplex mode reconnects only after a loss while sending; a loss in any other
                    // state is reported and resources are closed.
                    BluetoothLogger.d("BluetoothCommManager", "MODE_DUPLEX--mDeviceState_temp=" + ctrlThread.bluetoothManager.deviceStateTemp);
                    if (ctrlThread.bluetoothManager.deviceStateTemp == 3) {
                        int tempDeviceState = ctrlThread.bluetoothManager.deviceStateTemp;

                        ctrlThread.bluetoothManager.prepareReconnect();

                        // A failed reconnect stops both timers and reports through the download or
                        // duplex failure thread.
                        if (ctrlThread.bluetoothManager.reconnect(ctrlThread.bluetoothManager.reconnectTimeout) < 0) {
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.waitTimer != null) {
                                ctrlThread.bluetoothManager.waitTimer.cancel();
                                ctrlThread.bluetoothManager.waitTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "MODE_DUPLEX--mDownLoadCondition open--8");
                                Thread reconnectDownloadFailureThread = new DuplexReconnectDownloadFailThread(this);
                                reconnectDownloadFailureThread.start();
                            } else if (ctrlThread.bluetoothManager.commMode == 0) {
                                if (ctrlThread.bluetoothManager.exchanging)
                                    ctrlThread.bluetoothManager.exchanging = false;
                                Thread reconnectFailureThread = new DuplexReconnectFailThread(this);
                                reconnectFailureThread.start();
                            } else if (ctrlThread.bluetoothManager.commMode == 1) {
                                Thread reconnectRetryThread = new DuplexReconnectRetryThread(this);
                                reconnectRetryThread.start();
                            }
                        } else { // if it is reconnect successful
                            BluetoothLogger.d("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--not send data again--");
                            BluetoothLogger.d("BluetoothCommManager", "MODE_DUPLEX--reconnect successful-set DeviceState to before reconnect,"
                                    + "DeviceState=" + tempDeviceState);
                            // Same restoration and resend as the master/slave path, including
                            // setting reconnected so the next timeout takes the reconnect-retry
                            // stage.
                            ctrlThread.bluetoothManager.setDeviceState(tempDeviceState);
                            if (tempDeviceState == 3) {
                                try {
                                    if (ctrlThread.bluetoothManager.lastSentFrame == null)
                                        BluetoothLogger.e("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--commdata==null--1");
                                    else {
                                        ctrlThread.bluetoothManager.lastSentFrame.getFrameNumber();
                                        ctrlThread.bluetoothManager.setDeviceState(3);
                                        // resend data
                                        BluetoothLogger.e("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--" + "timeout, resend data");
                                        int framNum = FrameNumber.get();
                                        FrameNumber.set((short) (framNum - 8));
                                        BluetoothLogger.e("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--" + "resend data framNumber=" + FrameNumber.get());
                                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                                            ctrlThread.bluetoothManager.resendTimer.cancel();
                                            ctrlThread.bluetoothManager.resendTimer = null;
                                        }
                                        ctrlThread.bluetoothManager.resendTimer = new Timer();
                                        ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                                ctrlThread.bluetoothManager.resendDelay);
                                        ctrlThread.bluetoothManager.sendFrame(ctrlThread.bluetoothManager.lastSentFrame);
                                        FrameNumber.set((short) framNum);
                                        ctrlThread.bluetoothManager.reconnected = true;
                                    }
                                } catch (NullPointerException e) {
                                    BluetoothLogger.e("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--commdata==null--2");
                                }
                            }
                        }
                    } else {
                        // Reports the loss on a thread chosen by commMode, then releases the
                        // manager's resources.
                        if (ctrlThread.bluetoothManager.commMode == 0) {
                            if (ctrlThread.bluetoothManager.exchanging)
                                ctrlThread.bluetoothManager.exchanging = false;
                            DuplexDisconnectRecoverThread disconnectThread = new DuplexDisconnectRecoverThread(this);
                            disconnectThread.start();
                        } else if (ctrlThread.bluetoothManager.commMode == 1) {
                            DuplexCloseThread disconnectThread = new DuplexCloseThread(this);
                            disconnectThread.start();
                        }

                        ctrlThread.bluetoothManager.closeResource();
                    }
                }
            }
        } else {
            // A fallback result is built with code 8 and a message, then both of its codes are
            // replaced by msg.arg1. It is only passed on to RecvErrorThread.
            ResultCode resultCode = new ResultCode(8, "Unknown Error, call closeResource and open device again.");
            resultCode.setCode(msg.arg1);
            resultCode.setExtendedCode(msg.arg1);

            // 7 = frame format error
            if (msg.arg1 == 7) {
                // A frame format error first discards the parser's partial input before the
                // state-specific handling below.
                BluetoothLogger.e("BluetoothCommManager", "ctrlThead--FRAMEFORMAT ERROR,code=" + msg.arg1);
                // The manager lock is dropped while bufferMonitor is held and retaken afterwards,
                // so the two are never held at once in this block.
                ctrlThread.bluetoothManager.lock.unlock();
                synchronized (ctrlThread.bluetoothManager.bufferMonitor) {
                    // Parsing restarts at STX with empty byte and frame queues and a new
                    // FrameBuffer at index 0. The abandoned frame's number is read into packetNum
                    // before the buffer is replaced.
                    ctrlThread.bluetoothManager.parseState = ParseState.STX;
                    ctrlThread.bluetoothManager.receivedBytes.clear();
                    ctrlThread.bluetoothManager.receivedFrames.clear();
                    packetNum = ctrlThread.bluetoothManager.frameBuffer.getFrameNumber();
                    BluetoothLogger.e("BluetoothCommManager", "ctrlThead--FRAMEFORMAT ERROR,frameNum =" + packetNum);
                    ctrlThread.bluetoothManager.frameBuffer = new FrameBuffer();
                    ctrlThread.bluetoothManager.frameBufferIndex = 0;
                }
                ctrlThread.bluetoothManager.lock.lock();
            }
            BluetoothLogger.d("BluetoothCommManager", "DeviceState=" + ctrlThread.bluetoothManager.getDeviceState());
            // Error codes are then handled by device state, in the same way as frames.
            switch (ctrlThread.bluetoothManager.getDeviceState()) {
                case 0:
                    ctrlThread.bluetoothManager.lock.unlock();
                    break;
                case 1:
                    ctrlThread.bluetoothManager.lock.unlock();
                    break;
                // Connected: a format error flagged as an LRC error is answered with a NAK, and
                // any other error stops the resend timer and fails a running download.
                case 2: // connected
                    if (msg.arg1 == 7) {
                        BluetoothLogger.d("BluetoothCommManager", "STATE_CONNECTED--lrcError=" + ctrlThread.bluetoothManager.lrcError);
                        if (ctrlThread.bluetoothManager.lrcError) {
                            BluetoothLogger.d("BluetoothCommManager", "STATE_CONNECTED--LRC ERROR,send NAK");
                            CommFrame sendNak = new CommFrame((byte) 78, null);
                            int framNumber = FrameNumber.get();
                            // The NAK carries the abandoned frame's number plus one. A broken
                            // frame numbered 41 is answered while the counter reads 42, and the
                            // counter is then restored.
                            packetNum++;
                            FrameNumber.set((short) packetNum);
                            ctrlThread.bluetoothManager.sendFrame(sendNak);
                            FrameNumber.set((short) framNumber);
                            // Cleared after the NAK is sent, so one flagged error produces one
                            // NAK.
                            ctrlThread.bluetoothManager.lrcError = false;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                    } else {
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                        if (ctrlThread.bluetoothManager.downloadFlag) {
                            ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                            ctrlThread.bluetoothManager.downloadCondition.open();
                            BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--9");
                        }
                    }
                    break;
                // Sending: a wait timeout in master/slave mode with an exchange pending is
                // reported on SendWaitTimeoutThread. Then, for every error code, the retry logic
                // below still runs.
                case 3: // sending
                    // 14 = wait data timeout
                    if (msg.arg1 == 14) {
                        BluetoothLogger.d("BluetoothCommManager", "wait data timeout--state=STATE_SENDING");
                        if (!ctrlThread.bluetoothManager.downloadFlag) {
                            if ((ctrlThread.bluetoothManager.commMode == 0) && ctrlThread.bluetoothManager.exchanging) {
                                ctrlThread.bluetoothManager.exchanging = false;
                                SendWaitTimeoutThread timeoutThread = new SendWaitTimeoutThread(this);
                                timeoutThread.start();
                            }
                        }
                    }

                    // Three stages. While sendRetryCount is under 3 and no reconnect has happened,
                    // lastSentFrame is resent. When those retries run out, a reconnect is
                    // attempted. After a reconnect, one more resend is allowed before the link is
                    // given up.
                    if ((ctrlThread.bluetoothManager.sendRetryCount < 3) && !ctrlThread.bluetoothManager.reconnected) {
                        // resend data
                        BluetoothLogger.e("BluetoothCommManager", "timeout, resend data");
                        int framNum = FrameNumber.get();
                        FrameNumber.set((short) (framNum - 8));
                        BluetoothLogger.e("BluetoothCommManager", "resend data framNumber=" + FrameNumber.get());
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        ctrlThread.bluetoothManager.resendTimer = new Timer();
                        ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                ctrlThread.bluetoothManager.resendDelay);
                        ctrlThread.bluetoothManager.sendFrame(ctrlThread.bluetoothManager.lastSentFrame);
                        FrameNumber.set((short) framNum);
                        // With the count at 0, 1 and 2 the frame is resent, so the fourth error
                        // moves on to reconnecting.
                        ++ctrlThread.bluetoothManager.sendRetryCount;
                    } else if (!ctrlThread.bluetoothManager.reconnected) // retries used up, try to reconnect
                    {
                        // The counter is cleared, the state reset and sendCondition signalled
                        // before the reconnect starts.
                        ctrlThread.bluetoothManager.sendRetryCount = 0;
                        ctrlThread.bluetoothManager.resetState();
                        BluetoothLogger.d("BluetoothCommManager", "STATE_SEND - Recv timeout SendData Times too many!- stopResolve");

                        BluetoothLogger.d("BluetoothCommManager", "send open 7");
                        ctrlThread.bluetoothManager.sendCondition.open();
                        // The lock is released for the blocking reconnect, which runs under
                        // deviceStateMonitor instead. It is retaken on both outcomes so that the
                        // unlock at the end of the case still matches.
                        ctrlThread.bluetoothManager.lock.unlock();
                        int ret;
                        synchronized (ctrlThread.bluetoothManager.deviceStateMonitor) {
                            ctrlThread.bluetoothManager.prepareReconnect();
                            ret = ctrlThread.bluetoothManager.reconnect(ctrlThread.bluetoothManager.reconnectTimeout);
                        }
                        // On reconnect failure both timers stop and the timeout is reported
                        // through the download or plain send thread.
                        if (ret < 0) {
                            ctrlThread.bluetoothManager.lock.lock();
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.waitTimer != null) {
                                ctrlThread.bluetoothManager.waitTimer.cancel();
                                ctrlThread.bluetoothManager.waitTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--10");
                                SendTimeoutDownloadThread sendTimeout = new SendTimeoutDownloadThread(this);
                                sendTimeout.start();
                            } else {
                                if (ctrlThread.bluetoothManager.exchanging)
                                    ctrlThread.bluetoothManager.exchanging = false;
                                SendTimeoutThread sendTimeout = new SendTimeoutThread(this);
                                sendTimeout.start();
                            }
                        } else // reconnect successfully
                        {
                            ctrlThread.bluetoothManager.lock.lock();
                            // After a successful reconnect, the send is retried only if the device
                            // is still open. Setting reconnected to true sends the next error to
                            // the last-chance stage.
                            if (ctrlThread.bluetoothManager.deviceOpened) {
                                ctrlThread.bluetoothManager.setDeviceState(3);

                                BluetoothLogger.e("BluetoothCommManager", "reconnect successful--timeout, resend data");

                                int framNum = FrameNumber.get();
                                FrameNumber.set((short) (framNum - 8));
                                BluetoothLogger.e("BluetoothCommManager", "reconnect successful--resend data framNumber=" + FrameNumber.get());
                                if (ctrlThread.bluetoothManager.resendTimer != null) {
                                    ctrlThread.bluetoothManager.resendTimer.cancel();
                                    ctrlThread.bluetoothManager.resendTimer = null;
                                }
                                ctrlThread.bluetoothManager.resendTimer = new Timer();
                                ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                        ctrlThread.bluetoothManager.resendDelay);
                                ctrlThread.bluetoothManager.sendFrame(ctrlThread.bluetoothManager.lastSentFrame);
                                FrameNumber.set((short) framNum);
                                BluetoothLogger.d("BluetoothCommManager", "set reconnected=true--1");
                                ctrlThread.bluetoothManager.reconnected = true;

                            }
                        }
                    } else
                    {
                        // reconnectRetryCount starts at 0. The first error after a reconnect
                        // resends and sets it to 1; the second tears the link down.
                        if (ctrlThread.bluetoothManager.reconnectRetryCount >= 1) // reach max retry count
                        {
                            ctrlThread.bluetoothManager.reconnectRetryCount = 0;
                            ctrlThread.bluetoothManager.resetState();
                            BluetoothLogger.d("BluetoothCommManager", "STATE_SEND-reconnect--send reach max 2");
                            ctrlThread.bluetoothManager.sendCondition.open();

                            // Full teardown: the state goes to 0, reconnected is cleared, both
                            // timers stop, the connect broadcast thread is quit and the
                            // connection-state receiver is unregistered.
                            ctrlThread.bluetoothManager.setDeviceState(0);
                            ctrlThread.bluetoothManager.reconnected = false;
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.waitTimer != null) {
                                ctrlThread.bluetoothManager.waitTimer.cancel();
                                ctrlThread.bluetoothManager.waitTimer = null;
                            }
                            if (ctrlThread.bluetoothManager.broadcastThreadConnect != null) {
                                ctrlThread.bluetoothManager.broadcastThreadConnect.quit();
                                ctrlThread.bluetoothManager.broadcastThreadConnect = null;
                            } else
                                BluetoothLogger.d("BluetoothCommManager", "broadcastThreadConnect=null");

                            BluetoothLogger.d("BluetoothCommManager", "ctrlThread()--ConnectStateReceiverRegistered=" + BluetoothManager.receiverRegistered);
                            // unregisterReceiver throws IllegalArgumentException for a receiver
                            // that is not registered; that is caught and logged, and
                            // receiverRegistered then stays true.
                            if (BluetoothManager.receiverRegistered == true) {
                                try {
                                    BluetoothManager.appContext.unregisterReceiver(BluetoothManager.connectStateReceiver);
                                    BluetoothManager.receiverRegistered = false;
                                } catch (IllegalArgumentException ex) {
                                    BluetoothLogger.d("BluetoothCommManager", "Receiver not registered--14--");
                                } catch (Exception ex) {
                                    BluetoothLogger.d("BluetoothCommManager", "--unknown Exception catched--60--");
                                }
                            }

                            BluetoothLogger.e("BluetoothCommManager", "reconnect--send reach max 2, set STATE_DISCONNECT");
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--11");
                                ReconnectMaxDownloadThread reconnectMaxThread = new ReconnectMaxDownloadThread(this);
                                reconnectMaxThread.start();
                            } else {
                                if (ctrlThread.bluetoothManager.exchanging)
                                    ctrlThread.bluetoothManager.exchanging = false;
                                ReconnectMaxThread sendTimeout = new ReconnectMaxThread(this);
                                sendTimeout.start();
                            }

                            // closeResource is called without the lock held, and the lock is
                            // retaken so that the case's closing unlock still balances.
                            ctrlThread.bluetoothManager.lock.unlock();
                            ctrlThread.bluetoothManager.closeResource();
                            ctrlThread.bluetoothManager.lock.lock();
                        } else
                        {
                            // just send data again
                            BluetoothLogger.e("BluetoothCommManager", "reconnect successful--timeout, resend data");

                            // Last-chance resend after a reconnect, with the same counter rewind
                            // and timer restart as above.
                            int framNum = FrameNumber.get();
                            FrameNumber.set((short) (framNum - 8));
                            BluetoothLogger.e("BluetoothCommManager", "reconnect successful--resend data framNumber=" + FrameNumber.get());
                            if (ctrlThread.bluetoothManager.resendTimer != null) {
                                ctrlThread.bluetoothManager.resendTimer.cancel();
                                ctrlThread.bluetoothManager.resendTimer = null;
                            }
                            ctrlThread.bluetoothManager.resendTimer = new Timer();
                            ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager),
                                    ctrlThread.bluetoothManager.resendDelay);
                            ctrlThread.bluetoothManager.sendFrame(ctrlThread.bluetoothManager.lastSentFrame);
                            FrameNumber.set((short) framNum);

                            ++ctrlThread.bluetoothManager.reconnectRetryCount;
                        }
                    }
                    // Single unlock shared by all three retry stages.
                    ctrlThread.bluetoothManager.lock.unlock();
                    break;
                // Receiving: a format error with lrcError set is answered with a NAK, as in the
                // connected state. Any other error ends the receive.
                case 4: // receiving
                    if (msg.arg1 == 7) {
                        BluetoothLogger.d("BluetoothCommManager", "STATE_RECVING--lrcError=" + ctrlThread.bluetoothManager.lrcError);
                        if (ctrlThread.bluetoothManager.lrcError) {
                            BluetoothLogger.d("BluetoothCommManager", "STATE_RECVING--LRC ERROR,send NAK");
                            CommFrame sendNak = new CommFrame((byte) 78, null);
                            int framNumber = FrameNumber.get();
                            packetNum++;
                            FrameNumber.set((short) packetNum);
                            ctrlThread.bluetoothManager.sendFrame(sendNak);
                            FrameNumber.set((short) framNumber);
                            ctrlThread.bluetoothManager.lrcError = false;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                    } else {
                        // Other errors reset the state, stop both timers and unlock before
                        // reporting.
                        ctrlThread.bluetoothManager.resetState();
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        if (ctrlThread.bluetoothManager.waitTimer != null) {
                            ctrlThread.bluetoothManager.waitTimer.cancel();
                            ctrlThread.bluetoothManager.waitTimer = null;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                        // A wait timeout fails a download with DOWNLOAD_TIMEOUT. Outside a
                        // download, it is reported only in master/slave mode while an exchange is
                        // pending.
                        if (msg.arg1 == 14) {
                            BluetoothLogger.d("BluetoothCommManager", "wait data timeout--state=STATE_RECVING");
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_TIMEOUT;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--12");
                            } else {
                                BluetoothLogger.d("BluetoothCommManager", "ctrlThead:timeout,commMode=" + ctrlThread.bluetoothManager.commMode + ",isExchanging="
                                        + ctrlThread.bluetoothManager.exchanging);
                                if ((ctrlThread.bluetoothManager.commMode == 0) && ctrlThread.bluetoothManager.exchanging) {
                                    ctrlThread.bluetoothManager.exchanging = false;
                                    RecvTimeoutThread waitTimeout = new RecvTimeoutThread(this);
                                    waitTimeout.start();
                                }
                            }
                        } else {
                            // Other codes fail a download with DOWNLOAD_ERROR. Outside a download
                            // they clear exchanging and go to RecvErrorThread with the result
                            // code, unless that code is 5.
                            if (ctrlThread.bluetoothManager.downloadFlag) {
                                ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                                ctrlThread.bluetoothManager.downloadCondition.open();
                                BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--13");
                                RecvErrorDownloadThread recvError = new RecvErrorDownloadThread(this);
                                recvError.start();
                            }
                            else {
                                if (ctrlThread.bluetoothManager.exchanging)
                                    ctrlThread.bluetoothManager.exchanging = false;
                                if (resultCode.getCode() != 5) {
                                    RecvErrorThread recvError = new RecvErrorThread(this, resultCode);
                                    recvError.start();
                                }
                            }
                        }
                    }
                    break;
                // Any error while a cancel is pending counts like a wrong reply. cancelCount is
                // incremented; the first two failures resend the cancel after 1000 ms, and the
                // third gives up and reports on a thread.
                case 5: // cancel
                    BluetoothLogger.e("BluetoothCommManager", "2--cancel failed!");
                    BluetoothLogger.e("BluetoothCommManager", "2--mCancelCount=" + ctrlThread.bluetoothManager.cancelCount);
                    ++ctrlThread.bluetoothManager.cancelCount;
                    // Giving up stops both timers and resets the state. A download is failed and
                    // woken; otherwise exchanging is cleared.
                    if (ctrlThread.bluetoothManager.cancelCount > 2) {
                        ctrlThread.bluetoothManager.resetState();
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        if (ctrlThread.bluetoothManager.waitTimer != null) {
                            ctrlThread.bluetoothManager.waitTimer.cancel();
                            ctrlThread.bluetoothManager.waitTimer = null;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();

                        BluetoothLogger.e("BluetoothCommManager", "2--Cancel repeat>2, return failed");
                        if (ctrlThread.bluetoothManager.downloadFlag) {
                            ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                            ctrlThread.bluetoothManager.downloadCondition.open();
                            BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--14");
                            CancelRepeatDownloadThread errorThread = new CancelRepeatDownloadThread(this);
                            errorThread.start();
                        } else {
                            if (ctrlThread.bluetoothManager.exchanging)
                                ctrlThread.bluetoothManager.exchanging = false;
                            CancelRepeatThread errorThread = new CancelRepeatThread(this);
                            errorThread.start();
                        }
                    } else {
                        BluetoothLogger.e("BluetoothCommManager", "2--repeat send Cancel ");
                        ctrlThread.bluetoothManager.resendDelay = 1000L;
                        CommFrame sendCancel = new CommFrame((byte) 67, null);
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        ctrlThread.bluetoothManager.resendTimer = new Timer();
                        ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager), ctrlThread.bluetoothManager.resendDelay);
                        ctrlThread.bluetoothManager.sendFrame(sendCancel);
                        ctrlThread.bluetoothManager.lock.unlock();
                    }
                    break;
                // Shutdown errors count the same way. After the third failure, shutdownCondition
                // is opened and a running download is failed; before that, the shutdown frame is
                // sent again.
                case 6: // shutdown
                    BluetoothLogger.e("BluetoothCommManager", "shutdown failed!");
                    ++ctrlThread.bluetoothManager.shutdownCount;
                    if (ctrlThread.bluetoothManager.shutdownCount > 2) {
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        if (ctrlThread.bluetoothManager.waitTimer != null) {
                            ctrlThread.bluetoothManager.waitTimer.cancel();
                            ctrlThread.bluetoothManager.waitTimer = null;
                        }
                        ctrlThread.bluetoothManager.lock.unlock();
                        ctrlThread.bluetoothManager.shutdownCondition.open();
                        if (ctrlThread.bluetoothManager.downloadFlag) {
                            ctrlThread.bluetoothManager.downloadState = DownloadState.DOWNLOAD_ERROR;
                            ctrlThread.bluetoothManager.downloadCondition.open();
                            BluetoothLogger.d("BluetoothCommManager", "mDownLoadCondition open--15");
                        } else {
                            if (ctrlThread.bluetoothManager.exchanging)
                                ctrlThread.bluetoothManager.exchanging = false;
                        }
                    } else {
                        // Re-arms a single 1000 ms ResendTask and sends a fresh shutdown frame
                        // with command 83, then releases the lock.
                        ctrlThread.bluetoothManager.resendDelay = 1000L;
                        CommFrame sendShutdown = new CommFrame((byte) 83, null);
                        if (ctrlThread.bluetoothManager.resendTimer != null) {
                            ctrlThread.bluetoothManager.resendTimer.cancel();
                            ctrlThread.bluetoothManager.resendTimer = null;
                        }
                        ctrlThread.bluetoothManager.resendTimer = new Timer();
                        ctrlThread.bluetoothManager.resendTimer.schedule(new ResendTask(ctrlThread.bluetoothManager), ctrlThread.bluetoothManager.resendDelay);
                        ctrlThread.bluetoothManager.sendFrame(sendShutdown);
                        ctrlThread.bluetoothManager.lock.unlock();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
