// Stand-in for the card reader SDK (mtype API): the contactless reader's M1 (Mifare) card commands.
package com.newland.me.module.quickpass;

import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;

public interface RFCard {
    QPResult powerOn(QPCardType type, int timeout);

    void powerOff(int timeout);

    void authenticateByExtendKey(QPKeyMode mode, byte[] serialNo, int block, byte[] key);

    byte[] readDataBlock(int block);
}
