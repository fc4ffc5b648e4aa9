/*
 * Stand-in for a device: the mPOS reader at the far end of the Bluetooth RFCOMM link. It parses
 * the phone's frames (STX, command, number, length, data, LRC, ETX: the layout of liu.comm's
 * CommFrame), ACKs each data frame with its number + 1 (a repeated frame is ACKed again but not
 * handled twice), answers the sync and cancel commands, hands each data packet to the reader logic
 * and sends the reply as its own data frame until the phone ACKs it. dropAcks(n) leaves the next
 * n ACKs unsent, as a lost ACK would.
 */
package com.dorsaza.standin.mpos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class RfcommDevice {
    private final InputStream in;
    private final OutputStream out;
    private final Function<byte[], byte[]> reader;
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<byte[]>();
    private final LinkedBlockingQueue<Integer> acks = new LinkedBlockingQueue<Integer>();
    private volatile boolean running = true;
    private int dropAcks = 0;
    private int lastData = -1;
    private int dataFrames = 0;
    private int repeats = 0;
    private int number = 0;

    public RfcommDevice(InputStream fromPhone, OutputStream toPhone, Function<byte[], byte[]> reader) {
        this.in = fromPhone;
        this.out = toPhone;
        this.reader = reader;
        Thread r = new Thread(this::read, "RfcommDevice.read");
        Thread w = new Thread(this::work, "RfcommDevice.work");
        r.setDaemon(true);
        w.setDaemon(true);
        r.start();
        w.start();
    }

    public void stop() {
        running = false;
    }

    public synchronized void dropAcks(int n) {
        dropAcks = n;
    }

    /** Data frames received, repeats included. */
    public synchronized int dataFrames() {
        return dataFrames;
    }

    /** Data frames that repeated the one before. */
    public synchronized int repeats() {
        return repeats;
    }

    private int readByte() {
        while (running) {
            try {
                int b = in.read();
                if (b >= 0) return b;
            } catch (IOException e) {
                // the phone's writing thread ended; wait for the next one
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return -1;
    }

    private synchronized void send(int cmd, int fn, byte[] data) {
        if (data == null) data = new byte[0];
        byte[] b = new byte[data.length + 8];
        b[0] = 2;
        b[1] = (byte) cmd;
        b[2] = (byte) (fn >> 8);
        b[3] = (byte) fn;
        b[4] = (byte) (data.length >> 8);
        b[5] = (byte) data.length;
        System.arraycopy(data, 0, b, 6, data.length);
        byte x = 0;
        for (int i = 1; i < 6 + data.length; i++) x ^= b[i];
        b[6 + data.length] = x;
        b[7 + data.length] = 3;
        try {
            out.write(b);
            out.flush();
        } catch (IOException e) {
            running = false;
        }
    }

    private void read() {
        while (running) {
            int b = readByte();
            if (b < 0) return;
            if (b != 2) continue;
            int cmd = readByte(), fn = (readByte() << 8) | readByte(), len = (readByte() << 8) | readByte();
            if (cmd < 0 || len < 0) return;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte x = (byte) (cmd ^ (fn >> 8) ^ fn ^ (len >> 8) ^ len);
            for (int i = 0; i < len; i++) {
                int d = readByte();
                data.write(d);
                x ^= (byte) d;
            }
            boolean ok = readByte() == (x & 0xff) && readByte() == 3;
            if (!ok) {
                if (cmd == 'D') send('N', fn + 1, null);
                continue;
            }
            handle(cmd, fn, data.toByteArray());
        }
    }

    private void handle(int cmd, int fn, byte[] data) {
        switch (cmd) {
            case 'A':
                acks.offer(fn);
                break;
            case 'S':
            case 'C':
                packets.clear();
                send(cmd, fn, null);
                break;
            case 'D':
                boolean repeat;
                synchronized (this) {
                    dataFrames++;
                    repeat = fn == lastData;
                    if (repeat) repeats++;
                    lastData = fn;
                    if (dropAcks > 0) {
                        dropAcks--;
                        if (!repeat) packets.offer(data);
                        return;
                    }
                }
                send('A', (fn + 1) & 0xffff, null);
                if (!repeat) packets.offer(data);
                break;
            default:
                break;
        }
    }

    private void work() {
        while (running) {
            byte[] packet;
            try {
                packet = packets.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (packet == null) continue;
            byte[] reply = reader.apply(packet);
            if (reply == null) continue;
            int fn;
            synchronized (this) {
                fn = number;
                number = (number + 1) & 0xffff;
            }
            acks.clear();
            for (int t = 0; t < 3; t++) {
                send('D', fn, reply);
                try {
                    Integer a = acks.poll(1500, TimeUnit.MILLISECONDS);
                    if (a != null && a == ((fn + 1) & 0xffff)) break;
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
