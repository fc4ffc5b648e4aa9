/*
 * Keeps one TCP connection to a remembered host and port and reports each connect or close to
 * observers as a ConnectionStatus value. connect, reconnect and close manage the socket. receive
 * reads once on the caller's thread. sendOnThread, receiveWithTimeout and receiveOnThread hand the
 * I/O to single-thread executors and poll a flag every 1 ms until the work finishes or their wait
 * ends. The socket, its two streams and one 4096-byte read buffer are shared by all of these.
 * connect must succeed before any send or read, because each of them checks the socket first and
 * otherwise returns null or false.
 */
package app.tcp;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.FastIdRfLinkHelper;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Observers receive ConnectionStatus values from notifyStatus. They are called on whichever thread
 * runs connect or close, which can be an executor thread when a worker's I/O fails.
 */
class TcpSocket extends Observable {

    /**
     * Send workers run one at a time on sendExecutor and receive workers one at a time on
     * receiveExecutor, in the order submitted. A worker still running after its caller stopped
     * waiting keeps its thread until it ends.
     */
    private ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService receiveExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null means no socket exists. close sets it to null, and so does a failed first connect, so
     * the next connect builds a new Socket.
     */
    private Socket socket = null;
    /**
     * These are stored before the connection attempt, so reconnect reuses them even after that
     * attempt failed.
     */
    private String ipAddress;
    private int port = 0;
    private OutputStream outputStream;
    private InputStream inputStream;

    /**
     * Shared by receive and both receive workers, so one read returns at most 4096 bytes.
     */
    private byte[] receiveBuffer = new byte[4096];
    /**
     * Holds the result of the latest receiveWithTimeout or receiveOnThread call. Each of those
     * calls resets it to null at its start.
     */
    byte[] receivedData = null;

    private boolean debugEnabled = LogUtility.isDebug();

    String tag = StringUtility.TAG_PREFIX + "SocketTcpIp";

    /**
     * Socket.isConnected tells whether the socket was ever connected, not whether the peer is
     * still there. A dropped link only shows up when a read or write throws, and that calls close.
     */
    private boolean isConnected() {
        return socket != null && socket.isConnected();
    }



    /**
     * Returns null when there is no connection, when no bytes are waiting, at end of stream, or
     * after a read failure. Otherwise it returns the bytes of a single read, trimmed to their
     * length. For example, 10 waiting bytes give a 10-byte array.
     */
    public byte[] receive() {


        if (!isConnected() || inputStream == null) {
            if (debugEnabled) {
                Log.d(tag, "receive()  isConnected()=" + isConnected());
            }

            return null;
        }

        try {
            // Checking available first keeps read from waiting out the 500 ms socket timeout. That
            // timeout throws SocketTimeoutException, an IOException, which the catch below would
            // answer by closing the connection.
            if (inputStream.available() <= 0) {
                if (debugEnabled) {
                    Log.d(tag, "receive() len=0");
                }
                return null;
            }

            int len = 0;

            {
                for (int i = 0; i < receiveBuffer.length; i++) {
                    receiveBuffer[i] = 0;
                }

                // At end of stream read returns -1, so the method returns null without closing the
                // socket.
                len = inputStream.read(receiveBuffer);
                if (debugEnabled) {
                    Log.d(tag, "receive() len=" + len);
                }

                if (len > 0) {

                    byte[] data = Arrays.copyOf(receiveBuffer, len);
                    if (debugEnabled) {
                        Log.d(tag, "receive() data=" + StringUtility.bytesHexString(data, data.length));
                    }
                    return data;
                }
            }
        } catch (IOException ex) {
            Log.e(tag, "receive() IOException =" + ex.toString());

            // Any read failure closes the socket, which tells observers DISCONNECTED.
            close();
        }

        return null;
    }



    /**
     * Returns true once write returns. It returns false for null or empty data, when there is no
     * connection, or when the write throws, and a throw also closes the socket.
     */
    private boolean send(byte[] data) {

        if (isConnected() && outputStream != null && data != null) {
            try {
                if (data.length > 0) {
                    if (debugEnabled) {
                        Log.d(tag, "send() data=" + StringUtility.bytesHexString(data, data.length));
                    }


                    outputStream.write(data);
                    return true;
                }
            } catch (IOException ex) {
                Log.e(tag, "send() IOException = "
                        + ex.getMessage() + ",  "
                        + ex.toString());

                close();
            }


        }
        return false;
    }



    public boolean connect(final String ip, final int port) {

        if (debugEnabled) {
            Log.d(tag, "connect( " + ip + "," + port + ")");
        }


        // A connection open to another address is closed first, so the new address is used.
        boolean sameAddress = ip == null ? ipAddress == null : ip.equals(ipAddress);
        // Example: connected to one host on port 80 and called with the same host on port 81, the
        // old socket is closed and a new one is made below.
        if (socket != null && (!sameAddress || port != this.port)) {
            close();
        }

        ipAddress = ip;
        this.port = port;

        // DISCONNECTED is sent before every attempt, even when the socket is already connected to
        // the same address, so observers see DISCONNECTED then CONNECTED for a repeated call.
        notifyStatus(ConnectionStatus.DISCONNECTED);


        if (socket == null) {
            try {
                socket = new Socket();
                SocketAddress remoteAddr = new InetSocketAddress(ip, port);
                // The connect attempt gives up after 2000 ms. Reads on this socket later wait at
                // most 500 ms before throwing.
                socket.connect(remoteAddr, 2000);
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                socket.setSoTimeout(500);
            }

            catch (UnknownHostException ex) {
                Log.e(tag, "connect() ex: UnknownHostException");
                // Clearing socket makes the next call take this branch again with a fresh Socket.
                socket = null;

                return false;
            } catch (IOException e) {
                Log.e(tag, "connect() ex: IOException");
                socket = null;

                return false;
            }


        } else {

            InetSocketAddress.createUnresolved(ip, port);
            try {

                // Reached only when a socket is kept for the same address. If it is already
                // connected, the method just logs and still returns true.
                if (!socket.isConnected()) {
                    if (debugEnabled) {
                        Log.d(tag, "connect() .....");
                    }

                    SocketAddress remoteAddr = new InetSocketAddress(ip, port);
                    socket.connect(remoteAddr, 2000);


                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();

                } else {
                    Log.e(tag, "connect() already connected");
                }


            } catch (IOException e) {
                Log.e(tag, "connect()2 ex: IOException");
                // Unlike the first branch, the socket object is kept here.
                return false;
            }
        }

        notifyStatus(ConnectionStatus.CONNECTED);
        Log.e(tag, "connect() true");

        return true;
    }



    /**
     * Shutting input, shutting output and closing each have their own try, so a failure in one
     * still lets the later steps run. The method returns true and notifies DISCONNECTED even when
     * no socket exists. The stream fields keep their old values; the null socket makes every
     * isConnected check fail, so no later read or write reaches them.
     */
    public boolean close() {
        if (socket != null) {

            if (socket.isConnected() && debugEnabled) {
                Log.d(tag, "close() already connected");
            }

            try {
                if (socket.isConnected()) {
                    if (debugEnabled) {
                        Log.d(tag, "close()  socket.shutdownInput()");
                    }

                    socket.shutdownInput();
                }
            } catch (IOException ex) {
                Log.e(tag, "close()  socket.shutdownInput() ex=" + ex.toString());
            }

            try {
                if (socket.isConnected()) {
                    if (debugEnabled) {
                        Log.d(tag, "close()  socket.shutdownOutput()");
                    }

                    socket.shutdownOutput();
                }
            } catch (IOException ex) {
                Log.e(tag, "close()  socket.shutdownOutput() ex=" + ex.toString());
            }

            try {
                if (debugEnabled) {
                    Log.d(tag, "close()");
                }

                socket.close();
            } catch (IOException ex) {
                Log.e(tag, "close() IOException ex=" + ex.toString());
            }

        }
        notifyStatus(ConnectionStatus.DISCONNECTED);
        // Observers run inside notifyStatus, before this line, so during that call they still see
        // the old socket.
        socket = null;

        return true;
    }



    /**
     * Needs an address stored by an earlier connect. After close the socket is null, so connect
     * opens a fresh one. If the socket is still connected to that address, connect returns true at
     * once.
     */
    public boolean reconnect() {

        if (debugEnabled) {
            Log.d(tag, "connect()");
        }

        if (ipAddress == null || ipAddress.isEmpty()) {
            if (debugEnabled) {
                Log.d(tag, "connect()  ipString==null ");
            }
            return false;
        }

        return connect(ipAddress, port);

    }



    private boolean sendHex(String data) {
        // A null or empty conversion result gives false without touching the socket.
        byte[] buffer = StringUtility.hexString2Bytes(data);
        if (buffer != null && buffer.length > 0) {
            return send(buffer);
        } else {
            return false;
        }
    }


    /**
     * Submits the write to sendExecutor, then checks the done flag every 1 ms, up to 100 times.
     * Because that executor runs one task at a time, a write queued behind a slow earlier write
     * uses up this call's 100 ms as well.
     */
    public boolean sendOnThread(final byte[] data) {
        if (!isConnected() || inputStream == null) {
            Log.e(tag, "receiveOnThread disConnect");

            return false;
        }

        // Made for this call before the worker is submitted. A false result only means the write did not
        // finish within about 100 ms, or that the data was null or empty, or that the write
        // failed. A slow write may still complete after false is returned.
        final AtomicBoolean done = new AtomicBoolean(false);

        sendExecutor.execute(new Runnable() {

            @Override
            public void run() {

                // close may run between submitting the task and running it. Returning here leaves
                // done false, so the caller returns false after its wait.
                if (!isConnected() || outputStream == null) {
                    return;
                }

                try {

                    if (debugEnabled && data != null) {
                        Log.d(tag, "send() data=" + StringUtility.bytesHexString(data, data.length));
                    }

                    if (data != null && data.length > 0) {
                        outputStream.write(data);
                        done.set(true);
                    }


                } catch (IOException ex) {
                    Log.e(tag, "sendOnThread() IOException = "
                            + ex.getMessage() + ",  "
                            + ex.toString());

                    // The close runs on the executor thread, so observers are notified there.
                    close();
                }

            }
        });

        // Wait up to about 100 ms for the worker to finish writing
        for (int i = 0; i < 100; i++) {
            if (done.get()) {
                return true;
            }
            SystemClock.sleep(1);
        }

        return false;

    }


    /**
     * Timeout is in milliseconds. The worker adds each read to one 4096-byte array and passes the
     * whole gathered prefix to checkData after every read; the first prefix that passes is
     * returned. Example: 6 bytes fail the check, then 4 more arrive and the 10 bytes pass, so a
     * 10-byte array is returned.
     */
    public byte[] receiveWithTimeout(final int timeout) {
        if (!isConnected() || inputStream == null) {
            Log.e(tag, "receiveOnThread disConnect");

            return null;
        }

        // Each call keeps its result in its own holder, so a result left over from an earlier call
        // is never returned.
        receivedData = null;
        final AtomicBoolean done = new AtomicBoolean(false);
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        final AtomicReference<byte[]> result = new AtomicReference<byte[]>();

        receiveExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {


                    byte[] data = new byte[4096];
                    long startTime = SystemClock.uptimeMillis();
                    int len = 0;
                    int receiveCount = 0;

                    // Collect bytes until the gathered data passes the check or the timeout ends
                    while (!cancelled.get() && (SystemClock.uptimeMillis() - startTime) < timeout) {
                        int bytesAvailable = inputStream.available();
                        if (bytesAvailable > 0) {


                            for (int i = 0; i < receiveBuffer.length; i++) {
                                receiveBuffer[i] = 0x00;
                            }

                            len = inputStream.read(receiveBuffer);
                            if (debugEnabled) {
                                Log.d(tag, "receive() len=" + len);
                            }

                            if (len > 0) {


                                {
                                    for (int i = 0; i < len; i++) {

                                        // Once 4096 bytes are gathered, further bytes in this call
                                        // are dropped, and checkData keeps seeing the same 4096.
                                        if (receiveCount < data.length) {
                                            data[receiveCount++] = receiveBuffer[i];
                                        }
                                    }

                                    if (debugEnabled) {
                                        Log.d(tag, "receive() data=" + StringUtility.bytesHexString(data, receiveCount));
                                    }


                                    if (!FastIdRfLinkHelper.getInstance().checkData(data, receiveCount)) {

                                        if (debugEnabled) {
                                            Log.d(tag, "receiveOnThread 数据校验失败!");
                                        }
                                    } else {
                                        result.set(Arrays.copyOfRange(data, 0, receiveCount));

                                        if (debugEnabled) {
                                            Log.d(tag, "receive() data ok!");
                                        }
                                        break;
                                    }

                                }
                            } else {
                                // End of stream (-1) does not end the loop; the worker sleeps and
                                // tries again until timeout or cancel.
                                SystemClock.sleep(1);
                            }
                        } else {
                            SystemClock.sleep(1);


                            if (debugEnabled) {
                                Log.d(tag, "inputStream.available()=" + bytesAvailable);
                            }
                        }
                    }


                } catch (IOException ex) {
                    Log.e(tag, "receiveOnThread() IOException= " + ex.getMessage() + ",  "
                            + ex.toString());

                    close();
                }

                // Set after an IOException too. In that case result holds nothing, so the caller
                // gets null without waiting for its full loop.
                done.set(true);
            }
        });


        // Each pass sleeps about 1 ms, so the caller waits roughly timeout + 100 ms. The extra 100
        // ms lets the worker finish its own timeout loop and mark itself done. If the worker has
        // not finished by then, it is told to stop and whatever it stored for this call is
        // returned, which is null unless a checked frame was already stored.
        for (int i = 0; i < timeout + 100; i++) {
            if (done.get()) {
                break;
            }
            SystemClock.sleep(1);
        }
        // Set even when the worker is done, where it has no effect. A worker blocked inside read
        // only sees it after that read returns or times out.
        cancelled.set(true);
        receivedData = result.get();

        return receivedData;
    }

    /**
     * Drains whatever the stream holds at the moment, joining the chunks in order, for example 5
     * bytes then 3 bytes into one 8-byte array. The caller waits about 100 ms. If the worker is
     * still draining, the caller returns what was joined so far, or null if nothing was read.
     */
    public byte[] receiveOnThread() {

        if (!isConnected() || inputStream == null) {
            Log.e(tag, "receiveOnThread disConnect");
            return null;
        }

        receivedData = null;
        final AtomicBoolean done = new AtomicBoolean(false);
        final AtomicReference<byte[]> result = new AtomicReference<byte[]>();

        receiveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    int len = 0;
                    int bytesAvailable = 0;
                    // Drain what is available; the chunks read are joined in order
                    while ((bytesAvailable = inputStream.available()) > 0) {


                        for (int i = 0; i < receiveBuffer.length; i++) {
                            receiveBuffer[i] = 0x00;
                        }

                        len = inputStream.read(receiveBuffer);
                        if (debugEnabled) {
                            Log.d(tag, "receive() len=" + len);
                        }

                        if (len > 0) {

                            byte[] data = Arrays.copyOf(receiveBuffer, len);
                            if (debugEnabled) {
                                Log.d(tag, "receive() data=" + StringUtility.bytesHexString(data, data.length));
                            }



                            // result starts empty, so the first chunk is stored as it is. Later
                            // chunks are appended after the bytes already held.
                            byte[] prev = result.get();
                            if (prev != null) {
                                byte[] joined = Arrays.copyOf(prev, prev.length + data.length);
                                System.arraycopy(data, 0, joined, prev.length, data.length);
                                data = joined;
                            }
                            result.set(data);

                        }
                    }

                    if (debugEnabled) {
                        Log.d(tag, "inputStream.available()=" + bytesAvailable);
                    }
                } catch (
                        IOException ex) {
                    Log.e(tag, "receiveOnThread() IOException =" + ex.getMessage()
                            + ",  " + ex.toString()

                    );
                    close();
                }
                done.set(true);
            }
        });

        for (int i = 0; i < 100; i++) {
            if (done.get())
                break;
            SystemClock.sleep(1);
        }

        // The worker has no cancel flag. Chunks it joins after this read go into this call's
        // holder and are never returned.
        receivedData = result.get();
        return receivedData;
    }



    /**
     * Observable.notifyObservers does nothing unless setChanged ran first. Observers run on the
     * calling thread, in turn, before this method returns.
     */
    private void notifyStatus(ConnectionStatus status) {
        setChanged();
        notifyObservers(status);
    }

}
