package com.chinaums.umsswipe.api;

import java.util.Hashtable;
import java.util.List;

/**
 * The extra calls of the readers that hold their own keys, cash box and AID lists.
 */
public interface UMSSwipeICC4U extends UMSSwipeICC {
    void loadMKey(Hashtable<String, String> keyMap);

    void loadWKey(Hashtable<String, String> keyMap);

    void openCashBox(String param);

    void updateAID(Operation op, List<String> aidList);

    void updateRID(Operation op, List<String> ridList);
}
