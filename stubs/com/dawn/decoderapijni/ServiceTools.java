/*
 * Stand-in for the Newland/Dawn soft-decoder SDK (com.dawn.decoderapijni); see SoftEngine.
 */
package com.dawn.decoderapijni;

import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceTools {
    private static final ServiceTools instance = new ServiceTools();
    private static final String[] CODES_1D = {"Code128", "EAN13", "EAN8", "UPCA", "UPCE", "Code39", "Code93",
            "Codabar", "ITF", "Matrix25"};
    private static final String[] CODES_2D = {"QR", "DataMatrix", "PDF417", "Aztec", "HanXin"};
    private static final String[] CODES_OTHER = {"GS1Databar", "MSI", "Code11"};

    public static ServiceTools getInstance() {
        return instance;
    }

    public boolean startInit() {
        return SoftEngine.getInstance().init();
    }

    public void deInit() {
        SoftEngine.getInstance().deInit();
    }

    public boolean startScan() {
        return SoftEngine.getInstance().decode();
    }

    public void stopScan() {
        SoftEngine.getInstance().stop();
    }

    /** Takes one packet of a firmware update; 0 when taken. */
    public int scanUpdate(byte[] data, int len) {
        return SoftEngine.getInstance().update(data, len);
    }

    private List<CodeEnableBean> list(String[] codes) {
        List<CodeEnableBean> list = new ArrayList<>();
        for (String code : codes) {
            list.add(new CodeEnableBean(code, !"0".equals(SoftEngine.getInstance().ScanGet(code, "Enable"))));
        }
        return list;
    }

    public List<CodeEnableBean> get1DCodeEnableList() {
        return list(CODES_1D);
    }

    public List<CodeEnableBean> get2DCodeEnableList() {
        return list(CODES_2D);
    }

    public List<CodeEnableBean> getOtherCodeEnableList() {
        return list(CODES_OTHER);
    }

    public List<AttrHelpBean> getAttrHelpsBeans(String id) {
        List<AttrHelpBean> list = new ArrayList<>();
        for (Map.Entry<String, String> e : SoftEngine.getInstance().settings(id).entrySet()) {
            list.add(new AttrHelpBean(e.getKey(), e.getValue()));
        }
        return list;
    }
}
