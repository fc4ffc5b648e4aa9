package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.param.PukParam;

/** The certification authority public keys the reader holds. */
public interface ReaderPukManager {
    void setPukParam(PukParam pukParam);

    void getPukParam(String strPuk, byte bPuk);

    void clearPukParam(int index);
}
