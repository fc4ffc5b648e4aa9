// Stand-in for the Postek CDF printer SDK (com.postek.cdf, a vendor download not on Maven Central):
// the label calls zenbeno SmartPrint and ImagePrint make. Every call returns 0 on success.
package com.postek.cdf;

public interface CDFPTKAndroid {
    int PTK_ConnectWiFi(String ip, int port);

    int PTK_CloseConnectWiFi();

    boolean PTK_WIFIIsConnect();

    int PTK_ClearBuffer();

    int PTK_SetLabelHeightAuto(int height);

    int PTK_SetLabelHeight(int height, int gap, int offset, boolean blackMark);

    int PTK_SetLabelWidth(int width);

    int PTK_SetDarkness(int darkness);

    int PTK_SetDirection(String direction);

    int PTK_DrawText(int x, int y, int rotation, char font, int hMul, int wMul, char reverse, String data);

    int PTK_DrawBarcode(int x, int y, int rotation, String type, int narrow, int wide, int height, char human, String data);

    int PTK_DrawLineOr(int x, int y, int width, int height);

    int PTK_PcxGraphicsDownload(String name, byte[] pcx);

    int PTK_DrawPcxGraphics(int x, int y, String name);

    int PTK_PcxGraphicsDel(String name);

    int PTK_PrintLabel(int sets, int copies);

    int PTK_CutPageEx(int labels);
}
