// Stand-in for the card reader SDK (mtype API): firmware update answers.
package com.newland.mtype.module.common.manage;

public enum UpdateAppRespCode {
    SUCCESS, FAILED
}
