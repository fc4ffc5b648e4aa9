package com.chinaums.umsicc.api.param;

import java.util.Map;

/** An AID for the reader: "aidContent" holds its parameters as TLV hex (tag 9F06 the AID), "aidType" its kind. */
public class AidParam {
    private Map<String, String> aidParam;

    public AidParam(Map<String, String> aidParam) {
        this.aidParam = aidParam;
    }

    public Map<String, String> getAidParam() {
        return aidParam;
    }
}
