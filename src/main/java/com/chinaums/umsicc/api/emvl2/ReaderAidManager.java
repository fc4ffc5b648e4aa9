package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.param.AidParam;

/** The application identifiers (AIDs) the reader accepts. */
public interface ReaderAidManager {
    void addAidParam(AidParam aidParam);

    void delAidParam(String aid);

    void clearAidParam();
}
