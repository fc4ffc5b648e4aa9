package com.chinaums.mposplugin.net.base;

import com.chinaums.mposplugin.LocationHelper;
import com.chinaums.mposplugin.R;
import com.google.gson.GsonBuilder;

/**
 * A request to the payment host: sent as the JSON of its fields under its 8-character function
 * code. It carries the terminal's location and risk information.
 */
public abstract class BaseRequest {
    public String sourceLocation = LocationHelper.getLocationString();
    public String riskInfo;
    public String orderId;

    /** The 8-character code of the header that names the host function. */
    public abstract String getFunctionCode();

    public boolean validate() {
        return true;
    }

    public String toJsonString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    /** Loading texts while sending, waiting and receiving. */
    public int[] getRequestingMsg() {
        return new int[]{R.string.umsmpospi_requesting, R.string.umsmpospi_waiting, R.string.umsmpospi_receiving};
    }

    public String buildRiskInfo(String ip) {
        return "ip=" + (ip == null ? "" : ip) + ";location=" + sourceLocation;
    }
}
