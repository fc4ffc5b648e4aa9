package com.chinaums.umsicc.api.param;

import java.util.Map;

/**
 * A CA public key for the reader: "PukContent" holds it as TLV hex (9F06 RID, 9F22 index, DF02
 * modulus, DF04 exponent); "PukGroup" (0 to 2, default 0) the group clearPukParam clears.
 */
public class PukParam {
    private Map<String, String> pukParam;

    public PukParam(Map<String, String> pukParam) {
        this.pukParam = pukParam;
    }

    public Map<String, String> getPukParam() {
        return pukParam;
    }
}
