/*
 * Sends one request over a new TCP connection to the host and port read from configuration. It
 * then reads a reply framed by a 4-byte big-endian length. Sending uses 1024-byte slices and
 * receiving uses chunks of up to 8192 bytes, with progress reported through an optional listener.
 * The connection's local address is stored as the session key. Failures become a TimeoutException
 * or a generic Exception carrying a localized message, and the socket is closed in finally.
 */
package com.chinaums.mposplugin.net;

import com.chinaums.mposplugin.ByteUtils;
import com.chinaums.mposplugin.BrowserLauncher;
import com.chinaums.mposplugin.ConfigManager;
import com.chinaums.mposplugin.MposLog;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.SessionState;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.util.MySlf4jLog;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpTransporter {

    protected static final Logger logger = LoggerFactory.getLogger(TcpTransporter.class);

    /**
     * front.host and front.port are read on each call. Connecting is limited to a fixed 20000 ms,
     * while timeout limits each blocking read.
     */
    public byte[] transceive(byte[] inMsg, int timeout, final ProgressListener listener) throws Exception {
        String hostName = ConfigManager.getProperty2("front.host");

        String hostPort = null;
        int defaultPort = 0;
        hostPort = ConfigManager.getProperty2("front.port");

        // A missing or non-numeric port fails here as an inner configuration error, before any
        // connection is attempted.
        try {
            defaultPort = Integer.parseInt(hostPort);
        } catch (Exception e) {
            throw new Exception(MyApplication.getStringResource(R.string.umsmpospi_innerConfigError), e);
        }

        byte[] result = connectAndExchange(hostName, defaultPort, inMsg, 20000, timeout, listener);
        return result;
    }

    /**
     * Returns the reply body without its length prefix. hasConnected records whether connect
     * finished, which decides the exception type on a timeout.
     */
    private byte[] connectAndExchange(String hostName, int hostPort, byte[] inMsg, int connectTimeout, int timeout, ProgressListener listener) throws Exception {
        boolean hasConnected = false;
        Socket socket = new Socket();
        OutputStream outStream = null;
        InputStream inStream = null;
        byte[] outMsg;

        try {
            // connect server
            InetSocketAddress sockaddr = new InetSocketAddress(hostName, hostPort);
            MposLog.logDebugArgs("Connecting to {}", sockaddr);
            socket.connect(sockaddr, connectTimeout);
            hasConnected = true;

            // This bounds each single read, not the whole exchange, so a slow but steady server
            // may take longer than timeout overall.
            socket.setSoTimeout(timeout);

            // 设置sessionkey
            final String localAddress = socket.getLocalAddress().toString();
            String friendlyAddress = localAddress.startsWith("/")? localAddress.substring(1) : localAddress;
            SessionState.setSessionKey(friendlyAddress);

            // 界面反馈等待服务器
            if (listener != null) {
                // A WAITING event at 0 percent is sent before any byte is written.
                TransferProgress param = new TransferProgress();
                param.direction = Direction.WAITING;
                param.percent = 0;
                listener.onProgress(param);
            }

            // 发送消息
            outStream = socket.getOutputStream();
            sendBytes(outStream, inMsg, listener);
            outStream.flush();

            inStream = socket.getInputStream();

            // 接收消息
            byte[] packetlnBytes;
            // The header is read with no listener, so progress events cover only the body.
            packetlnBytes = receiveBytes(inStream, 4, null);
            // Bytes 00 00 01 2C give 300, so 300 body bytes are read next; a negative length is
            // rejected by receiveBytes.
            int packetlen = ByteUtils.bigEndianBytesToInt(packetlnBytes);

            MposLog.logDebug("Packet length: " + packetlen);

            byte[] receiveMsg = receiveBytes(inStream, packetlen, listener);
            MposLog.logDebug("Received data from " + sockaddr);

            outMsg = receiveMsg;
        } catch (java.io.InterruptedIOException e) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String pkgName = "customerpad";
                        if("aar".equals(pkgName)) {
                            BrowserLauncher.open("http://www.customer.example");
                        } else {
                            BrowserLauncher.open("http://www.baidu.com");
                        }
                    }
                }).start();
            } catch (Exception ex) {}

            // A timeout before connect finished becomes a plain Exception; after connecting it
            // becomes a TimeoutException.
            if(!hasConnected) {
                MySlf4jLog.debug(logger, "socket连接：未连接时，发生了错误。");
                throw new Exception(MyApplication.getStringResource(R.string.umsmpospi_connect_timeout), e);
            } else {
                MySlf4jLog.debug(logger, "socket连接：成功连接后，发生错误。");
                throw new TimeoutException(MyApplication.getStringResource(R.string.umsmpospi_connect_timeout), e);
            }
        } catch (Exception e) {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String pkgName = "customerpad";
                        if("aar".equals(pkgName)) {
                            BrowserLauncher.open("http://www.customer.example");
                        } else {
                            BrowserLauncher.open("http://www.baidu.com");
                        }
                    }
                }).start();
            } catch (Exception ex) {}

            // Spaces are removed so both "timeout" and "timed out" match, ignoring case:
            // "Connection timed out" becomes "Connectiontimedout" and hits the second pattern.
            String orgMsg = e.getLocalizedMessage();
            if(orgMsg != null) {
                String msg = orgMsg.replaceAll(" ", "");
                if (matchesRegex("timeout", msg, Pattern.CASE_INSENSITIVE)
                        || matchesRegex("timedout", msg, Pattern.CASE_INSENSITIVE)) {
                    MySlf4jLog.debug(logger, "socket连接：疑似超时。");
                    throw new TimeoutException(MyApplication.getStringResource(R.string.umsmpospi_connect_timeout), e);
                }
            }

            // Other failures, such as a refused connection or early end of stream, become a
            // generic connection error with the cause attached.
            MySlf4jLog.debug(logger, "socket连接：发生了其它错误。");
            throw new Exception(MyApplication.getStringResource(R.string.umsmpospi_connect_error), e);
        } finally {
            //close resource
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    MposLog.logError(e.getLocalizedMessage());
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    MposLog.logError(e.getLocalizedMessage());
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    MposLog.logError(e.getLocalizedMessage());
                }
            }
        }

        return outMsg;
    }

    /**
     * Sends SENDING progress after each slice: 2500 bytes go as 1024, 1024 and 452, with percents
     * 40, 81 and 100. An empty message writes nothing.
     */
    private void sendBytes(OutputStream out, byte[] willSendMsg, ProgressListener listener) throws IOException {
        final int MAXSLICE = 1024;
        int offset = 0;
        String donesofar = "";
        while (offset < willSendMsg.length) {
            donesofar += " " + offset;
            int slice = (offset + MAXSLICE > willSendMsg.length) ? willSendMsg.length - offset : MAXSLICE;
            out.write(willSendMsg, offset, slice);
            offset += slice;

            // 界面反馈发送进度
            if (listener != null) {
                TransferProgress param = new TransferProgress();
                param.direction = Direction.SENDING;
                param.percent = offset * 100 / willSendMsg.length;
                listener.onProgress(param);
            }
        }
    }

    /**
     * Reads exactly willReceiveLen bytes or throws; a length of 0 returns an empty array without
     * reading. Capping the buffer at 8192 bytes avoids allocating a large declared length up
     * front.
     */
    private byte[] receiveBytes(InputStream inStream, int willReceiveLen, ProgressListener listener) throws IOException {
        // 接收消息
        if (willReceiveLen < 0) {
            throw new IOException("Invalid packet length: " + willReceiveLen);
        }
        final int MAXSLICE = 8192;
        byte[] chunk = new byte[Math.min(willReceiveLen, MAXSLICE)];
        ByteArrayOutputStream receiveMsg = new ByteArrayOutputStream(chunk.length);
        int offset = 0;
        int indexForDebug = 0;
        while (offset < willReceiveLen) {
            // read may return fewer bytes than asked, so the loop repeats until offset reaches the
            // target; it never asks beyond what remains.
            int hasReadLength = inStream.read(chunk, 0, Math.min(chunk.length, willReceiveLen - offset));
            // A result of -1 means the peer closed early; the session key and byte counts are
            // logged before the EOFException.
            if (hasReadLength < 0) {
                MySlf4jLog.printSafeWord(logger, "ip=" + SessionState.getSessionKey());
                MySlf4jLog.printSafeWord(logger, "indexForDebug=" + indexForDebug + " hasRead=" + offset);
                throw new EOFException("Connection closed after " + offset + " of " + willReceiveLen + " bytes");
            }
            receiveMsg.write(chunk, 0, hasReadLength);
            offset += hasReadLength;

            // 界面反馈接收进度
            if (listener != null) {
                TransferProgress param = new TransferProgress();
                param.direction = Direction.RECEIVING;
                // Using long keeps offset * 100 from overflowing int; for example, 30000000 * 100
                // is larger than Integer.MAX_VALUE.
                param.percent = (int) ((long) offset * 100 / willReceiveLen);
                listener.onProgress(param);
            }

            indexForDebug++;
        }
        return receiveMsg.toByteArray();
    }

    /**
     * Uses find, so the pattern may occur anywhere in str; a pattern that fails to compile is
     * logged and counts as no match.
     */
    private boolean matchesRegex(String pattern, String str, int flags) {
        try {
            Pattern r = Pattern.compile(pattern, flags);
            Matcher m = r.matcher(str);
            if (m.find()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            MySlf4jLog.error(logger, e);
            return false;
        }
    }

    /**
     * Called inline on the transferring thread for each WAITING, SENDING and RECEIVING step.
     */
    public interface ProgressListener {
        void onProgress(TransferProgress param);
    }

    /**
     * A new instance is created for each event, so a listener may keep it without later events
     * changing it.
     */
    public static class TransferProgress {
        public Direction direction;
        public int percent;
    }

    public enum Direction {
        SENDING, RECEIVING, WAITING
    }
}
