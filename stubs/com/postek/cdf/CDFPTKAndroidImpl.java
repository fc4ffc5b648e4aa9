// Stand-in for the Postek CDF SDK's CDFPTKAndroidImpl: connects to the printer's TCP port and writes
// one line-based label command per call (PPLB-style: N, Q, q, D, Z, A, B, LO, GM/GG/GK, P, C) in GBK.
// After a connect it posts what=1 with arg1=0 to the handler; a failed connect posts what=2 with the
// reason under "READDATE". An ip written as "host:port" overrides the port argument.
package com.postek.cdf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class CDFPTKAndroidImpl implements CDFPTKAndroid {
    private static final Charset GBK = Charset.forName("GBK");
    private final Handler handler;
    private Socket socket;

    public CDFPTKAndroidImpl(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    public int PTK_ConnectWiFi(String ip, int port) {
        int colon = ip.indexOf(':');
        String host = colon < 0 ? ip : ip.substring(0, colon);
        int p = colon < 0 ? port : Integer.parseInt(ip.substring(colon + 1));
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, p), 5000);
            socket = s;
            post(1, 0, "connected");
            return 0;
        } catch (IOException e) {
            socket = null;
            post(2, -1, e.getMessage());
            return -1;
        }
    }

    private void post(int what, int arg1, String text) {
        Message m = handler.obtainMessage(what, arg1, 0);
        Bundle b = new Bundle();
        b.putString("READDATE", text);
        m.setData(b);
        handler.sendMessage(m);
    }

    @Override
    public int PTK_CloseConnectWiFi() {
        if (socket == null) return 0;
        try {
            socket.close();
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            socket = null;
        }
    }

    @Override
    public boolean PTK_WIFIIsConnect() {
        return socket != null && !socket.isClosed();
    }

    private synchronized int send(byte[]... parts) {
        if (socket == null) return -1;
        try {
            OutputStream out = socket.getOutputStream();
            for (byte[] p : parts) out.write(p);
            out.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private int line(String cmd) {
        return send((cmd + "\r\n").getBytes(GBK));
    }

    @Override
    public int PTK_ClearBuffer() {
        return line("N");
    }

    @Override
    public int PTK_SetLabelHeightAuto(int height) {
        return line("Q" + height + ",0");
    }

    @Override
    public int PTK_SetLabelHeight(int height, int gap, int offset, boolean blackMark) {
        return line("Q" + height + "," + (blackMark ? "B" : "") + gap + (offset != 0 ? "+" + offset : ""));
    }

    @Override
    public int PTK_SetLabelWidth(int width) {
        return line("q" + width);
    }

    @Override
    public int PTK_SetDarkness(int darkness) {
        return line("D" + darkness);
    }

    @Override
    public int PTK_SetDirection(String direction) {
        return line("Z" + direction);
    }

    @Override
    public int PTK_DrawText(int x, int y, int rotation, char font, int hMul, int wMul, char reverse, String data) {
        return line("A" + x + "," + y + "," + rotation + "," + font + "," + hMul + "," + wMul + "," + reverse + "," + data);
    }

    @Override
    public int PTK_DrawBarcode(int x, int y, int rotation, String type, int narrow, int wide, int height, char human, String data) {
        return line("B" + x + "," + y + "," + rotation + "," + type + "," + narrow + "," + wide + "," + height + "," + human + "," + data);
    }

    @Override
    public int PTK_DrawLineOr(int x, int y, int width, int height) {
        return line("LO" + x + "," + y + "," + width + "," + height);
    }

    @Override
    public int PTK_PcxGraphicsDownload(String name, byte[] pcx) {
        if (pcx == null) return -1;
        return send(("GM\"" + name + "\"" + pcx.length + "\r\n").getBytes(GBK), pcx, "\r\n".getBytes(GBK));
    }

    @Override
    public int PTK_DrawPcxGraphics(int x, int y, String name) {
        return line("GG" + x + "," + y + ",\"" + name + "\"");
    }

    @Override
    public int PTK_PcxGraphicsDel(String name) {
        return line("GK\"" + name + "\"");
    }

    @Override
    public int PTK_PrintLabel(int sets, int copies) {
        return line("P" + sets + "," + copies);
    }

    @Override
    public int PTK_CutPageEx(int labels) {
        return line("C" + labels);
    }
}
